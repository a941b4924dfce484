/*
 * Keeps one process-wide connection to the player and passes its events on to registered
 * observers. getInstance creates the object on first use, and creation calls connect(). connect()
 * reads the current service and builds a BrowserConnection. When that connection's browser is
 * disconnected, connect() registers this object as its listener and connects to the service's
 * first address; when a service was found, it also starts a refresh thread. Callbacks from the
 * connection are relayed to each Observer, and the latest play status is cached. A client
 * disconnect notifies observers, then reconnects unless release() has closed the instance.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntry;
import com.valnovia.remotebrowser.RowEntryAttributes;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import remote.browser.manager.RemoteBrowserManager;
import dk.torrolor.remote.browser.connection.BrowserConnection;
import dk.torrolor.remote.utilities.MiscUtils;
import dk.torrolor.remote.utilities.RemoteConnection;
import dk.torrolor.remote.viewmodel.ExtensionsKt;

public final class SharedRemoteBrowser implements RemoteBrowserManager.RemoteBrowserObserver {
    /**
     * Created lazily by getInstance and set back to null by release; both are synchronized on the
     * class.
     */
    private static SharedRemoteBrowser instance;
    /**
     * Each add, remove and notification loop holds this list's own monitor. addObserver keeps
     * entries unique.
     */
    private final ArrayList<Observer> observers = new ArrayList<>();
    private Logger logger = LoggerFactory.getLogger(SharedRemoteBrowser.class);
    /**
     * Null until the first onPlayStatusChanged, and matchesPlayStatus returns false while it is
     * null.
     */
    private PlayStatus playStatus = null;
    /**
     * Replaced by each connect() that finds a service, left as it was when none is found, and
     * cleared by release.
     */
    private BrowserConnection connection;
    /**
     * Set by release so that onClientDisconnected stops reconnecting.
     */
    private boolean closed = false;

    /**
     * Tests one attribute bit against the row's mask. For example, a mask of 0b0110 and a flag
     * value of 0b0100 gives true.
     */
    public static boolean hasFlag(BrowserRow item, RowEntryAttributes flag) {
        long attr = item.getAttrMask();
        return ((attr & flag.getValue()) != 0);
    }

    /**
     * Private, so getInstance is the only way to build one, and construction connects straight
     * away.
     */
    private SharedRemoteBrowser() {
        logger.debug("New shared browser");
        connect();
    }

    /**
     * closed is set first, so a disconnect callback that checks it from then on will not call
     * connect(). Afterwards observers are cleared and the static reference is dropped, so the next
     * getInstance builds and connects a fresh object.
     */
    public synchronized static void release() {
        if (instance != null) {
            instance.logger.debug("Closing shared browser");
            instance.closed = true;
            // If there is no browser (no service when the instance was made) or it is not
            // connected, no disconnect is sent and only the cleanup below runs.
            PlayerControl browser = instance.connection != null ? instance.connection.getBrowser() : null;

            // Disconnect from device
            if (browser != null && browser.getConnectionState() == ConnectionState.eStateConnected)
                browser.disconnect(false, false);

            // Clean up
            instance.observers.clear();
            instance.connection = null;
            instance = null;
        }
    }

    /**
     * Reads the static reference without creating an instance.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Synchronized on the class, so two threads cannot each create and connect their own instance.
     */
    public synchronized static SharedRemoteBrowser getInstance() {
        if (instance == null)
            instance = new SharedRemoteBrowser();
        return instance;
    }

    /**
     * Removing an observer that was never added leaves the list unchanged.
     */
    public void removeObserver(Observer observer) {
        logger.debug("Removed observer {}/{}", observer.getClass().getName(), System.identityHashCode(observer));
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * With no current service this returns early and keeps any earlier connection. Otherwise it
     * always builds a new BrowserConnection. Only if the new browser reports disconnected does it
     * register as listener, connect and notify observers.
     */
    public void connect() {
        if (connection != null) // Reconnecting with existing remote browser manager
            logger.debug("Connecting over existing manager");
        else
            logger.debug("Connecting with new manager");

        // Connect to the service connection
        RemoteConnection service = RemoteConnection.getCurrentConnection();
        if (service == null) {
            logger.error("Cannot connect without Service");
            return;
        }

        // isLocal picks the demo browser inside BrowserConnection instead of the remote adapter.
        connection = new BrowserConnection(service.isLocal());
        PlayerControl browser = connection.getBrowser();
        if (browser.getConnectionState() == ConnectionState.eStateDisconnected) {
            // Register ourselves to get callbacks
            connection.setListener(this);

            // Only the first address of the service is used, and the port is fixed at 8080.
            String ipAddress = service.getAddress().getAddresses()[0].getHostAddress();
            browser.connect(ipAddress, 8080);

            // Observers hear of the new browser only after connect() has been called on it, and
            // getRemoteBrowser already returns it.
            synchronized (observers) {
                for (Observer observer : observers) {
                    observer.onBrowserReplaced();
                }
            }
        }
        // Runs whenever a service was found, whether or not the new browser started out
        // disconnected.
        ExtensionsKt.startBrowserThread(this, "SLSB:refresh");
    }

    /**
     * If no connect() has ever found a service, or after release, connection is null and this call
     * throws NullPointerException.
     */
    public PlayerControl getRemoteBrowser() {
        return connection.getBrowser();
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    /**
     * Sets bits without clearing the others. For example, a mask of 0b0001 with an attribute value
     * of 0b0100 becomes 0b0101.
     */
    public static void addAttributes(RowEntry item, RowEntryAttributes attributes) {
        long attr = item.getAttrMask();
        attr |= attributes.getValue();
        item.setAttrMask(attr);
    }

    /**
     * False for a null row, a row without media data, or before any play status has arrived.
     * Otherwise, three play-status fields are compared with the row's artist, album and
     * title, ignoring spaces.
     */
    public boolean matchesPlayStatus(BrowserRow item) {
        // The null checks run first, so the comparisons never read from a missing row or status.
        MediaInfo mediaData = null;
        if (item != null) mediaData = item.getMediaData();
        return (playStatus != null && mediaData != null
                && MiscUtils.equalsIgnoringSpaces(playStatus.getMetaArtist(), mediaData.getArtist())
                && MiscUtils.equalsIgnoringSpaces(playStatus.getMetaAlbum(), mediaData.getAlbum())
                && MiscUtils.equalsIgnoringSpaces(playStatus.getTitle(), mediaData.getTitle()));
    }

    /**
     * Like most change callbacks, this one holds the instance lock and then the observers lock
     * while it walks the live list. An observer that adds or removes itself from inside the
     * callback therefore changes the list mid-loop, and ArrayList then throws
     * ConcurrentModificationException.
     */
    @Override
    public synchronized void onPlayTimeChanged(int playTime) {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onPlayTimeChanged(playTime);
            }
        }
    }

    public void addObserver(Observer observer) {
        logger.debug("Added observer {}/{}", observer.getClass().getName(), System.identityHashCode(observer));
        synchronized (observers) {
            // contains uses equals, so an observer equal to one already registered is not added a
            // second time.
            if (!observers.contains(observer))
                observers.add(observer);
        }
    }

    /**
     * Every observer gets onDisconnected before any reconnect. The reconnect builds a new
     * connection, so observers then also receive onBrowserReplaced if the new browser starts out
     * disconnected.
     */
    @Override
    public synchronized void onClientDisconnected() {
        logger.debug("");

        synchronized (observers) {
            // Copy observer list to avoid concurrent modification that can happen while calling onDisconnected()
            for (Observer observer : new ArrayList<>(observers)) {
                observer.onDisconnected();
            }
        }

        // Reconnect if disconnected by the remote browser
        if (!closed) {
            connect();
        }
    }

    @Override
    public synchronized void onViewChanged() {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onViewChanged();
            }
        }
    }

    /**
     * The status is stored before observers are told, so an observer calling getPlayStatus or
     * matchesPlayStatus from its callback already sees the new value.
     */
    @Override
    public synchronized void onPlayStatusChanged(PlayStatus status) {
        if (logger.isDebugEnabled()) {
            logger.debug("{}", StatusFormatKt.statusToString(status));
        }
        playStatus = status;
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onPlayStatusChanged(status);
            }
        }
    }

    /**
     * Only the current volume is passed on. Unlike most callbacks, this one holds just the
     * observers lock and not the instance lock.
     */
    @Override
    public void onVolumeStatusChanged(VolumeStatus volumeStatus) {
        int deviceVolume = volumeStatus.getCurrentVolume();
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onVolumeChanged(deviceVolume);
            }
        }
    }

    @Override
    public synchronized void onMuteChanged(boolean muted) {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onMuteChanged(muted);
            }
        }
    }

    @Override
    public synchronized void onNumItemsChanged(int items) {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onNumItemsChanged(items);
            }
        }
    }

    @Override
    public synchronized void onRepeatChanged(RepeatMode repeat) {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onRepeatChanged(repeat);
            }
        }
    }

    @Override
    public synchronized void onShuffleChanged(RandomMode shuffle) {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onShuffleChanged(shuffle);
            }
        }
    }

    @Override
    public synchronized void onViewTypeChanged(ViewType viewType) {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onViewTypeChanged(viewType);
            }
        }
    }

    /**
     * Ignored here; observers receive onBrowserReplaced only from connect().
     */
    @Override
    public void onContextMenuViewChanged() {
    }

    /**
     * Roon volume, notification and standby changes stop here; Observer has no method for them.
     */
    @Override
    public void onRoonVolumeChanged(double volume) { }

    @Override
    public void onNotificationsStatusChanged(NotificationsStatus notificationsStatus) { }

    @Override
    public void onStandbyChanged(StandbyState standby) { }

    /**
     * Not synchronized on the instance; only the observers lock is held while the link is handed
     * to each observer.
     */
    @Override
    public void openLinkOnController(String link) {
        synchronized (observers) {
            for (Observer observer : observers) {
                observer.onOpenLink(link);
            }
        }
    }

    /**
     * App-open requests are dropped as well.
     */
    @Override
    public void onOpenApp(String appName) { }

    // public interface

    public interface Observer {
        /**
         * Each method is called by the matching relay above. onDisconnected is delivered over a
         * copy of the list, and onBrowserReplaced comes only from connect().
         */
        void onDisconnected();
        void onNumItemsChanged(int items);
        void onPlayStatusChanged(PlayStatus status);
        void onShuffleChanged(RandomMode shuffleMode);
        void onRepeatChanged(RepeatMode repeatMode);
        void onViewTypeChanged(ViewType viewType);
        void onOpenLink(String link);
        void onMuteChanged(boolean muted);
        void onViewChanged();
        void onPlayTimeChanged(int playTime);
        void onBrowserReplaced();
        void onVolumeChanged(int volume);
    }
}
