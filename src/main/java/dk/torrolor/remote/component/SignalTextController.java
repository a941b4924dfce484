/*
 * Shows audio and video signal text in two TextViews, choosing by display mode between the type
 * strings, the input strings or nothing. Each of the four string properties is held in an
 * observable delegate, and every assignment redraws both views through refreshViews. The active
 * flag gates the display: while it is false the views act as if the mode were NONE, but the chosen
 * mode is kept. The mode can be cycled, and it is stored in SharedPreferences under a key built
 * from a caller-supplied index.
 */
package dk.torrolor.remote.component;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import dk.torrolor.remote.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import org.slf4j.LoggerFactory;

public final class SignalTextController {

	/**
	 * Index 0 to 3 maps to audioInput, audioType, videoInput and videoType, and the getters and
	 * setters use these indexes.
	 */
	static final KProperty[] properties;

	private final ReadWriteProperty<Object, String> audioInputDelegate;
	private final ReadWriteProperty<Object, String> audioTypeDelegate;
	private final ReadWriteProperty<Object, String> videoInputDelegate;
	private final ReadWriteProperty<Object, String> videoTypeDelegate;
	private final TextView audioView;
	private final TextView videoView;

	/**
	 * Starts false, so both views stay GONE until setActive(true) is called.
	 */
	private boolean active;
	private DisplayMode mode;

	/**
	 * Declaration order is the order cycleMode steps through: NONE, TYPE, INPUT and back to NONE.
	 */
	enum DisplayMode {
		NONE,
		TYPE,
		INPUT
	}

	static {
		MutablePropertyReference1Impl audioInput = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SignalTextController.class), "audioInput", "getAudioInput()Ljava/lang/String;");
		Reflection.mutableProperty1(audioInput);
		MutablePropertyReference1Impl audioType = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SignalTextController.class), "audioType", "getAudioType()Ljava/lang/String;");
		Reflection.mutableProperty1(audioType);
		MutablePropertyReference1Impl videoInput = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SignalTextController.class), "videoInput", "getVideoInput()Ljava/lang/String;");
		Reflection.mutableProperty1(videoInput);
		MutablePropertyReference1Impl videoType = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SignalTextController.class), "videoType", "getVideoType()Ljava/lang/String;");
		Reflection.mutableProperty1(videoType);
		properties = new KProperty[]{audioInput, audioType, videoInput, videoType};
	}

	/**
	 * Each property starts as an empty string, and the final refreshViews runs while inactive, so
	 * both views start GONE with no text.
	 */
	public SignalTextController(View container) {
		LoggerFactory.getLogger(SignalTextController.class);
		this.audioView = container.findViewById(R.id.player_audio_signal_text);
		this.videoView = container.findViewById(R.id.player_video_signal_text);
		this.mode = DisplayMode.NONE;
		this.audioInputDelegate = this.createDelegate();
		this.audioTypeDelegate = this.createDelegate();
		this.videoInputDelegate = this.createDelegate();
		this.videoTypeDelegate = this.createDelegate();
		this.refreshViews();
	}

	/**
	 * Each property gets its own delegate bound to this controller.
	 */
	private final ReadWriteProperty<Object, String> createDelegate() {
		return new RefreshOnChange("", "", this);
	}

	public final void setActive(boolean active) {
		this.active = active;
		this.refreshViews();
	}

	/**
	 * A missing key reads as NONE, so a NONE mode is not written when nothing is stored. Writes
	 * use apply, which commits in the background.
	 */
	public final void saveMode(SharedPreferences sharedPreferences, int index) {
		Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
		String key = this.preferenceKey(index);
		String stored = sharedPreferences.getString(key, DisplayMode.NONE.name());
		String current = this.mode.name();
		if (!Intrinsics.areEqual(stored, current)) {
			sharedPreferences.edit().putString(key, current).apply();
		}

	}

	public final void refreshViews() {
		if (this.active) {
			this.updateViews(this.mode);
		} else {
			this.updateViews(DisplayMode.NONE);
		}

	}

	/**
	 * Decides from the current strings even while inactive. For example, from NONE with both types
	 * blank and audio input set, TYPE is skipped and INPUT is chosen.
	 */
	public final void cycleMode() {
		DisplayMode[] modes = DisplayMode.values();
		int index = this.mode.ordinal();
		boolean skip;

		// Advance to the next mode, skipping modes that would show no text
		do {
			// Wraps from INPUT (ordinal 2) back to NONE (ordinal 0). NONE is never skipped, so the
			// loop always ends.
			index = (index + 1) % modes.length;
			skip = false;
			DisplayMode candidate = modes[index];
			switch (candidate) {
				case NONE:
					break;
				case TYPE:
					if (StringsKt.isBlank(this.getAudioType()) && StringsKt.isBlank(this.getVideoType())) {
						skip = true;
					}
					break;
				case INPUT:
					if (StringsKt.isBlank(this.getAudioInput()) && StringsKt.isBlank(this.getVideoInput())) {
						skip = true;
					}
					break;
				default:
					throw new NoWhenBranchMatchedException();
			}
		} while (skip);

		this.mode = modes[index];
		this.refreshViews();
	}

	private final String preferenceKey(int index) {
		// For example, index 3 gives "Player.3.avmode".
		return "Player." + index + ".avmode";
	}

	/**
	 * A stored name that matches no DisplayMode makes valueOf throw, and the catch falls back to
	 * NONE.
	 */
	public final void loadMode(SharedPreferences sharedPreferences, int index) {
		Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
		String stored = sharedPreferences.getString(this.preferenceKey(index), DisplayMode.NONE.name());
		if (stored == null) {
			stored = DisplayMode.NONE.name();
		}

		Intrinsics.checkExpressionValueIsNotNull(stored, "sharedPreferences.getStr… ?: DisplayMode.NONE.name");

		DisplayMode mode;
		try {
			mode = DisplayMode.valueOf(stored);
		} catch (IllegalArgumentException e) {
			mode = DisplayMode.NONE;
		}

		this.mode = mode;
		this.refreshViews();
	}

	/**
	 * NONE hides both views with GONE and clears them. TYPE and INPUT go through bindText, which
	 * hides an empty string with INVISIBLE instead.
	 */
	private final void updateViews(DisplayMode displayMode) {
		switch (displayMode) {
			case NONE:
				this.audioView.setVisibility(View.GONE);
				this.videoView.setVisibility(View.GONE);
				this.audioView.setText("");
				this.videoView.setText("");
				break;
			case TYPE:
				String audioType = this.getAudioType();
				this.bindText(audioType, this.audioView);
				String videoType = this.getVideoType();
				this.bindText(videoType, this.videoView);
				break;
			case INPUT:
				String audioInput = this.getAudioInput();
				this.bindText(audioInput, this.audioView);
				String videoInput = this.getVideoInput();
				this.bindText(videoInput, this.videoView);
				break;
		}

	}

	/**
	 * Only a zero-length text is hidden (INVISIBLE). Whitespace-only text stays
	 * visible, although cycleMode treats it as blank.
	 */
	private final void bindText(String text, TextView view) {
		view.setText(text);
		view.setVisibility(text.length() == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	public final String getAudioInput() {
		// Reads through the delegate, passing the property reference at index 0.
		return (String) this.audioInputDelegate.getValue(this, properties[0]);
	}

	public final void setAudioInput(String value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		this.audioInputDelegate.setValue(this, properties[0], value);
	}

	public final String getAudioType() {
		return (String) this.audioTypeDelegate.getValue(this, properties[1]);
	}

	public final void setAudioType(String value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		this.audioTypeDelegate.setValue(this, properties[1], value);
	}

	public final String getVideoInput() {
		return (String) this.videoInputDelegate.getValue(this, properties[2]);
	}

	public final void setVideoInput(String value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		this.videoInputDelegate.setValue(this, properties[2], value);
	}

	public final String getVideoType() {
		return (String) this.videoTypeDelegate.getValue(this, properties[3]);
	}

	public final void setVideoType(String value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		this.videoTypeDelegate.setValue(this, properties[3], value);
	}

	// Refreshes the controller's views whenever a delegated value changes
	public static final class RefreshOnChange extends ObservableProperty {

		private final SignalTextController controller;

		public RefreshOnChange(Object initialValue, Object initial, SignalTextController controller) {
			super(initial);
			this.controller = controller;
		}

		@Override
		protected void afterChange(KProperty property, Object oldValue, Object newValue) {
			Intrinsics.checkParameterIsNotNull(property, "property");
			this.controller.refreshViews();
		}
	}
}
