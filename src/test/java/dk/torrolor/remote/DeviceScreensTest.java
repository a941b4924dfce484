/*
 * Drives the Lipsync, DTS dialog and picture-in-picture screens end to end. Each test calls start,
 * which launches a DeviceStandIn for a model, builds MyActivity through Robolectric and waits for
 * the player view. The test then moves through the screens by clicking real views and reads back
 * what the device has reported. The navigation helpers option, selector, choose and shown all end
 * in await, which advances the main looper and the wall clock together so that replies arriving
 * over the device's socket get handled. The device, controller and activity are shared fields set
 * by start and released by close, so start must come first in every test.
 */
package dk.torrolor.remote;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.torrolor.remote.component.LyreDrawable;
import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.settings.DtsDialogFragment;
import dk.torrolor.remote.settings.LipsyncFragment;
import dk.torrolor.remote.settings.PipFragment;
import dk.torrolor.remote.settings.PlayerFragment;
import dk.torrolor.remote.settings.SettingsBaseFragment;
import dk.torrolor.remote.utilities.RemoteConnection;
import dk.torrolor.remote.viewmodel.VisibilityState;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceStandIn;

import static dk.torrolor.remote.StartExample.text;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Lipsync, DTS dialog and picture-in-picture screens, from the app's start against a device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Set by start and stopped by close; it stays null when a test fails before start has launched
     * it.
     */
    private DeviceStandIn device;
    private ActivityController<MyActivity> app;
    private MyActivity activity;

    private View start(String model) throws Exception {
        device = DeviceStandIn.start(model + " stand-in", model, 0, false);
        app = Robolectric.buildActivity(MyActivity.class);
        activity = app.setup().get();
        return StartExample.waitForPlayer(activity, 30000);
    }

    /**
     * Runs after every test, even a failing one; the null checks cover a failure inside start
     * before the fields were set.
     */
    @After
    public void close() {
        if (app != null)
            app.pause().stop().destroy();
        if (device != null)
            device.stop();
    }

    @Test
    public void lipsyncSliderAndButtonsSetTheDelayAndThePlayerStillGetsUpdatesAfterwards() throws Exception {
        View player = start("P1");
        View screen = option(player, "Lipsync", LipsyncFragment.class);
        awaitText(screen, R.id.lipsync_text, "40 ms");      // the stand-in starts at 40 ms
        screen.findViewById(R.id.lipsync_button_increase).performClick();
        awaitText(screen, R.id.lipsync_text, "50 ms");
        SeekBar slider = screen.findViewById(R.id.lipsync_slider);
        // setProgress alone reports a change not made by the user, so the test calls the screen's
        // own listener around it the way a finger would: start tracking, move to 200, stop
        // tracking.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(slider);
        slider.setProgress(200);
        drag.onStopTrackingTouch(slider);
        // Progress and shown value match one to one here, so progress 200 reads as 200 ms.
        awaitText(screen, R.id.lipsync_text, "200 ms");
        screen.findViewById(R.id.lipsync_button_decrease).performClick();
        // A decrease steps 10 ms, the same step as the increase from 40 to 50.
        awaitText(screen, R.id.lipsync_text, "190 ms");

        // Back on the player, a new input (after which the device reports the delay again) reaches it.
        activity.onBackPressed();
        // Waiting for Options between the two backs keeps the second back from acting on a screen
        // that is still being replaced.
        shown(SettingsBaseFragment.class);
        activity.onBackPressed();
        View input = selector(shown(PlayerFragment.class), "Input");
        // Satellite showing in the row proves the player still receives the device's reports after
        // the Lipsync screen has been left.
        choose(input, "Satellite");
        awaitText(input, R.id.selector_value, "Satellite");
    }

    @Test
    public void dtsDialogStepsShowNegativeValuesAndNotAvailable() throws Exception {
        View player = start("P200");
        choose(selector(player, "Input"), "TV");    // DTS audio: the device offers DTS dialog
        // Reads the availability through the remote cast to Device.DeviceRemote, so the screen is
        // opened only after the device has reported DTS for the new input.
        await("DTS dialog available", () -> ((Device.DeviceRemote) activity.getRemoteControl()).isDtsDialogAvailable());
        View screen = option(player, "DTS dialog", DtsDialogFragment.class);
        // Steps are 0.5 dB: one increase from 0.0 gives 0.5, and four decreases then give 0.5 - 4
        // × 0.5 = -1.5, shown with its sign.
        awaitText(screen, R.id.dts_dialog_text, "0.0 dB");
        screen.findViewById(R.id.dts_dialog_button_increase).performClick();
        awaitText(screen, R.id.dts_dialog_text, "0.5 dB");
        for (int i = 0; i < 4; i++)
            screen.findViewById(R.id.dts_dialog_button_decrease).performClick();
        awaitText(screen, R.id.dts_dialog_text, "-1.5 dB");
        // Another remote picks an input without DTS.
        otherRemoteSends("SRC(0)");
        // The open screen follows the device's report directly, without being reopened.
        awaitText(screen, R.id.dts_dialog_text, "Not available");
        // Back from the background, the screen still has nothing to step.
        app.pause().resume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        awaitText(screen, R.id.dts_dialog_text, "Not available");
        // The increase button stays disabled as well, so nothing can be stepped while the feature
        // is unavailable.
        assertFalse(screen.findViewById(R.id.dts_dialog_button_increase).isEnabled());
    }

    @Test
    public void pictureInPictureShowsLayoutActivePictureAndSourcesAndLeavesWhenZone1GoesOff() throws Exception {
        View player = start("P200");
        // The picture-in-picture screen opens from a button on the player itself, not from
        // Options.
        player.findViewById(R.id.start_pip_button).performClick();
        View screen = shown(PipFragment.class);
        // Multi-view is off: no active picture (mode 0) and only the main input has a source.
        awaitText(screen, R.id.layout_selector_text, "Off");

        choose(screen.findViewById(R.id.layout_selector), "Layout 2");
        awaitText(screen, R.id.layout_selector_text, "Layout 2");
        View layout = screen.findViewById(R.id.layout_2);
        View button3 = screen.findViewById(R.id.pip_button_3);
        // The layout becomes visible and the buttons take the device's sources: Blu-ray for
        // picture 1 and CD for picture 3.
        await("layout 2 with its sources", () -> layout.getVisibility() == View.VISIBLE
                && text(screen.findViewById(R.id.pip_button_1), R.id.value_textview).equals("Blu-ray")
                && text(button3, R.id.value_textview).equals("CD"));

        // Pictures inside the layout are found by tag, with the picture number given as a string.
        layout.findViewWithTag("3").performClick();
        // The separator under a picture's button is what marks that picture as the active one.
        await("picture 3 active", () -> button3.findViewById(R.id.active_pip_separator).getVisibility() == View.VISIBLE);
        choose(button3.findViewById(R.id.source_button), "TV");
        awaitText(button3, R.id.value_textview, "TV");

        // Activating picture 3 puts its source on the main screen and ends multi-view.
        button3.findViewById(R.id.activate_button).performClick();
        awaitText(screen, R.id.layout_selector_text, "Off");
        await("picture 3 no longer active", () -> button3.findViewById(R.id.active_pip_separator).getVisibility() != View.VISIBLE);

        // Switching zone 1 off from another remote takes the app out of this screen and back to
        // the player, whose power indicator must reach OFF.
        otherRemoteSends("POWEROFFMAIN");
        LyreDrawable power = shown(PlayerFragment.class).findViewById(R.id.player_power_indicator);
        await("the player's zone 1 off", () -> power.getAnimationState() == VisibilityState.OFF);
    }

    /** Opens Options from the player and there the device's row named name; returns the screen it opens. */
    private View option(View player, String name, Class<? extends Fragment> screen) throws Exception {
        // Options can be on screen before its rows arrive from the device, so the row is polled
        // for by its text before it is clicked.
        player.findViewById(R.id.main_menu_settings).performClick();
        ViewGroup rows = shown(SettingsBaseFragment.class).findViewById(R.id.settings_control_list);
        await("the option " + name, () -> row(rows, R.id.options_menu_item_text, name) != null);
        row(rows, R.id.options_menu_item_text, name).performClick();
        return shown(screen);
    }

    /**
     * Waits until the device has filled player_controls, then returns the row whose selector_name
     * matches name.
     */
    private View selector(View player, String name) throws Exception {
        ViewGroup rows = player.findViewById(R.id.player_controls);
        await("the selector " + name, () -> row(rows, R.id.selector_name, name) != null);
        return row(rows, R.id.selector_name, name);
    }

    /**
     * A linear scan of the direct children that compares each child's text under textId. It
     * returns the first match, or null when none matches.
     */
    private static View row(ViewGroup rows, int textId, String text) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), textId).equals(text))
                return rows.getChildAt(i);
        return null;
    }

    /** Clicks anchor and, in the popup it opens, the entry item. */
    private void choose(View anchor, String item) throws Exception {
        anchor.performClick();
        // Robolectric records the popups the application shows, and the latest is the one this
        // click just opened. Its content view is expected to hold one TextView per entry, and the
        // cast fails otherwise.
        ViewGroup entries = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < entries.getChildCount(); i++)
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(item)) {
                entries.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("No " + item + " in the popup");
    }

    private View shown(Class<? extends Fragment> type) throws Exception {
        // Waits for both the fragment type and its view, because a fragment can be current before
        // its view exists.
        await(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
        return current().getView();
    }

    private Fragment current() {
        // The current screen is whatever fragment sits in the main_fragment container; it is null
        // before any has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private void awaitText(View screen, int id, String expected) throws Exception {
        await(expected, () -> text(screen, id).equals(expected));
    }

    /** Runs the main looper until the condition holds, failing after 10 s with what the screen shows. */
    private void await(String what, BooleanSupplier condition) throws Exception {
        // The deadline uses wall-clock time because the device answers over a real socket. Each
        // pass advances Robolectric's main looper 50 ms and then really sleeps 50 ms, so both
        // clocks move together.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Waited for " + what + "; the screen shows " + current() + "\n"
                        + StartExample.describe(activity.getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Another remote on the LAN sends command to the device, which reports the change to every remote. */
    private static void otherRemoteSends(String command) throws Exception {
        // Connects to the same address and port the app uses, so the command reaches the same
        // device through a second connection.
        ServiceAddress address = RemoteConnection.getCurrentConnection().getAddress();
        try (Socket socket = new Socket(address.getCurrentAddress(), address.getPort())) {
            OutputStream out = socket.getOutputStream();
            // Each command is sent as ASCII, with a leading "!" and ending in CR LF.
            out.write(("!" + command + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // The pause before the socket closes gives the device time to read the command; the
            // caller then waits for its effect with await or awaitText.
            Thread.sleep(200);
        }
    }
}
