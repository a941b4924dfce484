/*
 * Builds the main settings screen: two fixed rows leading to the device and general screens, then
 * option rows supplied by the device, the device address, a button to open the device's web page
 * and a software update button. It also provides inflateItem, inflateMenuItem, setItemText,
 * createMenuItem and navigate, which subclasses such as GeneralSettingsFragment use to build their
 * own rows. The device address is read from the current connection on first creation and kept
 * across recreation through the saved instance state.
 */
package dk.torrolor.remote.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.Navigator;
import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.receiver.CdDevice;
import dk.torrolor.remote.utilities.MiscUtils;
import dk.torrolor.remote.utilities.RemoteConnection;

import java.util.Locale;

public class SettingsBaseFragment extends Fragment
{
	/**
	 * Host text used for the address label and both web links; saved under "of_host".
	 */
	private String deviceUrl;
	/**
	 * These three are set in onCreateView, and the inflate helpers rely on inflater and
	 * rootLayout, so a subclass overriding onCreateView must set them too.
	 */
	protected LayoutInflater inflater = null;
	protected ConstraintLayout rootLayout = null;
	protected LinearLayout controlList = null;

	private void addMenuItems()
	{
		controlList.addView(createMenuItem(R.string.option_devices, v -> navigate(Navigator.Screen.DEVICES)));
		controlList.addView(createMenuItem(R.string.option_general, v -> navigate(Navigator.Screen.GENERAL_SETTINGS)));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootLayout = (ConstraintLayout) inflater.inflate(R.layout.settings_main, container, false);
		controlList = rootLayout.findViewById(R.id.settings_control_list);
		controlList.removeAllViews();
		
		addMenuItems();
		
		Device dev = ((MyActivity)getActivity()).getRemoteControl();
		if (dev instanceof Device.DeviceView)
		{
			Device.DeviceView devView = (Device.DeviceView) dev;
			// Device rows follow the two fixed rows, one for each index from 0 to getDeviceType()
			// - 1.
			for (int n=0; n<devView.getDeviceType(); n++)
				controlList.addView(devView.createOptionView(this, n));
		}
		if (deviceUrl!=null)
		{
			TextView addressText = rootLayout.findViewById(R.id.device_url_address);
			addressText.setText(String.format(Locale.US, "%s", deviceUrl));
		}
		
		Button openButton = rootLayout.findViewById(R.id.open_device_button);
		// Hidden when there is no address or the device is a CdDevice.
		openButton.setVisibility(deviceUrl==null || dev instanceof CdDevice ? View.GONE : View.VISIBLE);
		openButton.setOnClickListener(v -> {
			String[] uris = {"http://"+deviceUrl};
			MiscUtils.launchApp(getActivity(), null, uris);
		});
		
		Button softwareUpdateButton = rootLayout.findViewById(R.id.software_update_button);
		CharSequence text = softwareUpdateButton.getText();
		if (text!=null)
		{
			String str = text.toString();
			// Only the first '!' is styled: in "Update!" it is at 6, so characters 6 to 7 get the
			// color, bold and 1.1 size.
			int exclam = str.indexOf('!');
			if (exclam>=0)
			{
				int exclamEnd = exclam+1;
				SpannableString ss = new SpannableString(str);
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.software_exclamation_color)), exclam, exclamEnd, 0);
				ss.setSpan(new StyleSpan(Typeface.BOLD), exclam, exclamEnd, 0);
				ss.setSpan(new RelativeSizeSpan(1.1f), exclam, exclamEnd, 0);
				softwareUpdateButton.setText(ss, TextView.BufferType.SPANNABLE);
			}
		}
		// Shown only while the device reports a software update.
		softwareUpdateButton.setVisibility(dev.isSoftwareUpdating() ? View.VISIBLE : View.GONE);
		softwareUpdateButton.setOnClickListener(v -> {
			// The link is the device address with the update page path appended.
			String[] uris = {"http://"+deviceUrl+"/setup/devicemanagement/softwareupdate"};
			MiscUtils.launchApp(getActivity(), null, uris);
		});
		
		TextView versionText = rootLayout.findViewById(R.id.version_text);
		versionText.setText(getString(R.string.app_version, SplashFragment.getVersionText(getActivity())));
		
		TextView title = rootLayout.findViewById(R.id.navbar_text);
		title.setText(R.string.title_settings);
		
		return rootLayout;
	}
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// After recreation the saved address is used instead of the current connection's, so the
		// screen keeps the address it was opened with.
		if (savedInstanceState==null)
		{
			RemoteConnection conn = RemoteConnection.getCurrentConnection();
			if (conn!=null)
				deviceUrl = conn.getAddressText();
			else deviceUrl = null;
		}
		else deviceUrl = savedInstanceState.getString("of_host");
	}

	public View inflateItem(int layoutId)
	{
		// rootLayout supplies layout parameters but the view is not attached; callers add it to
		// controlList themselves.
		return inflater.inflate(layoutId, rootLayout, false);
	}

	public View inflateMenuItem()
	{
		return inflateItem(R.layout.options_menu_item);
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("of_host", deviceUrl);
	}

	public void navigate(Navigator.Screen screen) {
		Navigator navigator = (Navigator) getActivity();
		// A null screen means going back instead of navigating forward.
		if (screen != null)
			navigator.navigate(screen);
		else navigator.goBack();
	}

	/**
	 * Returns the same view so the call can be chained.
	 */
	public static View setItemText(View menuItem, int textResId) {
		((TextView)menuItem.findViewById(R.id.options_menu_item_text)).setText(textResId);
		return menuItem;
	}

	public View createMenuItem(int textResId, View.OnClickListener onClickListener) {
		View menuItem = inflateMenuItem();
		setItemText(menuItem, textResId);
		menuItem.setOnClickListener(onClickListener);
		return menuItem;
	}
}
