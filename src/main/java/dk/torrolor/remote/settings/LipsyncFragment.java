/*
 * Lets the user set the device's lip-sync delay with a slider and two step buttons. The slider
 * works in offsets from the device's minimum: its maximum is max minus min, and a delay d sits at
 * progress d minus min. Every change is sent to the device and followed by a query, so the text
 * and slider only settle on the value the device reports back through onLipsyncChanged. The
 * tracking flag marks a finger drag: during it slider moves are sent, and device replies update
 * the text but not the thumb. Callbacks this screen does not use are passed unchanged to
 * RemoteCommands helpers.
 */
package dk.torrolor.remote.settings;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.protocol.RemoteCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LipsyncFragment extends Fragment implements Device.DeviceCallback
{
	/**
	 * Null when the activity's device is not a DeviceTuner; the error is logged only when a device
	 * exists but has another type.
	 */
	private Device.DeviceTuner lipsyncControl = null;
	private TextView lipsyncText;
	private SeekBar lipsyncSlider;
	/**
	 * True between the start and end of a touch on the slider.
	 */
	private boolean tracking = false;
	
	private void setupViews(View rootView)
	{
		Device dev = ((MyActivity)requireActivity()).getRemoteControl();
		if (dev instanceof Device.DeviceTuner)
			lipsyncControl = (Device.DeviceTuner) dev;
		else if (dev!=null)
			getLogger().error("Invalid device");
		
		lipsyncText = rootView.findViewById(R.id.lipsync_text);
		View decreaseButton = rootView.findViewById(R.id.lipsync_button_decrease);
		View increaseButton = rootView.findViewById(R.id.lipsync_button_increase);
		lipsyncSlider = rootView.findViewById(R.id.lipsync_slider);
		
		decreaseButton.setOnClickListener((v)->{
			// The current delay is rebuilt from the slider: with min -100 and progress 150 it is
			// 50, so decrease sends 40 and increase sends 60. No clamping is done here.
			int newValue = lipsyncSlider.getProgress()+lipsyncControl.getLipsyncMin();
			lipsyncControl.setLipsyncDelay(newValue - 10);
			lipsyncControl.queryLipsync();
		});
		increaseButton.setOnClickListener((v)->{
			int newValue = lipsyncSlider.getProgress()+lipsyncControl.getLipsyncMin();
			lipsyncControl.setLipsyncDelay(newValue + 10);
			lipsyncControl.queryLipsync();
		});
		lipsyncSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The check is on tracking, not fromUser, so only changes made while a finger is
				// down send a delay.
				if (tracking)
				{
					lipsyncControl.setLipsyncDelay(seekBar.getProgress() + lipsyncControl.getLipsyncMin());
					lipsyncControl.queryLipsync();
				}
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) { tracking = true; }
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				tracking = false;
				// After release one more query makes the device report its final value, which
				// onLipsyncChanged now applies to the slider again.
				lipsyncControl.queryLipsync();
			}
		});
		
		// With no tuner the controls are disabled so none of the listeners above run.
		if (lipsyncControl==null) {
			decreaseButton.setEnabled(false);
			increaseButton.setEnabled(false);
			lipsyncSlider.setEnabled(false);
		}
	}
	
	private Logger getLogger() { return LoggerFactory.getLogger(LipsyncFragment.class); }
	
	@Override public void onResume() {
		super.onResume();
		if (lipsyncControl!=null)
		{
			lipsyncControl.addCallback(this);
			// The range is applied before the delay so the progress is set against the right
			// maximum: with min -50, max 200 and delay 30, the maximum is 250 and the progress 80.
			// The cached values are shown first and then both are queried afresh.
			int min = lipsyncControl.getLipsyncMin();
			int max = lipsyncControl.getLipsyncMax();
			onLipsyncRangeChanged(min, max);
			int current = lipsyncControl.getLipsyncDelay();
			onLipsyncChanged(current);
			lipsyncControl.queryLipsync();
			lipsyncControl.queryLipsyncRange();
		}
	}

	// The device keeps several callbacks: leaving removes this screen's, the player's stays.
	@Override public void onPause() {
		super.onPause();
		if (lipsyncControl!=null)
			lipsyncControl.removeCallback(this);
	}

	@Override public void onLipsyncChanged(int delay)
	{
		lipsyncText.setText(getString(R.string.lipsync_delay, delay));
		// Skipped while dragging so device replies do not pull the thumb away from the finger.
		if (!tracking)
			lipsyncSlider.setProgress(delay - lipsyncControl.getLipsyncMin());
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings_lipsync, container, false);
		TextView title = rootView.findViewById(R.id.navbar_text);
		title.setText(R.string.option_lipsync);
		
		setupViews(rootView);
		return rootView;
	}
	
	/**
	 * Shifts the range so it starts at zero: min -50 and max 200 give a maximum of 250.
	 */
	@Override public void onLipsyncRangeChanged(int min, int max) { lipsyncSlider.setMax(max - min); }
	/**
	 * This and the remaining callbacks are not shown on this screen; each hands its arguments and
	 * this fragment to a RemoteCommands helper.
	 */
	@Override public void setElapsedTime(int seconds) { RemoteCommands.sendCode(this, seconds); }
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
	@Override public void setDtsDialogAvailable(boolean available) { RemoteCommands.sendFlag(this, available); }
	@Override public void onMuteChanged(boolean muted, DeviceControl.Zone zone) { RemoteCommands.sendFlagWithCallback(this, muted, zone); }
	@Override public void setRemainingTime(int seconds) { RemoteCommands.sendIndex(this, seconds); }
	@Override public void onVideoTypeChanged(String text) { RemoteCommands.sendTitle(this, text); }
	@Override public void setInputActive(boolean active) { RemoteCommands.sendEnabled(this, active); }
	@Override public void onDeviceName(String label) { RemoteCommands.sendLabel(this, label); }
	@Override public void setMultiViewActive(int active) { RemoteCommands.sendVolume(this, active); }
	@Override public void onInputSwitch() { RemoteCommands.sendPing(this); }
	@Override public void setMultiView(int layout) { RemoteCommands.sendBalance(this, layout); }
	@Override public void setTrackCount(int count) { RemoteCommands.sendMode(this, count); }
	@Override public void setDtsDialogValue(int value) { RemoteCommands.sendChannel(this, value); }
}
