package anim;

import android.view.animation.Animation;

/**
 * Hands the end of the slide-out to the callback, which does the real dismiss.
 */
public class SlideOutAnimationListener extends SlideInAnimationListener {
    private final AnimationEndCallback callback;

    public SlideOutAnimationListener(AnimationEndCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        callback.onAnimationEnd();
    }
}
