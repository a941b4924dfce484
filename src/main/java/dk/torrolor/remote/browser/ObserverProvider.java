/*
 * Supplies the PlaybackObserver that DemoBrowser fetches before each notification.
 */
package dk.torrolor.remote.browser;

import common.browser.player.api.PlaybackObserver;

public interface ObserverProvider {
    PlaybackObserver getObserver();
}
