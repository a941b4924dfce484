/*
 * Implements each RemoteBrowserObserver callback it overrides with an empty body, so any event
 * delivered here is dropped. BrowserConnection keeps one shared instance of it as the listener
 * whenever none has been set or null was passed to setListener. That lets its forwarding code call
 * the listener without a null check.
 */
package dk.torrolor.remote.browser.connection;

import remote.browser.manager.RemoteBrowserManager;

import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

/**
 * Package-private and stateless, so a single instance can serve every connection.
 */
class NoOpConnectionListener implements RemoteBrowserManager.RemoteBrowserObserver {
    @Override
    public void onClientDisconnected() { }
    @Override
    public void onRoonVolumeChanged(double volume) { }
    @Override
    public void onNumItemsChanged(int items) { }
    @Override
    public void onNotificationsStatusChanged(NotificationsStatus notificationsStatus) { }
    @Override
    public void onPlayStatusChanged(PlayStatus playStatus) { }
    @Override
    public void onShuffleChanged(RandomMode shuffle) { }
    @Override
    public void onRepeatChanged(RepeatMode repeat) { }
    @Override
    public void onStandbyChanged(StandbyState standbyState) { }
    @Override
    public void onViewTypeChanged(ViewType viewType) { }
    @Override
    public void onVolumeStatusChanged(VolumeStatus volumeStatus) { }
    @Override
    public void openLinkOnController(String link) { }
    @Override
    public void onMuteChanged(boolean muted) { }
    @Override
    public void onViewChanged() { }
    @Override
    public void onPlayTimeChanged(int playTime) { }
    @Override
    public void onOpenApp(String appName) { }
    @Override
    public void onContextMenuViewChanged() { }
}
