/*
 * Drives a two-zone receiver over a text command protocol in which every message ends with a
 * carriage return. The constructor fills responseHandlers so that each incoming report, keyed by
 * name, is decoded and forwarded to callback. The MultiValueControl instances report back through
 * onValues, onValue and onIndexed. onValues publishes a list of options and then asks for the
 * current value, so that one list query in onInitialize pulls in the selection that goes with it.
 * Powering off is split across setPower, the POWER handler and onDialogResult, which share the
 * pendingZone field. The static name tables used by the decoders are loaded by setActivity, which
 * must run before any report is decoded.
 */
package dk.torrolor.remote.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;

import dk.torrolor.remote.Navigator;
import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.Device.DeviceBase;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.settings.ConfirmDialogFragment;
import dk.torrolor.remote.settings.DialogListener;
import dk.torrolor.remote.settings.SettingsBaseFragment;
import dk.torrolor.remote.utilities.DialogService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class P1Receiver extends AbstractReceiver implements MultiValueControl.ValueListener,
        Device.DeviceView, Device.DeviceTuner, DialogListener {

    /**
     * How the device says it is connected, as set by the INTERFACE report and read by setPower.
     */
    private enum ConnectionType {
        IP("IP"), SERIAL("SERIAL");

        final String label;

        ConnectionType(String label) {
            this.label = label;
        }

        /**
         * Matches the label exactly and is case-sensitive, so callers must upper-case first, as
         * the INTERFACE handler does. An unknown label throws IllegalArgumentException instead of
         * returning null.
         */
        static ConnectionType fromLabel(String label) {
            for (ConnectionType value : values()) {
                if (value.label.equals(label)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Invalid value " + label);
        }
    }

    /**
     * Groups the multi-value controls and maps each one to the source it reports. INPUT and
     * INPUT_Z2 share the INPUT source, so code that needs the zone must compare against INPUT_Z2
     * itself.
     */
    enum InputKind {
        INPUT(Device.InputSource.INPUT),
        ROOMPERFECT(Device.InputSource.ROOM_PERFECT),
        VOICING(Device.InputSource.VOICING),
        PROCESSING(Device.InputSource.PROCESSING),
        INPUT_Z2(Device.InputSource.INPUT);

        private final Device.InputSource feature;

        InputKind(Device.InputSource feature) {
            this.feature = feature;
        }
    }

    /**
     * True once the MODECAT list is non-empty. While it is set, the AUDMODE and AUDMODEL reports
     * are ignored and processing changes are sent as MODECAT(n).
     */
    protected boolean modeCategoryEnabled = false;
    /**
     * Ensures LIPSYNCRANGE? is sent only once, on the first LIPSYNC report.
     */
    private boolean lipsyncRangeQueried = false;
    private int lipsyncDelay = 0;
    /**
     * Default range of 0 to 400 that applies until a LIPSYNCRANGE report replaces it.
     */
    private int lipsyncMax = 400;
    private int lipsyncMin = 0;
    /**
     * The last processing option list, keyed by device value. onSourceChanged reads it to skip a
     * pointless selection when only one mode is available.
     */
    private SparseArray<String> processingOptions;
    /**
     * Set when the INPUT option list arrives and cleared by onValue. The SRC wrapper reads it to
     * decide whether to query lipsync.
     */
    private boolean inputSelected;
    private boolean inputZ2Selected;
    /**
     * The zone whose power-off is waiting on a POWER report or on the confirm dialog. Null means
     * no power-off is in progress.
     */
    protected DeviceControl.Zone pendingZone = null;
    private ConnectionType connectionType = ConnectionType.IP;

    public P1Receiver() {
        this.lineEnd = "\r";

        // Z1
        this.responseHandlers.put("MUTEON", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onMuteChanged(true, DeviceControl.Zone.ZONE1);
            }
        });
        this.responseHandlers.put("MUTEOFF", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onMuteChanged(false, DeviceControl.Zone.ZONE1);
            }
        });

        // Z2
        this.responseHandlers.put("ZMUTEON", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onMuteChanged(true, DeviceControl.Zone.ZONE2);
            }
        });
        this.responseHandlers.put("ZMUTEOFF", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onMuteChanged(false, DeviceControl.Zone.ZONE2);
            }
        });

        // The value is a bitmask where bit 0 is zone 1 and bit 1 is zone 2. For example, 2 means
        // only zone 2 is on, and anything outside 0 to 3 is dropped.
        this.responseHandlers.put("POWER", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                int power = parseNumber(name, value);

                if (power < 0 || power > 3) return;

                boolean zone1 = (power & 0x01) != 0;
                boolean zone2 = (power & 0x02) != 0;

                DeviceControl.Zone zone = pendingZone;
                // && binds tighter than ||, so this tests whether the zone waiting to be switched
                // off is currently on. With no pending zone the test is false.
                if (zone1 && zone == DeviceControl.Zone.ZONE1 ||
                        zone2 && zone == DeviceControl.Zone.ZONE2) {
                    // If both zones are on (3), switching one off leaves the other running, so the
                    // command goes out at once. If the pending zone is the only one on, a confirm
                    // dialog is shown and the update below is skipped until the user answers.
                    if (power == 3) {
                        pendingZone = null;
                        sendPowerOff(zone);
                    } else {
                        notifyPowerOff();
                        return;
                    }
                }

                callback.onPowerChanged(zone1, DeviceControl.Zone.ZONE1);
                callback.onPowerChanged(zone2, DeviceControl.Zone.ZONE2);
                // These queries go only to powered zones. sendZoneCommand adds the Z prefix for
                // zone 2, so zone 2 sends ZRPVOIS? and ZMUTE?.
                if (zone1) {
                    sendZoneCommand("RPVOIS?", DeviceControl.Zone.ZONE1);
                    sendZoneCommand("MUTE?", DeviceControl.Zone.ZONE1);
                }
                if (zone2) {
                    sendZoneCommand("RPVOIS?", DeviceControl.Zone.ZONE2);
                    sendZoneCommand("MUTE?", DeviceControl.Zone.ZONE2);
                }

                // With everything off, any open power-off confirmation is dismissed and the
                // pending request is dropped.
                if (power == 0) {
                    ((DialogService) activity).onDialogDismissed("power_off");
                    pendingZone = null;
                }
            }
        });
        // Drops any handler registered under PWR, so power state is taken only from POWER reports.
        this.responseHandlers.remove("PWR");

        this.responseHandlers.put("VOL", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                try {
                    int volume = Integer.parseInt(value);
                    // The same handler object also serves ZVOL, and zoneFromName uses the leading
                    // Z to route the value to zone 2.
                    callback.onVolumeChanged(volume, zoneFromName(name));
                } catch (NumberFormatException e) {
                    log.error("Illegal number format: \"{}\"", value);
                }
            }
        });
        this.responseHandlers.put("ZVOL", this.responseHandlers.get("VOL"));

        this.responseHandlers.put("AUDIN", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onAudioInputChanged(decodeAudioIn(value), DeviceControl.Zone.ZONE1);
            }
        });

        this.responseHandlers.put("AUDTYPE", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onAudioTypeChanged(decodeAudioType(value));
            }
        });

        this.responseHandlers.put("VIDIN", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onVideoInputChanged(decodeVideoIn(value), DeviceControl.Zone.ZONE1);
            }
        });

        this.responseHandlers.put("VIDTYPE", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onVideoTypeChanged(decodeVideoType(value));
            }
        });

        this.responseHandlers.put("ZVIDIN", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onVideoInputChanged(decodeZoneVideoIn(value), DeviceControl.Zone.ZONE2);
            }
        });

        this.responseHandlers.put("ZAUDIN", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                callback.onAudioInputChanged(decodeZoneAudioIn(value), DeviceControl.Zone.ZONE2);
            }
        });

        new MultiValueControl(responseHandlers, "SRC", InputKind.INPUT).setListener(this);
        new MultiValueControl(responseHandlers, "RPVOI", InputKind.VOICING).setListener(this);
        new MultiValueControl(responseHandlers, "RPFOC", InputKind.ROOMPERFECT).setListener(this);
        new MultiValueControl(responseHandlers, "ZSRC", InputKind.INPUT_Z2).setListener(this);
        new MultiValueControl(responseHandlers, "MODECAT", InputKind.PROCESSING).setListener(this);

        // Keeps the SRC handler created by the MultiValueControl above, which is also registered
        // under SRC-P1. The wrapper put over it delegates to it.
        final Device.DeviceBase srcHandler = this.responseHandlers.get("SRC");
        this.extraHandlers.put("SRC-P1", srcHandler);
        this.responseHandlers.put("SRC", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                // An empty SRC value is reported as no input selected in zone 1, without going
                // through the wrapped handler.
                if (value == null || value.length() == 0) {
                    callback.onSelectionChanged(Device.InputSource.INPUT,
                            Device.InputSource.NONE, DeviceControl.Zone.ZONE1);
                } else {
                    // The flag is read before delegating because the wrapped handler can call back
                    // into onValue or onValues, which changes it. Lipsync is queried only when the
                    // input list was already known beforehand.
                    boolean inputWasSelected = inputSelected;

                    srcHandler.configure(getLabel(), isEnabled());
                    srcHandler.handle(name, value);

                    if (inputWasSelected) {
                        queryLipsync();
                    }
                }
            }
        });

        final Device.DeviceBase zsrcHandler = this.responseHandlers.get("ZSRC");
        this.extraHandlers.put("ZSRC-P1", zsrcHandler);
        this.responseHandlers.put("ZSRC", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                // For zone 2, the value 0 rather than an empty string means no input is selected.
                if ("0".equals(value)) {
                    callback.onSelectionChanged(Device.InputSource.INPUT,
                            Device.InputSource.NONE, DeviceControl.Zone.ZONE2);
                } else {
                    boolean inputWasSelected = inputZ2Selected;

                    zsrcHandler.configure(getLabel(), isEnabled());
                    zsrcHandler.handle(name, value);

                    // After a zone 2 input change with the list already known, the audio and video
                    // input of zone 2 are refreshed.
                    if (inputWasSelected) {
                        sendCommand("ZAUDIN?");
                        sendCommand("ZVIDIN?");
                    }
                }
            }
        });

        this.responseHandlers.put("AUDMODE", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                if (modeCategoryEnabled) return;

                // Device values are one-based indexes into audioModeNames, except that 25 to 27
                // map to indexes 14 to 16. For example, 26 gives mode 25 and then index 15. The
                // raw device value, not the index, is passed on as the selection.
                int modeValue = parseNumber(name, value);
                int mode = modeValue - 1;
                if (mode >= 24 && mode <= 26) mode -= 10;
                if (mode < 0 || mode >= audioModeNames.length) {
                    log.warn("AUDIOMODE: Invalid value \"{}\"", value);
                    return;
                }
                callback.onSelectionChanged(Device.InputSource.PROCESSING, modeValue, DeviceControl.Zone.ZONE1);
                // Each valid mode report is followed by a request for the list of modes currently
                // available.
                sendCommand("AUDMODEL?");
            }
        });

        this.responseHandlers.put("AUDMODEL", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                if (modeCategoryEnabled) return;

                // An empty list is shown as a single option with key 1, using the first mode name.
                if (value.length() == 0) {
                    SparseArray<String> options = new SparseArray<>(1);
                    options.put(1, audioModeNames[0]);
                    processingOptions = options;
                    callback.onOptionsChanged(Device.InputSource.PROCESSING, options, DeviceControl.Zone.ZONE1);
                    return;
                }

                // The keys stay the raw device values and the names go through the same mapping as
                // AUDMODE. For example, "1,3,26" gives 1→[0], 3→[2] and 26→[15]. Entries that fall
                // outside the table are logged and skipped.
                String[] modes = value.split(",");
                SparseArray<String> options = new SparseArray<>(modes.length);
                for (String modeStr : modes) {
                    int modeValue = parseNumber(name, modeStr);
                    int mode = modeValue - 1;
                    if (mode >= 24 && mode <= 26) mode -= 10;
                    if (mode < 0 || mode >= audioModeNames.length) {
                        log.warn("AUDMODEL: Invalid value: {} of {}", modeStr, value);
                        continue;
                    }
                    options.put(modeValue, audioModeNames[mode]);
                }
                processingOptions = options;
                callback.onOptionsChanged(Device.InputSource.PROCESSING, options, DeviceControl.Zone.ZONE1);
            }
        });

        this.responseHandlers.put("LIPSYNC", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                // The range is requested the first time a delay arrives, not in onInitialize, and
                // the flag is set so it is not requested again.
                if (!lipsyncRangeQueried) {
                    queryLipsyncRange();
                    lipsyncRangeQueried = true;
                }
                try {
                    lipsyncDelay = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    log.error("LIPSYNC: Illegal number format: \"{}\"", value);
                    return;
                }
                callback.onLipsyncChanged(lipsyncDelay);
            }
        });
        this.responseHandlers.put("LIPSYNCRANGE", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                try {
                    // Expects "min,max", for example "0,400". Both bounds are replaced only when
                    // both parse, and a bad report leaves the previous range and skips the
                    // callback.
                    String[] parts = value.split(",");
                    if (parts.length != 2) {
                        log.error("LIPSYNCRANGE: Invalid format: \"{}\"", value);
                        return;
                    }
                    int min = Integer.parseInt(parts[0]);
                    int max = Integer.parseInt(parts[1]);
                    lipsyncMin = min;
                    lipsyncMax = max;
                } catch (NumberFormatException e) {
                    log.error("LIPSYNCRANGE: Illegal number format: \"{}\"", value);
                    return;
                }
                callback.onLipsyncRangeChanged(lipsyncMin, lipsyncMax);
            }
        });

        this.responseHandlers.put("INTERFACE", new DeviceBase() {
            @Override
            public void handle(String name, String value) {
                // Upper-casing lets fromLabel match "serial" and "Serial". An unrecognised value
                // falls back to IP.
                String label = value.toUpperCase();
                try {
                    connectionType = ConnectionType.fromLabel(label);
                } catch (IllegalArgumentException e) {
                    log.error("INTERFACE: Invalid value: \"{}\"", value);
                    connectionType = ConnectionType.IP;
                }
            }
        });
    }

    /**
     * Static tables shared by all instances and filled once by setActivity. The static decoders
     * below index into them.
     */
    private static String[] videoInputNames;
    private static String[] videoTypeNames;
    private static String[] audioInputNames;
    private static String[] audioTypeNames;
    private static String[] audioModeNames;
    private static String[] videoInputNamesZ2;
    private static String[] audioInputNamesZ2;

    private static Logger logger;

    /**
     * Gives the static decoders a logger, created on first use.
     */
    private static Logger logger() {
        if (logger == null) logger = LoggerFactory.getLogger(P1Receiver.class);
        return logger;
    }

    /**
     * Asks the activity to show the power-off confirmation under the tag power_off. onDialogResult
     * receives the answer for that tag.
     */
    private void notifyPowerOff() {
        ((DialogService) activity).onDialogShown("power_off", ConfirmDialogFragment.newOffConfirm());
    }

    /**
     * The input is three characters: one digit for the column and two for the row. For example,
     * "203" gives names[2] + " 3". Columns 0 and 5 give the name alone. The last table entry is
     * reserved for column 1, row 5, which is why the column must be below length - 1. A
     * non-numeric row makes parseInt throw, and that exception is not caught here.
     */
    private static String decodeAudioIn(String text) {
        if (text.length() != 3) {
            logger().error("P1: Invalid AUDIN-string: \"" + text + "\"");
            return "ERR";
        }

        int col = text.charAt(0) - '0';
        int row = Integer.parseInt(text.substring(1));

        if (col < 0 || col >= audioInputNames.length - 1) {
            logger().error("P1: Invalid AUDIN-string: \"" + text + "\"");
            return "ERR";
        }

        // Special case
        if (col == 1 && row == 5) {
            return audioInputNames[audioInputNames.length - 1];
        } else if (col == 0 || col == 5) {
            return audioInputNames[col];
        } else {
            // Return "Col Row"
            return audioInputNames[col] + " " + row;
        }
    }

    /**
     * Zone 2 uses a flat number. 0 gives entry 0, 1 to 4 give entry 1 followed by the number (for
     * example "Name 3"), and 5 gives entry 2.
     */
    private static String decodeZoneAudioIn(String text) {
        int input = parseNumber("ZAUDIN", text);
        String value;
        if (input == 0) {
            value = audioInputNamesZ2[0];
        } else if (input >= 1 && input <= 4) {
            value = audioInputNamesZ2[1] + " " + input;
        } else if (input == 5) {
            value = audioInputNamesZ2[2];
        } else {
            logger().error("P1: Invalid ZAUDIN-string: \"" + text + "\"");
            value = "ERR";
        }
        return value;
    }

    /**
     * The input has the form "codec,channels", where the codec is a one-based index into
     * audioTypeNames.
     */
    private static String decodeAudioType(String audioType) {
        String[] parts = audioType.split(",");
        if (parts.length != 2 || parts[0].length() == 0) {
            logger().error("P1: Invalid AUDTYPE-string: \"" + audioType + "\"");
            return "ERR";
        }

        String string;
        int codec = Integer.parseInt(parts[0]);
        if (codec > 0 && codec <= audioTypeNames.length)
            string = audioTypeNames[codec - 1];
        else {
            logger().error("P1: Invalid AUDTYPE-string: \"" + audioType + "\"");
            string = "ERR";
        }

        // Except for codec 1, a four-hex-digit channel field adds a suffix. The first three digits
        // are summed and the fourth follows a dot, so "3201" gives " 5.1". A zero sum adds
        // nothing. The suffix is added even when the codec name was "ERR".
        if (codec != 1 && parts[1].length() == 4) {
            int a = Integer.parseInt(parts[1].substring(0, 1), 16);
            int b = Integer.parseInt(parts[1].substring(1, 2), 16);
            int c = Integer.parseInt(parts[1].substring(2, 3), 16);
            int d = Integer.parseInt(parts[1].substring(3, 4), 16);

            int sum = a+b+c;
            if (sum > 0) {
                string = string + " " + sum + "." + d;
            }
        }

        return string;
    }

    /**
     * Column 0 gives the name alone. For other columns the two-digit row is shown one-based, so
     * "102" gives names[1] + " 3". An out-of-range column above 0 still gets the row appended to
     * "ERR".
     */
    private static String decodeVideoIn(String text) {
        if (text.length() != 3) {
            logger().error("P1: Invalid VIDIN-string: \"" + text + "\"");
            return "ERR";
        }

        String string;
        int col = text.charAt(0) - '0';
        if (col < 0 || col >= videoInputNames.length) {
            logger().error("P1: Invalid VIDIN-string: \"" + text + "\"");
            string = "ERR";
        } else
            string = videoInputNames[col];

        if (col > 0) {
            int row = Integer.parseInt(text.substring(1));
            string = string + " " + (row + 1);
        }

        return string;
    }

    /**
     * 0 gives entry 0, and 1 to 5 give entry 1 followed by the number. Anything else is logged and
     * returned as "ERR".
     */
    private static String decodeZoneVideoIn(String text) {
        int input = parseNumber("ZVIDIN", text);
        String value;
        if (input == 0) {
            value = videoInputNamesZ2[0];
        } else if (input >= 1 && input <= 5) {
            value = videoInputNamesZ2[1] + " " + input;
        } else {
            logger().error("P1: Invalid ZVIDIN-string: \"" + text + "\"");
            value = "ERR";
        }
        return value;
    }

    private static String decodeVideoType(String text) {
        if ("0".equals(text)) {
            return videoTypeNames[0];
        }

        // The last character must be a digit and the one before it a word character; everything
        // ahead of those becomes group 1. For example, "1080p2" gives "1080", "p" and "2", which
        // results in "1080p" + " " + videoTypeNames[2].
        Pattern p = Pattern.compile("^(.+?)(\\w)(\\d)$");
        Matcher m = p.matcher(text);
        if (!m.matches()) {
            logger().error("P1: Invalid VIDTYPE-string: \"" + text + "\"");
            return "ERR";
        }

        String string = m.group(1) + m.group(2);
        int format = m.group(3).charAt(0) - '0';
        // Index 0 is reserved for the plain "0" report above, so a format digit must be 1 or more
        // and inside the table.
        if (format < 1 || format >= videoTypeNames.length) {
            logger().error("P1: Invalid VIDTYPE-string: \"" + text + "\"");
            string = string + " ERR";
        } else
            string = string + " " + videoTypeNames[format];
        return string;
    }

    @Override
    public int getLipsyncDelay() {
        return lipsyncDelay;
    }

    @Override
    public void queryLipsync() {
        sendCommand("LIPSYNC?");
    }

    @Override
    public int getLipsyncMax() {
        return lipsyncMax;
    }

    @Override
    protected void onInitialize() {
        // Each list query (SRCS?, RPVOIS?, and so on) returns an option list to onValues, which
        // then requests the matching current value. After that, the lipsync delay and the
        // connection interface are requested.
        sendCommand("VERB(1)");
        sendCommand("SRCS?"); // triggers querying of SRC
        sendCommand("RPVOIS?");
        sendCommand("RPFOCS?");
        sendCommand("ZSRCS?");
        sendCommand("MODECATS?");
        queryLipsync();
        sendCommand("INTERFACE?");

        connection.saveTpoDefault();
    }

    protected boolean isInputZ2Selected() {
        return inputZ2Selected;
    }

    @Override
    public void queryLipsyncRange() {
        sendCommand("LIPSYNCRANGE?");
    }

    @Override
    public int getLipsyncMin() {
        return lipsyncMin;
    }

    /**
     * Any zone other than the two handled here sends nothing.
     */
    protected void sendPowerOff(DeviceControl.Zone zone) {
        switch (zone) {
            case ZONE1:
                sendCommand("POWEROFFMAIN");
                break;
            case ZONE2:
                sendCommand("POWEROFFZONE2");
                break;
        }
    }

    protected void sendPowerOn(DeviceControl.Zone zone) {
        switch (zone) {
            case ZONE1:
                sendCommand("POWERONMAIN");
                break;
            case ZONE2:
                sendCommand("POWERONZONE2");
                break;
        }
    }

    /**
     * A single POWER report carries both zones as a bitmask, so it is requested only for zone 1
     * and other zones are ignored.
     */
    @Override
    public void queryPower(DeviceControl.Zone zone) {
        if (zone != DeviceControl.Zone.ZONE1) return;
        sendCommand("POWER?");
    }

    /**
     * Any report name starting with Z is treated as a zone 2 report.
     */
    protected DeviceControl.Zone zoneFromName(String name) {
        return name.startsWith("Z") ? DeviceControl.Zone.ZONE2 : DeviceControl.Zone.ZONE1;
    }

    @Override
    public void queryAvInfo(DeviceControl.Zone zone) {
        // Zone 2 reports only its audio and video inputs. The signal type queries exist only for
        // zone 1.
        switch (zone) {
            case ZONE1:
                sendCommand("AUDIN?");
                sendCommand("VIDIN?");
                sendCommand("AUDTYPE?");
                sendCommand("VIDTYPE?");
                break;
            case ZONE2:
                sendCommand("ZAUDIN?");
                sendCommand("ZVIDIN?");
                break;
            default:
                log.warn("queryAvInfo called with invalid zone");
        }
    }

    @Override
    public void mute(DeviceControl.Zone zone) {
        sendZoneCommand("MUTE", zone);
    }

    @Override
    public void queryMute(DeviceControl.Zone zone) {
        sendZoneCommand("MUTE?", zone);
    }

    /**
     * Zone 1 offers four selectable sources, while every other zone offers only the input.
     */
    @Override
    public Device.InputSource[] getSources(DeviceControl.Zone zone) {
        if (zone == DeviceControl.Zone.ZONE1)
            return new Device.InputSource[]{Device.InputSource.INPUT, Device.InputSource.ROOM_PERFECT,
               Device.InputSource.VOICING, Device.InputSource.PROCESSING};
        else
            return new Device.InputSource[]{Device.InputSource.INPUT};
    }

    @Override
    public void setLipsyncDelay(int value) {
        sendCommand("LIPSYNC(" + value + ")");
    }

    /**
     * Zone 2 commands are the zone 1 command with a Z prefix, for example MUTE? becomes ZMUTE?.
     * Every other zone uses the plain command.
     */
    protected void sendZoneCommand(String command, DeviceControl.Zone zone) {
        if (zone == DeviceControl.Zone.ZONE2) {
            super.sendCommand("Z" + command);
        } else {
            super.sendCommand(command);
        }
    }

    @Override
    public boolean setPower(boolean state, DeviceControl.Zone zone) {
        if (state) {
            sendPowerOn(zone);
            return true;
        } else {
            // On a serial link, detected from either the device's INTERFACE report or the
            // connection's own interface name, the stored TPO preference skips the confirmation
            // and switches off at once.
            if (connectionType == ConnectionType.SERIAL ||
                    "SERIAL".equals(connection.getInterfaceName())) {
                SharedPreferences prefs =
                        activity.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
                if (prefs.getBoolean("TPO", false)) {
                    sendPowerOff(zone);
                    return true;
                }
            }
            // Otherwise the zone is recorded and the current power state is requested. The POWER
            // handler then either switches off directly or asks the user.
            pendingZone = zone;
            sendCommand("POWER?");
            return false;
        }
    }

    @Override
    public void onDialogResult(String tag, Object result) {
        if ("power_off".equals(tag)) {
            // pendingZone is cleared here whatever the choice, so a declined off is not asked
            // again by a later POWER report.
            if (result == ConfirmDialogFragment.Choice.POSITIVE) {
                DeviceControl.Zone zone = pendingZone;
                if (zone != null) {
                    sendPowerOff(zone);
                }
            }
            pendingZone = null;
        }
    }

    @Override
    public void queryVolume(DeviceControl.Zone zone) {
        sendZoneCommand("VOL?", zone);
    }

    /**
     * The value is a signed relative step, so +5 sends VOL+(5), -3 sends VOL-(3) and 0 sends
     * VOL+(0). Zone 2 gets the Z prefix, for example ZVOL+(5).
     */
    @Override
    public void setVolume(int value, DeviceControl.Zone zone) {
        if (value >= 0) {
            sendZoneCommand("VOL+(" + value + ")", zone);
        } else {
            sendZoneCommand("VOL-(" + (-value) + ")", zone);
        }
    }

    @Override
    public void onValue(String name, Enum group) {
        // Clears the list-received flag for the zone's input control. The SRC or ZSRC wrapper then
        // skips its follow-up queries on the next report.
        switch ((InputKind) group) {
            case INPUT:
                inputSelected = false;
                break;
            case INPUT_Z2:
                inputZ2Selected = false;
                break;
        }
    }

    @Override
    public void onValues(String name, Enum group, SparseArray<String> values) {
        // A non-empty MODECAT list switches processing to mode categories. An empty one stores the
        // empty list and falls back to asking for AUDMODE?, without publishing anything.
        if (group == InputKind.PROCESSING) {
            if ("MODECAT".equals(name)) {
                modeCategoryEnabled = values.size() != 0;
            }
            processingOptions = values;
            if ("MODECAT".equals(name) && !modeCategoryEnabled) {
                sendCommand("AUDMODE?");
                return;
            }
        }
        switch ((InputKind) group) {
            case INPUT:
                inputSelected = true;
                // The zone 1 input list is also stored in the inherited values field.
                super.values = values;
                break;
            case INPUT_Z2:
                inputZ2Selected = true;
                break;
        }

        Device.InputSource target = ((InputKind) group).feature;
        DeviceControl.Zone zone = (group != InputKind.INPUT_Z2)
                ? DeviceControl.Zone.ZONE1 : DeviceControl.Zone.ZONE2;
        callback.onOptionsChanged(target, values, zone);

        // Requests the current value for the list just published, for example SRCS? leads to SRC?
        // and ZSRCS? leads to ZSRC?.
        sendCommand(name + "?");
    }

    @Override
    public void onIndexed(String name, Enum group, int value) {
        // Every group reports to zone 1 except INPUT_Z2.
        Device.InputSource target = ((InputKind) group).feature;
        DeviceControl.Zone zone = (group != InputKind.INPUT_Z2)
                ? DeviceControl.Zone.ZONE1 : DeviceControl.Zone.ZONE2;
        callback.onSelectionChanged(target, value, zone);
    }

    @Override
    public void setActivity(android.app.Activity activity) {
        super.setActivity(activity);
        // The null check on audioInputNames makes the tables load only once per process, from the
        // first activity passed in.
        if (audioInputNames == null) {
            videoInputNames = activity.getResources().getStringArray(R.array.device_p1_video_inputs);
            videoTypeNames = activity.getResources().getStringArray(R.array.device_p1_video_types);
            audioInputNames = activity.getResources().getStringArray(R.array.device_p1_audio_inputs);
            audioTypeNames = activity.getResources().getStringArray(R.array.device_p1_audio_types);
            audioModeNames = activity.getResources().getStringArray(R.array.device_p1_audio_modes);
            videoInputNamesZ2 = activity.getResources().getStringArray(R.array.device_p1_video_inputs_z2);
            audioInputNamesZ2 = activity.getResources().getStringArray(R.array.device_p1_audio_inputs_z2);
        }
    }

    @Override
    public void onSourceChanged(Device.InputSource group, int value, DeviceControl.Zone zone) {
        // Only an input change follows the given zone. Room, voicing and processing commands
        // always go without a zone prefix.
        switch (group) {
            case INPUT:
                if (callback != null) callback.onInputSwitch();
                sendZoneCommand("SRC(" + value + ")", zone);
                break;
            case ROOM_PERFECT:
                sendCommand("RPFOC(" + value + ")");
                break;
            case VOICING:
                sendCommand("RPVOI(" + value + ")");
                break;
            case PROCESSING:
                // When only one audio mode with key 1 is known, selecting it would change nothing,
                // so no command is sent.
                if (!modeCategoryEnabled) {
                    SparseArray<String> inputs = processingOptions;
                    if (inputs != null && inputs.size() == 1 && value == 1) {
                        // Only one audio mode available, nothing to select
                        break;
                    }
                }
                if (modeCategoryEnabled) {
                    sendCommand("MODECAT(" + value + ")");
                } else {
                    sendCommand("AUDMODE(" + value + ")");
                }
                break;
        }
    }

    @Override
    public View createOptionView(final SettingsBaseFragment fragment, int index) {
        // The index is not used, so every call builds the same lipsync menu entry, which opens the
        // lipsync screen.
        return fragment.createMenuItem(R.string.option_lipsync, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.navigate(Navigator.Screen.LIPSYNC);
            }
        });
    }

    @Override
    public int getDeviceType() {
        return 1;
    }
}
