/*
 * Shows a two-button delete confirmation and forwards each tap, with the clicked view and the
 * dialog, to the listener given at construction. The fragment does not close the dialog on either
 * button, so the listener decides whether and when to dismiss it.
 */
package app.gallery.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import hd.photo.android.apps.gallery.R;

/**
 * The listener comes only through the constructor, which is why the ValidFragment lint check is
 * suppressed. A dialog the system recreates has no listener, so it closes.
 */
@SuppressLint("ValidFragment")
public class DeleteConfirmDialog extends DialogFragment implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public Button deleteButton, cancelButton;
    public ConfirmDialogListener actionListener;

    @SuppressLint("ValidFragment")
    public DeleteConfirmDialog(ConfirmDialogListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Lets the framework instantiate the fragment when recreating it; actionListener stays null in
     * that case.
     */
    public DeleteConfirmDialog() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_cancle:
                actionListener.onCancel(v, dialog);
                break;
            case R.id.btn_delete:
                actionListener.onConfirm(v, dialog);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (actionListener == null) {
            dismiss();
        }
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);

        deleteButton = (Button) dialog.findViewById(R.id.btn_delete);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancle);

        // Both buttons route to this fragment's onClick, which tells them apart by id.
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return dialog;
    }

    public interface ConfirmDialogListener {
        void onConfirm(View v, Dialog dialog);

        void onCancel(View v, Dialog dialog);
    }

}
