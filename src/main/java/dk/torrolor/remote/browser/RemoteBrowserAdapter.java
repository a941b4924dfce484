package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntryVector;

import remote.browser.manager.RemoteBrowserManager;

/**
 * PlayerControl that forwards each call to the RemoteBrowser held by the manager and returns its
 * result unchanged.
 */
public final class RemoteBrowserAdapter implements PlayerControl {

    private final RemoteBrowserManager manager;

    /**
     * Looked up on every call and never cached here.
     */
    private final RemoteBrowser getBrowser() {
        return manager.getRemoteBrowser();
    }

    public RemoteBrowserAdapter(RemoteBrowserManager remoteBrowserManager) {
        this.manager = remoteBrowserManager;
    }

    @Override
    public boolean connect(String str, int num) {
        return getBrowser().a(str, num);
    }

    @Override
    public int getState() {
        RemoteBrowser remoteBrowserManager = getBrowser();
        return remoteBrowserManager.d();
    }

    @Override
    public ConnectionState getConnectionState() {
        RemoteBrowser remoteBrowserManager = getBrowser();
        ConnectionState connectionState = remoteBrowserManager.c();
        return connectionState;
    }

    @Override
    public boolean isConnected() {
        RemoteBrowser remoteBrowserManager = getBrowser();
        return remoteBrowserManager.g();
    }

    @Override
    public boolean togglePlayPause() {
        return getBrowser().i();
    }

    @Override
    public String getSourceName() {
        RemoteBrowser remoteBrowserManager = getBrowser();
        String string = remoteBrowserManager.e();
        return string;
    }

    @Override
    public boolean next() {
        return this.getBrowser().h();
    }

    @Override
    public boolean previous() {
        return this.getBrowser().j();
    }

    @Override
    public boolean disconnect(boolean forwardNotification, boolean queueDisconnection) {
        return this.getBrowser().a(forwardNotification, queueDisconnection);
    }

    @Override
    public boolean setPosition(int position) {
        return this.getBrowser().c(position);
    }

    @Override
    public boolean setVolume(int vol) {
        return this.getBrowser().b(vol);
    }

    @Override
    public RowEntryVector getRows(int fromPosition, int numItems) {
        RowEntryVector rowEntryVector = this.getBrowser().a(fromPosition, numItems);
        return rowEntryVector;
    }

    @Override
    public boolean showMessage(Message message) {
        return this.getBrowser().b(message);
    }

    @Override
    public boolean playItem(int itemPosition) {
        return getBrowser().a(itemPosition);
    }

    @Override
    public boolean showAlert(Alert alert) {
        return this.getBrowser().b(alert);
    }

    @Override
    public boolean search(int itemPosition, String query) {
        return this.getBrowser().a(itemPosition, query);
    }

    @Override
    public boolean isAvailable() {
        return getBrowser().a();
    }

    @Override
    public int getSignal() {
        RemoteBrowser remoteBrowserManager = getBrowser();
        return remoteBrowserManager.f();
    }

    @Override
    public boolean setRepeatMode(RepeatMode repeat) {
        return this.getBrowser().a(repeat);
    }

    @Override
    public boolean setRandomMode(RandomMode random) {
        return this.getBrowser().a(random);
    }

    @Override
    public boolean isReady() {
        return this.getBrowser().k();
    }

    @Override
    public boolean handleMessage(Message message) {
        return this.getBrowser().a(message);
    }

    @Override
    public String get(String path) {
        String property = this.getBrowser().b(path);
        return property;
    }

    @Override
    public boolean handleAlert(Alert alert) {
        return this.getBrowser().a(alert);
    }

    @Override
    public boolean playPath(String path) {
        return this.getBrowser().a(path);
    }
}
