/*
 * Shows a radio list of grid sizes and checks the button whose index equals the saved grid count.
 * On a change it stores the new index in MyApplication.selectedGridColumns, writes it to the
 * "GridCount" preferences, tells the listener and closes. The radio index and the stored count are
 * the same number, so the order of the buttons in the layout decides what each value means.
 */
package app.gallery.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

@SuppressLint("ValidFragment")
public class GridSortDialog extends DialogFragment {
    public interface SortListener {
        void onSortChanged(int i);
    }

    /**
     * Supplied only through the constructor; it is called after the preference write.
     */
    public SortListener listener;

    @SuppressLint("ValidFragment")
    public GridSortDialog( SortListener sortSelectListener) {
        this.listener = sortSelectListener;
    }
  public Dialog dialog;
    public Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.activity = getActivity();
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_grid);
        RadioGroup radioGroup = (RadioGroup) this.dialog.findViewById(R.id.dialog_radio_sorting);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(false);
        ((RadioButton) radioGroup.getChildAt(MyApplication.getGridCount(getActivity()))).setChecked(true);

        // The listener is attached after the initial check, so opening the dialog neither writes
        // the preference nor calls the listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The index of the checked button, not its view id, picks the value, so the third
                // button gives 2. An index outside 0 to 7 keeps the previous selectedGridColumns,
                // which is then saved again.
                switch (radioGroup.indexOfChild(radioGroup.findViewById(i))) {
                    case 0:
                        MyApplication.selectedGridColumns = 0;
                        break;
                    case 1:
                        MyApplication.selectedGridColumns = 1;
                        break;
                    case 2:
                        MyApplication.selectedGridColumns = 2;
                        break;
                    case 3:
                        MyApplication.selectedGridColumns = 3;
                        break;
                    case 4:
                        MyApplication.selectedGridColumns = 4;
                        break;
                    case 5:
                        MyApplication.selectedGridColumns = 5;
                        break;
                    case 6:
                        MyApplication.selectedGridColumns = 6;
                        break;
                    case 7:
                        MyApplication.selectedGridColumns = 7;
                        break;
                }

                // apply queues the write in the background; the listener gets the new value as an
                // argument, so it does not wait on the preference.
                getActivity().getSharedPreferences("GridCount", Context.MODE_PRIVATE).edit().putInt("count", MyApplication.selectedGridColumns).apply();
                GridSortDialog.this.listener.onSortChanged(MyApplication.selectedGridColumns);
                // The check keeps dismiss from running on a dialog that is not showing.
                if (GridSortDialog.this.dialog != null && GridSortDialog.this.dialog.isShowing()) {
                    GridSortDialog.this.dialog.dismiss();
                }
            }
        });
        return dialog;
    }
}
