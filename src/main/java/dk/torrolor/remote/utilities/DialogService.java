/*
 * Callbacks a context implements to show, dismiss and answer dialogs by tag.
 */
package dk.torrolor.remote.utilities;

import androidx.fragment.app.DialogFragment;

public interface DialogService {
	boolean onDialogShown(String tag, DialogFragment dialog);

	void onDialogDismissed(String tag);

	void sendDialogResult(String tag, Object result);
}
