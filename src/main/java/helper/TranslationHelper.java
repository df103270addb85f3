package helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the view along y. mode 233 slides it above the top, 2333 below the bottom; status 1 is
 * shown and 0 hidden.
 */
public class TranslationHelper implements AnimationHelper {
    public View view;
    public float startY;
    public int mode = 233;
    public int status = 1;
    // Extra distance past the view's height, so its bottom margin leaves the screen too.
    public int extraOffset;

    public TranslationHelper(View view) {
        this.view = view;
        this.startY = view.getY();
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            this.extraOffset = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }
    }
}
