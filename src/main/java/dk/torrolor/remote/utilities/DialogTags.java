/*
 * Reads back the tag that DialogHelper.showDialog stored in a dialog's arguments under
 * "dialog:tag". The context must implement DialogService or a RuntimeException is thrown; a dialog
 * lacking arguments or that entry throws NullPointerException.
 */
package dk.torrolor.remote.utilities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public final class DialogTags {

	public static final String getDialogTag(DialogFragment dialog, Context context) {
		if (!(context instanceof DialogService)) {
			throw new RuntimeException("Context must be a DialogService!");
		}
		Bundle arguments = dialog.getArguments();
		String tag;
		if (arguments != null) {
			tag = arguments.getString("dialog:tag");
		} else {
			tag = null;
		}

		if (tag == null) {
			throw new NullPointerException();
		}

		return tag;
	}
}
