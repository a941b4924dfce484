/*
 * Drives MyActivity under Robolectric from launch to the demo player, and each test then acts on
 * that screen. Setup waits for the splash's Demo button, clicks it and waits until the menu text
 * reads Demo; the tests then check the power indicator and volume text, and a stream's play time
 * advancing and jumping by 15 s. idleUntil alternates advancing the main looper's clock with a
 * real sleep, so both background work and main-thread messages make progress.
 */
package dk.torrolor.remote;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import dk.torrolor.remote.component.LyreDrawable;
import dk.torrolor.remote.viewmodel.VisibilityState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Demo mode from the app's start with no device on the LAN: the first-run scan finds nothing, the error
 * splash offers Demo, and the player runs on the simulated device (ZonePresenter) and DemoBrowser.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

    private ActivityController<MyActivity> app;
    private View screen;

    @Before
    public void startDemo() throws Exception {
        // Android creates Picasso's provider at the app's start (it gives Picasso.get() its context);
        // Robolectric leaves manifest providers alone.
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = Robolectric.buildActivity(MyActivity.class);
        // setup() takes the activity through create, start and resume, so the decor view holds the
        // laid-out screen.
        screen = app.setup().get().getWindow().getDecorView();
        idleUntil(() -> screen.findViewById(R.id.splash_demo).isShown(), "the error splash with Demo");
        screen.findViewById(R.id.splash_demo).performClick();
        // The menu text reading Demo marks that the player is showing the demo device, not just
        // that the splash closed.
        idleUntil(() -> StartExample.text(screen, R.id.main_menu_text).equals("Demo"), "the player with the demo device");
    }

    @After
    public void close() {
        app.pause().stop().destroy();
    }

    @Test
    public void powerTurnsTheDemoDeviceOnAndTheScreenShowsItsVolume() {
        LyreDrawable power = screen.findViewById(R.id.player_power_indicator);
        // Before power is pressed the indicator must be OFF, so the later ON comes from the click.
        assertEquals(VisibilityState.OFF, power.getAnimationState());
        screen.findViewById(R.id.main_menu_power).performClick();
        // The simulated device switches on 3 s later and reports its volume 100 ms after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals(VisibilityState.ON, power.getAnimationState());
        assertEquals("-64.5 dB", StartExample.text(screen, R.id.player_volume_text));
    }

    @Test
    public void theDemoStreamPlaysAndAdvances() throws Exception {
        ViewGroup rows = screen.findViewById(R.id.player_controls);
        // The Input row is found by its selector_name text rather than by position; clicking it
        // opens a popup.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StartExample.text(rows.getChildAt(i), R.id.selector_name).equals("Input")) {
                rows.getChildAt(i).performClick();
            }
        }
        // The popup that the Input click just opened; its children are TextViews.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < popup.getChildCount(); i++) {
            // The input is chosen by the label text of its popup row, so a change of order in the
            // popup does not matter.
            if (((TextView) popup.getChildAt(i)).getText().toString().equals("Spotify")) {
                popup.getChildAt(i).performClick();
            }
        }
        idleUntil(() -> screen.findViewById(R.id.player_play).isShown(), "the play button");
        screen.findViewById(R.id.player_play).performClick();
        idleUntil(() -> StartExample.text(screen, R.id.tv_song_title).equals("Sinful Love"), "the demo track's title");
        // The demo's status offers no time seek, so the code keeps the time labels hidden; their text still runs.
        TextView playTime = screen.findViewById(R.id.play_time);
        idleUntil(() -> playTime.getText().toString().equals("0:02"), "play time 0:02");
        // player_ff15 adds 15 s, so 0:02 must become 0:17.
        screen.findViewById(R.id.player_ff15).performClick();
        idleUntil(() -> playTime.getText().toString().equals("0:17"), "play time 0:17 after +15 s");
        // The track length is read from the same hidden labels.
        assertEquals("3:29", ((TextView) screen.findViewById(R.id.track_time)).getText().toString());
    }

    private static void idleUntil(BooleanSupplier done, String what) throws InterruptedException {
        // The deadline uses the wall clock, not the looper's clock, because each pass also sleeps
        // for real.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("No " + what + " within 15 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor only moves the looper's clock and runs what falls due; the real sleep gives
            // threads outside the looper time to work.
            Thread.sleep(50);
        }
    }
}
