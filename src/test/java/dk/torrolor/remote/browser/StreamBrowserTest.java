/*
 * Tests the stream browser layer without the app's activity. Each test starts a StreamServer and a
 * RemoteConnection to it, then works through SharedRemoteBrowser, its PlayerControl and a
 * BrowserAdapter built as the drawer builds it. Rows are read by creating and binding view holders
 * directly, so RecyclerView layout plays no part. Replies from the SDK's threads are awaited by
 * idling the main looper. The shared browser is released after every test, so the next connection
 * starts afresh.
 */
package dk.torrolor.remote.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.ViewType;

import dk.torrolor.remote.R;
import dk.torrolor.remote.RandomSetting;
import dk.torrolor.remote.RepeatSetting;
import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.discovery.ServiceName;
import dk.torrolor.remote.streaming.adapter.BrowserAdapter;
import dk.torrolor.remote.streaming.adapter.GoogleCastVersionAdapter;
import dk.torrolor.remote.utilities.RemoteConnection;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StreamServer;

/** The stream browser as the drawer and the player join it, against the device's stand-in stream server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamBrowserTest {
    static {
        // As PlayerFragment's static block does before any use of the SDK.
        System.loadLibrary("c++_shared");
        // c++_shared is loaded first, as the NDK requires for libraries built against the shared
        // C++ runtime.
        System.loadLibrary("StreamSDKConLib");
    }

    private static final List<String> TOP = List.of("Favorites", "Music Library", "Search", "About", "Radio", "Manual", "Spotify");
    private StreamServer server;
    /**
     * The drawer listener stores each query click flat, as id then token.
     */
    private final List<Object> queries = new ArrayList<>();
    /**
     * Set by the listener's busy callback and read by click, which waits for it to clear.
     */
    private boolean busy;
    private final Events events = new Events();

    @Before
    public void startServer() throws Exception {
        server = StreamServer.start(InetAddress.getByName("10.77.0.1"), 8080);
        // The connection names the same address and port as the server, so the shared browser
        // reaches it.
        RemoteConnection.create(new ServiceName("P200"), new ServiceAddress("10.77.0.1", 8080));
    }

    @After
    public void stopServer() {
        // The browser is released before the server stops, so the next test's getInstance builds a
        // new one.
        SharedRemoteBrowser.release();
        server.stop();
    }

    @Test
    public void browsesTheTopMenuIntoAFolderBackAndHome() {
        BrowserAdapter adapter = openDrawer();
        await(() -> shown(adapter).equals(TOP)); // "Settings" is hidden at the top
        click(adapter, 1);
        await(() -> shown(adapter).equals(List.of("First Light", "Night Drive")));
        // The session is the shared browser's PlayerControl, which holds the depth and the title.
        PlayerControl session = SharedRemoteBrowser.getInstance().getRemoteBrowser();
        assertEquals(1, session.getCurrentDepth());
        assertEquals("Music Library", session.getCurrentTitle());

        click(adapter, 0);
        await(() -> shown(adapter).equals(List.of("Morning", "Noon", "Evening")));
        // The result arrives through the adapter's callbacks, so it is awaited rather than checked
        // at once.
        new Thread(session::browseParent).start(); // the back button
        await(() -> shown(adapter).equals(List.of("First Light", "Night Drive")));
        new Thread(session::goHome).start(); // the home button
        await(() -> shown(adapter).equals(TOP) && session.getCurrentDepth() == 0);
    }

    @Test
    public void playsATrackAndReceivesItsPlayStatus() {
        BrowserAdapter adapter = openDrawer();
        SharedRemoteBrowser.getInstance().addObserver(events);
        await(() -> shown(adapter).equals(TOP));
        click(adapter, 1);
        await(() -> shown(adapter).size() == 2);
        click(adapter, 0);
        await(() -> shown(adapter).size() == 3);
        click(adapter, 1);
        // Row 1 of the album is Noon; its play status arrives as an event.
        await(() -> events.titles.contains("Noon"));

        PlayStatus status = SharedRemoteBrowser.getInstance().getPlayStatus();
        assertEquals("Noon", status.getTitle());
        assertEquals("The Stand-ins", status.getMetaArtist());
        assertEquals("First Light", status.getMetaAlbum());
        // The track time is in seconds: 200 s, shown as 3:20 in the player.
        assertEquals(200, status.getTrackTime());
        assertEquals(PlayState.ePlayStatePlay, status.getPlayState());
        // The playing row is marked, by artist, album and title; tracks get the song icon by MIME type.
        BrowserAdapter.ItemHolder playing = (BrowserAdapter.ItemHolder) bind(adapter, 1);
        assertEquals(View.VISIBLE, playing.accessory.getVisibility());
        assertEquals(View.VISIBLE, playing.icon.getVisibility());
        assertEquals(View.GONE, ((BrowserAdapter.ItemHolder) bind(adapter, 0)).accessory.getVisibility());
        // The time event shows the play time is running, so the status read earlier must report at
        // least one second.
        await(() -> events.times.contains(1));
        assertTrue(status.getPlayTime() >= 1);
    }

    @Test
    public void nextSeekRepeatAndShuffleComeBackAsEvents() {
        SharedRemoteBrowser.getInstance().addObserver(events);
        PlayerControl player = SharedRemoteBrowser.getInstance().getRemoteBrowser();
        // These calls run on the test thread with no adapter, and their effects are seen only as
        // events.
        player.browseItem(1); // browse into "Music Library"
        player.browseItem(0); // and "First Light"
        player.playItem(0); // play "Morning"
        await(() -> events.titles.contains("Morning"));

        player.next();
        await(() -> events.titles.contains("Noon"));
        // Seeking to 120 s comes back as a time event of 120.
        player.setPosition(120);
        await(() -> events.times.contains(120));
        // RepeatSetting and RandomSetting convert the app's values to the SDK's modes and back;
        // both directions are checked.
        player.setRepeatMode(RepeatSetting.companion.toRepeatMode(RepeatSetting.ALL));
        await(() -> events.repeats.contains(RepeatMode.eRepeatAll));
        assertEquals(RepeatSetting.ALL, RepeatSetting.companion.fromRepeatMode(RepeatMode.eRepeatAll));
        player.setRandomMode(RandomSetting.companion.toRandomMode(RandomSetting.ENABLED));
        await(() -> events.shuffles.contains(RandomMode.eRandomEnabled));
        assertEquals(RandomSetting.ENABLED, RandomSetting.companion.fromRandomMode(RandomMode.eRandomEnabled));
    }

    @Test
    public void aQueryRowTakesAQuery() {
        BrowserAdapter adapter = openDrawer();
        await(() -> shown(adapter).equals(TOP));
        click(adapter, 2);
        // A query row does not browse. It hands its id and token to the listener, which would show
        // the dialog.
        assertEquals(List.of(2, "Search"), queries);
        // The drawer asks for the text and hands the dialog's result to the adapter.
        adapter.runQuery(2, "beams");
        await(() -> shown(adapter).equals(List.of("Tunnel", "Highway")));
        // The query becomes the title of the result level.
        assertEquals("beams", SharedRemoteBrowser.getInstance().getRemoteBrowser().getCurrentTitle());
    }

    @Test
    public void connectingWhereNothingListensFails() {
        // The server stops before the first getRemoteBrowser, so the browser starts disconnected
        // and connect returns false.
        server.stop();
        PlayerControl browser = SharedRemoteBrowser.getInstance().getRemoteBrowser();
        assertEquals(ConnectionState.eStateDisconnected, browser.getConnectionState());
        assertFalse(browser.connect("10.77.0.1", 8080));
    }

    @Test
    public void castVersionLabelShowsTheDevicesCastVersion() {
        Application app = RuntimeEnvironment.getApplication();
        GoogleCastVersionAdapter label = new GoogleCastVersionAdapter(app);
        await(() -> label.getText().toString().equals(app.getString(R.string.cast_version, "1.56.500000")));
    }

    @Test
    public void withoutAServiceTheLabelIsBlankAndTheReleasedBrowserConnectsOnceThereIsOne() {
        RemoteConnection.setCurrent(null);
        // With no current connection the label is blank.
        assertEquals("", new GoogleCastVersionAdapter(RuntimeEnvironment.getApplication()).getText().toString());
        SharedRemoteBrowser.release(); // as the app's stop does
        RemoteConnection.create(new ServiceName("P200"), new ServiceAddress("10.77.0.1", 8080));
        // The state is asserted at once: getInstance after a release builds a browser for the new
        // connection, and it is already connected.
        assertEquals(ConnectionState.eStateConnected, SharedRemoteBrowser.getInstance().getRemoteBrowser().getConnectionState());
    }

    @Test
    public void demoBrowserPlaysItsTrackAndAdvancesTime() {
        // The demo connection needs no server, and its browser plays its own track.
        RemoteConnection.createDemo();
        SharedRemoteBrowser.getInstance().addObserver(events);
        PlayerControl demo = SharedRemoteBrowser.getInstance().getRemoteBrowser();
        assertTrue(demo.playPath("spotify:/resume"));
        await(() -> events.titles.contains("Sinful Love"));
        await(() -> events.times.contains(1));
        assertEquals(PlayState.ePlayStatePlay, SharedRemoteBrowser.getInstance().getPlayStatus().getPlayState());
    }

    /** As BrowserDrawerView.setupAdapter does when the drawer opens. */
    private BrowserAdapter openDrawer() {
        BrowserAdapter adapter = new BrowserAdapter(new BrowserAdapter.BrowserListener() {
            @Override public void onQueryRowClicked(int id, String token) { queries.addAll(List.of(id, token)); }
            @Override public void onItemActivated(View v, int position) { }
            @Override public void onLoadingChanged(boolean loading) { }
            @Override public void onBusyChanged(boolean loading) { busy = loading; }
        });
        // The adapter follows the browser only through these callbacks, registered as an observer.
        SharedRemoteBrowser.getInstance().addObserver(adapter.getCallbacks());
        return adapter;
    }

    /** Creates and binds the row's view as the RecyclerView does. */
    private static RecyclerView.ViewHolder bind(BrowserAdapter adapter, int position) {
        // The FrameLayout only serves as the parent the view is inflated against.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** A user's tap; the adapter takes one every 700 ms, and none while it is busy. */
    private void click(BrowserAdapter adapter, int position) {
        // Advancing the looper's clock 700 ms satisfies the adapter's throttle before the busy
        // flag is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        await(() -> !busy);
        bind(adapter, position).itemView.performClick();
    }

    private static List<String> shown(BrowserAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is bound, not just those a screen would show.
            View row = bind(adapter, i).itemView;
            TextView title = row.findViewById(android.R.id.text1);
            names.add(String.valueOf((title != null ? title : (TextView) row.findViewById(R.id.title)).getText()));
        }
        return names;
    }

    /** Runs the main looper (its clock too, for the adapter's 700 ms throttle) until done. */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Each pass advances the looper 100 ms but sleeps only 20 ms, so its clock runs ahead
            // of the wall clock. The condition is checked after idling, so work already posted
            // counts before the timeout test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * The lists are CopyOnWriteArrayList because callbacks arrive on the SDK's threads while the
     * test thread reads them.
     */
    static final class Events extends PlayerListenerAdapter {
        final List<String> titles = new CopyOnWriteArrayList<>();
        final List<Integer> times = new CopyOnWriteArrayList<>();
        final List<RepeatMode> repeats = new CopyOnWriteArrayList<>();
        final List<RandomMode> shuffles = new CopyOnWriteArrayList<>();

        @Override public void onPlayStatusChanged(PlayStatus status) { titles.add(status.getTitle()); }
        @Override public void onPlayTimeChanged(int time) { times.add(time); }
        @Override public void onRepeatChanged(RepeatMode repeat) { repeats.add(repeat); }
        @Override public void onShuffleChanged(RandomMode shuffle) { shuffles.add(shuffle); }
        @Override public void onViewTypeChanged(ViewType viewType) { }
        @Override public void onViewChanged() { }
        @Override public void onBrowserReplaced() { }
    }
}
