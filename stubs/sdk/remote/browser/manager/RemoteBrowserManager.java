package remote.browser.manager;

import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import common.browser.player.api.PlaybackObserver;

/**
 * Stands in for the streaming SDK's RemoteBrowserManager, which can't be had here. Written from the
 * app's callers alone: a native observer that creates its RemoteBrowser with itself as the
 * observer, so a subclass receives that browser's events by overriding the callbacks. It never
 * calls super.on..., which would go back to the native side.
 */
public abstract class RemoteBrowserManager extends com.valnovia.remotebrowser.RemoteBrowserObserver {
    private final RemoteBrowser remoteBrowser;

    protected RemoteBrowserManager() {
        remoteBrowser = RemoteBrowser.create(this);
    }

    public RemoteBrowser getRemoteBrowser() {
        return remoteBrowser;
    }

    /**
     * The browser events a manager's owner listens to; the playback ones come from
     * PlaybackObserver.
     */
    public interface RemoteBrowserObserver extends PlaybackObserver {
        void onRoonVolumeChanged(double volume);
        void onNumItemsChanged(int items);
        void onNotificationsStatusChanged(NotificationsStatus notificationsStatus);
        void onStandbyChanged(StandbyState standby);
        void onViewTypeChanged(ViewType viewType);
        void onVolumeStatusChanged(VolumeStatus volumeStatus);
        void openLinkOnController(String link);
        void onMuteChanged(boolean muted);
        void onViewChanged();
        void onOpenApp(String appName);
        void onContextMenuViewChanged();
    }
}
