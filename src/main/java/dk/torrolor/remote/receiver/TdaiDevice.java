/*
 * Drives a receiver that reports its own input, room-perfect and voicing lists. Three
 * MultiValueControl instances turn count, name and current-value replies into onValues and
 * onIndexed calls, which forward options and selections to the callback. onValues also asks for
 * the current value once a list is complete. currentInput records the selected input, so the
 * callback learns whether the CD input is active both when the input changes and on each
 * STREAMTYPE reply.
 */
package dk.torrolor.remote.receiver;

import android.util.SparseArray;
import android.view.View;

import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.settings.SettingsBaseFragment;

public final class TdaiDevice extends AbstractReceiver implements MultiValueControl.ValueListener, Device.DeviceView {
    enum ParamKind { INPUT(Device.InputSource.INPUT), ROOMPERFECT(Device.InputSource.ROOM_PERFECT), VOICING(Device.InputSource.VOICING);
        private final Device.InputSource feature;
        ParamKind(Device.InputSource feature) {
            this.feature = feature;
        }
    }
    /**
     * Stays 0 until the first input index arrives through onIndexed.
     */
    private int currentInput = 0;
    /**
     * 8 for a device named exactly "TDAI-1120" and 29 for every other name, including null.
     */
    private final int cdInputIndex;

    public TdaiDevice(String deviceName) {
        if("TDAI-1120".equals(deviceName))
            cdInputIndex = 8;
        else
            cdInputIndex = 29;

        // Source selection
        new MultiValueControl(responseHandlers, "SRC", "SRCCOUNT",
                "SRCNAME", ParamKind.INPUT)
                .setListener(this);

        new MultiValueControl(responseHandlers, "RP", "RPCOUNT",
                "RPNAME", ParamKind.ROOMPERFECT)
                .setListener(this);

        new MultiValueControl(responseHandlers, "VOI", "VOICOUNT",
                "VOINAME", ParamKind.VOICING)
                .setListener(this);

        responseHandlers.put("AUDIOSTATUS", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                // The audio status text is passed on after unquote.
                callback.onAudioTypeChanged(AbstractReceiver.unquote(payload));
            }
        });

        responseHandlers.put("STREAMTYPE", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                DeviceControl.StreamType type = DeviceControl.StreamType.parse(payload);
                callback.setStreamType(type, DeviceControl.Zone.ZONE1);
                // Only ever reports the input as active here; switching away is reported by
                // onIndexed.
                if(currentInput == cdInputIndex)
                    callback.setInputActive(true);
            }
        });

        // SPEAKER messages are ignored
        responseHandlers.put("SPEAKER", new Device.DeviceBase(){
            @Override
            public void handle(String command, String payload) {
            }
        });
    }

    @Override
    protected void onInitialize() {
        // The base initialization runs first, then the list queries, whose replies start the
        // onValues chain.
        super.onInitialize();

        sendCommand("VERB(1)");

        sendCommand("SRCLIST?");
        sendCommand("VOILIST?");
        sendCommand("RPLIST?");

        sendCommand("SWUPD?");

        queryStreamType(DeviceControl.Zone.ZONE1);
    }

    @Override
    public Device.InputSource[] getSources(DeviceControl.Zone zone) {
        if(zone == DeviceControl.Zone.ZONE1)
            return new Device.InputSource[]{ Device.InputSource.INPUT, Device.InputSource.ROOM_PERFECT, Device.InputSource.VOICING };
        else
            return new Device.InputSource[0];
    }

    @Override
    public void queryStreamType(DeviceControl.Zone zone) {
        if(zone != DeviceControl.Zone.ZONE1)
            return;

        sendCommand("STREAMTYPE?");
    }

    @Override
    public void queryAvInfo(DeviceControl.Zone zone) {
        if(zone != DeviceControl.Zone.ZONE1)
            return;

        // Request audio status update
        sendCommand("AUDIOSTATUS?");
    }

    /**
     * Called when a set of possible values are returned
     */
    @Override
    public void onValues(String command, Enum category, SparseArray<String> values) {
        // Each list is followed by a query for its current value, formed by appending "?" to the
        // command name the listener supplied.
        callback.onOptionsChanged(((ParamKind) category).feature, values, DeviceControl.Zone.ZONE1);
        // Get current value
        sendCommand(command + "?");
    }

    /**
     * Called when a index of the current selected value is returned
     */
    @Override
    public void onIndexed(String command, Enum category, int index) {
        if(category == ParamKind.INPUT) {
            currentInput = index;
            // True only while the selected input equals cdInputIndex, for example index 8 on a
            // TDAI-1120.
            callback.setInputActive(currentInput == cdInputIndex);
        }
        // The cast assumes every listener param is a ParamKind, which holds for the three controls
        // built in the constructor.
        callback.onSelectionChanged(((ParamKind) category).feature, index, DeviceControl.Zone.ZONE1);
    }

    /**
     * A selected value is returned
     */
    @Override
    public void onValue(String command, Enum category) {
    }

    @Override
    public void onSourceChanged(Device.InputSource feature, int index, DeviceControl.Zone zone) {
        switch(feature) {
            case INPUT:
                if(callback != null)
                    callback.onInputSwitch();
                sendCommand("SRC(" + index + ")");
                break;
            case ROOM_PERFECT:
                // Unlike CdDevice, room perfect takes the raw index directly, with no special
                // cases for 0 or 9.
                sendCommand("RP(" + index + ")");
                break;
            case VOICING:
                sendCommand("VOI(" + index + ")");
                break;
        }
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public View createOptionView(SettingsBaseFragment fragment, int num) {
        return null;
    }

    @Override
    public boolean canSend() {
        return true;
    }
}
