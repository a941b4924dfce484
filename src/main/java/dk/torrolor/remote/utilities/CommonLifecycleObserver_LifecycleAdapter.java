/*
 * Routes lifecycle events to the observer's create, start, stop and destroy handlers by comparing
 * the event with four constants; ON_RESUME, ON_PAUSE and any other event do nothing.
 */
package dk.torrolor.remote.utilities;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CommonLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final CommonLifecycleObserver mReceiver;

    CommonLifecycleObserver_LifecycleAdapter(CommonLifecycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no handler meant for every event, so the catch-all pass returns at
        // once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a MethodCallsLogger is present, approveCall refuses a name it has already
            // approved during this dispatch, so each handler runs at most once per event; with no
            // logger the handler always runs.
            if (!hasLogger || logger.approveCall("create", 1)) {
                mReceiver.create();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("start", 1)) {
                mReceiver.start();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                mReceiver.stop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                mReceiver.destroy();
            }
            return;
        }
    }

}
