/*
 * Display helpers built on a static Application reference. setApplication must run before
 * getScreenWidth or isLargeDisplay, which otherwise throw NullPointerException through
 * Preconditions, and before isFullScreen. sizeDialog combines both to pick a dialog width, and
 * setFullScreen edits a window's flags directly.
 */
package dk.torrolor.remote.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;

import dk.torrolor.remote.R;

public class DisplayUtils {
	@SuppressLint({"StaticFieldLeak"})
	private static Application application;

	public static void setApplication(Application applicationContext) {
		application = applicationContext;
	}

	public static int getScreenWidth() {
		Context context = Preconditions.checkNotNull(application, "Context");
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isLargeDisplay() {
		Context context = Preconditions.checkNotNull(application, "Context");
		return context.getResources().getBoolean(R.bool.is_large_display);
	}

	public static void setFullScreen(Activity activity, boolean fullScreen) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (fullScreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			// Only that bit is cleared and every other flag is kept.
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}

		window.setAttributes(attrs);
	}

	public static boolean isFullScreen() {
		SharedPreferences prefs = application.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
		// With no stored FullScreen value, the result is true.
		return prefs.getBoolean("FullScreen", true);
	}

	public static void sizeDialog(Dialog dialog) {
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams params = window.getAttributes();
				int screenWidth = getScreenWidth();
				if (!isLargeDisplay()) {
					if (screenWidth < 320) {
						// -1 is MATCH_PARENT, so a screen narrower than 320 pixels gets a dialog
						// as wide as the screen.
						params.width = -1;
					} else {
						float width = screenWidth;
						// For example, a 1080-pixel screen gives a 972-pixel dialog.
						params.width = (int) ((double) width * 0.9D);
					}
				} else if (screenWidth > 700) {
					// A large display wider than 700 pixels gets a fixed 630; a 600-pixel large
					// display takes the 90% branch and gets 540.
					params.width = 630;
				} else {
					float width = screenWidth;
					params.width = (int) ((double) width * 0.9D);
				}

				window.setAttributes(params);
			}
		}
	}

}
