/*
 * Turns player events from the shared remote browser into LiveData posts on a PlayerViewModel. The
 * main path is onPlayStatusChanged. It copies the track time, play time, artwork, title and an
 * "artist - album" line into the model. It then clones the current control-button state and sets
 * which buttons are visible and enabled. That choice rests on the status's available-controls bit
 * mask, its play state and source, and the Spotify override flag. Before a status arrives, both
 * controlButtonsState and spotifyZone1Active must already hold values, or the call throws
 * NullPointerException. Repeat and shuffle changes are mapped through RepeatSetting and
 * RandomSetting, and several other callbacks ignore their events.
 */
package dk.torrolor.remote.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.valnovia.remotebrowser.AvailableControls;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.ViewType;

import dk.torrolor.remote.RandomSetting;
import dk.torrolor.remote.RepeatSetting;
import dk.torrolor.remote.browser.PlayerListenerAdapter;
import dk.torrolor.remote.browser.SharedRemoteBrowser;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlayStatusBinder extends PlayerListenerAdapter {
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private final SharedRemoteBrowser browser;

  private final PlayerViewModel model;

  static {
    // Builds a Companion and discards it, since the class keeps no reference to it.
    new Companion(null);
  }

  public PlayStatusBinder(PlayerViewModel model) {
    super();
    // A null model throws here, so the model field is never null afterwards.
    Intrinsics.checkParameterIsNotNull(model, "model");
    this.model = model;
    // Fetched once. If it is null here, onBrowserReplaced throws NullPointerException.
    this.browser = SharedRemoteBrowser.getInstance();
  }

  // True when every bit of the control's mask is set in the available controls
  private final boolean isControlAvailable(Long controls, AvailableControls control) {
    // A null mask set means no play status, so every control then counts as unavailable. For
    // example, mask 0b0110 with controls 0b1110 gives 0b0110, which equals the mask, so the result
    // is true. Controls 0b0100 give 0b0100, which does not, so the result is false.
    boolean available = false;
    if (controls == null) {
      return false;
    }else {
      long mask = control.getValue();
      if ((controls & mask) == mask) {
        available = true;
      }
      return available;
    }
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onBrowserReplaced() {
    SharedRemoteBrowser sharedRemoteBrowser = this.browser;
    if (sharedRemoteBrowser != null) {
      // Hands the shared browser to ExtensionsKt.startBrowserThread under the label "SC:refresh".
      ExtensionsKt.startBrowserThread(sharedRemoteBrowser, "SC:refresh");
      return;
    }
    else {
      Intrinsics.throwNpe();
      throw null;
    }
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onMuteChanged(boolean mute) {
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onPlayStatusChanged(PlayStatus playStatus) {
    boolean paused;
    boolean stopped;
    PlayerViewModel.ControlButtonsImpl controlButtonsImpl;
    if (playStatus != null) {
      // A negative track time is clamped before posting, so -1 becomes 0.
      int trackTime = playStatus.getTrackTime() > 0 ? playStatus.getTrackTime() : 0;
      this.model.getTrackTime().postValue(trackTime);
      this.model.getPlayTime().postValue(playStatus.getPlayTime());
      // This post happens even during a transition, so artwork still updates while the title and
      // description keep their previous values.
      this.model.getZone1ImageUrl().postValue(playStatus.getMetaAlbumartUrl());
      // During ePlayStateTransition only times and artwork change. Title, description and the
      // second artwork post are skipped.
      if (playStatus.getPlayState() != PlayState.ePlayStateTransition) {
        this.model.getStreamTitle().postValue(playStatus.getTitle());
        CharSequence artist = playStatus.getMetaArtist();
        String album = playStatus.getMetaAlbum();
        String albumArtUrl = playStatus.getMetaAlbumartUrl();
        this.model.getZone1ImageUrl().postValue(albumArtUrl);
        if (artist != null && artist.length() > 0) {
          MutableLiveData<String> description = this.model.getStreamDescription();
          Object[] args = new Object[]{artist, album};
          // Artist "A" with album "B" gives "A - B". A null album is rendered by %s as "null", so
          // that case gives "A - null".
          String text = String.format("%s - %s", Arrays.copyOf(args, args.length));
          Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
          description.postValue(text);
        }
        else {
          // A null or empty artist clears the description instead of keeping the old text.
          this.model.getStreamDescription().postValue(null);
        }
      }
    }
    // A null status counts as paused, so with no status the play button ends up enabled.
    if (playStatus != null && playStatus.getPlayState() != PlayState.ePlayStatePause) {
      paused = false;
    }
    else {
      paused = true;
    }
    // Works on the copy from cloneState, so the current value is not changed in place and
    // observers receive a new object.
    Object buttons = this.model.getControlButtonsState().getValue();
    if (buttons == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    controlButtonsImpl = ((PlayerViewModel.ControlButtons) buttons).cloneState();
    stopped = playStatus != null && playStatus.getPlayState() == PlayState.ePlayStateStop;
    Boolean spotifyOverride = this.model.getSpotifyZone1Active().getValue();
    if (spotifyOverride == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    Intrinsics.checkExpressionValueIsNotNull(spotifyOverride, "mViewModel.isSpotifyOverride.value!!");
    // Unboxed only after the null check above, so a missing flag throws NullPointerException and
    // never unboxes null.
    boolean override = spotifyOverride;
    // Play is enabled when paused, or when stopped under the override. For example, stop with
    // override true enables it, stop with override false disables it, and play disables it. Pause
    // is enabled only when the state is neither pause nor stop.
    controlButtonsImpl.getPlay().setEnabled(paused || stopped && override);
    controlButtonsImpl.getPause().setEnabled(!paused && !stopped);
    controlButtonsImpl.getPause().setVisible(this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlPause));
    boolean pauseAvailable = this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlPause);
    // Play visibility follows the pause control bit, not a play bit. Stopping under the override
    // also shows it.
    controlButtonsImpl.getPlay().setVisible(pauseAvailable || stopped && override);
    controlButtonsImpl.getRewind().setVisible(this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlPrevious));
    controlButtonsImpl.getWind().setVisible(this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlNext));
    boolean repeatAll = this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlRepeatAll);
    boolean repeatOne = this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlRepeatOne);
    // Either repeat bit is enough to show the repeat button.
    controlButtonsImpl.getRepeat().setVisible(repeatAll || repeatOne);
    // Any one of the three shuffle-related bits shows the shuffle button.
    boolean shuffle = this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlShuffle) || this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlShuffleRepeatAll) || this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlShuffleRepeatOne);
    controlButtonsImpl.getShuffle().setVisible(shuffle);
    // One bit drives both skip buttons, so they are always shown and enabled together.
    boolean seek15 = this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControl15SecSeek);
    controlButtonsImpl.getSkipBack().setVisible(seek15);
    controlButtonsImpl.getSkipBack().setEnabled(seek15);
    controlButtonsImpl.getSkipForward().setVisible(seek15);
    controlButtonsImpl.getSkipForward().setEnabled(seek15);
    boolean seekTime = this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlSeekTime);
    // The seekbar is shown only with a positive track time and the seek bit, but enabling needs
    // only the bit. A live stream with track time 0 therefore gets a hidden but enabled seekbar.
    controlButtonsImpl.getSeekbar().setVisible(playStatus != null && playStatus.getTrackTime() > 0 && seekTime);
    controlButtonsImpl.getSeekbar().setEnabled(seekTime);
    boolean previousAvailable = this.isControlAvailable((playStatus != null ? Long.valueOf(playStatus.getAvailableControls()) : null), AvailableControls.eControlPrevious);
    String source = playStatus != null ? playStatus.getSource() : null;
    // Compares with the exact, case-sensitive string "spotify", and a null source is simply
    // unequal.
    boolean spotify = playStatus != null && Intrinsics.areEqual(source, "spotify");
    // Reset to enabled on every status, so a non-Spotify status re-enables buttons that a Spotify
    // status had disabled.
    controlButtonsImpl.getShuffle().setEnabled(true);
    controlButtonsImpl.getRepeat().setEnabled(true);
    // For Spotify, shuffle and repeat follow the previous-track control
    if (spotify) {
      controlButtonsImpl.getShuffle().setEnabled(previousAvailable);
      controlButtonsImpl.getRepeat().setEnabled(previousAvailable);
    }
    // All changes go out as one posted value after every flag has been set.
    this.model.getControlButtonsState().postValue(controlButtonsImpl);
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onPlayTimeChanged(int totalTimeSec) {
    // Shares playTime with the play time from onPlayStatusChanged. RemoteViewBinder.setRemainingTime
    // reads it as its offset.
    this.model.getPlayTime().postValue(totalTimeSec);
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onRepeatChanged(RepeatMode repeat) {
    // A repeat change is stored only as the mapped RepeatSetting, never as the raw mode.
    this.model.getRepeatMode().postValue(RepeatSetting.companion.fromRepeatMode(repeat));
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onShuffleChanged(RandomMode randomMode) {
    // A shuffle change is stored only as the mapped RandomSetting.
    this.model.getShuffleMode().postValue(RandomSetting.companion.fromRandomMode(randomMode));
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onViewChanged() {
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onViewTypeChanged(ViewType viewType) {
    // Only rejects a null view type; otherwise the event is ignored.
    Intrinsics.checkParameterIsNotNull(viewType, "viewType");
  }

  @Override // dk.torrolor.remote.browser.PlayerListenerAdapter
  public void onVolumeChanged(int volume) {
  }
}
