/*
 * Pairs one PlayerControl with a listener that can be swapped at any time, so player events reach
 * whichever listener is current when they fire. A loopback connection gets a DemoBrowser that
 * fetches the listener on demand. Any other connection gets a RemoteBrowserAdapter over a
 * ListenerForwarder, a manager subclass that relays its observer callbacks to the listener. The
 * listener never holds null: setListener substitutes a shared no-op listener, so forwarding needs
 * no null checks.
 */
package dk.torrolor.remote.browser.connection;

import remote.browser.manager.RemoteBrowserManager;

import com.valnovia.remotebrowser.NetworkInfo;
import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.NsdkFirmwareUpdateStatus;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import dk.torrolor.remote.browser.DemoBrowser;
import dk.torrolor.remote.browser.PlayerControl;
import dk.torrolor.remote.browser.RemoteBrowserAdapter;

/*
Helper class that will "route" observer events to a per instance observer
 */
public final class BrowserConnection {
    /**
     * Chosen once in the constructor and never replaced, so a connection stays either demo or
     * remote for its whole life.
     */
    private final PlayerControl browser;
    /**
     * Shared by all instances and used whenever no real listener is set.
     */
    private static final RemoteBrowserManager.RemoteBrowserObserver defaultListener = new NoOpConnectionListener();
    /**
     * Read at the moment each event fires rather than captured earlier, so a setListener call
     * affects all later events on both the demo and the remote path.
     */
    private RemoteBrowserManager.RemoteBrowserObserver listener = defaultListener;

    /**
     * true builds a DemoBrowser whose supplier reads this object's listener field on every call.
     * false builds a RemoteBrowserAdapter over a new ListenerForwarder, which is the manager whose
     * callbacks this class routes.
     */
    public BrowserConnection(boolean isLoopback) {
        if (isLoopback) {
            browser = new DemoBrowser(() -> listener);
        } else {
            browser = new RemoteBrowserAdapter(new ListenerForwarder());
        }
    }

    /**
     * A null argument restores the no-op listener instead of storing null.
     */
    public void setListener(RemoteBrowserManager.RemoteBrowserObserver listener) {
        if (listener != null)
            this.listener = listener;
        else
            this.listener = defaultListener;
    }

    /**
     * An inner class, so each callback reads the enclosing connection's current listener at the
     * time it fires.
     */
    private class ListenerForwarder extends RemoteBrowserManager {
        /**
         * Device setup, network, firmware and account callbacks are not forwarded anywhere.
         */
        @Override
        public void onAirPlayAddedToHomeChanged(boolean airPlayAddedToHome) { }
        @Override
        public void onAirPlayDeviceNameChanged(String airPlayDeviceName) { }
        @Override
        public void onAirPlayPasswordChanged(String airPlayPassword) { }
        @Override
        public void onAmazonLoggedInChanged(boolean amazonLoggedIn) { }
        @Override
        public void onDeviceNameChanged(String deviceName) { }
        @Override
        public void onFirmwareUpdateUpdateStatusChanged(NsdkFirmwareUpdateStatus nsdkFirmwareUpdateStatus) { }
        @Override
        public void onGoogleCastAmpRequestedChanged(boolean googleCastAmpRequested) { }
        @Override
        public void onGoogleCastDeviceInSetupProcessChanged(boolean googleCastDeviceInSetupProcess) { }
        @Override
        public void onNetworkInfoChanged(NetworkInfo networkInfo) { }
        @Override
        public void onNetworkScanResultsChanged(String networkScanResults) { }
        @Override
        public void onStoragelinkUsbDetectedChanged(boolean storageLinkUsbDetected) { }
        @Override
        public void onTunnelDataChanged(String tunnelData) { }
        @Override
        public void onWacEnabledChanged(boolean wacEnabled) { }
        @Override
        public void onWpsModeChanged(int wpsMode) { }

        /**
         * From here on, each callback passes its argument unchanged to the current listener,
         * except the power state, which is translated first.
         */
        @Override
        public void onClientDisconnected() {
            listener.onClientDisconnected();
        }

        @Override
        public void onContextMenuViewChanged() {
            listener.onContextMenuViewChanged();
        }

        /**
         * Power state 0, 1 and 2 become offline, waiting-for-host and online. Any other value, say
         * 3, stays eStandbyStateUndefined and is still forwarded as a standby change.
         */
        @Override
        public void onLyngdorfPowerStateChanged(int state) {
            StandbyState standbyState = StandbyState.eStandbyStateUndefined;
            switch (state) {
                case 0: standbyState = StandbyState.eStandbyStateOffline; break;
                case 1: standbyState = StandbyState.eStandbyStateWaitingForHost; break;
                case 2: standbyState = StandbyState.eStandbyStateOnline; break;
            }
            listener.onStandbyChanged(standbyState);
        }

        @Override
        public void onMuteChanged(boolean muted) {
            listener.onMuteChanged(muted);
        }

        @Override
        public void onNotificationsStatusChanged(NotificationsStatus notificationsStatus) {
            listener.onNotificationsStatusChanged(notificationsStatus);
        }

        @Override
        public void onNumItemsChanged(int items) {
            listener.onNumItemsChanged(items);
        }

        @Override
        public void onOpenApp(String appPath) {
            listener.onOpenApp(appPath);
        }

        @Override
        public void onPlayStatusChanged(PlayStatus playStatus) {
            listener.onPlayStatusChanged(playStatus);
        }

        @Override
        public void onPlayTimeChanged(int playTime) {
            listener.onPlayTimeChanged(playTime);
        }

        @Override
        public void onRepeatChanged(RepeatMode repeat) {
            listener.onRepeatChanged(repeat);
        }

        @Override
        public void onRoonVolumeChanged(double level) {
            listener.onRoonVolumeChanged(level);
        }

        @Override
        public void onShuffleChanged(RandomMode shuffle) {
            listener.onShuffleChanged(shuffle);
        }

        @Override
        public void onStandbyChanged(StandbyState standbyState) {
            listener.onStandbyChanged(standbyState);
        }

        @Override
        public void onViewChanged() {
            listener.onViewChanged();
        }

        @Override
        public void onViewTypeChanged(ViewType viewType) {
            listener.onViewTypeChanged(viewType);
        }

        @Override
        public void onVolumeStatusChanged(VolumeStatus volumeStatus) {
            listener.onVolumeStatusChanged(volumeStatus);
        }

        @Override
        public void openLinkOnController(String path) {
            listener.openLinkOnController(path);
        }
    }

    /**
     * Always returns the same object built in the constructor.
     */
    public PlayerControl getBrowser() {
        return browser;
    }
}
