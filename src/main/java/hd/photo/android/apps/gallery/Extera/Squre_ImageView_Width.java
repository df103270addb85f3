/*
 * ImageView that always measures square, using its normally measured width for both sides, so the
 * height spec has no effect.
 */
package hd.photo.android.apps.gallery.Extera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Squre_ImageView_Width extends ImageView {

    public Squre_ImageView_Width(Context context) {
        super(context);
    }

    public Squre_ImageView_Width(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Squre_ImageView_Width(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Set the view's size
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call must come first, because getMeasuredWidth reads its result; a 300 px
        // width yields 300 by 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Make the height match the width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
