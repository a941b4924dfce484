/*
 * Text view that shows the Google Cast version read from the shared remote browser, or stays empty
 * when it cannot. Each constructor calls setGoogleCastVersion, which reads the setting on a
 * background thread, strips brackets, parses the result as JSON and posts the formatted
 * cast_version string back through a Handler.
 */
package dk.torrolor.remote.streaming.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import dk.torrolor.remote.R;
import dk.torrolor.remote.browser.PlayerControl;
import dk.torrolor.remote.browser.SharedRemoteBrowser;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCastVersionAdapter extends AppCompatTextView {

    private PlayerControl connection;
    private Handler handler;

    public GoogleCastVersionAdapter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setGoogleCastVersion(context);
    }

    public GoogleCastVersionAdapter(Context context) {
        super(context);
        setGoogleCastVersion(context);
    }

    public void setGoogleCastVersion(Context context) {
        // Handler bound to the calling thread's looper, so the text is set on the thread that
        // built the view.
        handler = new Handler();
        try {
            connection = SharedRemoteBrowser.getInstance().getRemoteBrowser();
        } catch (NullPointerException e) {
            setText("");
            return;
        }

        Thread t = new Thread(() -> {
            // Every [ and ] is removed, so a one-element array such as [{"string_":"x"}] becomes a
            // single JSON object; an empty result, a parse failure or an empty string_ all leave
            // the text empty.
            String version = connection.get("settings:/googlecast/castVersion").replaceAll("[\\[\\]]", "");
            if (version.equals("")) {
                handler.post(() -> {
                    setText("");
                });
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(version);
                String castVersion = jsonObject.getString("string_");
                if (!castVersion.equals("")) {
                    handler.post(() -> {
                        setText(context.getString(R.string.cast_version, castVersion));
                    });
                } else {
                    handler.post(() -> {
                        setText("");
                    });
                }
            } catch (JSONException e) {
                handler.post(() -> {
                    setText("");
                });
            }
        });
        t.start();
    }

}
