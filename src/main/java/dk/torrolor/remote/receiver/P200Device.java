/*
 * Adapts the P1Receiver protocol to this receiver family: the constructor replaces or adds
 * response handlers keyed by reply name, and each decodes the reply text and reports it to the
 * callback. Outgoing requests are plain command strings passed to sendCommand. Some state learned
 * from replies changes later behaviour: the standby level decides how setPower turns a zone off,
 * and DTS dialog availability shifts getDeviceType and the option menu rows. The input name tables
 * are static and filled by setActivity, so decodeVideoIn and decodeZoneAudioIn depend on
 * setActivity having run first.
 */
package dk.torrolor.remote.receiver;

import android.app.Activity;
import android.view.View;

import dk.torrolor.remote.Navigator;
import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Device.DeviceBase;
import dk.torrolor.remote.protocol.Device.DeviceExtended;
import dk.torrolor.remote.protocol.Device.DeviceRemote;
import dk.torrolor.remote.protocol.DeviceControl.StreamType;
import dk.torrolor.remote.protocol.DeviceControl.Zone;
import dk.torrolor.remote.settings.SettingsBaseFragment;

public class P200Device extends P1Receiver implements DeviceRemote, DeviceExtended {

    /**
     * Shared by every instance and filled in setActivity; the number in an AUDIN or ZAUDIN reply
     * is an index into it.
     */
    private static String[] audioInputs;

    /**
     * Also filled in setActivity; the number in a VIDIN reply is an index into it.
     */
    private static String[] videoInputs;

    /**
     * Set from the STANDBYLEVEL reply; when true, setPower(false) sends power-off directly instead
     * of querying power first.
     */
    private boolean standbyLevelHigh = false;
    /**
     * Set by the DTSDIALOGAVAILABLE handler; it adds 1 to getDeviceType and inserts the DTS dialog
     * row in createOptionView.
     */
    private boolean dtsDialogAvailable = false;

    private int dtsDialogValue = 0;

    /**
     * True only when the model string is exactly "P200"; isMultiView returns it.
     */
    private final boolean isP200Flag;

    public P200Device(String theModel) {
        super();

        isP200Flag = "P200".equals(theModel);

        responseHandlers.remove("POWER");
        responseHandlers.put("POWER", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                int status = AbstractReceiver.parseNumber(name, data);
                // Only bit 0 of the parsed status means on, e.g. status 3 gives on and status 2
                // gives off.
                boolean on = (status & 0x1) != 0;
                // A POWER reply that arrives while setPower(false) is waiting clears pendingZone;
                // it only logs, and the reported state is handled as usual.
                if (pendingZone != null) {
                    log.debug("Poweroff? {} {}", status, pendingZone);
                    pendingZone = null;
                }
                callback.onPowerChanged(on, Zone.ZONE1);
                // When zone 1 comes on, RPVOIS? is queued to refresh that state.
                if (on) {
                    sendCommand("RPVOIS?");
                }
            }
        });

        responseHandlers.put("POWERZONE2", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // Only the exact text "1" counts as on; anything else, such as "01", reports off.
                callback.onPowerChanged(data.equals("1"), Zone.ZONE2);
            }
        });

        responseHandlers.remove("AUDIN");
        responseHandlers.remove("AUDTYPE");
        responseHandlers.remove("VIDIN");
        responseHandlers.remove("VIDTYPE");
        responseHandlers.remove("ZAUDIN");

        responseHandlers.put("AUDIN", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // AUDIN and ZAUDIN share decodeZoneAudioIn and the same name table; only the zone
                // differs.
                callback.onAudioInputChanged(decodeZoneAudioIn(data), Zone.ZONE1);
            }
        });

        responseHandlers.put("AUDTYPE", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                callback.onAudioTypeChanged(decodeAudioType(data));
            }
        });

        responseHandlers.put("VIDIN", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                callback.onVideoInputChanged(decodeVideoIn(data), Zone.ZONE1);
            }
        });

        responseHandlers.put("VIDTYPE", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // VIDTYPE text is passed on trimmed, with no table lookup.
                callback.onVideoTypeChanged(decodeZoneVideoIn(data));
            }
        });

        responseHandlers.put("ZAUDIN", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                callback.onAudioInputChanged(decodeZoneAudioIn(data), Zone.ZONE2);
            }
        });

        // The parent's ZSRC logic, stored under this extraHandlers key, is fetched once here, and
        // the replacement below wraps it.
        final DeviceBase zsrcP1 = extraHandlers.get("ZSRC-P1");

        responseHandlers.remove("ZSRC");
        responseHandlers.put("ZSRC", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // Read before delegating, so it reflects the selection before this reply is
                // applied; if zone 2 was on the Z2 input, that zone's audio and video inputs are
                // queried again.
                boolean wasZ2 = isInputZ2Selected();
                // Copies this handler's label and enabled state into the wrapped handler before it
                // handles the reply.
                zsrcP1.configure(getLabel(), isEnabled());
                zsrcP1.handle(name, data);
                if (wasZ2) {
                    sendCommand("ZAUDIN?");
                    sendCommand("ZVIDIN?");
                }
            }
        });

        responseHandlers.remove("AUDMODE");
        responseHandlers.remove("AUDMODEL");

        modeCategoryEnabled = false;

        // Registered on responseHandlers with this device as listener, after the AUDMODE and
        // AUDMODEL handlers were removed above.
        new MultiValueControl(responseHandlers, "AUDMODE", InputKind.PROCESSING).setListener(this);

        responseHandlers.put("STANDBYLEVEL", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // Any value above 0 counts as high, e.g. "2" gives true and "0" gives false.
                standbyLevelHigh = Integer.parseInt(data) > 0;
            }
        });

        responseHandlers.put("MVIEW", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                callback.setMultiView(Integer.parseInt(data));
            }
        });

        responseHandlers.put("MVIEWACTIVE", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                callback.setMultiViewActive(Integer.parseInt(data));
            }
        });

        responseHandlers.put("MVIEWSRC", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // Split on commas with no trimming, e.g. "3,5,1" becomes ["3","5","1"].
                String[] sources = data.split(",");
                callback.setMultiViewSources(sources);
            }
        });

        responseHandlers.put("STREAMTYPE", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                callback.setStreamType(StreamType.parse(data), Zone.ZONE1);
            }
        });

        responseHandlers.put("ZSTREAMTYPE", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                callback.setStreamType(StreamType.parse(data), Zone.ZONE2);
            }
        });

        responseHandlers.put("DTSDIALOGAVAILABLE", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // Only an integer equal to 1 means available; text that does not parse is logged
                // and counts as unavailable. The field is set before the callback, so
                // isDtsDialogAvailable already agrees when the callback runs.
                boolean available = false;
                try {
                    available = Integer.parseInt(data) == 1;
                } catch (NumberFormatException e) {
                    log.info("Garbage in DTS Dialog {}", data);
                }
                dtsDialogAvailable = available;
                callback.setDtsDialogAvailable(available);
            }
        });

        responseHandlers.put("DTSDIALOG", new DeviceBase() {
            @Override
            public void handle(String name, String data) {
                // Text that does not parse is stored and reported as 0.
                int value = 0;
                try {
                    value = Integer.parseInt(data);
                } catch (NumberFormatException ignored) {
                }
                dtsDialogValue = value;
                callback.setDtsDialogValue(value);
            }
        });
    }

    @Override
    public boolean canSend() {
        return true;
    }

    @Override
    public void sourceButton() {
        sendCommand("SRCBTN");
    }

    private static String decodeAudioType(String s) {
        // Takes the first two comma fields, trims each, joins them with a space and trims again,
        // e.g. " DTS , 5.1" gives "DTS 5.1" and "Dolby, " gives "Dolby"; input with no comma makes
        // parts[1] throw ArrayIndexOutOfBoundsException.
        String[] parts = s.split(",");
        return String.format("%s %s", parts[0].trim(), parts[1].trim()).trim();
    }

    private static String decodeZoneVideoIn(String s) {
        return s.trim();
    }

    private static String decodeVideoIn(String s) {
        // An index outside the table, e.g. 99 or -1, gives "Unknown input"; non-numeric text makes
        // parseInt throw.
        int ndx = Integer.parseInt(s);
        return ndx < 0 || ndx >= videoInputs.length ? "Unknown input" : videoInputs[ndx];
    }

    private static String decodeZoneAudioIn(String s) {
        int ndx = Integer.parseInt(s);
        return ndx < 0 || ndx >= audioInputs.length ? "Unknown input" : audioInputs[ndx];
    }

    @Override
    public boolean setPower(boolean on, Zone zone) {
        // Returns true only when a power command went out. Turning off with a low standby level
        // records pendingZone, queries both zones' power and returns false; the POWER handler then
        // clears pendingZone.
        if (on) {
            sendPowerOn(zone);
            return true;
        } else {
            if (standbyLevelHigh) {
                sendPowerOff(zone);
                return true;
            } else {
                pendingZone = zone;
                sendCommand("POWER?");
                sendCommand("POWERZONE2?");
            }
        }
        return false;
    }

    @Override
    public void queryStreamType(Zone zone) {
        sendZoneCommand("STREAMTYPE?", zone);
    }

    @Override
    public void queryPower(Zone zone) {
        // A zone other than ZONE1 or ZONE2 sends nothing.
        switch (zone) {
            case ZONE1:
                sendCommand("POWER?");
                break;
            case ZONE2:
                sendCommand("POWERZONE2?");
                break;
        }
    }

    @Override
    protected void onInitialize() {
        // The parent's queries go first, then these. queryDtsDialogAvailable() adds DTSDIALOGAVAILABLE?.
        super.onInitialize();
        sendCommand("AUDMODEL?");
        sendCommand("STANDBYLEVEL?");
        sendCommand("STREAMTYPE?");
        sendCommand("ZSTREAMTYPE?");
        queryDtsDialogAvailable();
    }

    @Override
    public void queryMultiView() {
        sendCommand("MVIEW?");
    }

    @Override
    public void queryMultiViewActive() {
        sendCommand("MVIEWACTIVE?");
    }

    @Override
    public void setMultiViewActive(int active) {
        // Builds, for example, MVIEWACTIVE(2) from active 2.
        sendCommand("MVIEWACTIVE(" + active + ")");
    }

    @Override
    public void queryMultiViewSource() {
        sendCommand("MVIEWSRC?");
    }

    @Override
    public void setMultiView(int layout) {
        sendCommand("MVIEW(" + layout + ")");
    }

    @Override
    public void enter() {
        sendCommand("ENTER");
    }

    @Override
    public void dtsDialogDown() {
        sendCommand("DTSDIALOGDN");
    }

    @Override
    public void dtsDialogUp() {
        sendCommand("DTSDIALOGUP");
    }

    @Override
    public boolean isDtsDialogAvailable() {
        return dtsDialogAvailable;
    }

    @Override
    public void queryDtsDialog() {
        sendCommand("DTSDIALOG?");
    }

    @Override
    public int getDeviceType() {
        // If the parent returns N, this returns N + 1 when the DTS dialog is available.
        return super.getDeviceType() + (dtsDialogAvailable ? 1 : 0);
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // Each call overwrites the static tables, so every instance uses the resources of the last
        // activity passed in.
        audioInputs = activity.getResources().getStringArray(R.array.device_p200_audio_inputs_steinway);
        videoInputs = activity.getResources().getStringArray(R.array.device_p200_video_inputs);
    }

    @Override
    public boolean isMultiView() {
        return isP200Flag;
    }

    @Override
    public int getDtsDialogValue() {
        return dtsDialogValue;
    }

    /**
     * Called from onInitialize; it is the only query here that has its own public method.
     */
    public void queryDtsDialogAvailable() {
        sendCommand("DTSDIALOGAVAILABLE?");
    }

    @Override
    public View createOptionView(SettingsBaseFragment parent, int ndx) {
        // When the DTS dialog is available, row 1 is the DTS dialog and the parent's rows from 1
        // on shift down by one, e.g. ndx 2 asks the parent for 1, and ndx 0 stays 0; otherwise
        // every index passes straight through.
        if (dtsDialogAvailable) {
            if (ndx == 1) {
                return parent.createMenuItem(R.string.option_dts_dialog, v -> parent.navigate(Navigator.Screen.DTS_DIALOG));
            } else {
                return super.createOptionView(parent, ndx > 1 ? ndx - 1 : ndx);
            }
        }
        return super.createOptionView(parent, ndx);
    }
}
