/*
 * Implements the device callback interface and writes each device report into a PlayerViewModel.
 * Zone-specific callbacks pick the ZONE1 or ZONE2 field with a switch. A group of callbacks
 * instead forwards its argument, together with this binder, to a RemoteCommands static method and
 * leaves the model untouched. setInputActive and setDiscState clone controlButtonsState, adjust
 * play and pause, and post it back. That same state is rebuilt by PlayStatusBinder, so whichever
 * posts last decides the buttons. Most writes use postValue. setElapsedTime and onOptionsChanged
 * use setValue, which LiveData allows only on the main thread and which takes effect at once.
 */
package dk.torrolor.remote.viewmodel;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;

import dk.torrolor.remote.RandomSetting;
import dk.torrolor.remote.RepeatSetting;
import dk.torrolor.remote.browser.SharedRemoteBrowser;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.protocol.RemoteCommands;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteViewBinder implements Device.DeviceCallback {
    private final PlayerViewModel model;

    public RemoteViewBinder(PlayerViewModel model) {
        super();
        // A null model throws here.
        Intrinsics.checkParameterIsNotNull(model, "model");
        this.model = model;
    }

    @Override
    public void onLipsyncRangeChanged(int min, int max) {
        // Forwards the range with this binder to RemoteCommands and writes nothing to the model.
        // The next seven callbacks follow the same pattern, each with its own RemoteCommands
        // method.
        RemoteCommands.sendIndexedValue(this, min, max);
    }

    @Override
    public void setMultiViewSources(String[] values) {
        RemoteCommands.sendStringList(this, values);
    }

    @Override
    public void onVersion(String version) {
        RemoteCommands.sendName(this, version);
    }

    @Override
    public void setDtsDialogAvailable(boolean available) {
        RemoteCommands.sendFlag(this, available);
    }

    @Override
    public void onDeviceName(String name) {
        RemoteCommands.sendLabel(this, name);
    }

    @Override
    public void setMultiViewActive(int active) {
        RemoteCommands.sendVolume(this, active);
    }

    @Override
    public void onLipsyncChanged(int delay) {
        RemoteCommands.sendSource(this, delay);
    }

    @Override
    public void setDtsDialogValue(int value) {
        RemoteCommands.sendChannel(this, value);
    }

    @Override
    public void onPowerChanged(boolean on, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        // Power for both zones is handled inside the model by setZonePower, not by a switch here.
        this.model.setZonePower(on, zone);
    }

    @Override
    public void onMuteChanged(boolean muted, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        // Only ZONE1 and ZONE2 are written; any other zone value passes through the switch with no
        // effect.
        switch (zone) {
            case ZONE1: {
                this.model.getZone1Muted().postValue(muted);
                break;
            }
            case ZONE2: {
                this.model.getZone2Muted().postValue(muted);
                break;
            }
        }
    }

    @Override
    public void setElapsedTime(int seconds) {
        // Set at once (device callbacks run on the main thread), so a remaining time that follows
        // adds to this position and not to the one before.
        this.model.getPlayTime().setValue(seconds);
    }

    @Override
    public void onInputSwitch() {
        // Only an OFF power state moves to ANIMATE_IN, and any other state is left alone. getValue
        // does not see a postValue that has not yet been applied.
        if (Intrinsics.areEqual(this.model.getZone1PowerState().getValue(), VisibilityState.OFF)) {
            this.model.getZone1PowerState().postValue(VisibilityState.ANIMATE_IN);
        }
    }

    @Override
    public void setMultiView(int layout) {
        this.model.getMultiViewLayout().postValue(layout);
    }

    @Override
    public void setRemainingTime(int seconds) {
        // playTime is also written by setElapsedTime and by PlayStatusBinder. With no value yet,
        // this call is dropped entirely.
        Integer position = this.model.getPlayTime().getValue();
        if (position != null) {
            // Offset by the current position when one is known
            if (Intrinsics.compare(position, 0) > 0) {
                MutableLiveData<Integer> target = this.model.getTrackTime();
                Intrinsics.checkExpressionValueIsNotNull(position, "it");
                // For example, 5 seconds with position 120 give 125. This is plain int addition, so
                // a sum past Integer.MAX_VALUE wraps negative.
                int sum = seconds + position;
                target.postValue(sum);
                return;
            }
            // A position of zero or below is not added, so 5 seconds give 5.
            this.model.getTrackTime().postValue(seconds);
        }
    }

    @Override
    public void onSoftwareUpdate(boolean available) {
        this.model.getSoftwareUpdateAvailable().postValue(available);
    }

    @Override
    public void setInputActive(boolean override) {
        // Written on every call, before the buttons. PlayStatusBinder.onPlayStatusChanged throws if this
        // field is still null.
        this.model.getSpotifyZone1Active().postValue(override);
        // Throws if the shared browser is null, before any buttons are touched.
        SharedRemoteBrowser browser = SharedRemoteBrowser.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(browser, "SLStreamBrowser.sharedBrowser()");
        PlayStatus playStatus = browser.getPlayStatus();
        PlayState playState = playStatus == null ? null : playStatus.getPlayState();
        // A null status or any state but ePlayStatePlay counts as not playing.
        boolean playing = playState == PlayState.ePlayStatePlay;
        // When the override is off, only the flag posted above changes. The zone1 controls flag
        // and the buttons keep their values.
        if (override) {
            this.model.getZone1ControlsFlag().postValue(true);
            Object value = this.model.getControlButtonsState().getValue();
            if (value == null) {
                // A missing button state raises NullPointerException here.
                Intrinsics.throwNpe();
            }
            PlayerViewModel.ControlButtonsImpl buttons = ((PlayerViewModel.ControlButtons) value).cloneState();
            // Playing disables play and enables pause, and not playing does the reverse. Both
            // buttons are made visible regardless of the status's available controls.
            buttons.getPlay().setEnabled(!playing);
            buttons.getPlay().setVisible(true);
            buttons.getPause().setEnabled(playing);
            buttons.getPause().setVisible(true);
            this.model.getControlButtonsState().postValue(buttons);
        }
    }

    @Override
    public void onVolumeChanged(int volume, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        // Volume is routed per zone. Zones other than ZONE1 and ZONE2 are dropped.
        switch (zone) {
            case ZONE1: {
                this.model.getZone1Volume().postValue(volume);
                break;
            }
            case ZONE2: {
                this.model.getZone2Volume().postValue(volume);
                break;
            }
        }
    }

    @Override
    public void setTrackCount(int count) {
        this.model.getTrackCount().postValue(count);
    }

    @Override
    public void onAudioInputChanged(String text, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        switch (zone) {
            case ZONE1: {
                this.model.getZone1Name().postValue(text);
                break;
            }
            case ZONE2: {
                this.model.getZone2Name().postValue(text);
                break;
            }
        }
    }

    @Override
    public void onVideoTypeChanged(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.model.getVideoType().postValue(text);
    }

    @Override
    public void onOptionsChanged(Device.InputSource control, SparseArray<String> values, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(control, "control");
        Intrinsics.checkParameterIsNotNull(values, "values");
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        // Each label set is stored as a clone, so later changes the caller makes to its
        // SparseArray do not reach the model. setValue makes the labels readable at once through
        // getValue.
        switch (control) {
            case INPUT: {
                switch (zone) {
                    case ZONE1: {
                        this.model.getZone1Labels().setValue(values.clone());
                        return;
                    }
                    case ZONE2: {
                        this.model.getZone2Labels().setValue(values.clone());
                        return;
                    }
                }
                // An INPUT report for a zone other than ZONE1 or ZONE2 throws, whereas
                // onSelectionChanged returns silently for the same case.
                throw new NoWhenBranchMatchedException();
            }
            case PROCESSING: {
                this.model.getProcessingLabels().setValue(values.clone());
                return;
            }
            case ROOM_PERFECT: {
                this.model.getRoomPerfectLabels().setValue(values.clone());
                return;
            }
            case VOICING: {
                this.model.getVoicingLabels().setValue(values.clone());
                return;
            }
        }
        // A control outside the four handled ones throws NoWhenBranchMatchedException.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public void onSelectionChanged(Device.InputSource control, int selection, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(control, "control");
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        // Each selection goes with the label list of the same control, as in setOptionValues:
        // PROCESSING, ROOM_PERFECT and VOICING each use their own. Unmatched cases return
        // without effect.
        switch (control) {
            case INPUT: {
                switch (zone) {
                    case ZONE1: {
                        // Passes the zone's label-id LiveData, the selection and the zone's labels
                        // to ExtensionsKt.postValueIfAvailable.
                        ExtensionsKt.postValueIfAvailable(this.model.getZone1LabelId(), selection, this.model.getZone1Labels());
                        return;
                    }
                    case ZONE2: {
                        ExtensionsKt.postValueIfAvailable(this.model.getZone2LabelId(), selection, this.model.getZone2Labels());
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case PROCESSING: {
                ExtensionsKt.postValueIfAvailable(this.model.getProcessingLabelId(), selection, this.model.getProcessingLabels());
                return;
            }
            case ROOM_PERFECT: {
                ExtensionsKt.postValueIfAvailable(this.model.getRoomPerfectLabelId(), selection, this.model.getRoomPerfectLabels());
                return;
            }
            case VOICING: {
                ExtensionsKt.postValueIfAvailable(this.model.getVoicingLabelId(), selection, this.model.getVoicingLabels());
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void setTrack(int track) {
        this.model.getTrack().postValue(track);
    }

    @Override
    public void setDiscState(Device.DiscState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        // The button state must already be set; a null value raises NullPointerException.
        Object value = this.model.getControlButtonsState().getValue();
        if (value == null) {
            Intrinsics.throwNpe();
        }
        PlayerViewModel.ControlButtonsImpl buttons = ((PlayerViewModel.ControlButtons) value).cloneState();
        // The first switch sets visibility. OFF hides the group, keeps play visible and enabled,
        // disables pause, and hides shuffle and repeat. Every other state shows the group, pause,
        // shuffle and repeat.
        switch (state) {
            case OFF: {
                buttons.setVisible(false);
                buttons.getPlay().setVisible(true);
                buttons.getPlay().setEnabled(true);
                buttons.getPause().setEnabled(false);
                buttons.getShuffle().setVisible(false);
                buttons.getRepeat().setVisible(false);
                break;
            }
            default: {
                buttons.setVisible(true);
                buttons.getPause().setVisible(true);
                buttons.getShuffle().setVisible(true);
                buttons.getRepeat().setVisible(true);
                break;
            }
        }
        // The second switch sets only play and pause enabling, and only for PAUSE and PLAY. For
        // example, PAUSE enables play and disables pause. Other non-OFF states keep whatever
        // enabled flags the cloned state had.
        switch (state) {
            case PAUSE: {
                buttons.getPlay().setEnabled(true);
                buttons.getPause().setEnabled(false);
                break;
            }
            case PLAY: {
                buttons.getPlay().setEnabled(false);
                buttons.getPause().setEnabled(true);
                break;
            }
        }
        // The disc state is posted before the buttons built from it.
        this.model.getDiscState().postValue(state);
        this.model.getControlButtonsState().postValue(buttons);
    }

    @Override
    public void setPlayMode(Device.PlayMode mode) {
        // NORMAL gives no shuffle and no repeat, DISC gives repeat all, RANDOM gives shuffle with
        // no repeat, and TRACK gives repeat one. A null mode, or any other value, posts nothing.
        if (mode != null) {
            switch (mode) {
                case NORMAL: {
                    this.model.getShuffleMode().postValue(RandomSetting.DISABLED);
                    this.model.getRepeatMode().postValue(RepeatSetting.NONE);
                    break;
                }
                case DISC: {
                    this.model.getShuffleMode().postValue(RandomSetting.DISABLED);
                    this.model.getRepeatMode().postValue(RepeatSetting.ALL);
                    break;
                }
                case RANDOM: {
                    this.model.getShuffleMode().postValue(RandomSetting.ENABLED);
                    this.model.getRepeatMode().postValue(RepeatSetting.NONE);
                    break;
                }
                case TRACK: {
                    this.model.getShuffleMode().postValue(RandomSetting.DISABLED);
                    this.model.getRepeatMode().postValue(RepeatSetting.ONE);
                    break;
                }
            }
        }
    }

    @Override
    public void setStreamType(DeviceControl.StreamType type, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        // The stream type goes to the zone's playback-state field; other zones are ignored.
        switch (zone) {
            case ZONE1: {
                this.model.getZone1PlaybackState().postValue(type);
                break;
            }
            case ZONE2: {
                this.model.getZone2PlaybackState().postValue(type);
                break;
            }
        }
    }

    @Override
    public void onAudioTypeChanged(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        // A null text throws before the post; otherwise the audio type is stored as given.
        this.model.getAudioType().postValue(text);
    }

    @Override
    public void onVideoInputChanged(String text, DeviceControl.Zone zone) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(zone, "zone");
        // Video input text is stored in the zone status fields, not the zone names that
        // onAudioInputChanged writes.
        switch (zone) {
            case ZONE1: {
                this.model.getZone1Status().postValue(text);
                break;
            }
            case ZONE2: {
                this.model.getZone2Status().postValue(text);
                break;
            }
        }
    }
}
