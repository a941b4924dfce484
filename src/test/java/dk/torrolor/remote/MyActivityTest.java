/*
 * Checks the first start: with a single device named Living room running, MyActivity connects to
 * it without asking, and the player shows the device's name and its reported volume. The finally
 * block releases the activity first and then the device, whatever the assertions do.
 */
package dk.torrolor.remote;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void firstRunConnectsToTheOnlyDeviceAndShowsItsNameAndVolume() throws Exception {
        DeviceStandIn device = DeviceStandIn.start("Living room", "P200", 0, false);
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            View screen = StartExample.waitForPlayer(app.setup().get(), 30000);
            assertEquals("Living room", StartExample.text(screen, R.id.main_menu_text));
            // The stand-in starts at -40.0 dB.
            String volume = StartExample.text(screen, R.id.player_volume_text);
            // Only the number is checked, as a substring, so the unit and other text around it do
            // not matter.
            assertTrue(volume, volume.contains("-40.0"));
        } finally {
            app.pause().stop().destroy();
            device.stop();
        }
    }
}
