/*
 * Drives a CD-player style receiver over a text command protocol. onInitialize subscribes to
 * power, volume, disc state, track and time updates and queries source, voicing and the name
 * lists, while registerHandlers maps each reply keyword to a handler that parses the payload and
 * reports to the callback. Name lists arrive through onValues and enabled-index sets through
 * accept. Each push method sends a category's filtered options only once both its names and its
 * selection are known. User actions from onSourceChanged and the transport methods become outgoing
 * commands built from the index or mode.
 */
package dk.torrolor.remote.receiver;

import android.app.Activity;
import android.util.SparseArray;

import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Connection;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.utilities.MiscUtils;

import java.util.Locale;
import java.util.Set;

public class CdDevice extends AbstractReceiver implements MultiValueControl.ValueListener, AbstractReceiver.FlagsCallback {
    /**
     * Names and enabled-index sets per category stay null until their replies arrive, and the push
     * methods test both before sending anything.
     */
    protected Set<Integer> voicingSelection;
    protected SparseArray<String> voicingNames;
    protected Set<Integer> roomPerfectSelection;
    protected SparseArray<String> roomPerfectNames;
    protected Set<Integer> inputSelection;
    protected SparseArray<String> inputNames;
    /**
     * Holds OFF until the first CDSTATE reply that fromLabel accepts.
     */
    protected Device.DiscState cdState = Device.DiscState.OFF;
    /**
     * Fixed at construction from the device name; together with the side channel it decides
     * canReceive.
     */
    private final boolean hasCdp1;

    /**
     * Each category carries the feature reported to the callback and the number of index slots
     * queried and bound, so INPUT with 18 asks SRCNAME(0) through SRCNAME(17).
     */
    enum Category { INPUT(Device.InputSource.INPUT, 18),
                    ROOMPERFECT(Device.InputSource.ROOM_PERFECT, 10),
                    VOICING(Device.InputSource.VOICING, 14);
        private final Device.InputSource feature;
        private final int count;
        Category(Device.InputSource feature, int count) {
            this.feature = feature;
            this.count = count;
        }
    }

    @Override
    protected void onInitialize() {
        // These subscriptions make the device push state, track and time changes, which the
        // CDSTATE, CDTRACK and CDTIME handlers consume.
        sendCommand("SUBSCRIBE");
        sendCommand("SUBSCRIBEVOL");
        sendCommand("CDSUBSCRIBESTATE");
        sendCommand("CDSUBSCRIBETRACK");
        sendCommand("CDSUBSCRIBETIME");
        sendCommand("SRC?");            // Get current source

        sendCommand("VOI?");
        sendCommand("RP?");

        // One name query per slot: 18 for inputs and 14 for voicings. Room-perfect names are not
        // queried because setActivity loads them from resources.
        Runnable requestInputNames = () -> {
            for(int i=0;i<Category.INPUT.count;i++) sendCommand("SRCNAME(" + i + ")?");
        };
        Runnable requestVoicingNames = () -> {
            for(int i=0;i<Category.VOICING.count;i++) sendCommand("VOINAME(" + i + ")?");
        };

        requestInputNames.run();
        requestVoicingNames.run();

        // The disc state is asked for only when canReceive is true, the same test that gates
        // receiving.
        if(canReceive()) queryDiscState();

        sendCommand("AUDIOSTATUS?");
    }

    protected void registerHandlers() {
        // The existing PWR handler must be read before the put below replaces it. Reading it
        // afterwards would store the wrapper itself, and its delegation would recurse without end.
        Device.DeviceBase baseHandler = responseHandlers.get("PWR");
        extraHandlers.put("PWR-BaseDevice", baseHandler);

        responseHandlers.put("PWR", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                // After power-on the enabled flags are re-queried; their replies reach the
                // bindFlags handlers and then accept.
                if("ON".equals(payload)) {
                    sendCommand("SRCENABLED?");
                    sendCommand("VOIENABLED?");
                    sendCommand("RPSTATUS?");
                }
                extraHandlers.get("PWR-BaseDevice").handle(command, payload);
            }
        });

        responseHandlers.put("CDSTATE", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                try {
                    // fromLabel throws on an unknown label, so cdState and the callback keep their
                    // previous state in that case.
                    Device.DiscState state = Device.DiscState.fromLabel(payload);
                    cdState = state;
                    callback.setDiscState(state);
                } catch(IllegalArgumentException e) {
                    log.warn("Unknown CD state \"{}\"", payload);
                }
            }
        });

        responseHandlers.put("CDTRACK", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                // A "-" payload means no track and is reported as -1, without requesting the
                // remaining time.
                if(payload.equals("-")) {
                    callback.setTrack(-1);
                    return;
                }
                try {
                    // Track may be given as "x" or "x/n"
                    String[] parts = payload.split("/", 2);
                    // "5/12" becomes "5" and reports track 5. On a parse failure the logged
                    // payload is only that first part.
                    payload = parts[0];
                    int track = Integer.parseInt(payload);
                    callback.setTrack(track);
                } catch (NumberFormatException e) {
                    log.warn("Illegal number for track \"{}\"", payload);
                }
                // Sent after every payload other than "-", even if the track number failed to
                // parse, so the remaining time follows each track change.
                sendCommand("CDREMTIME?");
            }
        });

        responseHandlers.put("CDREMTIME", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                // parseCdTime turns "mm:ss" into seconds, with 0 for anything it cannot read.
                callback.setRemainingTime(parseCdTime(payload));
            }
        });

        responseHandlers.put("CDTIME", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                callback.setElapsedTime(parseCdTime(payload));
            }
        });

        responseHandlers.put("CDNOFTRACKS", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                // As with CDTRACK, "-" reports -1 as the track count.
                if(payload.equals("-")) {
                    callback.setTrackCount(-1);
                    return;
                }
                try {
                    int tracks = Integer.parseInt(payload);
                    callback.setTrackCount(tracks);
                } catch (NumberFormatException e) {
                    log.warn("Illegal number for track \"{}\"", payload);
                }
            }
        });

        responseHandlers.put("CDPLAYMODE", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                try {
                    int value = Integer.parseInt(payload);
                    // The payload is an ordinal of PlayMode, and setPlayMode sends the ordinal
                    // back, so the enum order must match the device numbering. Out-of-range values
                    // are logged like parse errors.
                    final Device.PlayMode[] modes = Device.PlayMode.values();
                    if(value >= 0 && value < modes.length)
                        callback.setPlayMode(modes[value]);
                    else
                        throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    log.warn("Illegal number for cd play mode \"{}\"", payload);
                }
            }
        });

        // The listener calls come back with Category.INPUT or Category.VOICING as the param, which
        // onIndexed and onValues cast to Category.
        new MultiValueControl(responseHandlers, "SRC", "SRCNAME",
                Category.INPUT.count, Category.INPUT)
                .setListener(this);
        new MultiValueControl(responseHandlers, "VOI", "VOINAME",
                Category.VOICING.count, Category.VOICING)
                .setListener(this);
        responseHandlers.put("RP", bindActiveControl(Category.ROOMPERFECT, this));

        // Each enabled-flags reply ends in accept with the matching category and a set of indices,
        // which accept then adjusts.
        bindFlags(responseHandlers, "SRCENABLED", Category.INPUT, Category.INPUT.count, 0, -1, this);
        bindFlags(responseHandlers, "VOIENABLED", Category.VOICING, Category.VOICING.count, 1,
                -1, this);
        bindFlags(responseHandlers, "RPSTATUS", Category.ROOMPERFECT,
                Category.ROOMPERFECT.count, 1, 9, this);

        responseHandlers.put("AUDIOSTATUS", new Device.DeviceBase() {
            @Override
            public void handle(String command, String payload) {
                // Expects exactly three comma-separated fields, source, voicing and dB; any other
                // count is ignored.
                String[] parts = payload.split(",");
                if(parts.length == 3)
                    showAudioStatus(parts[0], parts[1], parts[2]);
            }
        });
    }

    /**
     * Leaves hasCdp1 false and calls no registerHandlers.
     */
    public CdDevice() {
        hasCdp1 = false;
    }

    /**
     * Only this constructor registers the reply handlers.
     */
    public CdDevice(String deviceName) {
        // A null device name counts as no CDP1.
        hasCdp1 = deviceName != null && deviceName.contains("CDP1");
        registerHandlers();
    }

    /**
     * Sends the input names, narrowed by filterKeys against the enabled set, only after both
     * SRCNAME replies and SRCENABLED flags have arrived.
     */
    protected void pushInputs() {
        if(inputNames != null && inputSelection != null)
            callback.onOptionsChanged(Category.INPUT.feature,
                    MiscUtils.filterKeys(inputNames, inputSelection),
                    DeviceControl.Zone.ZONE1);
    }
    /**
     * The room-perfect names come from setActivity, so this needs setActivity and an RPSTATUS
     * reply first.
     */
    protected void pushRoomPerfect() {
        if(roomPerfectNames != null && roomPerfectSelection != null)
            callback.onOptionsChanged(Category.ROOMPERFECT.feature,
                    MiscUtils.filterKeys(roomPerfectNames, roomPerfectSelection),
                    DeviceControl.Zone.ZONE1);
    }

    protected void pushVoicing() {
        if(voicingNames != null && voicingSelection != null)
            callback.onOptionsChanged(Category.VOICING.feature,
                    MiscUtils.filterKeys(voicingNames, voicingSelection),
                    DeviceControl.Zone.ZONE1);
    }

    @Override
    public void stopSeeking() {
        sendCommand("CDSTOPWIND");
    }

    @Override
    public Device.InputSource[] getSources(DeviceControl.Zone zone) {
        if(zone == DeviceControl.Zone.ZONE1)
            return new Device.InputSource[]{ Device.InputSource.INPUT, Device.InputSource.ROOM_PERFECT, Device.InputSource.VOICING };
        else
            return new Device.InputSource[0];
    }

    @Override
    public void queryPlayMode() {
        sendCommand("CDPLAYMODE?");
    }

    @Override
    public void startRewind() {
        sendCommand("CDREWIND");
    }

    @Override
    public boolean canReceive() {
        // True with a side channel or with a name containing "CDP1"; onInitialize uses it to
        // decide whether to query disc state.
        return connection.hasSideChannel() || hasCdp1;
    }

    @Override
    public void play() {
        sendCommand("CDPLAY");
    }

    @Override
    public void pause() {
        sendCommand("CDPAUSE");
    }

    @Override
    public void nextTrack() {
        sendCommand("CDNEXT");
    }

    @Override
    public void queryDiscState() {
        sendCommand("CDSTATE?");
    }

    @Override
    public void previousTrack() {
        sendCommand("CDPREV");
    }

    /**
     * "4:05" gives 4*60+5 = 245 seconds. Null, a leading "-", anything but exactly one colon, or a
     * non-numeric part gives 0.
     */
    private int parseCdTime(String payload) {
        if(payload == null || payload.startsWith("-"))
            return 0;
        String[] parts = payload.split(":");
        if(parts.length != 2) {
            log.debug("Strange cd time {}", payload);
            return 0;
        }

        int min, sec;
        try {
            min = Integer.parseInt(parts[0]);
            sec = Integer.parseInt(parts[1]);
        } catch(Exception e) {
            log.debug("Strange cd time {} : {}", payload, e.getLocalizedMessage());
            return 0;
        }

        return min * 60 + sec;
    }

    @Override
    public boolean setPower(boolean power, DeviceControl.Zone zone) {
        // Only ZONE1 is powered; other zones return false without sending anything.
        if(zone != DeviceControl.Zone.ZONE1)
            return false;

        // CDOFF is sent before the base power handling, and only when switching off over a side
        // channel.
        if(!power && connection.hasSideChannel()) {
            sendCommand("CDOFF");
        }

        return super.setPower(power, zone);
    }

    @Override
    public boolean acceptConnection(Connection conn) {
        super.acceptConnection(conn);
        // The base class still takes the connection, but this always reports false.
        return false;
    }

    @Override
    public void startFastForward() {
        sendCommand("CDWIND");
    }

    @Override
    public void setRepeatMode(Device.PlayMode mode) {
        // Uses the same ordinal numbering that the CDPLAYMODE handler reads back.
        sendCommand("CDPLAYMODE(" + mode.ordinal() + ")");
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // Dereferences activity, so it must not be null. The names are keyed by array position
        // through toSparseArray.
        roomPerfectNames = MiscUtils.toSparseArray(activity.getResources().getStringArray(R.array.device_sp1_room_perfect_names));
    }

    @Override
    public void onIndexed(String command, Enum param, int index) {
        callback.onSelectionChanged(((Category)param).feature, index, DeviceControl.Zone.ZONE1);
    }

    @Override
    public void onValue(String command, Enum param) {
    }

    @Override
    public void onValues(String command, Enum p, SparseArray<String> values) {
        Category param = (Category) p;
        if(param == Category.INPUT) {
            inputNames = values;
            pushInputs();
        } else if(param == Category.VOICING) {
            // Voicing names are stored only when the listener reports the "VOI" command; other
            // commands are just logged, but the voicing options are still pushed.
            if("VOI".equals(command)) {
                voicingNames = values;
            } else {
                log.warn("Should not be here?");
            }
            pushVoicing();
        } else if(param == Category.ROOMPERFECT) {
            log.warn("Should not be here?");
        } else {
            callback.onOptionsChanged(param.feature, values, DeviceControl.Zone.ZONE1);
        }
    }
    @Override
    public void accept(Enum param, Set<Integer> indices) {
        if(param == Category.INPUT) {
            inputSelection = indices;
            pushInputs();
        } else if(param == Category.VOICING) {
            // Changes the caller's set in place so that voicing 0 stays offered whatever the flags
            // say.
            indices.add(0); // Index 0 is always selectable
            voicingSelection = indices;
            pushVoicing();
        } else if(param == Category.ROOMPERFECT) {
            // Index 0 is selectable unless global is selected
            if(!indices.contains(9)) // 9=global
                indices.add(0);
            else
                indices.remove(0);
            roomPerfectSelection = indices;
            pushRoomPerfect();
        }
    }

    @Override
    public void onSourceChanged(Device.InputSource feature, int index, DeviceControl.Zone zone) {
        switch(feature) {
            case INPUT:
                if(callback != null)
                    callback.onInputSwitch();
                sendCommand("SRC(" + index + ")");
                break;
            case VOICING:
                sendCommand("VOI(" + index + ")");
                break;
            case ROOM_PERFECT:
                // Index 0 sends RPBP, 9 sends RPGLOB, and any other index n sends RPFOC(n), for
                // example RPFOC(4).
                if(index == 0)
                    sendCommand("RPBP");
                else if(index == 9)
                    sendCommand("RPGLOB");
                else
                    sendCommand("RPFOC(" + index + ")");
                break;
        }
    }

    /**
     * Builds "input - voicing" from the stored names, with a dB line after it. A number that fails
     * to parse clears the status to an empty string.
     */
    private void showAudioStatus(String source, String voicing, String db) {
        try {
            int selectedSource = Integer.parseInt(source);

            // Source 0 skips parsing the voicing field and looks up voicing -1, and it gets no dB
            // line.
            int selectedVoicing = selectedSource == 0 ? -1 : Integer.parseInt(voicing);

            int dbTimes10 = Integer.parseInt(db);
            String dbStr = null;
            if(selectedSource != 0) {
                // The dB field is in tenths: -125 gives "-", 12 and 5, so "-12.5 dB". The sign is
                // added separately so that -5 shows as "-0.5 dB".
                dbStr = String.format(Locale.US, "%s%d.%d dB",
                        dbTimes10 < 0 ? "-" : "",
                        Math.abs(dbTimes10 / 10),
                        Math.abs(dbTimes10) % 10);
            }

            String status =
                    MiscUtils.join(
                        MiscUtils.join(
                            inputNames == null ? null : inputNames.get(selectedSource),
                                " - ",
                            voicingNames == null ? null : voicingNames.get(selectedVoicing)),
                        "\n", dbStr);

            callback.onAudioTypeChanged(status);
        } catch (NumberFormatException e) {
            callback.onAudioTypeChanged("");
        }
    }
}
