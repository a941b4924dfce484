package dk.torrolor.remote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import dk.torrolor.remote.streaming.adapter.GoogleCastVersionAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Streaming in the player, from the app's start on a P200 stand-in switched to its Network input (stream type 1). */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    /**
     * The top menu in display order. It is compared whole, so an added or reordered row fails
     * every test that opens the drawer.
     */
    private static final List<String> TOP = List.of("Favorites", "Music Library", "Search", "About", "Radio", "Manual", "Spotify");
    private DeviceStandIn device;
    private ActivityController<MyActivity> app;
    private View screen;
    /**
     * frames draws into this canvas only to drive layout and animation; its pixels are never read.
     */
    private Canvas display;

    @Before
    public void startOnTheNetworkInput() throws Exception {
        device = DeviceStandIn.start("Living room", "P200", 0, false);
        // Robolectric installs no provider of the manifest; Android would install Picasso's, which gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = Robolectric.buildActivity(MyActivity.class);
        screen = StartExample.waitForPlayer(app.setup().get(), 30000);
        // The canvas is made after the wait, when the decor view has its laid-out size;
        // createBitmap rejects a zero width.
        display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        View input = selector("Input");
        input.performClick();
        // Clicking the selector opens a PopupWindow, and its options are TextViews directly inside
        // the content view, which is all find searches.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find((ViewGroup) popup.getContentView(), "Network").performClick();
        // The value changes asynchronously, so it is polled rather than asserted.
        await(() -> StartExample.text(input, R.id.selector_value).equals("Network"));
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
        device.stop();
    }

    @Test
    public void theStreamButtonAndAnEdgeSwipeOpenTheDrawerToBrowseTheDevicesMenu() {
        screen.findViewById(R.id.main_menu_stream).performClick();
        // rows() compares the whole list in order, so the list must match TOP exactly.
        await(() -> rows().equals(TOP)); // "Settings" is hidden at the top
        assertEquals("Sources", StartExample.text(screen, R.id.header_title_text));
        // At the top depth the back button is INVISIBLE, not GONE, so it keeps its place in the
        // header.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.nav_back_button).getVisibility());
        // icon() compares the resource id the row's drawable was created from.
        assertEquals(R.drawable.stream_favorites, icon("Favorites"));
        assertEquals(R.drawable.ic_streaming_vtuner, icon("Radio"));

        tap("Music Library");
        await(() -> rows().equals(List.of("First Light", "Night Drive")));
        assertEquals("Music Library", StartExample.text(screen, R.id.header_title_text));
        assertEquals(R.drawable.ic_streaming_folder, icon("First Light"));
        tap("First Light");
        await(() -> rows().equals(List.of("Morning", "Noon", "Evening")));
        assertEquals(R.drawable.ic_streaming_song, icon("Noon"));
        screen.findViewById(R.id.nav_back_button).performClick();
        await(() -> rows().equals(List.of("First Light", "Night Drive")));
        screen.findViewById(R.id.nav_home_button).performClick();
        await(() -> rows().equals(TOP) && StartExample.text(screen, R.id.header_title_text).equals("Sources"));

        // 150 stations: the first page holds 100, the rest load as a further page.
        tap("Radio");
        RecyclerView list = screen.findViewById(R.id.left_drawer_list);
        // The adapter reaches 150 items only once the further page has loaded. The screen still
        // shows only the first rows, hence the scroll.
        await(() -> list.getAdapter().getItemCount() == 150);
        // The scroll takes effect on a later layout pass, so the last station is awaited.
        list.scrollToPosition(149);
        await(() -> rows().contains("Station 150"));

        // With the drawer open, the first back press closes it instead of leaving the activity.
        app.get().onBackPressed(); // closes the drawer
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        await(() -> !drawer.isDrawerVisible(android.view.Gravity.START));
        // The swipe starts one pixel from the left edge, because DrawerLayout opens by dragging
        // only for touches that start in its edge zone.
        swipeFromTheLeftEdge(drawer);
        // Seeing Station 150 again shows the reopened drawer kept its list and its scroll
        // position.
        await(() -> drawer.isDrawerOpen(android.view.Gravity.START) && rows().contains("Station 150"));
    }

    @Test
    public void tappingATrackPlaysItAndThePlayerShowsIt() {
        playNoon();
        assertEquals("The Stand-ins - First Light", StartExample.text(screen, R.id.tv_song_details));
        // The track time of 200 s shows as 3:20, that is, 3 × 60 + 20.
        assertEquals("3:20", StartExample.text(screen, R.id.track_time));
        // The pattern allows for the first tick having passed by the time of the check, up to 9 s.
        await(() -> StartExample.text(screen, R.id.play_time).matches("0:0[1-9]"));
        // The cover art: the 64-pixel PNG the device serves for the album, loaded by Picasso.
        ImageView cover = screen.findViewById(R.id.iv_track_image);
        await(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The status allows pause, next, previous, 15 s steps, seeking, shuffle and repeat.
        for (int id : new int[]{R.id.player_pause, R.id.player_ff, R.id.player_rew, R.id.player_ff15, R.id.player_rew15,
                R.id.track_seek, R.id.shuffle, R.id.repeat}) {
            // The message is the view's resource entry name, so a failure names the hidden
            // control.
            assertEquals(screen.getResources().getResourceEntryName(id), View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        // Play shows beside pause, enabled only while paused.
        assertTrue(screen.findViewById(R.id.player_pause).isEnabled());
        assertFalse(screen.findViewById(R.id.player_play).isEnabled());
        // The playing row is marked.
        assertEquals(View.VISIBLE, row("Noon").findViewById(R.id.icon_accessory).getVisibility());
        // The mark shows on the playing row and is GONE on the others.
        assertEquals(View.GONE, row("Morning").findViewById(R.id.icon_accessory).getVisibility());
        // Another track, the last row shown: the mark moves to it.
        tap("Evening");
        await(() -> row("Evening").findViewById(R.id.icon_accessory).getVisibility() == View.VISIBLE
                && row("Noon").findViewById(R.id.icon_accessory).getVisibility() == View.GONE);
    }

    @Test
    public void theTransportGoesThroughTheSdkAndThePlayerFollowsTheStatus() {
        playNoon();
        app.get().onBackPressed(); // closes the drawer
        screen.findViewById(R.id.player_pause).performClick();
        await(() -> screen.findViewById(R.id.player_play).isEnabled() && !screen.findViewById(R.id.player_pause).isEnabled());
        // Pausing first freezes the time, so the steps can be checked exactly: 0:04 goes to 0:19
        // and back to 0:04.
        int paused = seconds(StartExample.text(screen, R.id.play_time));
        screen.findViewById(R.id.player_ff15).performClick();
        await(() -> seconds(StartExample.text(screen, R.id.play_time)) == paused + 15);
        screen.findViewById(R.id.player_rew15).performClick();
        await(() -> seconds(StartExample.text(screen, R.id.play_time)) == paused);

        // Dragging the bar to about three quarters: once playing again, the time runs on from there.
        SeekBar bar = screen.findViewById(R.id.track_seek);
        // The drag runs from the middle to three quarters of the bar's width.
        drag(bar, bar.getWidth() / 2, bar.getWidth() * 3 / 4);
        int sought = bar.getProgress();
        // Progress is in seconds, as the comparison with play_time shows. On the 200 s track three
        // quarters is about 150, so more than 100 proves the thumb moved past the middle, with
        // room for the bar's padding.
        assertTrue("sought " + sought, sought > 100);
        screen.findViewById(R.id.player_play).performClick();
        await(() -> screen.findViewById(R.id.player_pause).isEnabled() && seconds(StartExample.text(screen, R.id.play_time)) > sought);

        screen.findViewById(R.id.player_ff).performClick();
        // Next moves to Evening, the track after Noon, and previous returns to Noon.
        await(() -> StartExample.text(screen, R.id.tv_song_title).equals("Evening"));
        screen.findViewById(R.id.player_rew).performClick();
        await(() -> StartExample.text(screen, R.id.tv_song_title).equals("Noon"));

        View repeat = screen.findViewById(R.id.repeat);
        repeat.performClick(); // none -> all
        await(() -> has(repeat, R.attr.state_repeat));
        repeat.performClick(); // all -> one
        await(() -> has(repeat, R.attr.state_repeat_one));
        View shuffle = screen.findViewById(R.id.shuffle);
        shuffle.performClick();
        // Shuffle reports its state as checked, while repeat uses the app's own drawable states.
        await(() -> has(shuffle, android.R.attr.state_checked));
    }

    @Test
    public void aQueryRowAsksForTextThatReachesTheDeviceAndShowsItsResult() {
        screen.findViewById(R.id.main_menu_stream).performClick();
        await(() -> rows().equals(TOP));
        tap("Search");
        // The search row opens a dialog fragment, not a new list.
        View query = dialog("streamSearch");
        assertEquals("Search", StartExample.text(query, R.id.title));
        ((EditText) query.findViewById(R.id.query)).setText("beams");
        query.findViewById(R.id.dialog_positive).performClick();
        // The header then takes the query as its title.
        await(() -> rows().equals(List.of("Tunnel", "Highway")) && StartExample.text(screen, R.id.header_title_text).equals("beams"));
    }

    @Test
    public void theDevicesMessagesAndAlertsShowAndAreConfirmedAndItsLinksOpen() {
        screen.findViewById(R.id.main_menu_stream).performClick();
        await(() -> rows().equals(TOP));
        tap("About");
        // The device's message appears as a toast.
        await(() -> "About: Stream server stand-in".equals(ShadowToast.getTextOfLatestToast()));
        // The device takes no query while its message is open: the alert for no results shows it was confirmed.
        tap("Search");
        View query = dialog("streamSearch");
        ((EditText) query.findViewById(R.id.query)).setText("zzz");
        query.findViewById(R.id.dialog_positive).performClick();
        await(() -> "No results for zzz".equals(ShadowToast.getTextOfLatestToast()));
        // Closed too: the device browses again.
        tap("Music Library");
        await(() -> rows().equals(List.of("First Light", "Night Drive")));

        screen.findViewById(R.id.nav_home_button).performClick();
        await(() -> rows().equals(TOP));
        tap("Manual");
        Intent[] view = new Intent[1];
        // The lambda can capture only effectively final locals, so the array cell carries the
        // started intent out of the wait.
        await(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("http://10.77.0.1/manual", view[0].getDataString());
    }

    @Test
    public void spotifysRowsWithoutPresetsOpenItsStorePageAndResumeItsPlayback() {
        screen.findViewById(R.id.main_menu_stream).performClick();
        await(() -> rows().equals(TOP));
        tap("Spotify");
        await(() -> rows().equals(List.of("Open Spotify App", "Resume playback")));
        // The Spotify app isn't installed: its store page opens.
        tap("Open Spotify App");
        // The intent is read with no wait, so it must already have been started within the row's
        // click.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.spotify.music", store.getAction() + " " + store.getDataString());
        tap("Resume playback");
        await(() -> StartExample.text(screen, R.id.tv_song_title).equals("Daybreak") && screen.findViewById(R.id.player_pause).isEnabled());
    }

    @Test
    public void theOptionsShowTheDevicesCastVersion() {
        screen.findViewById(R.id.main_menu_settings).performClick();
        // The label is found anywhere in the window, since the options screen may build it after
        // the click.
        await(() -> castVersion() != null && castVersion().getText().toString().equals("Cast version 1.56.500000"));
    }

    /** From the top menu to "Noon" of the album "First Light", which then plays. */
    private void playNoon() {
        screen.findViewById(R.id.main_menu_stream).performClick();
        // Each step waits for the next level's rows before tapping, since a tap on a row not yet
        // shown would throw.
        await(() -> rows().equals(TOP));
        tap("Music Library");
        await(() -> rows().contains("First Light"));
        tap("First Light");
        await(() -> rows().contains("Noon"));
        tap("Noon");
        await(() -> StartExample.text(screen, R.id.tv_song_title).equals("Noon") && screen.findViewById(R.id.player_pause).isEnabled());
    }

    /** The view of the dialog shown under the tag. */
    private View dialog(String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        // The fragment can be found by tag before it has made its view, so both are awaited.
        await(() -> (shown[0] = (DialogFragment) app.get().getSupportFragmentManager().findFragmentByTag("dialog:" + tag)) != null
                && shown[0].getView() != null);
        return shown[0].getView();
    }

    private View selector(String name) {
        // Only the top controls group is searched; rows in the bottom group are not found here.
        ViewGroup rows = screen.findViewById(R.id.player_controls);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StartExample.text(rows.getChildAt(i), R.id.selector_name).equals(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("No selector " + name + " in " + StartExample.describe(screen));
    }

    private static View find(ViewGroup parent, String text) {
        // Only direct children are matched, which suits the popup's flat list of options.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) return child;
        }
        throw new AssertionError("No " + text);
    }

    /** The names of the drawer's rows on the screen. */
    private List<String> rows() {
        RecyclerView list = screen.findViewById(R.id.left_drawer_list);
        List<String> names = new ArrayList<>();
        // getChildCount counts the rows laid out on screen, not the adapter's items.
        for (int i = 0; i < list.getChildCount(); i++) names.add(name(list.getChildAt(i)));
        return names;
    }

    private static String name(View row) {
        TextView title = row.findViewById(android.R.id.text1);
        // Rows use either the list item text1 or the app's title view; the first one present gives
        // the name.
        return String.valueOf((title != null ? title : (TextView) row.findViewById(R.id.title)).getText());
    }

    private View row(String name) {
        RecyclerView list = screen.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name(list.getChildAt(i)).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("No row " + name + " in " + rows());
    }

    /** A user's tap on a row; the drawer takes one every 700 ms, and none while it loads. */
    private void tap(String name) {
        // Running 700 ms of frames first lets the drawer's throttle accept the next tap, so
        // back-to-back taps are not dropped.
        frames(700);
        // The mask view is GONE only when the drawer is not loading.
        await(() -> screen.findViewById(R.id.drawer_list_mask_view).getVisibility() == View.GONE);
        row(name).performClick();
    }

    private int icon(String name) {
        ImageView icon = row(name).findViewById(R.id.icon_image);
        // A hidden icon gives 0, which no drawable resource id equals.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    private static boolean has(View view, int state) {
        for (int s : view.getDrawableState()) if (s == state) return true;
        return false;
    }

    private GoogleCastVersionAdapter castVersion() {
        return castVersionIn(app.get().getWindow().getDecorView());
    }

    private static GoogleCastVersionAdapter castVersionIn(View view) {
        // The search is depth-first and returns the first label found, or null when the window has
        // none yet.
        if (view instanceof GoogleCastVersionAdapter) return (GoogleCastVersionAdapter) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GoogleCastVersionAdapter found = castVersionIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** "m:ss" as seconds. */
    private static int seconds(String time) {
        String[] f = time.split(":");
        // Text with no colon, such as an empty one, gives -1, so a wait on a time keeps polling.
        // For example, "3:20" gives 3 × 60 + 20 = 200.
        return f.length < 2 ? -1 : Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]);
    }

    private void swipeFromTheLeftEdge(View drawer) {
        float y = drawer.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // The touch goes down at x = 1 in the middle of the drawer's height. The moves follow in
        // 20-pixel steps to x = 300, each stamped x milliseconds after the start.
        drawer.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int x = 20; x <= 300; x += 20) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(start, start + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(start, start + 320, MotionEvent.ACTION_UP, 300, y, 0));
    }

    private static void drag(View view, float from, float to) {
        float y = view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        // The halfway move makes the bar see a drag in progress before the thumb reaches its
        // target.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 150, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * Runs the main looper (its clock kept with the wall clock) and draws the screen, as a display's frames do
     * (the drawer slides in and out on them), until done; device and SDK replies arrive from real threads.
     */
    private void await(BooleanSupplier done) {
        // The deadline is 10 s of wall time. The message adds the player summary and the drawer
        // rows to show where the wait stalled.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; the screen shows " + StartExample.describe(screen) + "and the drawer " + rows(),
                    System.currentTimeMillis() < end);
            frames(50);
        }
    }

    private void frames(long millis) {
        // The frame is 25 ms, so 700 ms is 28 frames and 50 ms is 2.
        for (long frame = 0; frame < millis; frame += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            screen.draw(display);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
