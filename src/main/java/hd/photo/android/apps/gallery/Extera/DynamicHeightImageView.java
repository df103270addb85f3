/*
 * ImageView whose measured height is its measured width times ratio; a ratio of 0 keeps the normal
 * measurement.
 */
package hd.photo.android.apps.gallery.Extera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {

    public float ratio = 0f;

    public DynamicHeightImageView(Context context) {
        super(context);
    }
    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio != 0f) {
            int width = getMeasuredWidth();
            // The cast truncates: width 400 with ratio 0.75 gives 300, and 0.333 gives 133.2,
            // stored as 133.
            int newHeight = (int) (width * ratio);
            setMeasuredDimension(width, newHeight);
        }
    }
    /**
     * The new ratio takes effect on the next measure pass; this setter does not request a layout
     * itself.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
