/*
 * Frame listener for a ValueAnimator that moves helper's view, setting its absolute y on each
 * frame.
 */
package helper;

import android.animation.ValueAnimator;

/**
 * Puts the view at the animated y.
 */
public class TopShowListener implements ValueAnimator.AnimatorUpdateListener {
    public final TranslationHelper helper;

    public TopShowListener(TranslationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast expects a float animator; an int animator would throw ClassCastException here.
        helper.view.setY((Float) animation.getAnimatedValue());
    }
}
