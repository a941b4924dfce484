/*
 * Simulates a connected player with no network. connect and disconnect only set a connection
 * state, and the playback commands change one in-memory PlayStatus for a fixed track. Each change
 * is reported to the PlaybackObserver, which is fetched from the provider at the moment of each
 * notification. Most playback commands act only while connected and return false otherwise, while
 * browsing, message, alert and search calls give fixed answers. The first start of playback
 * creates one Timer whose ProgressTask advances the play time each second; disconnect and finalize
 * cancel it.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.AvailableControls;
import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntry;
import com.valnovia.remotebrowser.RowEntryAttributes;
import com.valnovia.remotebrowser.RowEntryVector;

import common.browser.player.api.PlaybackObserver;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class DemoBrowser implements PlayerControl {

    /**
     * The observer is looked up on every notification rather than kept, so each event goes to
     * whatever the provider returns at that moment.
     */
    private final ObserverProvider observerProvider;
    /**
     * Starts disconnected; only connect and disconnect change it, and every connection check reads
     * it.
     */
    private ConnectionState connectionState;
    /**
     * One shared status object, changed by the commands and by the timer thread; observers receive
     * this same instance.
     */
    private final PlayStatus playStatus;
    /**
     * Null until playback first starts. startPlayback creates a timer only when this is null, so
     * at most one runs; disconnect cancels it and clears the field.
     */
    private Timer progressTimer;

    /**
     * Builds the demo track stopped at 0 of 209 seconds, so the first toggle plays it from the
     * start.
     */
    public DemoBrowser(ObserverProvider observerProvider) {
        super();
        this.observerProvider = observerProvider;
        this.connectionState = ConnectionState.eStateDisconnected;
        PlayStatus status = new PlayStatus();
        status.setMetaArtist("Blue Öyster Cult");
        status.setMetaAlbum("Agents of Fortune");
        status.setTitle("Sinful Love");
        status.setMetaAlbumartUrl("https://i.scdn.co/image/6bd4450a8fbf30702a92f1c825377f1933ded249");
        status.setSource("spotify");
        status.setPlayState(PlayState.ePlayStateStop);
        // Control values from getValue() are bit flags OR-ed together: pause, previous, next and
        // 15-second seek.
        status.setAvailableControls(addControl(addControl(combineControls(AvailableControls.eControlPause, AvailableControls.eControlPrevious), AvailableControls.eControlNext),
                AvailableControls.eControl15SecSeek));
        status.setPlayTime(0);
        status.setTrackTime(209);
        this.playStatus = status;
    }

    /**
     * The static accessors let the static ProgressTask reach a browser it holds only weakly;
     * checkConnected also guards the instance commands.
     */
    public static final boolean checkConnected(DemoBrowser receiver) {
        return receiver.isConnectedNow();
    }

    public static final PlaybackObserver getObserver(DemoBrowser receiver) {
        return receiver.observer();
    }

    public static final PlayStatus getStatus(DemoBrowser receiver) {
        return receiver.playStatus;
    }

    private final boolean isConnectedNow() {
        return getConnectionState() == ConnectionState.eStateConnected;
    }

    private final PlaybackObserver observer() {
        return observerProvider.getObserver();
    }

    /**
     * When the play time is at or past the track time, it is set to 0 before observers are notified.
     */
    private final void startPlayback() {
        playStatus.setPlayState(PlayState.ePlayStatePlay);
        if (playStatus.getPlayTime() >= playStatus.getTrackTime()) {
            playStatus.setPlayTime(0);
        }
        observer().onPlayStatusChanged(playStatus);
        // Later resumes reuse the running timer, which keeps ticking while paused and simply does
        // nothing on those ticks.
        if (progressTimer == null) {
            Timer timer = new Timer();
            // The task holds the browser through a weak reference, so the timer thread does not
            // keep it reachable; the first tick comes after one second.
            timer.scheduleAtFixedRate(new ProgressTask(this), 1000L, 1000L);
            progressTimer = timer;
        }
    }

    /**
     * Address and port are ignored and connecting always succeeds.
     */
    public boolean connect(String address, int port) {
        connectionState = ConnectionState.eStateConnected;
        return true;
    }

    /**
     * The play state is left as it was, so after reconnecting a toggle from Play pauses rather
     * than resumes.
     */
    public boolean disconnect(boolean force, boolean attemptReconnect) {
        connectionState = ConnectionState.eStateDisconnected;
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
        }
        progressTimer = null;
        // The observer hears the disconnect even if the browser was already disconnected.
        observer().onClientDisconnected();
        return true;
    }

    /**
     * Only the cast-version key gets an array holding one object with a string field; every other
     * path gets an array with one empty object.
     */
    public String get(String path) {
        switch (path) {
            case "settings:/googlecast/castVersion":
                return "[{\"string_\": \"\"}]";
            default:
                return "[{}]";
        }
    }

    /**
     * start and count are ignored, and the one disabled placeholder row matches getNumItems
     * returning 1 while connected.
     */
    public RowEntryVector getRows(int start, int count) {
        RowEntryVector result = new RowEntryVector();
        RowEntry e = new RowEntry();
        e.setName("In demo mode: Stream library not supported");
        SharedRemoteBrowser.addAttributes(e, RowEntryAttributes.eAttrDisabled);
        result.add(e);
        return result;
    }

    /**
     * Message and alert calls all go through unsupported and report false.
     */
    public boolean confirmMessage(Message message) {
        return unsupported();
    }

    public boolean closeAlert(Alert alert) {
        return unsupported();
    }

    public boolean getMessage(Message message) {
        return unsupported();
    }

    private final boolean unsupported() {
        return false;
    }

    public boolean getAlert(Alert alert) {
        return unsupported();
    }

    public boolean search(int rowId, String queryStr) {
        return false;
    }

    public boolean browseItem(int index) {
        return false;
    }

    public boolean setRepeatMode(RepeatMode repeat) {
        if (checkConnected(this)) {
            playStatus.setRepeat(repeat);
            observer().onRepeatChanged(repeat);
            return true;
        }
        return false;
    }

    public boolean setRandomMode(RandomMode random) {
        if (checkConnected(this)) {
            playStatus.setRandom(random);
            observer().onShuffleChanged(random);
            return true;
        }
        return false;
    }

    /**
     * Only the resume path starts playback; any other path is accepted without effect and still
     * returns true while connected.
     */
    public boolean playPath(String path) {
        if (checkConnected(this)) {
            if ("spotify:/resume".equals(path)) {
                startPlayback();
            }
            return true;
        }
        return false;
    }

    /**
     * Each control is a bit flag, so OR-ing keeps all of them.
     */
    private final long combineControls(AvailableControls control, AvailableControls more) {
        return more.getValue() | control.getValue();
    }

    private final long addControl(long controls, AvailableControls control) {
        return controls | control.getValue();
    }

    public boolean playItem(int index) {
        return false;
    }

    /**
     * With a positive track time, the position is clamped to 0..trackTime-1: for 100, 150 gives 99 and -5
     * gives 0. Otherwise only negatives are raised to 0.
     */
    public boolean setPosition(int position) {
        if (checkConnected(this)) {
            if (playStatus.getTrackTime() > 0) {
                playStatus.setPlayTime(Math.max(0, Math.min(playStatus.getTrackTime() - 1, position)));
            } else {
                playStatus.setPlayTime(Math.max(0, position));
            }
            observer().onPlayTimeChanged(playStatus.getPlayTime());
            return true;
        }
        return false;
    }

    /**
     * next and previous act the same: play time 0, then a status notification.
     */
    public boolean next() {
        // The play state is untouched, so a paused track stays paused, only rewound to 0.
        if (checkConnected(this)) {
            playStatus.setPlayTime(0);
            observer().onPlayStatusChanged(playStatus);
            return true;
        }
        return false;
    }

    public boolean previous() {
        if (checkConnected(this)) {
            playStatus.setPlayTime(0);
            observer().onPlayStatusChanged(playStatus);
            return true;
        }
        return false;
    }

    public String getCurrentTitle() {
        return "Demo";
    }

    public boolean goHome() {
        return isConnectedNow();
    }

    public boolean togglePlayPause() {
        if (checkConnected(this)) {
            PlayState state = playStatus.getPlayState();
            // A null state changes nothing, yet the call still reports success while connected.
            if (state != null) {
                switch (state) {
                    case ePlayStatePlay:
                        playStatus.setPlayState(PlayState.ePlayStatePause);
                        observer().onPlayStatusChanged(playStatus);
                        break;
                    case ePlayStatePause:
                    case ePlayStateStop:
                    case ePlayStateUndefined:
                    case ePlayStateTrackStopped:
                        startPlayback();
                        break;
                }
            }
            return true;
        }
        return false;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Depth 0 is the single root level; -1 marks that nothing is browsable while disconnected.
     */
    public int getCurrentDepth() {
        return isConnectedNow() ? 0 : -1;
    }

    public int getNumItems() {
        return isConnectedNow() ? 1 : -1;
    }

    public boolean refresh() {
        return isConnectedNow();
    }

    public boolean browseParent() {
        return isConnectedNow();
    }

    @Override
    protected final void finalize() {
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Each tick while playing adds 1 to the play time. Once it is past a positive track time, repeat all or one
     * wraps to 0, and any other or null repeat pauses instead. Ticks do nothing after the browser
     * is collected.
     */
    private static final class ProgressTask extends TimerTask {

        /**
         * A weak reference, so the scheduled task alone does not keep the browser alive.
         */
        private final WeakReference<DemoBrowser> browserRef;

        public ProgressTask(DemoBrowser browser) {
            super();
            this.browserRef = new WeakReference<DemoBrowser>(browser);
        }

        public void run() {
            PlayStatus status;
            DemoBrowser browser = browserRef.get();
            if (browser != null) {
                status = getStatus(browser);
            } else {
                status = null;
            }
            // Stopped or paused states leave the time frozen, and a collected browser gives a null
            // status that skips the tick.
            if ((status != null) && status.getPlayState() == PlayState.ePlayStatePlay) {
                int playTime = status.getPlayTime() + 1;
                int trackTime = status.getTrackTime();
                // Reaching the track time exactly is allowed: with 100, a tick from 99 gives 100, and
                // only the next tick gives 101.
                if ((trackTime > 0) && (playTime > trackTime)) {
                    RepeatMode repeat = status.getRepeat();
                    if (repeat != null) {
                        switch (repeat) {
                            case eRepeatAll:
                            case eRepeatOne:
                                playTime = 0;
                                break;
                            default:
                                // -1 marks "pause here" and is never stored as a play time.
                                playTime = -1;
                                break;
                        }
                    } else {
                        playTime = -1;
                    }
                }
                if (playTime >= 0) {
                    status.setPlayTime(playTime);
                    DemoBrowser.getObserver(browser).onPlayTimeChanged(playTime);
                } else {
                    // The play time stays at the track time, for example 209, so the next
                    // startPlayback sees 209 >= 209 and restarts from 0.
                    status.setPlayState(PlayState.ePlayStatePause);
                    DemoBrowser.getObserver(browser).onPlayStatusChanged(status);
                }
            }
        }
    }
}
