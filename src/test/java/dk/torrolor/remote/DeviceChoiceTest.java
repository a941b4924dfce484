/*
 * Exercises finding, adding, removing, switching and reconnecting devices end to end: each test
 * starts zero or more DeviceStandIn devices, launches MyActivity under Robolectric, clicks through
 * real views and waits with until() for the screen the app should reach. Assertions look at the
 * fragment in R.id.main_fragment, at shown views, at dialog fragments found by their "dialog:"
 * tag, and at the DeviceDiscovery singleton and shared preferences. Every test tears down its
 * activity and stops its devices in finally, so neither outlives the test even when an assertion
 * fails.
 */
package dk.torrolor.remote;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import dk.torrolor.remote.adapter.ListItem;
import dk.torrolor.remote.discovery.LocalAddressStore;
import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.protocol.DeviceDiscovery;
import dk.torrolor.remote.settings.PlayerFragment;
import dk.torrolor.remote.settings.ServiceSettingsFragment;
import dk.torrolor.remote.settings.SettingsBaseFragment;
import dk.torrolor.remote.settings.SplashFragment;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding, adding, choosing and reconnecting devices, through MyActivity against device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChoiceTest {

    @Test
    public void firstRunWithTwoDevicesOpensTheDeviceList() throws Exception {
        // The second device starts on another thread while the first starts on this one, so the
        // two starts overlap; other.get() waits for it.
        FutureTask<DeviceStandIn> other = new FutureTask<>(() -> DeviceStandIn.start("Study", "P1", 0, false));
        new Thread(other).start();
        DeviceStandIn device = DeviceStandIn.start("Living room", "P200", 0, false);
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            MyActivity activity = app.setup().get();
            // With two devices found on the first run the app must show the device list instead of
            // connecting to either.
            until(activity, "device list", () -> shown(activity) instanceof ServiceSettingsFragment);
            until(activity, "two devices", () -> devices(activity).size() == 2);
            // The list must be in this order no matter which device answered first.
            assertEquals(List.of("Living room", "Study"), devices(activity));
        } finally {
            app.pause().stop().destroy();
            device.stop();
            // get() waits for the other device's start to finish, so it is stopped even if its
            // start was slow.
            other.get().stop();
        }
    }

    @Test
    public void firstRunWithNoDeviceShowsTheErrorSplashWithAdvice() throws Exception {
        // No device is started, so the first-run scan finds nothing.
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            MyActivity activity = app.setup().get();
            until(activity, "error splash", () -> visible(activity, R.id.splash_content_error));
            assertEquals(SplashFragment.class, shown(activity).getClass());
            ListView advice = activity.findViewById(R.id.splash_advices);
            // One advice row is expected for each entry of splash_error_contents.
            assertEquals(activity.getResources().getStringArray(R.array.splash_error_contents).length,
                    advice.getAdapter().getCount());
        } finally {
            app.pause().stop().destroy();
        }
    }

    @Test
    public void manualDeviceIsRefusedUntilCompleteAndValidThenConnects() throws Exception {
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        DeviceStandIn device = null;
        try {
            MyActivity activity = app.setup().get();
            until(activity, "error splash", () -> visible(activity, R.id.splash_content_error));
            // Taken before the device starts on it, so the test knows which number to type into
            // the dialog.
            int port = freePort();
            // Started only after the error splash, so the first scan has already ended without it
            // and the manual entry is how the app reaches it.
            device = DeviceStandIn.start("P1 on a bridge", "P1", port, false);
            activity.findViewById(R.id.splash_devices).performClick();
            until(activity, "device list", () -> shown(activity) instanceof ServiceSettingsFragment);
            activity.findViewById(R.id.settings_service_add).performClick();
            until(activity, "manual device dialog", () -> dialog(activity, "manual_device") != null);
            View dialog = dialog(activity, "manual_device").requireView();
            ((EditText) dialog.findViewById(R.id.manual_device_name)).setText("Den");
            ((EditText) dialog.findViewById(R.id.manual_device_host)).setText(HOST);
            // Name and host are filled but the port is still empty, so submitting must be
            // disabled.
            assertFalse("submit with an empty port", dialog.findViewById(R.id.manual_device_positive).isEnabled());
            ((EditText) dialog.findViewById(R.id.manual_device_port)).setText("70000");
            dialog.findViewById(R.id.manual_device_positive).performClick();
            assertNotNull("dialog open after a bad port", dialog(activity, "manual_device"));
            assertEquals(0, DeviceDiscovery.getInstance().getSettings().size());

            ((EditText) dialog.findViewById(R.id.manual_device_port)).setText(String.valueOf(port));
            dialog.findViewById(R.id.manual_device_positive).performClick();
            // The device name typed in the dialog, not the one DeviceStandIn was started with, is
            // what the list shows.
            until(activity, "the manual device listed", () -> devices(activity).contains("Den"));
            row(activity, "Den").performClick();
            // Picking a row alone is not enough; settings_service_confirm applies the choice.
            activity.findViewById(R.id.settings_service_confirm).performClick();
            until(activity, "player of Den", () -> playerShows(activity, "Den"));
            DeviceDiscovery discovery = DeviceDiscovery.getInstance();
            // The stored service of the selected device must carry the port that was typed.
            assertEquals(port, discovery.getSettings().getService(discovery.getSelectedDevice()).getPort());
        } finally {
            app.pause().stop().destroy();
            if (device != null) {
                device.stop();
            }
        }
    }

    @Test
    public void removingTheStoredManualDeviceClearsTheSelectionAndBackLeaves() throws Exception {
        // A stored manual device where nothing answers: the first connect fails.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SteinwayPrefs", 0);
        // The entry and the selection keys SelectedU and SelectedS are written before the activity
        // is built, so the app starts with this device chosen; commit writes at once.
        new LocalAddressStore(prefs).putService("Den", new ServiceAddress(HOST, freePort()));
        prefs.edit().putString("SelectedU", "Den").putString("SelectedS", "local").commit();
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            MyActivity activity = app.setup().get();
            until(activity, "error splash", () -> visible(activity, R.id.splash_content_error));
            activity.findViewById(R.id.splash_devices).performClick();
            until(activity, "the manual device listed", () -> devices(activity).contains("Den"));
            // The app goes to the background and returns: the list stays and still follows changes.
            app.pause().stop().restart().resume();
            // After the restart settings_service_stored must still name the device.
            assertTrue(StartExample.text(activity.getWindow().getDecorView(), R.id.settings_service_stored).contains("Den"));
            // A long click on the row asks for removal through the remove_device dialog.
            row(activity, "Den").performLongClick();
            until(activity, "confirm dialog", () -> dialog(activity, "remove_device") != null);
            dialog(activity, "remove_device").requireView().findViewById(R.id.dialog_positive).performClick();
            until(activity, "the manual device removed", () -> !devices(activity).contains("Den"));
            assertFalse(StartExample.text(activity.getWindow().getDecorView(), R.id.settings_service_stored).contains("Den"));
            // Removing the chosen device clears both the selection in DeviceDiscovery and the
            // stored SelectedU key.
            assertNull(DeviceDiscovery.getInstance().getSelectedDevice());
            assertFalse(prefs.contains("SelectedU"));
            // With no stored device left, back must finish the activity rather than return to
            // another screen.
            activity.onBackPressed();
            assertTrue("back without a stored device leaves the app", activity.isFinishing());
        } finally {
            app.pause().stop().destroy();
        }
    }

    @Test
    public void choosingAnotherDeviceFromTheListReconnectsToIt() throws Exception {
        DeviceStandIn device = DeviceStandIn.start("Living room", "P200", 0, false);
        DeviceStandIn other = null;
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            MyActivity activity = app.setup().get();
            // Only one device runs at start, so the player is reached without a choice being
            // needed.
            StartExample.waitForPlayer(activity, 20000);
            // Started after the app is already connected, so the device list must pick it up
            // later.
            other = DeviceStandIn.start("Study", "P1", 0, false);
            activity.findViewById(R.id.main_menu_settings).performClick();
            until(activity, "options", () -> shown(activity) instanceof SettingsBaseFragment);
            ((ViewGroup) activity.findViewById(R.id.settings_control_list)).getChildAt(0).performClick();
            until(activity, "both devices listed", () -> devices(activity).size() == 2);
            row(activity, "Study").performClick();
            activity.findViewById(R.id.settings_service_confirm).performClick();
            until(activity, "player of Study", () -> playerShows(activity, "Study"));
            // Checks the selection in DeviceDiscovery too, not only the name shown in the menu.
            assertEquals("Study", DeviceDiscovery.getInstance().getSelectedDevice().getName());
        } finally {
            app.pause().stop().destroy();
            device.stop();
            if (other != null) {
                other.stop();
            }
        }
    }

    @Test
    public void playerSwitcherReconnectsToThePickedDevice() throws Exception {
        FutureTask<DeviceStandIn> other = new FutureTask<>(() -> DeviceStandIn.start("Study", "P1", 0, false));
        new Thread(other).start();
        DeviceStandIn device = DeviceStandIn.start("Living room", "P200", 0, false);
        // Preselects Living room by name, so that with both devices up the app connects to it
        // instead of showing the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("SteinwayPrefs", 0).edit()
                .putString("SelectedU", "Living room").commit();
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            MyActivity activity = app.setup().get();
            until(activity, "player of Living room", () -> playerShows(activity, "Living room"));
            // The device container in the main menu opens a popup holding
            // player_service_list_list.
            activity.findViewById(R.id.main_menu_device_container).performClick();
            ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.player_service_list_list);
            // The popup's list may fill after it opens, so the test waits for both names.
            until(activity, "both devices in the switcher", () -> names(list).size() == 2);
            // Uses the ListView overload of row, as the switcher's list is not the settings list.
            row(list, "Study").performClick();
            until(activity, "player of Study", () -> playerShows(activity, "Study"));
        } finally {
            app.pause().stop().destroy();
            device.stop();
            other.get().stop();
        }
    }

    @Test
    public void deviceThatStopsAnsweringShowsTheErrorSplashAndRetryConnectsAgain() throws Exception {
        // A fixed port lets the restarted device come back where the app last reached it.
        int port = freePort();
        DeviceStandIn device = DeviceStandIn.start("Study", "P1", port, false);
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            MyActivity activity = app.setup().get();
            StartExample.waitForPlayer(activity, 20000);
            // The power-off question is open when the device stops answering; the error splash closes it.
            activity.findViewById(R.id.main_menu_power).performClick();
            // The dialog is found by its tag; the assertNull below checks it is gone after the
            // error splash.
            until(activity, "power-off dialog", () -> dialog(activity, "power_off") != null);
            device.stop();
            until(activity, "error splash", () -> visible(activity, R.id.splash_content_error));
            assertNull(dialog(activity, "power_off"));
            // The same arguments as before, so Retry reaches a device answering as the same one.
            device = DeviceStandIn.start("Study", "P1", port, false);
            activity.findViewById(R.id.splash_retry).performClick();
            until(activity, "player of Study", () -> playerShows(activity, "Study"));
        } finally {
            app.pause().stop().destroy();
            device.stop();
        }
    }

    @Test
    public void serialDeviceShowsTheLongConnectTextAndCancelStopsIt() throws Exception {
        // The true last argument, passed only here, is what brings up the long-connect text.
        DeviceStandIn device = DeviceStandIn.start("Study", "P1", 0, true);
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            MyActivity activity = app.setup().get();
            until(activity, "long-connect text", () -> visible(activity, R.id.splash_long_connect));
            activity.findViewById(R.id.splash_cancel_long).performClick();
            until(activity, "error splash", () -> visible(activity, R.id.splash_content_error));
            // Cancel must leave DeviceDiscovery disconnected, not only change the screen.
            assertFalse(DeviceDiscovery.getInstance().isConnected());
        } finally {
            app.pause().stop().destroy();
            device.stop();
        }
    }

    /**
     * Taken from the standin.address system property, with a fixed default when that property is
     * unset.
     */
    private static final String HOST = System.getProperty("standin.address", "10.77.0.1");

    private static Fragment shown(MyActivity activity) {
        // The fragment now in the main container, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static boolean visible(MyActivity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view inside a hidden splash
        // section counts as not visible.
        return view != null && view.isShown();
    }

    private static boolean playerShows(MyActivity activity, String name) {
        // Requires both, so a player still showing a previous device's name does not count.
        return shown(activity) instanceof PlayerFragment && name.equals(StartExample.text(activity.getWindow()
                .getDecorView(), R.id.main_menu_text));
    }

    private static DialogFragment dialog(MyActivity activity, String tag) {
        // Dialog tags carry the "dialog:" prefix; a dialog that is no longer in the fragment
        // manager gives null, which tests use to see it closed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog:" + tag);
    }

    /** A port on which nothing listens. */
    private static int freePort() throws IOException {
        // Binding port 0 lets the system choose an unused port; try-with-resources closes the
        // socket before returning, so nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The names of the device rows of the device list. */
    private static List<String> devices(MyActivity activity) {
        return names(activity.findViewById(R.id.settings_service_list));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Tolerates a list or adapter not yet created by returning an empty list, so until() keeps
        // polling instead of failing.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Only DeviceItem rows count; other row types in the list are skipped.
            if (list.getAdapter().getItem(i) instanceof ListItem.DeviceItem) {
                // getName() gives an object whose own getName() is the device name the tests
                // compare with.
                names.add(((ListItem.DeviceItem) list.getAdapter().getItem(i)).getName().getName());
            }
        }
        return names;
    }

    private static View row(MyActivity activity, String name) {
        return row((ListView) activity.findViewById(R.id.settings_service_list), name);
    }

    /** A view of the list's row for the named device, as the list shows it. */
    private static View row(ListView list, String name) {
        // The caller must make sure the device is listed, since the loop has no upper bound and
        // stops only on a match.
        for (int i = 0; ; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ListItem.DeviceItem && ((ListItem.DeviceItem) item).getName().getName().equals(name)) {
                // Builds a new row view from the adapter rather than finding the one on screen, so
                // a click on it reaches only what the adapter attaches to the row view itself.
                return list.getAdapter().getView(i, null, list);
            }
        }
    }

    /** Runs the main looper, its clock kept with the wall clock, until done holds (at most 20 s). */
    private static void until(MyActivity activity, String what, BooleanSupplier done) throws InterruptedException {
        // The 20 s limit is in wall-clock time, since each pass also sleeps for real.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message names the fragment on screen, which tells where the flow stalled.
                throw new AssertionError("No " + what + " within 20 s; the screen shows " + shown(activity));
            }
            // idleFor moves the looper's clock 50 ms and runs what falls due; the sleep lets
            // device and socket threads do real work meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
