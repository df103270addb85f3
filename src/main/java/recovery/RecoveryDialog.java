/*
 * Dialog built in code: a question spinner, an answer field and a Save button. Save checks that
 * the answer is not empty, then gives the clicked view, the dialog, the answer and the picked
 * position to the listener. The dialog does not dismiss itself; the listener decides.
 */
package recovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Asks for a security question and its answer, for getting back into the vault without the PIN.
 * The listener gets the answer and the question's position.
 */
@SuppressLint("ValidFragment")
public class RecoveryDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Gets the dialog so it can dismiss it, and the spinner position, not the question text.
     */
    public interface RecoveryDialogListener {
        void onRecoverySet(View view, Dialog dialog, String answer, int questionIndex);
    }

    /**
     * The listener only gets an index into this array, so reordering or inserting questions would
     * change which question a saved index means.
     */
    public static final String[] QUESTIONS = {
            "What is your favourite colour?",
            "What was the name of your first pet?",
            "In which city were you born?",
            "What is your favourite food?"
    };

    public RecoveryDialogListener listener;
    public Dialog dialog;
    public Spinner questionPicker;
    public EditText answerInput;

    @SuppressLint("ValidFragment")
    public RecoveryDialog(RecoveryDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels; at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        questionPicker = new Spinner(activity);
        // Spinner positions match QUESTIONS indexes, which is what the listener gets.
        questionPicker.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, QUESTIONS));
        layout.addView(questionPicker);
        answerInput = new EditText(activity);
        answerInput.setHint("Answer");
        layout.addView(answerInput);
        Button saveButton = new Button(activity);
        saveButton.setText("Save");
        saveButton.setOnClickListener(this);
        layout.addView(saveButton);
        // Kept in a field so onClick can pass the same dialog to the listener.
        dialog = new Dialog(activity);
        dialog.setTitle("Security question");
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        String answer = answerInput.getText().toString();
        // Only a zero-length answer is refused, so a whitespace-only answer still passes.
        if (answer.isEmpty()) {
            answerInput.setError("Enter Answer");
            return;
        }
        // Position 0 is the first question when the user never opened the spinner.
        listener.onRecoverySet(v, dialog, answer, questionPicker.getSelectedItemPosition());
    }
}
