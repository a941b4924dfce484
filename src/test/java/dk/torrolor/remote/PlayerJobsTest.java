/*
 * Exercises the player's controls end to end against the P1, SP1 and P200 models: power and its
 * confirmation, volume gestures, mute, selectors, zones, signal lines, CD transport, and the
 * Options and General screens. Each test calls start, acts through real views, and waits with
 * until. until advances Robolectric's main looper and the wall clock together so that the device's
 * socket replies get handled. The view helpers always look in the fragment currently in
 * main_fragment, so views must be looked up again after next or switchZone has changed the screen.
 * stop releases the app and then the device, and clears the standin.swupd property.
 */
package dk.torrolor.remote;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import dk.torrolor.remote.component.LyreDrawable;
import dk.torrolor.remote.settings.GeneralSettingsFragment;
import dk.torrolor.remote.settings.PlayerFragment;
import dk.torrolor.remote.settings.SettingsBaseFragment;
import dk.torrolor.remote.viewmodel.VisibilityState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceStandIn;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's jobs, each from the app's first start against a device stand-in, read from what the screen
 * shows once the device has reported it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * The P200 device's input names in popup order; choose compares the whole popup list against
     * them.
     */
    private static final String[] P200_INPUTS = {"Blu-ray", "TV", "CD", "Network", "Spotify"};

    private DeviceStandIn device;
    private ActivityController<MyActivity> app;
    private MyActivity activity;

    /**
     * Must be the first call in every test, because it fills the shared fields that the helpers
     * and stop rely on.
     */
    private void start(String model) throws Exception {
        device = DeviceStandIn.start(model + " stand-in", model, 0, false);
        app = Robolectric.buildActivity(MyActivity.class);
        activity = app.setup().get();
        StartExample.waitForPlayer(activity, 30000);
        idle(500);      // the rest of the device's first answers
    }

    /**
     * Clears standin.swupd even for tests that never set it, so the software-update test's
     * property cannot carry over into the next test in the same JVM.
     */
    @After
    public void stop() {
        if (app != null)
            app.pause().stop().destroy();
        if (device != null)
            device.stop();
        System.clearProperty("standin.swupd");
    }

    /** Runs the main looper, its clock kept with the wall clock, until ok holds (10 s at most). */
    private static void until(String what, BooleanSupplier ok) throws InterruptedException {
        // An ok that already holds returns at once, without any idling.
        long end = System.currentTimeMillis() + 10000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Not within 10 s: " + what);
            idle(50);
        }
    }

    private static void idle(int millis) throws InterruptedException {
        // Integer division: 500 runs ten passes of 50 ms, 120 runs two, and anything below 50 runs
        // none.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Null before a fragment is attached, in which case view, text and click throw.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return StartExample.text(screen().getView(), id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * The cast holds on a player screen; on a screen without player_power_indicator the lookup
     * gives null and the call throws.
     */
    private VisibilityState power() {
        return ((LyreDrawable) view(R.id.player_power_indicator)).getAnimationState();
    }

    /** Waits for a new screen of this class, after the step that leaves the one shown. */
    private void next(Class<?> kind, Runnable step) throws InterruptedException {
        // The old fragment is captured before the step runs, so a new screen of the same class
        // still counts as new, such as zone 2's player replacing zone 1's. The extra 300 ms lets
        // the new screen receive the device's first reports.
        Fragment from = screen();
        step.run();
        until(kind.getSimpleName(), () -> screen() != from && screen().getClass() == kind && screen().getView() != null);
        idle(300);
    }

    /** Taps the zone tile: the other zone's player. */
    private void switchZone() throws InterruptedException {
        // The click goes to the parent of the zone image, which is the view that handles the tap.
        next(PlayerFragment.class, () -> ((View) view(R.id.zone_image).getParent()).performClick());
    }

    /** The player's selector row of this title. */
    private View row(String title) {
        // Searches the upper control list first, then the bottom one. It fails at once instead of
        // waiting, so callers use it only once the rows exist.
        for (int id : new int[]{R.id.player_controls, R.id.player_controls_bottom})
            for (int i = 0; i < ((ViewGroup) view(id)).getChildCount(); i++)
                if (title.equals(StartExample.text(((ViewGroup) view(id)).getChildAt(i), R.id.selector_name)))
                    return ((ViewGroup) view(id)).getChildAt(i);
        throw new AssertionError("No row " + title);
    }

    private String value(String title) {
        return StartExample.text(row(title), R.id.selector_value);
    }

    /** Opens the row's popup, checks that it lists these names, picks one and waits for the row to show it. */
    private void choose(String title, String pick, String... names) throws InterruptedException {
        row(title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup list = (ViewGroup) popup.getContentView();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            listed.add(((TextView) list.getChildAt(i)).getText().toString());
        // The popup must list exactly these names in this order; a missing, extra or reordered
        // entry fails here, before anything is picked.
        assertEquals(List.of(names), listed);
        // pick must be one of the names: otherwise indexOf gives -1, getChildAt gives null, and
        // the click throws.
        list.getChildAt(listed.indexOf(pick)).performClick();
        until(title + " shows " + pick, () -> value(title).equals(pick));
    }

    /** A touch gesture: down at the first point, moves through the others, up at the last. */
    private static void touch(View view, long stepMillis, float... xy) {
        // All events share one down time, and event k has the time down + k × stepMillis. Seven
        // points at 20 ms apart therefore end at down + 120 ms.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is ACTION_DOWN, the last pair ACTION_UP, and every pair between is
            // ACTION_MOVE; a single pair gives only a DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + i / 2 * stepMillis, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    /** Presses or lets go of a button. */
    private void press(int id, int action) {
        // Down and up are sent in separate calls so the test can wait while the button is held; 5,
        // 5 is near the view's top-left corner.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
        view(id).dispatchTouchEvent(e);
        e.recycle();
    }

    /** A quarter turn of the wheel clockwise, from 3 to 6 o'clock in two moves. */
    private void turnWheel() {
        View wheel = view(R.id.player_roll);
        float[] xy = new float[8];
        for (int i = 0; i < 4; i++) {
            // Points 0, 1 and 2 lie at 0°, 45° and 90°, and min repeats 90° for point 3, so the
            // gesture ends without further movement. Screen y grows downward, so increasing angles
            // run clockwise.
            double angle = Math.toRadians(Math.min(i, 2) * 45);
            // The points lie on the ellipse inscribed in the view. For a 200 × 200 wheel, 0° gives
            // (200, 100), 45° about (170.7, 170.7) and 90° gives (100, 200).
            xy[2 * i] = (float) (wheel.getWidth() / 2.0 * (1 + Math.cos(angle)));
            xy[2 * i + 1] = (float) (wheel.getHeight() / 2.0 * (1 + Math.sin(angle)));
        }
        touch(wheel, 20, xy);
    }

    /**
     * Runs the main looper in frames of 20 ms and draws the view in each, as the display would (Robolectric's
     * legacy graphics draw nothing by themselves).
     */
    private static void frames(View view, int millis) throws InterruptedException {
        // Each 20 ms frame advances the looper and then draws, so work that moves on when the view
        // is drawn keeps going. A value of 3000 gives 150 frames.
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.draw(new Canvas());
        }
        idle(300);
    }

    private DialogFragment dialog() {
        // Found by its tag; null while no power-off confirmation is showing.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog:power_off");
    }

    /**
     * Turns m:ss into seconds: "3:35" gives 3 × 60 + 35 = 215.
     */
    private static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * Scans the view's current drawable state set; the checked and repeat states of the play-mode
     * buttons are read this way.
     */
    private static boolean has(View view, int state) {
        for (int s : view.getDrawableState())
            if (s == state)
                return true;
        return false;
    }

    /** The audio and the video signal line shown. */
    private String signal() {
        // The two lines are joined with "|", so two empty lines read as "|".
        return text(R.id.player_audio_signal_text) + "|" + text(R.id.player_video_signal_text);
    }

    /** The rows of the settings screen shown, a check box as [x] or [ ]. */
    private String rows() {
        // A check box that is not shown adds nothing, so plain rows read as their name alone.
        StringBuilder out = new StringBuilder();
        ViewGroup rows = (ViewGroup) view(R.id.settings_control_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox check = rows.getChildAt(i).findViewById(R.id.options_menu_item_check);
            out.append(i > 0 ? ", " : "").append(StartExample.text(rows.getChildAt(i), R.id.options_menu_item_text))
                    .append(!check.isShown() ? "" : check.isChecked() ? " [x]" : " [ ]");
        }
        return out.toString();
    }

    /**
     * Clicks every row with this name, not only the first, and does nothing when no row matches.
     */
    private void tapRow(String name) {
        ViewGroup rows = (ViewGroup) view(R.id.settings_control_list);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (StartExample.text(rows.getChildAt(i), R.id.options_menu_item_text).equals(name))
                rows.getChildAt(i).performClick();
    }

    @Test
    public void powerSwitchesEachZoneAndAsksBeforeTheLastZoneGoesOffOnP1() throws Exception {
        start("P1");
        assertEquals(VisibilityState.ON, power());
        // Zone 1 is the only zone on: switching it off asks first, and only OK switches it off.
        click(R.id.main_menu_power);
        until("the off confirmation", () -> dialog() != null);
        // The 500 ms idle gives any off report time to arrive before the check that zone 1 is
        // still on.
        dialog().getDialog().findViewById(R.id.dialog_negative).performClick();
        idle(500);
        assertEquals(VisibilityState.ON, power());
        click(R.id.main_menu_power);
        until("the off confirmation", () -> dialog() != null);
        dialog().getDialog().findViewById(R.id.dialog_positive).performClick();
        // Off is shown both by the indicator and by an empty volume text; switching on again shows
        // the starting -40.0 dB.
        until("zone 1 off", () -> power() == VisibilityState.OFF && text(R.id.player_volume_text).isEmpty());
        click(R.id.main_menu_power);
        until("zone 1 on", () -> power() == VisibilityState.ON && text(R.id.player_volume_text).equals("-40.0 dB"));
        // Zone 2's player switches zone 2; with zone 1 on it goes off without asking.
        switchZone();
        // Zone 2 starts off on P1 and reports -50.0 dB once it is on.
        assertEquals(VisibilityState.OFF, power());
        click(R.id.main_menu_power);
        until("zone 2 on", () -> power() == VisibilityState.ON && text(R.id.player_volume_text).equals("-50.0 dB"));
        click(R.id.main_menu_power);
        until("zone 2 off", () -> power() == VisibilityState.OFF);
        // No dialog was created for zone 2's off, so only the last zone that is on asks for
        // confirmation.
        assertNull(dialog());
        // Zone 1's off, once declined, stays declined when zone 2 comes on.
        switchZone();
        click(R.id.main_menu_power);
        until("the off confirmation", () -> dialog() != null);
        dialog().getDialog().findViewById(R.id.dialog_negative).performClick();
        switchZone();
        click(R.id.main_menu_power);
        until("zone 2 on", () -> power() == VisibilityState.ON);
        idle(500);
        switchZone();
        // Zone 1 is still on after the declined confirmation and zone 2 coming on.
        assertEquals(VisibilityState.ON, power());
    }

    @Test
    public void volumeStepsByDragFlingAndWheelAndShowsTheReportedDecibels() throws Exception {
        start("P200");
        assertEquals("-40.0 dB", text(R.id.player_volume_text));
        // A step each 4 dp, to the right up: 40 px at mdpi are 10 steps, 0.1 dB each on the stand-in.
        View bar = view(R.id.bottom_volume);
        // Seven points from x 10 to 50 make 40 px of travel, which takes the volume from -40.0 to
        // -39.0. The repeated last point makes ACTION_UP arrive with no further movement.
        touch(bar, 20, 10, 20, 20, 20, 30, 20, 40, 20, 50, 20, 50, 20);
        // Both the player's text and the bar's own label must show the reported value.
        frames(bar, 100);
        until("10 steps up", () -> text(R.id.player_volume_text).equals("-39.0 dB")
                && text(R.id.tv_bottom_volume).equals("-39.0 dB"));
        // A fling to the left goes on stepping down after the finger has left.
        touch(bar, 10, 200, 20, 150, 20, 100, 20, 100, 20);
        frames(bar, 3000);
        float flung = Float.parseFloat(text(R.id.player_volume_text).replace(" dB", ""));
        // Only a bound is checked, because how far a fling runs depends on its speed; below -39.4
        // means more than four steps down from -39.0.
        assertTrue("after the fling " + flung, flung < -39.4f);
        // A quarter turn of the wheel: 6 steps of 15 degrees up.
        turnWheel();
        // At 0.1 dB a step, the expected text is the flung value plus 0.6, formatted to one
        // decimal as the screen shows it.
        until("6 steps up", () -> text(R.id.player_volume_text).equals(String.format("%.1f dB", flung + 0.6f)));
    }

    @Test
    public void muteTogglesEachZoneAndTheButtonShowsTheReportedState() throws Exception {
        start("P1");
        click(R.id.mute_control);
        until("zone 1 muted", () -> view(R.id.mute_control).isActivated());
        switchZone();
        click(R.id.main_menu_power);
        // Zone 2 keeps its own mute: it comes on unmuted although zone 1 is muted.
        until("zone 2 on, not muted", () -> power() == VisibilityState.ON && !view(R.id.mute_control).isActivated());
        click(R.id.mute_control);
        until("zone 2 muted", () -> view(R.id.mute_control).isActivated());
        switchZone();
        // Zone 1 kept its mute across the two switches.
        assertTrue(view(R.id.mute_control).isActivated());
        click(R.id.mute_control);
        until("zone 1 not muted", () -> !view(R.id.mute_control).isActivated());
    }

    @Test
    public void selectorsListTheDevicesNamesAndShowTheReportedChoiceZone2OffOnP1() throws Exception {
        start("P1");
        // Each call also checks the row's full list of names as reported by the P1 device;
        // Processing has three entries and the others four.
        choose("Input", "Satellite", "Blu-ray", "Satellite", "CD", "Network");
        choose("Room correction", "Sofa", "Bypass", "Sofa", "Chair", "Global");
        choose("Voicing", "Movie", "Neutral", "Music", "Movie", "Soft");
        choose("Processing", "Stereo", "Movie", "Music", "Stereo");
        // Zone 2 in standby reports no input.
        switchZone();
        until("zone 2 input off", () -> value("Input").equals("Off"));
    }

    @Test
    public void zoneTileOpensZone2PlayerWhoseCommandsGoToZone2OnP1() throws Exception {
        start("P1");
        switchZone();
        // Zone 2's player shows the same device name as zone 1's.
        assertEquals("P1 stand-in", text(R.id.main_menu_text));
        click(R.id.main_menu_power);
        until("zone 2 on with its own volume", () -> text(R.id.player_volume_text).equals("-50.0 dB"));
        turnWheel();
        // The same quarter turn as on zone 1: -50.0 + 6 × 0.1 = -49.4.
        until("zone 2 six steps up", () -> text(R.id.player_volume_text).equals("-49.4 dB"));
        // Zone 2's input list starts with Follow main, which zone 1's list does not have.
        choose("Input", "Network", "Follow main", "Network", "CD");
        switchZone();
        // Zone 1 kept -40.0 dB and Blu-ray, so the commands sent from zone 2's player did not
        // reach it.
        assertEquals("-40.0 dB", text(R.id.player_volume_text));
        assertEquals("Blu-ray", value("Input"));
    }

    @Test
    public void signalLinesCycleOnAWheelTapAndTheChoiceIsKeptPerZoneOnP1() throws Exception {
        start("P1");
        // No line is chosen yet, so both texts are empty.
        assertEquals("|", signal());
        click(R.id.player_roll);
        // Each wheel tap moves one step through a cycle of three: no line, then the formats, then
        // the input names, then no line again.
        assertEquals("Dolby Digital 5.1|1080p 25 Hz", signal());
        click(R.id.player_roll);
        assertEquals("Analog 1|HDMI 1", signal());
        // Zone 2 has a choice of its own: none yet, then the formats.
        switchZone();
        click(R.id.main_menu_power);
        until("zone 2 on", () -> power() == VisibilityState.ON);
        assertEquals("|", signal());
        click(R.id.player_roll);
        assertEquals("Dolby Digital 5.1|1080p 25 Hz", signal());
        switchZone();
        // Zone 1 still shows the input line it had before the switch.
        assertEquals("Analog 1|HDMI 1", signal());
        click(R.id.player_roll);
        assertEquals("|", signal());
    }

    @Test
    public void cdTransportPlaysPausesSkipsWindsAndSetsThePlayModeOnSP1() throws Exception {
        start("SP1");
        // Waiting for this row makes sure the SP1 device's first reports have arrived before the
        // transport is read.
        until("room correction at the device's position", () -> value("Room correction").equals("Global"));
        View play = view(R.id.player_play), pause = view(R.id.player_pause);
        // Stopped on track 1 of 3:35.
        assertEquals("0:00 3:35", text(R.id.play_time) + " " + text(R.id.track_time));
        // Both buttons stay shown; playing and paused are told apart by which of the two is
        // enabled.
        assertTrue(play.isShown() && pause.isShown());
        click(R.id.player_play);
        until("playing", () -> !play.isEnabled() && pause.isEnabled() && text(R.id.play_time).equals("0:02"));
        click(R.id.player_pause);
        until("paused", () -> play.isEnabled() && !pause.isEnabled());
        String pausedAt = text(R.id.play_time);
        // Play time must not change over 1500 ms while paused.
        idle(1500);
        assertEquals(pausedAt, text(R.id.play_time));
        // A tap skips a track: track 2 is 3:07 long.
        click(R.id.player_ff);
        until("track 2", () -> text(R.id.track_time).equals("3:07") && text(R.id.play_time).equals("0:00"));
        click(R.id.player_rew);
        until("track 1", () -> text(R.id.track_time).equals("3:35"));
        // Holding winds (10 s a second on the stand-in) under its icon; letting go plays on.
        click(R.id.player_play);
        until("playing", () -> !play.isEnabled());
        View windIcon = view(R.id.fast_forward_icon), rewindIcon = view(R.id.rewind_icon);
        press(R.id.player_ff, MotionEvent.ACTION_DOWN);
        // At 10 s of track a second, reaching 15 s takes about 1.5 s of holding, well within
        // until's 10 s.
        until("winding", () -> windIcon.isShown() && seconds(text(R.id.play_time)) >= 15);
        press(R.id.player_ff, MotionEvent.ACTION_UP);
        int wound = seconds(text(R.id.play_time));
        press(R.id.player_rew, MotionEvent.ACTION_DOWN);
        until("rewinding", () -> rewindIcon.isShown() && !windIcon.isShown()
                && seconds(text(R.id.play_time)) < wound - 5);
        press(R.id.player_rew, MotionEvent.ACTION_UP);
        int rewound = seconds(text(R.id.play_time));
        until("playing on", () -> !rewindIcon.isShown() && seconds(text(R.id.play_time)) > rewound);
        // Shuffle, then repeat the disc: one play mode, shown by both buttons.
        View shuffle = view(R.id.shuffle), repeat = view(R.id.repeat);
        click(R.id.shuffle);
        // Shuffle shows as the checked state and repeat as the app's own state_repeat attribute,
        // and only one of them holds at a time.
        until("shuffle", () -> has(shuffle, android.R.attr.state_checked) && !has(repeat, R.attr.state_repeat));
        click(R.id.repeat);
        until("repeat", () -> !has(shuffle, android.R.attr.state_checked) && has(repeat, R.attr.state_repeat));
    }

    @Test
    public void audioStatusNamesTheDevicesInputAndVoicingOnSP1() throws Exception {
        start("SP1");
        choose("Input", "Optical", "CD", "Optical", "Coax", "USB", "Network");
        click(R.id.player_roll);
        // The audio line gives input and voicing, then the volume on a second line; the video line
        // stays empty on SP1.
        until("the audio status", () -> signal().equals("Optical - Neutral\n-40.0 dB|"));
    }

    @Test
    public void softwareUpdateBadgeAndOptionsWithTheDevicesRowsPagesAndAppVersionOnP200() throws Exception {
        // Set before start so the device launched there sees it; stop clears it.
        System.setProperty("standin.swupd", "true");
        start("P200");
        until("the update badge", () -> view(R.id.sw_update_exclamation).isShown());
        next(SettingsBaseFragment.class, () -> click(R.id.main_menu_settings));
        // While the input carries no DTS, Options lists no DTS dialog row.
        assertEquals("Devices, General, Lipsync", rows());
        assertEquals("Version 1.0 (1)", text(R.id.version_text));
        click(R.id.open_device_button);
        // Robolectric starts no real activity but keeps the Intent, so the test reads its action
        // and the data URI of the device page it would open.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://10.77.0.1", page.getAction() + " " + page.getData());
        click(R.id.software_update_button);
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://10.77.0.1/setup/devicemanagement/softwareupdate",
                page.getAction() + " " + page.getData());
        // The DTS dialog is there while the input carries DTS.
        next(PlayerFragment.class, activity::onBackPressed);
        choose("Input", "TV", P200_INPUTS);
        next(SettingsBaseFragment.class, () -> click(R.id.main_menu_settings));
        assertEquals("Devices, General, Lipsync, DTS dialog", rows());
    }

    @Test
    public void generalSettingsApplyFullScreenLargeAlbumArtAndScreenAwakeAndKeepThemOnP200() throws Exception {
        start("P200");
        // Network is chosen first, so the large cover layout can be checked later with a stream
        // playing.
        choose("Input", "Network", P200_INPUTS);
        next(SettingsBaseFragment.class, () -> click(R.id.main_menu_settings));
        next(GeneralSettingsFragment.class, () -> tapRow("General"));
        // The defaults are full screen on and the other two settings off.
        assertEquals("Full screen [x], Large album art [ ], Keep the screen on [ ]", rows());
        tapRow("Full screen");
        tapRow("Large album art");
        tapRow("Keep the screen on");
        assertEquals("Full screen [ ], Large album art [x], Keep the screen on [x]", rows());
        // Of the two window flags, only keep-screen-on remains set, matching the rows just
        // toggled.
        assertEquals(FLAG_KEEP_SCREEN_ON, activity.getWindow().getAttributes().flags & (FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON));
        // The player shows the large cover, without the wheel, while a stream plays, and the normal layout
        // without one.
        next(SettingsBaseFragment.class, activity::onBackPressed);
        next(PlayerFragment.class, activity::onBackPressed);
        // The cover layout hides the wheel and makes the cover wider than half the screen.
        until("the cover layout", () -> !view(R.id.player_roll).isShown()
                && view(R.id.iv_track_image).getWidth() > screen().getView().getWidth() / 2);
        choose("Input", "Blu-ray", P200_INPUTS);
        until("the normal layout", () -> view(R.id.player_roll).isShown());
        next(SettingsBaseFragment.class, () -> click(R.id.main_menu_settings));
        next(GeneralSettingsFragment.class, () -> tapRow("General"));
        // The three choices are still there after leaving and reopening the screen.
        assertEquals("Full screen [ ], Large album art [x], Keep the screen on [x]", rows());
        // Switched off again: the player's new view has its power indicator, showing zone 1 on.
        tapRow("Large album art");
        next(SettingsBaseFragment.class, activity::onBackPressed);
        next(PlayerFragment.class, activity::onBackPressed);
        until("the power indicator on", () -> view(R.id.player_power_indicator).isShown() && power() == VisibilityState.ON);
    }
}
