/*
 * Splash screen shown while the app connects to a device. It switches between a connecting panel,
 * with an optional long-connect section and cancel button, and an error panel with an advice list.
 * The hosting activity, which must be MyActivity, drives it through showNormal, showLongConnect,
 * showFirstConnect and showError. Its buttons call back into the activity to retry, cancel, open
 * the device list or start demo mode. View fields are cleared in onDestroyView, and the
 * synchronized methods check for that before touching them.
 */
package dk.torrolor.remote.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.Navigator;
import dk.torrolor.remote.R;
import dk.torrolor.remote.adapter.StringArrayAdapter;

public class SplashFragment extends Fragment
{
    private ViewGroup defaultContent = null;
    private ViewGroup errorContent = null;
    private ViewGroup longConnectContent = null;
    private ListView adviceList = null;
    private TextView connectingText = null;
    private Button cancelButton;

    /**
     * defaultContent is null before onCreateView and after onDestroyView() clears the fields. In those cases
     * this does nothing, so the other three views are only touched while bound.
     */
    private synchronized void showConnectingState(boolean showLong)
    {
        if (defaultContent == null)
            return;
        defaultContent.setVisibility(View.VISIBLE);
        errorContent.setVisibility(View.GONE);
        longConnectContent.setVisibility(showLong ? View.VISIBLE : View.GONE);
        // This resets the label that the cancel click turns into "canceling".
        cancelButton.setText(R.string.splash_cancel);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        defaultContent = null;
        errorContent = null;
        longConnectContent = null;
        adviceList = null;
        connectingText = null;
        cancelButton = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hides the long-connect section again until showLongConnect runs.
        longConnectContent.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.splash_screen, container, false);
        cancelButton = root.findViewById(R.id.splash_cancel_long);
        defaultContent = root.findViewById(R.id.splash_content_default);
        errorContent = root.findViewById(R.id.splash_content_error);
        longConnectContent = root.findViewById(R.id.splash_long_connect);
        // This runs before connectingText and adviceList are bound, and it touches only the four
        // views already found.
        showConnectingState(false);
        connectingText = root.findViewById(R.id.splash_connecting);
        adviceList = root.findViewById(R.id.splash_advices);
        Button retry = root.findViewById(R.id.splash_retry);
        Button devices = root.findViewById(R.id.splash_devices);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        final MyActivity activity = (MyActivity) requireActivity();
        retry.setOnClickListener(v -> {
            showConnectingState(false);
            activity.retryConnect();
        });
        devices.setOnClickListener(v -> activity.navigate(Navigator.Screen.DEVICES));
        TextView version = root.findViewById(R.id.splash_version_number);
        version.setText(getVersionText(activity));
        cancelButton.setOnClickListener(v -> {
            cancelButton.setText(R.string.splash_canceling);
            activity.cancelConnect();
        });
        root.findViewById(R.id.splash_demo).setOnClickListener(v -> activity.startDemo());
        return root;
    }

    /**
     * Does nothing when getView() returns null. The advice adapter is rebuilt on every call. The recover
     * buttons are only ever hidden here, never shown again.
     */
    public synchronized void showError(boolean advicePresent)
    {
        final View fragmentRoot = this.getView();
        if (fragmentRoot == null)
            return;
        defaultContent.setVisibility(View.GONE);
        errorContent.setVisibility(View.VISIBLE);
        longConnectContent.setVisibility(View.GONE);
        StringArrayAdapter contentAdapter = new StringArrayAdapter(getActivity(), R.array.splash_error_contents, R.layout.splash_advice_item, R.id.splash_advice_item_text);
        adviceList.setAdapter(contentAdapter);
        if (!advicePresent)
        {
            View advices = fragmentRoot.findViewById(R.id.splash_recover_buttons);
            advices.setVisibility(View.GONE);
        }
    }

    public void showFirstConnect()
    {
        // connectingText is not null-checked, so this must only be called while the view exists.
        connectingText.setText(R.string.splash_first_connect);
    }

    public synchronized void showLongConnect()
    {
        showConnectingState(true);
    }

    public void showNormal()
    {
        showConnectingState(false);
    }

    public static String getVersionText(Context context)
    {
        String versionFormat = context.getString(R.string.splash_version);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Fills the format with versionName, versionCode and an empty third argument. It falls
            // back to an empty string if the app's own package cannot be found.
            return String.format(versionFormat, info.versionName, info.versionCode, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
