/*
 * Asks for a folder name and hands it to the listener together with the clicked view and the
 * dialog, then closes; cancel only closes. A text watcher disables the confirm button while the
 * field is empty, and onClick checks for an empty name again, so only non-empty text reaches the
 * listener.
 */
package app.gallery.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import hd.photo.android.apps.gallery.R;

@SuppressLint("ValidFragment")
public class NewFolderDialog extends DialogFragment implements View.OnClickListener{

    public interface  NewFolderListener
    {
        void onNameEntered(View v, Dialog dl,String name);
    }
    public Activity activity;
    /**
     * Set only by the constructor and not kept in the saved state.
     */
    public NewFolderListener listener;
    public Dialog dialog;
    public Button renameButton;
    public Button cancelButton;
    public EditText nameInput;
    @SuppressLint("ValidFragment")
    public NewFolderDialog(NewFolderListener newFolderListener){
        this.listener = newFolderListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rename)
        {
            // The watcher acts only after the first edit, so this check is what stops a name that
            // was never typed. Spaces alone count as a name, since only zero length is rejected.
            if (nameInput.getText().toString().isEmpty())
            {
                nameInput.setError("Enter Folder Name");
            }
            else
            {
                // The listener runs before the dismiss, so it still sees this dialog open.
                listener.onNameEntered(v,dialog,nameInput.getText().toString());
                dialog.dismiss();
            }

        }
        // This is a separate if rather than an else; the two ids differ, so at most one branch
        // runs.
        if (v.getId() == R.id.btn_cancel)
        {
            dialog.dismiss();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_new_folder);
        nameInput = (EditText)dialog.findViewById(R.id.editText);
        renameButton = (Button)dialog.findViewById(R.id.btn_rename);
        cancelButton = (Button)dialog.findViewById(R.id.btn_cancel);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each edit sets the button from the current text: empty text disables it, and any
                // text enables it again.
                if (charSequence.toString().isEmpty())
                {
                    renameButton.setEnabled(false);

                }
                else
                {
                    if (!renameButton.isEnabled()) {
                        renameButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        renameButton.setOnClickListener(this);
        cancelButton = (Button)dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        return dialog;
    }
}
