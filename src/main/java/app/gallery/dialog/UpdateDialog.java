/*
 * The AlertDialog is built in onCreateDialog with this fragment as the click listener of all three
 * buttons, and onClick maps the button constant to one listener method.
 */
package app.gallery.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Update notice with the "message" argument and three choices: update, later, don't show again.
 * Each choice goes to the listener with the dialog.
 */
@SuppressLint("ValidFragment")
public class UpdateDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface UpdateDialogListener {
        void onUpdate(Dialog dialog);

        void onLater(Dialog dialog);

        void onDontShowAgain(Dialog dialog);
    }

    /**
     * Set only by the constructor; onClick calls it without a null check, so it must be non-null.
     */
    public UpdateDialogListener listener;

    @SuppressLint("ValidFragment")
    public UpdateDialog(UpdateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Update available")
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("Update", this)
                .setNegativeButton("Later", this)
                .setNeutralButton("Don't show again", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onUpdate((Dialog) dialog);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            listener.onLater((Dialog) dialog);
        } else {
            listener.onDontShowAgain((Dialog) dialog);
        }
    }
}
