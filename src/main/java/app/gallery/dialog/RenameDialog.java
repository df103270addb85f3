/*
 * Shows an edit field prefilled with the "filename" argument. Pressing rename passes the edited
 * text to the listener with the view and the dialog, then closes; cancel only closes. A text
 * watcher disables the rename button whenever the field becomes empty.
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
public class RenameDialog extends DialogFragment implements View.OnClickListener{

    public interface RenameListener
    {
        void onRenamed(View v, Dialog dl,String name);
    }
    public Activity activity;
    /**
     * Set only by the constructor and not kept in the saved state.
     */
    public RenameListener listener;
    public Dialog dialog;
    public Button renameButton ;
    public Button cancelButton ;
    public EditText nameInput;
    @SuppressLint("ValidFragment")
    public RenameDialog(RenameListener renameListener){
        this.listener = renameListener;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rename)
        {
            // The text is passed as it stands, with no check of its own; only the watcher, which
            // disables this button once the field is empty, keeps an empty name back. The listener
            // runs before the dismiss.
            listener.onRenamed(v,dialog,nameInput.getText().toString());
            dialog.dismiss();
        }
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
        dialog.setContentView(R.layout.dialog_rename);
        nameInput = (EditText)dialog.findViewById(R.id.editText);
        renameButton = (Button)dialog.findViewById(R.id.btn_rename);
        cancelButton = (Button)dialog.findViewById(R.id.btn_cancel);
        // Prefilled before the watcher is added, so this setText does not change the button. The
        // caller must set an arguments bundle; without a "filename" key the field starts empty.
        nameInput.setText(getArguments().getString("filename"));
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The button follows the text after each edit: deleting every character disables
                // it, and typing again enables it.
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
