/*
 * Hides and reshows its child view in response to vertical nested scrolls, sliding the view's Y
 * over 300 ms with ValueAnimator. All per-view data lives in state, which subclasses must fill
 * with a TranslationHelper before scrolling begins. The status field on that helper (1 shown, 0
 * hidden) makes each direction animate once, until the user scrolls the other way.
 */
package hd.photo.android.apps.gallery.Extera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import helper.AnimationHelper;
import helper.TopShowListener;
import helper.TranslationHelper;

public abstract class ByeBurgerBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Subclasses clear this the first time they build state, so the helper is created only once.
     */
    public boolean needsInit = true;
    /**
     * Cast to TranslationHelper without a check in onNestedPreScroll, so it must be set before the
     * first vertical scroll arrives.
     */
    public AnimationHelper state;

    public ByeBurgerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int mScrollThreshold = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                     View child,
                     View directTargetChild,
                     View target,
                     int axes) {
        // Only scrolls with a vertical component are accepted; horizontal-only scrolls never reach
        // onNestedPreScroll.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
    /**
     * consumed is never written, so the scrolling content still receives the full dy while the
     * view animates.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  View child,
                                  View target,
                                  int dx,
                                  int dy,
                                  int[] consumed) {
        // Movements of 2 px or less are ignored: dy = -2 does nothing, while dy = -3 starts a
        // show.
        if (Math.abs(dy) > 2) {
            //  dy is the dif of Y Axis
            if (dy < 0) { // scrolling back: show the view
                // Status is set to 1 right after the animator starts, so further upward events
                // during the animation return here.
                if (((TranslationHelper) state).status != 0) {
                    return;
                }
                // Mode 233 returns the view to Y 0 and mode 2333 to startY; any other mode leaves
                // status unchanged and does nothing.
                if (((TranslationHelper) state).mode == 233) {

                    // animate the view back to the top
                    ValueAnimator animator = ValueAnimator.ofFloat(((TranslationHelper) state).view.getY(), 0);
                    animator.setDuration(300);
                    animator.addUpdateListener(new TopShowListener((TranslationHelper) state));
                    animator.start();
                    // mark as shown
                    ((TranslationHelper) state).status = 1;
                }else if(((TranslationHelper) state).mode == 2333) {
                    ValueAnimator animator = ValueAnimator.ofFloat(((TranslationHelper) state).view.getY(), ((TranslationHelper) state).startY);
                    animator.setDuration(300);
                    animator.addUpdateListener(new TopShowListener((TranslationHelper) state));
                    animator.start();
                    ((TranslationHelper) state).status = 1;
                }
            } else if (dy > 0) { // scrolling forward: hide the view
                if (((TranslationHelper) state).status != 1) {
                    return;
                }
                if (((TranslationHelper) state).mode == 233) {
                    // Moves the view fully above its top edge; a height of 120 gives a target Y of
                    // -120.
                    ValueAnimator animator = ValueAnimator.ofFloat(((TranslationHelper) state).view.getY(), - ((TranslationHelper) state).view.getHeight());
                    animator.setDuration(300);
                    animator.addUpdateListener(new TopShowListener((TranslationHelper) state));
                    animator.start();
                    ((TranslationHelper) state).status = 0;
                }else if(((TranslationHelper) state).mode == 2333) {
                    // Pushes the view below startY by its height plus extraOffset; startY 1800,
                    // height 150 and offset 20 give 1970.
                    ValueAnimator animator = ValueAnimator.ofFloat(((TranslationHelper) state).view.getY(), ((TranslationHelper) state).startY + ((TranslationHelper) state).view.getHeight() + ((TranslationHelper) state).extraOffset);
                    animator.setDuration(300);
                    animator.addUpdateListener(new TopShowListener((TranslationHelper) state));
                    animator.start();
                    ((TranslationHelper) state).status = 0;
                }
            }
        }
    }
}
