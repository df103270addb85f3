/*
 * Presents a list of strings as a bottom-anchored, full-width sheet that slides up when created
 * and slides down before it closes, reporting the tapped row's index to an optional listener.
 * newInstance puts the items in the arguments, onCreateView inflates the layout and starts the
 * slide-in, onViewCreated fills the list and wires the cancel button, and onStart positions the
 * window. Every close path in the shown code goes through the overridden dismiss, which animates
 * first and calls the base dismiss only when the animation ends.
 */
package app.gallery.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import anim.AnimationEndCallback;
import anim.SlideInAnimationListener;
import anim.SlideOutAnimationListener;
import hd.photo.android.apps.gallery.R;

public class BottomListDialog extends DialogFragment {

    public String title;
    public String[] items;
    public OptionListener itemListener;

    public View contentView;
    /**
     * Set on the first dismiss call, so repeated taps start only one slide-out animation.
     */
    public boolean dismissing = false;

    /**
     * Create new instance of Dialog Fragment with provided text.
     */

    public static BottomListDialog newInstance(String title, String[] items) {

        Bundle bundle = new Bundle();
        bundle.putString("cancel", null);
        bundle.putStringArray("items", items);

        BottomListDialog fragment = new BottomListDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void dismiss() {
        try {
            if (!dismissing) {
                dismissing = true;
                final View contentView = this.contentView;
                AnimationEndCallback animationEndCallback = new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        invokeSuperDismiss(BottomListDialog.this);
                    }
                };
                // Moves the content down by its own full height (Y from 0 to 1.0 of itself) over
                // 400 ms; fill-after keeps it off-screen until the window closes.
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                animation.setDuration(400);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                contentView.startAnimation(animation);
                // The base dismiss runs from the listener's end callback, so the window stays
                // until the animation has played.
                animation.setAnimationListener(new SlideOutAnimationListener(animationEndCallback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflater the layout for this fragment
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        title = getArguments().getString("title");
        items = getArguments().getStringArray("items");

        title = "Cancel";
        if (TextUtils.isEmpty("Cancel")) {
            title = "cancel";
        }

        contentView = inflater.inflate(R.layout.bottom_lib_layout, container, false);
        // Mirror of the slide-out: starts one full height below and moves up to its laid-out
        // position over the same 400 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        contentView.startAnimation(animation);
        animation.setAnimationListener(new SlideInAnimationListener());
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches that no child view consumes reach the decor view, start the slide-out and are
        // consumed.
        dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = (ListView) view.findViewById(R.id.bottom_lib_listView);
        // Rows are bound from the items array read in onCreateView, which runs before this method.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.bottom_lib_item, R.id.item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // itemListener is a public field set by the caller; when it is null a tap only
                // closes the sheet.
                if (itemListener != null) {
                    itemListener.onOptionSelected(position);
                }
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button dismissButton = (Button) view.findViewById(R.id.cancel);
        dismissButton.setText("Cancel");
        dismissButton.setTextSize(15.0f);
        dismissButton.setAllCaps(false);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Calls the base dismiss, bypassing the animated override; reached only through
     * invokeSuperDismiss from the animation callback.
     */
    private void superDismiss() {
        super.dismiss();
    }

    public static void invokeSuperDismiss(BottomListDialog dialog) {
        dialog.superDismiss();
    }

    /**
     * Interface to receive events whenever specific option from the Bottom Sheet is selected
     */
    public interface OptionListener {
        /**
         * Receive select events of Bottom Sheet menu items
         *
         * @param optionPosition starts from 0 for first item of given list from top to down
         */
        public void onOptionSelected(int optionPosition);

    }

}
