/*
 * Shows, dismisses, finds and answers dialog fragments keyed by a caller tag. showDialog registers
 * each dialog under the fragment tag "dialog:" plus the caller tag, and also stores the bare tag
 * in its arguments under "dialog:tag", where DialogTags reads it back. dismissDialog and
 * findDialog rely on the same prefix. Results go first to the activity, then to its fragments.
 */
package dk.torrolor.remote.utilities;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import dk.torrolor.remote.settings.DialogListener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DialogHelper {
	private static final Logger logger;

	private DialogHelper() {
	}

	public static final boolean showDialog(FragmentActivity activity, String tag, DialogFragment dialog) {
		FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		// A second call with the same tag while the first dialog is still registered logs a
		// warning, returns false and shows nothing.
		Fragment existing = supportFragmentManager.findFragmentByTag("dialog:" + tag);
		if (existing != null) {
			logger.warn("Refusing to display same dialog {} multiple times.", tag);
			return false;
		} else {
			// Arguments the caller already set are kept; only the tag entry is added or
			// overwritten.
			Bundle arguments = dialog.getArguments();
			if (arguments == null) {
				arguments = new Bundle();
			}

			arguments.putString("dialog:tag", tag);
			dialog.setArguments(arguments);
			dialog.show(supportFragmentManager, "dialog:" + tag);
			return true;
		}
	}

	public static final void dismissDialog(FragmentActivity activity, String tag) {
		FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		Fragment fragment = supportFragmentManager.findFragmentByTag("dialog:" + tag);
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismiss();
		}

	}

	/**
	 * The first open dialog that showDialog put up, whatever its tag, or null.
	 */
	public static final Fragment findDialog(FragmentManager fragmentManager) {
		for (Fragment fragment : fragmentManager.getFragments()) {
			// Matching uses the prefix alone, so with several dialogs open the first one in the
			// manager's list wins.
			if (fragment.getTag() != null && fragment.getTag().startsWith("dialog:")) {
				return fragment;
			}
		}
		return null;
	}

	public static final void sendResult(FragmentActivity activity, String tag, Object result) {
		DialogListener dialogListener = activity instanceof DialogListener ? (DialogListener) activity : null;
		if (dialogListener != null) {
			dialogListener.onDialogResult(tag, result);
		}

		FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		// Each fragment of the activity's manager that implements DialogListener then gets the
		// same tag and result object, after the activity.
		List<Fragment> fragments = supportFragmentManager.getFragments();
		sendResultToFragments(fragments, tag, result);
	}

	public static final void sendResultToFragments(Iterable<?> fragments, String tag, Object result) {
		for (Object fragment : fragments) {
			if (fragment instanceof DialogListener) {
				((DialogListener) fragment).onDialogResult(tag, result);
			}
		}

	}

	static {
		new DialogHelper();
		logger = LoggerFactory.getLogger(DialogHelper.class);
	}
}
