/*
 * Text view subclass with no behaviour of its own. The three constructors pass straight to
 * AppCompatTextView, so it can be built in code or inflated from XML, with or without a default
 * style.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view that captions are drawn in.
 */
public class SubtitleTextView extends AppCompatTextView {
    public SubtitleTextView(Context context) {
        super(context);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
