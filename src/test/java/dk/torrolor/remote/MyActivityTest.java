package dk.torrolor.remote;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void firstRunConnectsToTheOnlyDeviceAndShowsItsNameAndVolume() throws Exception {
        DeviceStandIn device = DeviceStandIn.start("Living room", "P200", 0, false);
        try {
            MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
            View screen = StartExample.waitForPlayer(activity, 30000);
            assertEquals("Living room", StartExample.text(screen, R.id.main_menu_text));
            // The stand-in starts at -40.0 dB.
            String volume = StartExample.text(screen, R.id.player_volume_text);
            assertTrue(volume, volume.contains("-40.0"));
        } finally {
            device.stop();
        }
    }
}
