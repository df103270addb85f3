/*
 * Bottom variant of the scroll behavior: it builds its TranslationHelper lazily from the child and
 * selects mode 2333, the mode that slides around startY.
 */
package hd.photo.android.apps.gallery.Extera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import helper.TranslationHelper;

public class ByeBurgerBottomBehavior extends ByeBurgerBehavior {
    public ByeBurgerBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Depending on every view makes onDependentViewChanged fire during layout, and that is
        // where state is created.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (needsInit) {
            needsInit = false;
            state = new TranslationHelper(child);
            child.getY();
            ((TranslationHelper) state).mode=2333;
        }
        // False tells CoordinatorLayout that this callback did not move the child.
        return false;
    }
}
