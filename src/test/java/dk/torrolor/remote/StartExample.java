package dk.torrolor.remote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.torrolor.remote.component.LyreDrawable;
import dk.torrolor.remote.settings.PlayerFragment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.DeviceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example, run by `mvn -q -Pstart test [-Dmodel=P1]` (profile start; plain `mvn test` leaves
 * it out). In this JVM's network namespace it starts a device stand-in (a P200 unless -Dmodel names another
 * model) and then MyActivity, on a first run with nothing preset: the app finds the stand-in by mDNS, connects
 * and opens the player. It prints what the player shows and saves a picture of the screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The model comes from a system property, so one test covers any model; it is P200 when
        // the property is unset.
        String model = System.getProperty("model", "P200");
        DeviceStandIn device = DeviceStandIn.start(model + " stand-in", model, 0, false);
        // Robolectric installs no provider of the manifest; Android would install Picasso's (the stream's cover art).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class);
        try {
            // setup() takes the activity through create, start, resume and visible before the
            // wait. The 30 s covers discovery and connection.
            View screen = waitForPlayer(app.setup().get(), 30000);
            // The device's remaining first answers (signal lines, selections) arrive within a moment.
            for (int i = 0; i < 20; i++) {
                // Each pass moves the paused looper's clock 50 ms and sleeps 50 ms of wall time,
                // so posted tasks keep pace with replies from real threads. Twenty passes give
                // about one second.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            System.out.println(describe(screen));
            // The bitmap takes the decor view's laid-out size; at xhdpi a dp is two pixels, so the
            // 360dp width gives 720 pixels.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing yields real pixels only because the class runs in native graphics mode.
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                // The quality argument does nothing for PNG, which is lossless. The relative path
                // resolves against Maven's working directory, where target exists.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: target/start-screen.png");
        } finally {
            app.pause().stop().destroy();
            device.stop();
        }
    }

    /**
     * Runs the main looper, its clock kept with the wall clock, until the player shows a device name and a
     * volume; returns the screen's root view.
     */
    static View waitForPlayer(MyActivity activity, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall time, because idleFor advances only Robolectric's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        View screen = activity.getWindow().getDecorView();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
            // The player counts only once both texts are non-empty, that is, after the device has
            // answered, not merely when the fragment is attached.
            if (shown instanceof PlayerFragment && !text(screen, R.id.main_menu_text).isEmpty()
                    && !text(screen, R.id.player_volume_text).isEmpty()) {
                return screen;
            }
            if (System.currentTimeMillis() > end) {
                // The message lists the fragment shown and every visible text, to show where the
                // start got stuck.
                throw new AssertionError("No player with a device name and a volume within " + timeoutMillis
                        + " ms; the screen shows " + shown + " with the texts " + texts(screen));
            }
            Thread.sleep(50);
        }
    }

    /**
     * Gathers visible texts depth-first, each in brackets. A hidden view drops its whole subtree,
     * and a TextView's own children are never searched.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder out = new StringBuilder();
        // The instanceof test in the loop condition makes a plain View yield "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static String text(View screen, int id) {
        TextView view = screen.findViewById(id);
        // A missing view gives "" just as a hidden one does, so callers test emptiness and need no
        // null check.
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }

    /**
     * The device name, power, volume, the signal lines shown and every selector row (name: value) of the
     * player.
     */
    static String describe(View screen) {
        StringBuilder out = new StringBuilder();
        out.append("Device: ").append(text(screen, R.id.main_menu_text)).append('\n');
        LyreDrawable power = screen.findViewById(R.id.player_power_indicator);
        if (power != null) {
            // The line is left out when the layout has no power indicator.
            out.append("Power: ").append(power.getAnimationState()).append('\n');
        }
        out.append("Volume: ").append(text(screen, R.id.player_volume_text)).append('\n');
        for (int signalId : new int[]{R.id.player_audio_signal_text, R.id.player_video_signal_text}) {
            if (!text(screen, signalId).isEmpty()) {
                out.append("Signal: ").append(text(screen, signalId)).append('\n');
            }
        }
        // Rows are read from both control groups in turn. A row with a blank or hidden name is
        // skipped, so an Input row set to Network prints "Input: Network".
        for (int rowsId : new int[]{R.id.player_controls, R.id.player_controls_bottom}) {
            ViewGroup rows = screen.findViewById(rowsId);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                String name = text(rows.getChildAt(i), R.id.selector_name);
                if (!name.isEmpty()) {
                    out.append(name).append(": ").append(text(rows.getChildAt(i), R.id.selector_value)).append('\n');
                }
            }
        }
        return out.toString();
    }
}
