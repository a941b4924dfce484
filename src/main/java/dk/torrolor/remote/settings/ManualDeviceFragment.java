/*
 * Dialog where the user enters a device's name, host and port by hand. The submit button stays
 * disabled until all three fields are non-empty, tracked through one flag per field. On submit the
 * port must parse and lie in 1 to 65535; otherwise the error is logged and the dialog stays open.
 * A valid entry is sent to the hosting context, as a DialogService, under the key found in
 * onAttach, and the dialog closes.
 */
package dk.torrolor.remote.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import dk.torrolor.remote.R;
import dk.torrolor.remote.utilities.DialogService;
import dk.torrolor.remote.utilities.DialogTags;
import dk.torrolor.remote.utilities.DisplayUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManualDeviceFragment extends DialogFragment
{
	private Logger log = LoggerFactory.getLogger(ManualDeviceFragment.class);
	/**
	 * Set in onAttach from DialogTags and used as the result key in submitDevice.
	 */
	private String deviceKey;
	private EditText nameField=null, hostField=null, portField=null;
	/**
	 * Index 0 is the name, 1 the host and 2 the port, as passed to watchRequired; each is true
	 * while its field is non-empty.
	 */
	private boolean[] filledFlags = {false, false, false};
	private Button submitButton = null;

	/**
	 * Immutable result value; its constructor is private, so only this dialog creates entries.
	 */
	public static class DeviceEntry
	{
		private final String name, host;
		private final int port;
		public String getHost() { return host; }
		public String getName() { return name; }
		public int getPort() { return port; }
		private DeviceEntry(String name, String host, int port)
		{
			this.name = name;
			this.host = host;
			this.port = port;
		}
	}



	private void submitDevice()
	{
		int port;
		try
		{
			// "abc" throws NumberFormatException and "0" or "70000" fail the range check; both
			// paths log and return without dismissing, so the user can correct the port.
			port = Integer.parseInt(portField.getText().toString());
			if (port<=0 || port>65535)
			{
				log.error("Invalid port number: {}", port);
				return;
			}
		}
		catch (NumberFormatException e)
		{
			log.error("Invalid port number: {}", portField.getText().toString());
			return;
		}
		Context context = getContext();
		// The cast requires the hosting context to implement DialogService.
		DialogService dialogService = (DialogService) context;
		dialogService.sendDialogResult(deviceKey, new DeviceEntry(nameField.getText().toString(), hostField.getText().toString(), port));

		dismiss();
	}

	private void updateSubmitEnabled()
	{
		// A single empty field is enough to disable submit.
		for (boolean filled : filledFlags)
		{
			if (!filled)
			{
				submitButton.setEnabled(false);
				return;
			}
		}
		submitButton.setEnabled(true);
	}

	@Override public void onStart()
	{
		super.onStart();
		// The dialog is sized on start and again after each configuration change.
		DisplayUtils.sizeDialog(getDialog());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature must be requested before the dialog gets its content, which is why it
		// happens here.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside does not close it; the buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayUtils.sizeDialog(getDialog());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		deviceKey = DialogTags.getDialogTag(this, context);
	}

	private void watchRequired(EditText field, int index)
	{
		field.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void afterTextChanged(Editable s)
			{
				// Only emptiness is tracked here; the port's value is checked when submitting.
				filledFlags[index] = s.length()!=0;
				updateSubmitEnabled();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.manual_device, container, false);

		nameField = rootView.findViewById(R.id.manual_device_name);
		hostField = rootView.findViewById(R.id.manual_device_host);
		portField = rootView.findViewById(R.id.manual_device_port);
		submitButton = rootView.findViewById(R.id.manual_device_positive);
		// Starts disabled because all flags start false.
		submitButton.setEnabled(false);

		rootView.findViewById(R.id.manual_device_negative).setOnClickListener((v)->{
			dismiss();
		});
		submitButton.setOnClickListener((v)->{
			submitDevice();
		});
		watchRequired(nameField, 0);
		watchRequired(hostField, 1);
		watchRequired(portField, 2);

		return rootView;
	}
}
