/*
 * Implements PlayerControl by passing each call straight to the RemoteBrowser held by a
 * RemoteBrowserManager and returning that browser's result unchanged. No method adds checks of its
 * own. The only state is the manager, and the browser is fetched from it again on every call.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntryVector;

import remote.browser.manager.RemoteBrowserManager;

public final class RemoteBrowserAdapter implements PlayerControl {

    private final RemoteBrowserManager manager;

    /**
     * The browser is looked up here on each call rather than kept in a field, so every delegated
     * call uses whatever browser the manager returns at that moment.
     */
    private final RemoteBrowser getBrowser() {
        return manager.getRemoteBrowser();
    }

    /**
     * BrowserConnection passes its own forwarding manager subclass here, so the manager's
     * callbacks reach that connection's current listener.
     */
    public RemoteBrowserAdapter(RemoteBrowserManager remoteBrowserManager) {
        this.manager = remoteBrowserManager;
    }

    @Override
    public boolean connect(String host, int port) {
        return getBrowser().connect(host, port);
    }

    @Override
    public int getCurrentDepth() {
        return getBrowser().getCurrentDepth();
    }

    @Override
    public ConnectionState getConnectionState() {
        return getBrowser().getConnectionState();
    }

    @Override
    public boolean goHome() {
        return getBrowser().goHome();
    }

    /**
     * The PlayerControl toggle is mapped onto the browser's pause() call; nothing here checks the
     * current play state.
     */
    @Override
    public boolean togglePlayPause() {
        return getBrowser().pause();
    }

    @Override
    public String getCurrentTitle() {
        return getBrowser().getCurrentTitle();
    }

    @Override
    public boolean next() {
        return this.getBrowser().next();
    }

    @Override
    public boolean previous() {
        return this.getBrowser().previous();
    }

    @Override
    public boolean disconnect(boolean force, boolean attemptReconnect) {
        return this.getBrowser().disconnect(force, attemptReconnect);
    }

    /**
     * The int is handed to seekToTime unchanged, with no range check or unit conversion in
     * between.
     */
    @Override
    public boolean setPosition(int position) {
        return this.getBrowser().seekToTime(position);
    }

    @Override
    public boolean playItem(int index) {
        return this.getBrowser().playItem(index);
    }

    /**
     * The start position and count go straight to getItems, and the vector it builds is returned
     * as is.
     */
    @Override
    public RowEntryVector getRows(int fromPosition, int numItems) {
        return this.getBrowser().getItems(fromPosition, numItems);
    }

    @Override
    public boolean getMessage(Message message) {
        return this.getBrowser().getMessage(message);
    }

    @Override
    public boolean browseItem(int itemPosition) {
        return getBrowser().browseItem(itemPosition);
    }

    @Override
    public boolean getAlert(Alert alert) {
        return this.getBrowser().getAlert(alert);
    }

    /**
     * A search is sent as a query invoked on the item at itemPosition.
     */
    @Override
    public boolean search(int itemPosition, String query) {
        return this.getBrowser().invokeQuery(itemPosition, query);
    }

    @Override
    public boolean browseParent() {
        return getBrowser().browseParent();
    }

    @Override
    public int getNumItems() {
        return getBrowser().getNumItems();
    }

    @Override
    public boolean setRepeatMode(RepeatMode repeat) {
        return this.getBrowser().setRepeat(repeat);
    }

    @Override
    public boolean setRandomMode(RandomMode random) {
        return this.getBrowser().setShuffle(random);
    }

    @Override
    public boolean refresh() {
        return this.getBrowser().refresh();
    }

    @Override
    public boolean confirmMessage(Message message) {
        return this.getBrowser().confirmMessage(message);
    }

    /**
     * Reads a browser property by its path; the format of the path and of the value belongs to the
     * browser.
     */
    @Override
    public String get(String path) {
        return this.getBrowser().getProperty(path);
    }

    @Override
    public boolean closeAlert(Alert alert) {
        return this.getBrowser().closeAlert(alert);
    }

    /**
     * Playing by path goes through the browser's activate call.
     */
    @Override
    public boolean playPath(String path) {
        return this.getBrowser().activate(path);
    }
}
