/*
 * Wires the player's transport buttons, 15-step skip buttons, shuffle, repeat and seek bar to
 * PlayerTransport commands, and keeps the seek bar and time labels in step with reported progress.
 * The constructor only looks up the views. bindControls then attaches listeners and sets group
 * visibility from the capabilities. showControls applies per-button visibility and enabled state,
 * and updateProgress feeds position and duration into the bar. The fields position, duration,
 * scrubbing and controls are shared between these calls and the listeners. The Companion maps
 * booleans to View visibility constants and saves and restores the group's visibility in a Bundle.
 */
package dk.torrolor.remote.component;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import dk.torrolor.remote.R;
import dk.torrolor.remote.RandomSetting;
import dk.torrolor.remote.RepeatSetting;
import dk.torrolor.remote.browser.PlayTimeFormatter;
import dk.torrolor.remote.viewmodel.PlayerViewModel.ButtonState;
import dk.torrolor.remote.viewmodel.PlayerViewModel.ControlButtons;
import dk.torrolor.remote.viewmodel.PlayerViewModel.PlayerUiState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds the transport buttons, seek bar and time labels to PlayerTransport commands, according to
 * which source the capabilities report as active.
 */
public final class PlayerControls {

	/**
	 * Singleton holding the visibility helpers and the Bundle save/restore logic, reached both
	 * from instances and from the static restoreState and saveState.
	 */
	public static final Companion Companion = new Companion(null);

	private final Logger log;
	private final VisibilityGroup controlHolder;
	private final View rewind15View;
	private final SamplerButton rewindButton;
	private final View playView;
	private final View pauseView;
	private final SamplerButton forwardButton;
	private final View forward15View;
	private final ShuffleButton shuffleButton;
	private final RepeatButton repeatButton;
	private final SeekBar seekBar;
	private final TextView playTimeView;
	private final TextView trackTimeView;
	private final Handler handler;
	private final SeekListener stateListener;
	private final PlayerTransport remote;
	private final PlayTimeFormatter timeFormatter;
	private final PlayerUiState capabilities;
	/**
	 * Created in the constructor but only attached to the seek bar in bindControls, so dragging
	 * does nothing until bindControls has run.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener;

	/**
	 * Last position set by updateProgress or by the 15-step buttons, in the same units passed to
	 * seekTo.
	 */
	private int position;
	/**
	 * Never negative, because updateProgress clamps it with Math.max(0, ...).
	 */
	private int duration;
	/**
	 * True from the start of a drag until one second after it ends. While true, updateProgress
	 * leaves the bar's progress and the play-time label alone.
	 */
	private boolean scrubbing;
	/**
	 * Last ButtonState set stored by showControls. updateProgress reads only its seek bar entry,
	 * and it stays null until showControls succeeds once.
	 */
	private ControlButtons controls;

	public final boolean getScrubbing() {
		return this.scrubbing;
	}

	public final void setScrubbing(boolean scrubbing) {
		this.scrubbing = scrubbing;
	}

	/**
	 * Each argument is checked for null and throws on null. The views are looked up by id here, so
	 * the controlHolder must already contain all of them.
	 */
	public PlayerControls(VisibilityGroup controlHolder,
	                      PlayerTransport remoteControl,
	                      PlayerUiState capabilities,
	                      PlayTimeFormatter trackTimeFormatter,
	                      SeekListener playerStateListener) {
		Intrinsics.checkParameterIsNotNull(controlHolder, "controlHolder");
		Intrinsics.checkParameterIsNotNull(remoteControl, "remoteControl");
		Intrinsics.checkParameterIsNotNull(capabilities, "capabilities");
		Intrinsics.checkParameterIsNotNull(trackTimeFormatter, "trackTimeFormatter");
		Intrinsics.checkParameterIsNotNull(playerStateListener, "playerStateListener");
		this.controlHolder = controlHolder;
		this.remote = remoteControl;
		this.capabilities = capabilities;
		this.timeFormatter = trackTimeFormatter;
		this.stateListener = playerStateListener;
		this.log = LoggerFactory.getLogger(PlayerControls.class);
		this.rewind15View = controlHolder.findView(R.id.player_rew15);
		this.rewindButton = controlHolder.findView(R.id.player_rew);
		this.playView = controlHolder.findView(R.id.player_play);
		this.pauseView = controlHolder.findView(R.id.player_pause);
		this.forwardButton = controlHolder.findView(R.id.player_ff);
		this.forward15View = controlHolder.findView(R.id.player_ff15);
		this.shuffleButton = controlHolder.findView(R.id.shuffle);
		this.repeatButton = controlHolder.findView(R.id.repeat);
		this.seekBar = controlHolder.findView(R.id.track_seek);
		this.playTimeView = controlHolder.findView(R.id.play_time);
		this.trackTimeView = controlHolder.findView(R.id.track_time);
		// The no-argument Handler binds to the calling thread's Looper, so this object must be
		// built on a thread that has one, such as the UI thread.
		this.handler = new Handler();
		this.seekListener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
				// Progress changes made by updateProgress arrive while scrubbing is false and are
				// ignored here, because updateProgress already sets the label itself.
				if (PlayerControls.this.getScrubbing()) {
					progress = seekBar.getProgress();
					PlayerControls.this.setPlayTime(progress);
				}

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
				PlayerControls.this.setScrubbing(true);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
				PlayerTransport remote = PlayerControls.this.remote;
				remote.seekTo(seekBar.getProgress());
				// Keeps scrubbing true for 1000 ms after the seek is sent, so updateProgress calls
				// in that window do not move the bar away from the chosen point.
				PlayerControls.getHandler(PlayerControls.this).postDelayed(new Runnable() {
					@Override
					public final void run() {
						PlayerControls.this.setScrubbing(false);
					}
				}, 1000L);
			}
		};
	}

	/**
	 * Static accessors give the anonymous listeners read and write access to this instance's
	 * private state.
	 */
	public static final Handler getHandler(PlayerControls instance) {
		return instance.handler;
	}

	public static final int getPosition(PlayerControls instance) {
		return instance.position;
	}

	public static final SeekListener getStateListener(PlayerControls instance) {
		return instance.stateListener;
	}

	public static final PlayerTransport getRemote(PlayerControls instance) {
		return instance.remote;
	}

	public static final int getDuration(PlayerControls instance) {
		return instance.duration;
	}

	public static final void setPosition(PlayerControls instance, int position) {
		instance.position = position;
	}

	/**
	 * Zero or negative times clear the label. For example, 0 gives "" and 185 gives the
	 * formatter's text for 185.
	 */
	public final void setTrackTime(int trackTime) {
		if (trackTime < 1) {
			this.trackTimeView.setText("");
		} else {
			this.trackTimeView.setText(this.timeFormatter.formatDuration(trackTime));
		}
	}

	/**
	 * Having both sources active at once is refused, and the whole group is hidden (GONE).
	 * With neither active the group is also hidden. Sampling (hold to seek) is enabled only for
	 * the device source.
	 */
	public final void bindControls(ControlButtons controls) {
		// When both sources report active, no listeners are attached at all.
		if (this.capabilities.isDeviceActive() && this.capabilities.isSpotifyActive()) {
			this.controlHolder.setAllVisibility(View.GONE);
			this.log.error("Refusing to handle device with cd and stream support");
		} else {
			// The earlier branch has ruled out both being active, so this is VISIBLE when exactly
			// one source is active and GONE when neither is.
			this.controlHolder.setAllVisibility(Companion.goneOrVisible(Companion, this.capabilities.isDeviceActive() || this.capabilities.isSpotifyActive()));
			// When neither source is active, the sampling flags keep whatever values they had
			// before.
			if (this.capabilities.isDeviceActive()) {
				this.rewindButton.setCanSample(true);
				this.forwardButton.setCanSample(true);
			} else if (this.capabilities.isSpotifyActive()) {
				this.rewindButton.setCanSample(false);
				this.forwardButton.setCanSample(false);
			}

			// The listeners below are attached even when the group was just set to GONE.
			this.rewind15View.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					// Uses the tracked position, not the bar. With position 10, max(0, 10 - 15) =
					// 0, so the stored position and the seekTo target become 0.
					setPosition(PlayerControls.this, Math.max(0, getPosition(PlayerControls.this) - 15));
					getRemote(PlayerControls.this).seekTo(getPosition(PlayerControls.this));
				}
			});
			this.rewindButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					getRemote(PlayerControls.this).skipBackward();
				}
			});
			// Each callback fixes its own mode, so onSamplingStart always reports REWIND and
			// starts rewinding, and onSamplingStop always reports NORMAL and stops seeking.
			this.rewindButton.setSamplerStateListener(new SamplerButton.OnSamplerStateChanged() {
				public void onSamplingStart(View view) {
					SampleMode mode = SampleMode.SAMPLE_START;
					switch (mode) {
						case SINGLE:
							getRemote(PlayerControls.this).skipBackward();
							break;
						case SAMPLE_START:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.REWIND);
							getRemote(PlayerControls.this).startRewind();
							break;
						case SAMPLE_STOP:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.NORMAL);
							getRemote(PlayerControls.this).stopSeeking();
							break;
						default:
							break;
					}

				}

				public void onSamplingStop(View view) {
					SampleMode mode = SampleMode.SAMPLE_STOP;
					switch (mode) {
						case SINGLE:
							getRemote(PlayerControls.this).skipBackward();
							break;
						case SAMPLE_START:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.REWIND);
							getRemote(PlayerControls.this).startRewind();
							break;
						case SAMPLE_STOP:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.NORMAL);
							getRemote(PlayerControls.this).stopSeeking();
							break;
						default:
							break;
					}

				}
			});
			// The play view sends togglePlay while the pause view sends pause, so which one the
			// user sees depends on the visibility set by showControls.
			this.playView.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					getRemote(PlayerControls.this).togglePlay();
				}
			});
			this.pauseView.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					getRemote(PlayerControls.this).pause();
				}
			});
			this.forwardButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					getRemote(PlayerControls.this).skipForward();
				}
			});
			this.forwardButton.setSamplerStateListener(new SamplerButton.OnSamplerStateChanged() {
				public void onSamplingStart(View view) {
					SampleMode mode = SampleMode.SAMPLE_START;
					switch (mode) {
						case SINGLE:
							getRemote(PlayerControls.this).skipForward();
							break;
						case SAMPLE_START:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.FORWARD);
							getRemote(PlayerControls.this).startFastForward();
							break;
						case SAMPLE_STOP:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.NORMAL);
							getRemote(PlayerControls.this).stopSeeking();
							break;
						default:
							break;
					}

				}

				public void onSamplingStop(View view) {
					SampleMode mode = SampleMode.SAMPLE_STOP;
					switch (mode) {
						case SINGLE:
							getRemote(PlayerControls.this).skipForward();
							break;
						case SAMPLE_START:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.FORWARD);
							getRemote(PlayerControls.this).startFastForward();
							break;
						case SAMPLE_STOP:
							getStateListener(PlayerControls.this).onModeChanged(SeekListener.SeekMode.NORMAL);
							getRemote(PlayerControls.this).stopSeeking();
							break;
						default:
							break;
					}

				}
			});
			this.forward15View.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					// Clamped to duration. With position 120 and duration 125, min(135, 125) =
					// 125. Before any updateProgress, duration is 0, so the target is 0.
					setPosition(PlayerControls.this, Math.min(getPosition(PlayerControls.this) + 15, getDuration(PlayerControls.this)));
					getRemote(PlayerControls.this).seekTo(getPosition(PlayerControls.this));
				}
			});
			this.seekBar.setOnSeekBarChangeListener(this.seekListener);
			this.shuffleButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					getRemote(PlayerControls.this).toggleShuffle();
				}
			});
			this.repeatButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					getRemote(PlayerControls.this).toggleRepeat();
				}
			});
			// showControlsWithDefaults forces hidden to true. The buttons get their enabled
			// state but stay INVISIBLE until showControls is called with hidden false.
			if (controls != null) {
				// Mask 2 forces hidden to true.
				showControlsWithDefaults(this, controls, false, 2, null);
			}

		}
	}

	/**
	 * Uses GONE, unlike the per-button INVISIBLE used in showControls, so the whole group gives up
	 * its layout space.
	 */
	public final void setVisible(boolean visible) {
		this.controlHolder.setAllVisibility(Companion.goneOrVisible(Companion, visible));
	}

	/**
	 * Stored duration is never negative, but the stored position is clamped against the raw
	 * duration argument. For example, position 200 with duration 180 stores 180.
	 */
	public final void updateProgress(int position, int duration) {
		this.duration = Math.max(0, duration);
		this.position = Math.min(position, duration);
		SeekBar bar = this.seekBar;
		boolean enabled;
		if (this.duration > 0) {
			ControlButtons current = this.controls;
			ButtonState seekState;
			// The bar is enabled only when duration is positive and the stored controls allow
			// seeking. Null controls or a null seek bar state disable it.
			enabled = current != null && (seekState = current.getSeekbar()) != null && seekState.isEnabled();
		} else {
			enabled = false;
		}

		bar.setEnabled(enabled);
		bar = this.seekBar;
		int max = this.duration;
		// Same value as this.duration, which is already at least 0.
		bar.setMax(max > 0 ? max : 0);
		// Bar and label receive the raw position argument, and the SeekBar clamps it into 0..max.
		// A negative position, or an active drag, skips both updates.
		if (position >= 0 && !this.scrubbing) {
			this.seekBar.setProgress(position);
			this.setPlayTime(position);
		}

		// With duration 0 the track label is cleared.
		this.setTrackTime(this.duration);
	}

	public final void setPlayTime(int playTime) {
		this.playTimeView.setText(this.timeFormatter.formatDuration(playTime));
	}

	/**
	 * When bit 2 of mask is set, hidden is replaced by true. The marker argument is not read.
	 */
	public static void showControlsWithDefaults(PlayerControls instance, ControlButtons controls, boolean hidden, int mask, Object marker) {
		if ((mask & 2) != 0) {
			hidden = true;
		}

		instance.showControls(controls, hidden);
	}

	/**
	 * Applied only while the group's minimum visibility is VISIBLE. Otherwise nothing changes
	 * and the new controls aren't stored, so updateProgress keeps using the previous seek state.
	 * Hidden makes every control INVISIBLE to keep the layout, while enabled states are still
	 * applied. The time labels use GONE instead.
	 */
	public final void showControls(ControlButtons newControls, boolean hidden) {
		Intrinsics.checkParameterIsNotNull(newControls, "newControls");
		if (this.controlHolder.getMinVisibility() == View.VISIBLE) {
			this.controls = newControls;
			this.log.debug("Set play control visibility: {}, enabled: {}", newControls.getPlay().isVisible(), newControls.getPlay().isEnabled());
			this.playView.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getPlay().isVisible() && !hidden));
			this.playView.setEnabled(newControls.getPlay().isEnabled());
			this.log.debug("Set pause control visibility: {}, enabled: {}", newControls.getPause().isVisible(), newControls.getPause().isEnabled());
			this.pauseView.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getPause().isVisible() && !hidden));
			this.pauseView.setEnabled(newControls.getPause().isEnabled());
			this.log.debug("Set rewind control visibility {}, enabled {}", newControls.getRewind().isVisible(), newControls.getRewind().isEnabled());
			this.rewindButton.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getRewind().isVisible() && !hidden));
			this.rewindButton.setEnabled(newControls.getRewind().isEnabled());
			// The forward button follows the wind state, the forward-15 view follows skipForward,
			// and the rewind-15 view follows skipBack.
			this.forwardButton.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getWind().isVisible() && !hidden));
			this.forwardButton.setEnabled(newControls.getWind().isEnabled());
			this.forward15View.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getSkipForward().isVisible() && !hidden));
			this.forward15View.setEnabled(newControls.getSkipForward().isEnabled());
			this.rewind15View.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getSkipBack().isVisible() && !hidden));
			this.rewind15View.setEnabled(newControls.getSkipBack().isEnabled());
			this.shuffleButton.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getShuffle().isVisible() && !hidden));
			this.shuffleButton.setEnabled(newControls.getShuffle().isEnabled());
			this.repeatButton.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getRepeat().isVisible() && !hidden));
			this.repeatButton.setEnabled(newControls.getRepeat().isEnabled());
			this.seekBar.setVisibility(Companion.invisibleOrVisible(Companion, newControls.getSeekbar().isVisible() && !hidden));
			this.seekBar.setEnabled(newControls.getSeekbar().isEnabled());
			// Both time labels follow the seek bar's state.
			this.trackTimeView.setVisibility(Companion.goneOrVisible(Companion, newControls.getSeekbar().isVisible() && !hidden));
			this.playTimeView.setVisibility(Companion.goneOrVisible(Companion, newControls.getSeekbar().isVisible() && !hidden));
		}

	}

	/**
	 * Only the two 15-step views, rewind, play and forward are disabled. Pause, shuffle, repeat
	 * and the seek bar keep their state, visibility is not touched, and the next showControls
	 * overwrites all of these.
	 */
	public final void disableControls() {
		this.rewind15View.setEnabled(false);
		this.rewindButton.setEnabled(false);
		this.playView.setEnabled(false);
		this.forwardButton.setEnabled(false);
		this.forward15View.setEnabled(false);
	}

	public final void setRepeatMode(RepeatSetting repeatMode) {
		Intrinsics.checkParameterIsNotNull(repeatMode, "repeatMode");
		// Passes the enum's ordinal, so reordering RepeatSetting changes the number the button
		// receives.
		this.repeatButton.setRepeatMode(repeatMode.ordinal());
	}

	public final void setShuffleMode(RandomSetting shuffleMode) {
		Intrinsics.checkParameterIsNotNull(shuffleMode, "shuffleMode");
		// Only ENABLED turns shuffle on. Every other value turns it off.
		this.shuffleButton.setShuffleOn(shuffleMode == RandomSetting.ENABLED);
	}

	public static final void restoreState(Bundle bundle, VisibilityGroup viewGroup) {
		Companion.restoreState(bundle, viewGroup);
	}

	public static final void saveState(Bundle bundle, VisibilityGroup viewGroup) {
		Companion.saveState(bundle, viewGroup);
	}

	public static final class Companion {

		private Companion() {
		}

		public static final int goneOrVisible(Companion instance, boolean visible) {
			return instance.goneOrVisible(visible);
		}

		public static final int invisibleOrVisible(Companion instance, boolean visible) {
			return instance.invisibleOrVisible(visible);
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final void restoreState(Bundle bundle, VisibilityGroup viewGroup) {
			Intrinsics.checkParameterIsNotNull(bundle, "bundle");
			Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
			// Bundle.getBoolean returns false for a missing key, so restoring from an empty bundle
			// hides the group with GONE.
			viewGroup.setAllVisibility(goneOrVisible(bundle.getBoolean("pc:group")));
			// The player flag is applied to rewind, play and forward only. Pause, shuffle, repeat
			// and the seek bar are left as they are.
			int visibility = invisibleOrVisible(bundle.getBoolean("pc:player"));
			viewGroup.findView(R.id.player_rew).setVisibility(visibility);
			viewGroup.findView(R.id.player_play).setVisibility(visibility);
			viewGroup.findView(R.id.player_ff).setVisibility(visibility);
			// The 15-step views are restored with GONE, not the INVISIBLE that showControls uses
			// for them.
			visibility = goneOrVisible(bundle.getBoolean("pc:controls15s"));
			viewGroup.findView(R.id.player_rew15).setVisibility(visibility);
			viewGroup.findView(R.id.player_ff15).setVisibility(visibility);
		}

		public final void saveState(Bundle bundle, VisibilityGroup viewGroup) {
			Intrinsics.checkParameterIsNotNull(bundle, "bundle");
			Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
			// The keys must match restoreState. The flags are sampled from the play and rewind-15
			// views only.
			bundle.putBoolean("pc:group", viewGroup.getMinVisibility() == View.VISIBLE);
			bundle.putBoolean("pc:player", viewGroup.findView(R.id.player_play).getVisibility() == View.VISIBLE);
			bundle.putBoolean("pc:controls15s", viewGroup.findView(R.id.player_rew15).getVisibility() == View.VISIBLE);
		}

		/**
		 * GONE frees the view's layout space.
		 */
		private final int goneOrVisible(boolean visible) {
			return visible ? View.VISIBLE : View.GONE;
		}

		/**
		 * INVISIBLE keeps the view's layout space.
		 */
		private final int invisibleOrVisible(boolean visible) {
			return visible ? View.VISIBLE : View.INVISIBLE;
		}
	}
}
