/*
 * Shows the device's DTS dialogue level with decrease and increase buttons on the settings screen.
 * setupViews takes the device from the hosting activity and keeps it only if it is a
 * Device.DeviceRemote. While the screen is resumed the fragment is registered as a device
 * callback, shows the cached level and asks the device for a fresh one. Replies arrive through
 * setDtsDialogValue and setDtsDialogAvailable, which update the text and button state. Every other
 * callback is passed unchanged, with this fragment, to a RemoteCommands helper and is not shown
 * here.
 */
package dk.torrolor.remote.settings;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.protocol.RemoteCommands;

import java.util.Locale;

public class DtsDialogFragment extends Fragment implements Device.DeviceCallback
{
	/**
	 * Null when the activity's device is not a DeviceRemote; onResume and onPause then skip
	 * registration and setupViews disables both buttons.
	 */
	private Device.DeviceRemote dtsControl = null;
	private TextView valueText;
	private View decreaseButton, increaseButton;
	
	private void setupViews(View rootView)
	{
		// Runs from onCreateView, so the activity is attached; the cast requires the host to be a
		// MyActivity.
		Device dev = ((MyActivity)getActivity()).getRemoteControl();
		if (dev instanceof Device.DeviceRemote)
			dtsControl = (Device.DeviceRemote) dev;
		else assert dtsControl == null;
		valueText = rootView.findViewById(R.id.dts_dialog_text);
		decreaseButton = rootView.findViewById(R.id.dts_dialog_button_decrease);
		increaseButton = rootView.findViewById(R.id.dts_dialog_button_increase);
		// A click only sends one step to the device; the text is not changed here and only moves
		// when the device reports back through setDtsDialogValue.
		decreaseButton.setOnClickListener(view -> dtsControl.dtsDialogDown());
		increaseButton.setOnClickListener(view -> dtsControl.dtsDialogUp());
		// The buttons start enabled and are turned off here when there is no control or DTS is not
		// available. The first value that arrives through showDtsValue while available turns them on.
		if (dtsControl==null || !dtsControl.isDtsDialogAvailable())
			setButtonsEnabled(false);
		
	}
	
	/**
	 * Disabling also replaces the text, but enabling leaves it alone, so callers that enable must
	 * set the value text themselves.
	 */
	private void setButtonsEnabled(boolean enabled)
	{
		decreaseButton.setEnabled(enabled);
		increaseButton.setEnabled(enabled);
		if (!enabled)
			valueText.setText("Not available");
	}

	
	@Override public void onResume()
	{
		super.onResume();
		// The callback is added before the query so that the reply cannot arrive unheard; the
		// cached value fills the screen until that reply comes.
		if (dtsControl!=null)
		{
			dtsControl.addCallback(this);
			setDtsDialogValue(dtsControl.getDtsDialogValue());
			dtsControl.queryDtsDialog();
		}
	}
	
	// The device keeps several callbacks: leaving removes this screen's, the player's stays.
	@Override public void onPause()
	{
		super.onPause();
		if (dtsControl!=null)
			dtsControl.removeCallback(this);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.settings_dts_dialog, container, false);
		TextView title = rootView.findViewById(R.id.navbar_text);
		title.setText(R.string.option_dts_dialog);
		
		setupViews(rootView);
		return rootView;
	}

	@Override public void setDtsDialogValue(int dts)
	{
		// The value is given in tenths of a dB
		int integer = Math.abs(dts) / 10;
		// For example, 125 is split into 12 and 5 and shown as "12.5 dB"; -15 as "-1.5 dB".
		int decimal = Math.abs(dts) % 10;
		// A value while DTS is not available (the cached one on resume) leaves "Not available";
		// otherwise DTS is working, so the buttons are enabled again here.
		if (!dtsControl.isDtsDialogAvailable())
			return;
		setButtonsEnabled(true);
		// The sign is added separately because both parts come from the absolute value: -5 gives 0
		// and 5, and without the prefix it would print "0.5 dB" instead of "-0.5 dB". Locale.US
		// keeps the decimal point a dot.
		valueText.setText(String.format(Locale.US, "%s%d.%d dB", dts < 0 ? "-" : "", integer, decimal));
	}
	
	/**
	 * Becoming available does not enable the buttons directly; the query's answer arrives through
	 * setDtsDialogValue, which enables them and shows the value.
	 */
	@Override public void setDtsDialogAvailable(boolean available)
	{
		if (!available)
			setButtonsEnabled(false);
		else if (dtsControl!=null)
			dtsControl.queryDtsDialog();
	}

	/**
	 * This and the remaining callbacks carry nothing this screen shows; each hands its arguments
	 * and this fragment to a RemoteCommands helper.
	 */
	@Override public void setElapsedTime(int seconds) { RemoteCommands.sendCode(this, seconds); }
	@Override public void onLipsyncRangeChanged(int min, int max) { RemoteCommands.sendIndexedValue(this, min, max); }
	@Override public void onVolumeChanged(int value, DeviceControl.Zone zone) { RemoteCommands.sendIntWithCallback(this, value, zone); }
	@Override public void setStreamType(DeviceControl.StreamType type, DeviceControl.Zone zone) { RemoteCommands.sendRequest(this, type, zone); }
	@Override public void setPlayMode(Device.PlayMode mode) { RemoteCommands.sendEntry(this, mode); }
	@Override public void setDiscState(Device.DiscState state) { RemoteCommands.sendPayload(this, state); }
	@Override public void onSelectionChanged(Device.InputSource source, int channel, DeviceControl.Zone zone) { RemoteCommands.sendChannelIntWithCallback(this, source, channel, zone); }
	@Override public void onOptionsChanged(Device.InputSource source, SparseArray<String> values, DeviceControl.Zone zone) { RemoteCommands.sendChannelSparseValues(this, source, values, zone); }
	@Override public void onAudioTypeChanged(String value) { RemoteCommands.sendString(this, value); }
	@Override public void onAudioInputChanged(String name, DeviceControl.Zone zone) { RemoteCommands.sendNameWithCallback(this, name, zone); }
	@Override public void onSoftwareUpdate(boolean available) { RemoteCommands.sendToggle(this, available); }
	@Override public void onPowerChanged(boolean on, DeviceControl.Zone zone) { RemoteCommands.sendToggleWithCallback(this, on, zone); }
	@Override public void setMultiViewSources(String[] list) { RemoteCommands.sendStringList(this, list); }
	@Override public void setTrack(int track) { RemoteCommands.sendLevel(this, track); }
	@Override public void onVersion(String version) { RemoteCommands.sendName(this, version); }
	@Override public void onVideoInputChanged(String value, DeviceControl.Zone zone) { RemoteCommands.sendStringWithCallback(this, value, zone); }
	@Override public void onMuteChanged(boolean muted, DeviceControl.Zone zone) { RemoteCommands.sendFlagWithCallback(this, muted, zone); }
	@Override public void setRemainingTime(int seconds) { RemoteCommands.sendIndex(this, seconds); }
	@Override public void onVideoTypeChanged(String text) { RemoteCommands.sendTitle(this, text); }
	@Override public void setInputActive(boolean active) { RemoteCommands.sendEnabled(this, active); }
	@Override public void onDeviceName(String label) { RemoteCommands.sendLabel(this, label); }
	@Override public void setMultiViewActive(int active) { RemoteCommands.sendVolume(this, active); }
	@Override public void onInputSwitch() { RemoteCommands.sendPing(this); }
	@Override public void onLipsyncChanged(int delay) { RemoteCommands.sendSource(this, delay); }
	@Override public void setMultiView(int layout) { RemoteCommands.sendBalance(this, layout); }
	@Override public void setTrackCount(int count) { RemoteCommands.sendMode(this, count); }
}
