/*
 * Settings screen for choosing, adding and removing the remote device: it lists discovered and
 * stored services, lets the user pick one and saves it on confirm. onCreateView gets the
 * DeviceDiscovery instance and wires the confirm button. When settings.isDiscovering() holds,
 * onResume builds the adapter, registers this fragment as listener and starts discovery; onPause
 * and onStop undo those steps. Each discovery or settings change rebuilds the rows through
 * ServiceListBuilder and posts them to the LiveData the adapter reads. Removal confirmations and
 * manually entered devices both come back through onDialogResult.
 */
package dk.torrolor.remote.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.Navigator;
import dk.torrolor.remote.R;
import dk.torrolor.remote.adapter.ListItem;
import dk.torrolor.remote.adapter.ServiceAdapter;
import dk.torrolor.remote.adapter.ServiceListBuilder;
import dk.torrolor.remote.protocol.DeviceDiscovery;
import dk.torrolor.remote.discovery.MdnsServiceResolver;
import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.discovery.ServiceChangeListener;
import dk.torrolor.remote.discovery.ServiceName;
import dk.torrolor.remote.utilities.DialogService;

import java.util.List;

public class ServiceSettingsFragment extends Fragment implements
        ServiceChangeListener, ServiceAdapter.ServiceActionListener, DialogListener {
    private DeviceDiscovery settings;
    private ServiceAdapter adapter = null;
    /**
     * Holds the service picked in the list, or the stored one after updateStoredLabel. It is
     * compared with the stored device to decide whether confirming saves.
     */
    private ServiceName selectedService = null;
    private MutableLiveData<List<ListItem>> listLiveData = new MutableLiveData<>();
    private View confirmButton = null;
    /**
     * True only when the last click picked a service different from the stored one; the confirm
     * click checks it before saving.
     */
    private boolean confirmEnabled = false;

    /**
     * The service awaiting remove confirmation, set only when the confirm dialog was actually
     * shown.
     */
    private ServiceName pendingRemove;

    /**
     * Also overwrites selectedService with the stored device, and enables confirm when one is
     * stored, so the button can be used just to go back. It never disables the button;
     * removeService does that.
     */
    private void updateStoredLabel(View layout) {
        selectedService = settings.getSelectedDevice();
        String labelText = getString(R.string.settings_service_stored);
        if (selectedService == null) {
            labelText = String.format(labelText, "");
        } else {
            confirmButton.setEnabled(true);
            labelText = String.format(labelText, selectedService.getName());
        }
        ((TextView) layout.findViewById(R.id.settings_service_stored)).setText(labelText);
    }

    /**
     * Rebuilds from discovered services and stored settings with modifiable true, so the stored
     * section gets the editable header.
     */
    private void refreshList() {
        List<ListItem> items = ServiceListBuilder.buildItems(getContext(),
                settings.getDiscoverer(),
                settings.getSettings(),
                true);
        // postValue lets this run from any thread, and rapid calls may coalesce into the last list
        // posted.
        listLiveData.postValue(items);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops the adapter; onResume creates a fresh one.
        if (adapter != null) {
            adapter.detach();
            adapter = null;
        }

    }

    @Override
    public void onStop() {
        // Undoes the listener registration and discovery start from onResume.
        if (settings != null) {
            settings.stopDiscovery();
            settings.removeListener(this);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = DeviceDiscovery.getInstance();
        View layout = inflater.inflate(R.layout.settings_service, container, false);
        confirmButton = layout.findViewById(R.id.settings_service_confirm);
        confirmButton.setOnClickListener(v -> {
            // Saves only when a click chose a device other than the stored one. Otherwise the
            // button just navigates back.
            if (confirmEnabled && selectedService != null) {
                settings.saveSelectedDevice(selectedService);
                ((MyActivity) getActivity()).setConnectOnBack(true);
            }
            ((Navigator) getActivity()).goBack();
        });
        confirmButton.setEnabled(false);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up on every resume, as onPause drops the adapter and onStop the listener and discovery.
        View layout = getView();
        // When this check fails, the list, the add button and the listener all stay unset for this
        // resume.
        if (settings != null && settings.isDiscovering()) {
            final ListView listView = layout.findViewById(R.id.settings_service_list);
            adapter = new ServiceAdapter(listLiveData, getLayoutInflater(), true);
            listView.setAdapter(adapter);
            adapter.setActionListener(this);
            updateStoredLabel(layout);
            // Runs after updateStoredLabel so the highlighted row is the stored device.
            adapter.setSelectedName(selectedService);
            refreshList();
            layout.findViewById(R.id.settings_service_add).setOnClickListener(v -> {
                ((DialogService) getActivity()).onDialogShown("manual_device", new ManualDeviceFragment());
            });
            settings.setListener(this);
            settings.startDiscovery();
        }
    }

    @Override
    public void onServicesChanged() {
        refreshList();
    }

    @Override
    public void onItemClicked(ServiceName name, int pos) {
        // A negative position clears the selection.
        if (pos < 0) {
            selectedService = null;
        } else {
            selectedService = name;
        }
        // Picking nothing, or the stored device again, turns off saving but does not disable the
        // button, so confirm then only goes back.
        if (selectedService == null || selectedService.equals(settings.getSelectedDevice())) {
            confirmEnabled = false;
        } else {
            confirmEnabled = true;
            confirmButton.setEnabled(true);
        }

    }

    @Override
    public void onServiceResolved(ServiceName name, ServiceAddress address, MdnsServiceResolver resolver) {
        refreshList();
    }

    private void removeService(ServiceName name) {
        // Removing the stored device first clears the saved selection, the label and the
        // highlight, disables confirm and sets connect-on-back.
        if (name.equals(settings.getSelectedDevice())) {
            settings.saveSelectedDevice(null);
            updateStoredLabel(getView());
            ((MyActivity) getActivity()).setConnectOnBack(true);
            confirmButton.setEnabled(false);
            if (adapter != null) {
                adapter.setSelectedName(settings.getSelectedDevice());
            }
        }
        // Every removed name leaves stored settings here, after any reset of the selection.
        settings.getSettings().removeService(name);
        refreshList();

    }

    @Override
    public void onItemLongClicked(ServiceName name, int pos) {
        ServiceAddress address = settings.getSettings().getService(name);
        String descr = String.format(getString(R.string.settings_device_item),
                name.getName(), address.getHost(), address.getPort());
        // pendingRemove is set only when onDialogShown reports the dialog shown; otherwise any
        // earlier pending name stays.
        if (((DialogService) getActivity()).onDialogShown("remove_device",
                ConfirmDialogFragment.newInstance(R.string.device_remove_title, descr))) {
            pendingRemove = name;
        }

    }

    @Override
    public void onDialogResult(String id, Object result) {
        // Any result other than POSITIVE, including the CANCEL of a cancelled dialog, leaves
        // pendingRemove unchanged.
        if ("remove_device".equals(id) && result == ConfirmDialogFragment.Choice.POSITIVE) {
            // Cleared after the removal so a later positive answer does not remove it again; the
            // return skips the manual-device check.
            if (pendingRemove != null) {
                removeService(pendingRemove);
                pendingRemove = null;
                return;
            }
        }
        // Stores the entered device in settings under its name; the result for this id is cast to
        // DeviceEntry.
        if ("manual_device".equals(id)) {
            ManualDeviceFragment.DeviceEntry entry = (ManualDeviceFragment.DeviceEntry) result;
            settings.getSettings().putService(entry.getName(), new ServiceAddress(entry.getHost(), entry.getPort()));
            refreshList();
        }

    }
}
