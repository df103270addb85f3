/*
 * Animation listener with three empty callbacks; SlideOutAnimationListener extends it and
 * overrides only the end.
 */
package anim;

import android.view.animation.Animation;

/**
 * The slide-in needs no follow-up.
 */
public class SlideInAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
