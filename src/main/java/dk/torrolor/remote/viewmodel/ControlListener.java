/*
 * Declares callbacks for a reset, a refresh, and a new integer value reported for one input
 * source.
 */
package dk.torrolor.remote.viewmodel;

import dk.torrolor.remote.protocol.Device.InputSource;

public interface ControlListener {
    void onReset();
    void onRefresh();
    void onControlChanged(InputSource control, int value);
}
