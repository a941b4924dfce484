/*
 * Lets the user toggle three display options, full screen, large album art and keeping the screen
 * awake, each as a checkbox row. onCreateView loads the stored values from the "SteinwayPrefs"
 * preferences before building the rows, so each checkbox starts in its stored state. Full screen
 * and screen awake take effect on the activity as soon as they are toggled, while large album art
 * is only stored. onStop writes all three back, but only when at least one differs from what is
 * stored.
 */
package dk.torrolor.remote.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dk.torrolor.remote.R;
import dk.torrolor.remote.utilities.DisplayUtils;

public class GeneralSettingsFragment extends SettingsBaseFragment
{
	/**
	 * These defaults match the getBoolean defaults used when loading and saving.
	 */
	private boolean fullScreen = true;
	private boolean largeAlbumArt = false;
	private boolean screenAwake = false;
	
	private void addLargeAlbumArtOption()
	{
		View menuItem = inflateMenuItem();
		final CheckBox check = menuItem.findViewById(R.id.options_menu_item_check);
		check.setVisibility(View.VISIBLE);
		check.setChecked(largeAlbumArt);
		// Row and checkbox share one listener, and setChecked overrides the box's own toggle with
		// the field, so the field stays the single source of the state.
		View.OnClickListener listener = v -> { largeAlbumArt = !largeAlbumArt; check.setChecked(largeAlbumArt); };
		menuItem.setOnClickListener(listener);
		check.setOnClickListener(listener);
		setItemText(menuItem, R.string.general_large_album_art);
		controlList.addView(menuItem);
	}
	
	private void addFullScreenOption()
	{
		View menuItem = inflateMenuItem();
		final CheckBox check = menuItem.findViewById(R.id.options_menu_item_check);
		check.setVisibility(View.VISIBLE);
		check.setChecked(fullScreen);
		View.OnClickListener listener = v -> {
			fullScreen = !fullScreen;
			check.setChecked(fullScreen);
			DisplayUtils.setFullScreen(getActivity(), fullScreen);
		};
		menuItem.setOnClickListener(listener);
		check.setOnClickListener(listener);
		// On a large display the option is locked off: the row is disabled, the field forced false
		// and a different label shown; savePreferences forces it false again.
		if (DisplayUtils.isLargeDisplay())
		{
			menuItem.setEnabled(false);
			menuItem.findViewById(R.id.options_menu_item_text).setEnabled(false);
			check.setEnabled(false);
			check.setChecked(false);
			fullScreen = false;
			setItemText(menuItem, R.string.general_fullscreen_notablet);
		}
		else
			setItemText(menuItem, R.string.general_fullscreen);
		controlList.addView(menuItem);
	}
	
	private void addScreenAwakeOption()
	{
		View menuItem = inflateMenuItem();
		final CheckBox check = menuItem.findViewById(R.id.options_menu_item_check);
		check.setVisibility(View.VISIBLE);
		check.setChecked(screenAwake);
		View.OnClickListener listener = v -> {
			screenAwake = !screenAwake;
			check.setChecked(screenAwake);
			// The keep-on flag is applied to the window only on a toggle here; loading the
			// preference does not apply it.
			applyScreenAwake();
		};
		menuItem.setOnClickListener(listener);
		check.setOnClickListener(listener);
		setItemText(menuItem, R.string.general_screen_awake);
		controlList.addView(menuItem);
	}
	
	private void loadPreferences()
	{
		Context context = getActivity();
		SharedPreferences savedPrefs = context.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
		fullScreen = savedPrefs.getBoolean("FullScreen", true);
		largeAlbumArt = savedPrefs.getBoolean("LargeAlbumArt", false);
		screenAwake = savedPrefs.getBoolean("ScreenAwake", false);
	}
	
	private void applyScreenAwake()
	{
		// requireActivity throws IllegalStateException if the fragment is detached, unlike the
		// getActivity calls elsewhere in this class.
		Activity activity = requireActivity();
		if (screenAwake)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void savePreferences()
	{
		Context context = getActivity();
		SharedPreferences savedPrefs = context.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
		boolean isFullScreen = savedPrefs.getBoolean("FullScreen", true);
		boolean isLargeAlbumArt = savedPrefs.getBoolean("LargeAlbumArt", false);
		boolean isScreenAwake = savedPrefs.getBoolean("ScreenAwake", false);
		// Forcing false before the comparison means a stored true on a large display counts as a
		// change and is rewritten as false.
		if (DisplayUtils.isLargeDisplay()) fullScreen = false;
		// All three keys are written together whenever any one differs; apply commits in the
		// background.
		if (isFullScreen != fullScreen || isLargeAlbumArt != largeAlbumArt || isScreenAwake != screenAwake)
		{
			SharedPreferences.Editor editor = savedPrefs.edit();
			editor.putBoolean("FullScreen", fullScreen);
			editor.putBoolean("LargeAlbumArt", largeAlbumArt);
			editor.putBoolean("ScreenAwake", screenAwake);
			editor.apply();
		}
	}
	
	@Override public void onStop()
	{
		super.onStop();
		savePreferences();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The base onCreateView is not called, so its rows are not added, but inflater, rootLayout
		// and controlList must still be set because inflateMenuItem and controlList.addView depend
		// on them.
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.settings_general, container, false);
		rootLayout = (ConstraintLayout) rootView;
		controlList = rootView.findViewById(R.id.settings_control_list);
		// Clears any children the layout already has so that only the rows added below appear.
		controlList.removeAllViews();
		
		// Must run before the add calls, which read the fields to set each checkbox's starting
		// state.
		loadPreferences();
		addFullScreenOption();
		addLargeAlbumArtOption();
		addScreenAwakeOption();
		
		TextView title = rootView.findViewById(R.id.navbar_text);
		title.setText(R.string.title_general);
		
		return rootView;
	}
}
