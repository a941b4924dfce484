/*
 * Declares the contract between Connection and a concrete receiver or player model. It covers
 * power, volume, mute, source, playback, lipsync, DTS dialog and multi-view commands and queries.
 * Connection calls acceptConnection once a device is picked, passes each parsed reply to
 * onResponse and calls onConnectionClosed on disconnect. Devices report state changes back through
 * registered DeviceCallback objects, one method per kind of change, several per zone. The nested
 * enums and DeviceBase give the shared vocabulary for sources, play modes and disc states.
 */
package dk.torrolor.remote.protocol;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import dk.torrolor.remote.settings.SettingsBaseFragment;

public interface Device extends DeviceControl
{
    void initialize();

    boolean isCallback(DeviceCallback cb);

    /**
     * Adds source-button, enter and multi-view layout control for devices that have them.
     */
    public interface DeviceExtended extends Device
    {
        void sourceButton();

        void queryMultiViewActive();

        void queryMultiView();

        void queryMultiViewSource();

        void setMultiView(int layout);

        void setMultiViewActive(int active);

        void enter();
    }

    void selectSource(int ix);

    /**
     * Adds DTS dialog level control, with an availability check and the current value.
     */
    public interface DeviceRemote extends Device
    {
        void dtsDialogDown();

        void dtsDialogUp();

        boolean isDtsDialogAvailable();

        void queryDtsDialog();

        int getDtsDialogValue();
    }

    /**
     * Kinds of selectable source; onSelectionChanged and onOptionsChanged pair one of these with
     * an index.
     */
    public enum InputSource
    {
        INPUT, ROOM_PERFECT, VOICING, PROCESSING;

        /**
         * This is a static int, not an enum constant, so values() never returns it.
         */
        public static int NONE = -1;
    }

    /**
     * Adds lipsync delay control; the min and max come from queryLipsyncRange.
     */
    public interface DeviceTuner extends Device
    {
        void queryLipsyncRange();
        void queryLipsync();

        int getLipsyncMin();
        int getLipsyncMax();
        int getLipsyncDelay();
        void setLipsyncDelay(int delay);
    }

    public static enum PlayMode
    {
        NORMAL, DISC, TRACK, RANDOM
    }

    /**
     * Receives state pushed by a device. Each zone-aware method names the zone that changed.
     */
    public interface DeviceCallback
    {
        void onVersion(String version);
        void onVolumeChanged(int volume, Zone zone);
        void onLipsyncRangeChanged(int min, int max);
        void setDtsDialogAvailable(boolean available);
        void onMuteChanged(boolean muted, Zone zone);
        void onAudioTypeChanged(String text);
        void onAudioInputChanged(String text, Zone zone);
        void setMultiViewSources(String[] sources);
        void onDeviceName(String name);
        void onVideoInputChanged(String text, Zone zone);
        void onSoftwareUpdate(boolean available);
        void onPowerChanged(boolean on, Zone zone);
        void setStreamType(StreamType type, Zone zone);
        void onSelectionChanged(InputSource source, int idx, Zone zone);
        void onOptionsChanged(InputSource source, SparseArray<String> values, Zone zone);
        public void setDiscState(DiscState discState);
        public void setPlayMode(PlayMode repeatMode);
        public void setRemainingTime(int seconds);
        public void onVideoTypeChanged(String s);
        public void setTrack(int track);
        public void setElapsedTime(int seconds);
        void setTrackCount(int count);
        void setMultiView(int layout);
        void setMultiViewActive(int active);
        void setDtsDialogValue(int value);
        void setInputActive(boolean active);
        void onInputSwitch();
        void onLipsyncChanged(int delay);
    }

    public static enum DiscState
    {
        OFF("OFF", false),
        OPENING("OPENING", false),
        OPEN("OPEN", true),
        CLOSING("CLOSING", false),
        NODISC("NODISC", true),
        DISCERROR("DISCERROR", true),
        READING("READING", true),
        PLAY("PLAY", false, true),
        STOP("STOP", false, true),
        PAUSE("PAUSE", false, true),
        WIND("WIND", false, true),
        REWIND("REWIND", false, true);

        public final String label;

        DiscState(String label, boolean flag, boolean playback)
        {
            this.label = label;
        }

        /**
         * Linear, case-sensitive match on label: "PLAY" gives PLAY, while "play" or any unknown
         * text throws IllegalArgumentException.
         */
        public static DiscState fromLabel(String label)
        {
            for (DiscState i : DiscState.values())
                if (i.label.equals(label))
                    return i;
            throw new IllegalArgumentException("Invalid value " + label);
        }

        DiscState(String label, boolean flag)
        {
            this.label = label;
        }
    }

    void setRepeatMode(PlayMode repeatMode);

    public void removeCallback(DeviceCallback cb);

    public void addCallback(DeviceCallback cb);

    public void setActivity(Activity activity);

    void queryAvInfo(Zone zone);

    boolean isSoftwareUpdating();

    boolean setPower(boolean power, Zone zone);

    public boolean canSend();
    public boolean canReceive();
    public boolean isMultiView();

    public String valueForKey(int key);
    public String valueAt(int ix);
    public int size();

    /**
     * Connection calls this on disconnect, before it drops its reference to the device.
     */
    void onConnectionClosed();

    void queryPower(Zone zone);
    void queryVolume(Zone zone);

    void setVolume(int volume, Zone zone);

    void queryMute(Zone zone);
    void mute(Zone zone);

    public InputSource[] getSources(Zone zone);

    void queryPlayMode();

    /**
     * Connection reports the device to its listener through onDeviceSelected only when this
     * returns false.
     */
    boolean acceptConnection(Connection connection);

    void setConnection(Connection connection);

    void detachConnection(Connection conn);

    /** called back by a connection for each received message
     *
     * @param path         message name
     * @param argument     message argument
     * @param modify       true if the message carries the "!" modifier
     * @param quotedString quoted text of the message */
    void onResponse(String path, String argument, boolean modify, String quotedString);

    void onSourceChanged(InputSource source, int ix, Zone zone);

    /**
     * Holds a label and an enabled flag, set together by configure. They stay null and false until
     * configure is called, and subclasses parse values in handle.
     */
    public abstract class DeviceBase
    {
        private String label = null;
        private boolean enabled = false;

        public abstract void handle(String name, String value);

        public void configure(String label, boolean enabled)
        {
            this.label = label;
            this.enabled = enabled;
        }

        protected boolean isEnabled()
        {
            return enabled;
        }

        protected String getLabel()
        {
            return label;
        }
    }

    /**
     * Builds settings views for a device, one per option index.
     */
    public interface DeviceView
    {
        public View createOptionView(SettingsBaseFragment settingsFragment, int index);
        public int getDeviceType();
    }
}
