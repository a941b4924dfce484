/*
 * Serializes outgoing commands: sendCommand only appends to a locked deque and posts sendNext to a
 * dedicated HandlerThread, and sendNext sends at most one command while the sending flag is set. A
 * plain command is handed to the parent and followed by a 400 ms delayed retry. A query records
 * its reply name in lastRequest, and either onResponse seeing a reply of that name or a 5 s
 * CountDownTimer clears the flag and posts the next send. The constructor also binds source,
 * voicing and RoomPerfect handlers, whose results come back through onIndexed, onValues and accept
 * and are pushed to the callback.
 */
package dk.torrolor.remote.receiver;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import dk.torrolor.remote.R;
import dk.torrolor.remote.protocol.Device.DeviceBase;
import dk.torrolor.remote.protocol.Device.DiscState;
import dk.torrolor.remote.protocol.Device.InputSource;
import dk.torrolor.remote.protocol.DeviceControl.Zone;
import dk.torrolor.remote.protocol.MessagePatterns;
import dk.torrolor.remote.utilities.MiscUtils;
import dk.torrolor.remote.viewmodel.ExtensionsKt;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Sends commands one at a time: plain commands are followed by a short pause,
 * queries wait for their response or a timeout.
 */
public class QueuedDevice extends CdDevice implements AbstractReceiver.IndexedCallback, MultiValueControl.ValueListener {

    /**
     * Each constant links a selectable InputSource to its number of slots: 10 inputs, 10
     * RoomPerfect, 14 voicings; count sizes the name queries and flag bindings.
     */
    enum Feature {
        INPUT(InputSource.INPUT, 10), ROOMPERFECT(InputSource.ROOM_PERFECT, 10), VOICING(InputSource.VOICING, 14);

        private final InputSource target;

        private final int count;

        Feature(InputSource target, int count) {
            this.target = target;
            this.count = count;
        }
    }

    /**
     * Set true by startFastForward and false by startRewind. stopSeeking uses it to choose between CDSTOPWIND
     * and CDSTOPREWIND.
     */
    private boolean windingForward = false;

    /**
     * True from the moment sendNext takes a command until the pause starts, the matching reply
     * arrives or the timeout fires; while it is true, sendNext and immediate scheduling do
     * nothing.
     */
    private boolean sending;
    private Handler sendHandler;
    private Deque<String> commandQueue;

    /**
     * Reply name of the query in flight, compared case-insensitively in onResponse; null when no
     * query is waiting.
     */
    private String lastRequest;
    private CountDownTimer responseTimer;
    private boolean sourceActive;

    public QueuedDevice() {

        // Every sendNext runs on this thread's Looper, so sends never overlap each other.
        HandlerThread sendThread = new HandlerThread("sendThread");
        sendThread.start();
        sendHandler = new Handler(sendThread.getLooper());
        commandQueue = new ArrayDeque<>();

        registerHandlers();

        responseHandlers.remove("VOINAME");
        responseHandlers.remove("SRCENABLED");

        responseHandlers.put("PWR", new DeviceBase() {

            @Override
            public void handle(String name, String data) {
                // After PWR ON, voicing and RoomPerfect state are queued for a refresh, then the
                // reply goes on to the handler stored as PWR-BaseDevice.
                if ("ON".equals(data)) {
                    sendCommand("VOIENABLED?");
                    sendCommand("RPSTATUS?");
                }
                extraHandlers.get("PWR-BaseDevice").handle(name, data);
            }
        });

        // SRC, VOI and RP replies carry the current index and are bound with this device as the
        // callback.
        responseHandlers.put("SRC", bindActiveControl(Feature.INPUT, this));
        responseHandlers.put("VOI", bindActiveControl(Feature.VOICING, this));
        responseHandlers.put("RP", bindActiveControl(Feature.ROOMPERFECT, this));

        // Names for up to 10 sources come from SRCNAME. Empty names are skipped, and the result
        // reaches onValues.
        new MultiValueControl(responseHandlers, "SRC", "SRCNAME", Feature.INPUT.count, Feature.INPUT)
            .setListener(this)
            .skipEmpty();

        // VOIENABLED and RPSTATUS flag replies are bound with this device as listener; the
        // resulting selections reach accept.
        AbstractReceiver.bindFlags(responseHandlers, "VOIENABLED", Feature.VOICING, Feature.VOICING.count, 1, -1, this);
        AbstractReceiver.bindFlags(responseHandlers, "RPSTATUS", Feature.ROOMPERFECT, Feature.ROOMPERFECT.count, 1, 9, this);
    }

    @Override
    protected void onInitialize() {
        sendCommand("SUBSCRIBE");
        sendCommand("SUBSCRIBEVOL");
        sendCommand("CDSUBSCRIBESTATE");
        sendCommand("CDSUBSCRIBETRACK");
        sendCommand("CDSUBSCRIBETIME");

        // Queues SRCNAME(0)? through SRCNAME(9)?; each one is a query, so it waits for its reply
        // or the 5 s timeout before the next goes out.
        for (int i = 0; i < Feature.INPUT.count; i++) {
            sendCommand("SRCNAME(" + i + ")?");
        }

        sendCommand("SRC?");
        sendCommand("VOI?");
        sendCommand("RP?");

        queryDiscState();
    }

    @Override
    public void stopSeeking() {
        // If neither startRewind nor startFastForward has run, the flag is false and CDSTOPREWIND
        // is sent.
        if (windingForward) {
            sendCommand("CDSTOPWIND");
        } else {
            sendCommand("CDSTOPREWIND");
        }
    }

    @Override
    public InputSource[] getSources(Zone zone) {
        // Only zone 1 has selectable sources; any other zone gets an empty array.
        if (zone == Zone.ZONE1) {
            return new InputSource[] { InputSource.INPUT, InputSource.ROOM_PERFECT, InputSource.VOICING };
        }
        return new InputSource[] {};
    }

    @Override
    public void startRewind() {
        super.startRewind();
        windingForward = false;
    }

    @Override
    public void startFastForward() {
        super.startFastForward();
        windingForward = true;
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        voicingNames = MiscUtils.toSparseArray(activity.getResources().getStringArray(R.array.device_hu_voicings));
    }

    @Override
    public void onSourceChanged(InputSource target, int selection, Zone zone) {
        switch (target) {
            case INPUT:
                if (callback != null) {
                    callback.onInputSwitch();
                }
                sendCommand("SRC(" + selection + ")");
                break;
            case VOICING:
                sendCommand("VOI(" + selection + ")");
                break;
            case ROOM_PERFECT:
                // RoomPerfect selection 9 sends RPGLOB; any other value n sends RPFOC(n), e.g. 3
                // sends RPFOC(3).
                if (selection == 9) {
                    sendCommand("RPGLOB");
                } else {
                    sendCommand("RPFOC(" + selection + ")");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendCommand(String command) {
        // String literals are interned, so this lock is one object shared by every instance and by
        // sendNext.
        synchronized("send_queue") {
            commandQueue.add(command);
        }
        log.trace("Added: {} to queue. Length now {}", command, commandQueue.size());
        scheduleImmediate();
    }

    private void scheduleImmediate() {
        scheduleSend(false);
    }

    private void scheduleSend(boolean pause) {
        // The flag is cleared at once, so a sendCommand during the 400 ms posts sendNext right
        // away; the delayed run then finds sending set and returns.
        if (pause) {
            sending = false;
            sendHandler.postDelayed(() -> {
                if (sending) return;
                sendNext();
            }, 400);
        } else {
            // While a send is in progress nothing is posted; the end of that send posts the next
            // one.
            if (sending) return;
            sendHandler.post(this::sendNext);
        }
    }

    private void sendNext() {
        log.trace("Checking queue. Length: {}", commandQueue.size());
        // A query in flight holds back sends posted before it went out; its reply or timeout
        // posts the next.
        if (sending) return;

        String next;
        synchronized("send_queue") {
            next = commandQueue.pollFirst();
        }
        if (next == null) {
            return;
        }
        sending = true;
        // Any command containing "?" anywhere is treated as a query that waits for a reply.
        if (!next.contains("?")) {
            log.debug("Sending command, wait for 0.2s");
            super.sendCommand(next);
            scheduleSend(true);
        } else {
            Matcher m = MessagePatterns.matcher(next);
            if (!m.find()) {
                log.warn("Got invalid message: \"{}\"", next);
            }
            // Group 1 of the MessagePatterns match is the reply name that onResponse will compare.
            lastRequest = m.group(1);
            // One-shot 5 s timer. The tick interval equals the total, so only onFinish matters. It
            // is created on the send thread, which has a Looper, and before the query goes out, so
            // a quick reply finds it to cancel.
            responseTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    onResponseTimeout();
                }
            };
            responseTimer.start();
            super.sendCommand(next);
        }
    }

    @Override
    public void onValues(String key, Enum type, SparseArray<String> names) {
        if (type == Feature.INPUT) {
            // Every input that has a name starts out selected; the selection is built from the
            // keys of names.
            inputSelection = new HashSet<>(ExtensionsKt.getKeys(names));
            inputNames = names;
            pushInputs();
        }
    }

    @Override
    public void onIndexed(String key, Enum type, int value) {
        // The type must be a Feature, because it is cast to one to find the target source.
        callback.onSelectionChanged(((Feature)type).target, value, Zone.ZONE1);
        if (type == Feature.INPUT) {
            // Only source index 0 reports the stored cdState; any other source reports the disc as
            // OFF.
            sourceActive = value == 0;
            if (sourceActive) {
                callback.setDiscState(cdState);
            } else {
                callback.setDiscState(DiscState.OFF);
            }
        }
    }

    @Override
    public void accept(Enum target, Set<Integer> selection) {
        if (target == Feature.INPUT) {
            inputSelection = selection;
            pushInputs();
        } else if (target == Feature.VOICING) {
            // Voicing index 0 is always added to the selection, which is changed in place.
            selection.add(0);
            voicingSelection = selection;
            pushVoicing();
        } else if (target == Feature.ROOMPERFECT) {
            // Index 0 is added unless 9 is present, in which case 0 is removed, e.g. {3} becomes
            // {0,3} and {0,9} becomes {9}.
            if (!selection.contains(9)) selection.add(0);
            else selection.remove(0);
            roomPerfectSelection = selection;
            pushRoomPerfect();
        }
    }

    private void onResponseTimeout() {
        log.warn("No response for {}", lastRequest);
        sending = false;
        // Clearing the name means a late reply to the timed-out query no longer matches, since
        // equalsIgnoreCase(null) is false.
        lastRequest = null;
        scheduleImmediate();
    }

    @Override
    public void onResponse(String type, String value, boolean modify, String quotedString) {
        log.trace("On handle input {}. Last request={}", type, lastRequest);
        // Only the reply to the query in flight releases the queue; the timer is cancelled first
        // so that onResponseTimeout does not also post.
        if (type.equalsIgnoreCase(lastRequest)) {
            responseTimer.cancel();
            sending = false;
            lastRequest = null;
            scheduleImmediate();
        }
        // Every reply, matching or not, is still dispatched through the parent.
        super.onResponse(type, value, modify, quotedString);
    }

    @Override
    public boolean canReceive() {
        return true;
    }
}
