/*
 * Shows a two-button confirmation dialog and reports the answer to the hosting context, which must
 * implement DialogService, under a tag resolved on attach. The positive button, the negative
 * button and a cancel each send their Choice and set answered before dismissing. onDismiss then
 * adds CANCEL only for a dismissal nothing else reported. Title and message come from the
 * arguments bundle filled by the factory methods, and the dialog is re-sized on resume and on
 * configuration change.
 */
package dk.torrolor.remote.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import dk.torrolor.remote.R;
import dk.torrolor.remote.utilities.DialogService;
import dk.torrolor.remote.utilities.DialogTags;
import dk.torrolor.remote.utilities.DisplayUtils;

public class ConfirmDialogFragment extends DialogFragment {
    private String dialogTag;
    // Set once a choice or a cancel has been sent, so the dismiss that follows sends no CANCEL.
    private boolean answered;

    public static enum Choice {
        POSITIVE, NEGATIVE, CANCEL
    }

    /**
     * Keeps the title resource id and message in the arguments so they survive recreation of the
     * fragment.
     */
    public static ConfirmDialogFragment newInstance(int title, String confirmMessage) {
        final ConfirmDialogFragment ret = new ConfirmDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", confirmMessage);
        ret.setArguments(args);
        return ret;
    }

    /**
     * Omits the message, so onCreateView falls back to the default off-confirmation text.
     */
    public static ConfirmDialogFragment newOffConfirm() {
        final ConfirmDialogFragment ret = new ConfirmDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("title", R.string.confirm_off_title);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayUtils.sizeDialog(getDialog());
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        final Dialog ret = super.onCreateDialog(state);
        ret.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A cancel, such as back or a touch outside, sends CANCEL directly, marks the dialog
        // answered and dismisses.
        ret.setOnCancelListener(dialog -> {
            ((DialogService) getContext()).sendDialogResult(dialogTag, Choice.CANCEL);
            answered = true;
            dismiss();
        });
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayUtils.sizeDialog(getDialog());
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!answered)
            ((DialogService) getContext()).sendDialogResult(dialogTag, Choice.CANCEL);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tag is resolved on attach, before any button or cancel handler can run, and is the
        // id every result is sent under.
        dialogTag = DialogTags.getDialogTag(this, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Arguments are required, so a fragment built without a factory method throws here.
        if (args == null) {
            throw new NullPointerException("Missing arguments");
        }

        final View contentView = inflater.inflate(R.layout.dialog,
                container, false);

        final int titleText = args.getInt("title", 0);
        final String message = args.getString("message", null);
        // requireContext throws when the fragment is detached, and the cast fails unless the
        // context implements DialogService.
        DialogService service = (DialogService) requireContext();

        contentView.findViewById(R.id.dialog_positive).setOnClickListener(v -> {
            service.sendDialogResult(dialogTag, Choice.POSITIVE);
            answered = true;
            dismiss();
        });

        contentView.findViewById(R.id.dialog_negative).setOnClickListener(v -> {
            service.sendDialogResult(dialogTag, Choice.NEGATIVE);
            answered = true;
            dismiss();
        });
        TextView title = contentView.findViewById(android.R.id.title);
        title.setText(titleText);

        TextView text = contentView.findViewById(android.R.id.content);
        // A null message means the newOffConfirm form, which shows the default off-confirmation
        // text.
        if (message != null) {
            text.setText(message);
        } else {
            text.setText(R.string.confirm_off_message);
        }
        return contentView;
    }
}
