/*
 * Callback receiving a dialog's id and its result object, whose type depends on the dialog.
 */
package dk.torrolor.remote.settings;

public interface DialogListener {
    void onDialogResult(String dialog, Object result);
}
