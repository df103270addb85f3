/*
 * Subtitle text view that holds a media player and reschedules itself while it is attached to a
 * window. Attaching posts its run method after 300 ms. Each run then reposts itself every 50 ms,
 * and detaching removes the pending callback so the chain stops.
 */
package hd.photo.android.apps.gallery.videoplayer.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import views.SubtitleTextView;

public class ZoomableCaptionsView extends SubtitleTextView implements Runnable {
    public MediaPlayer player;

    public interface CaptionsViewLoadListener {}

    public ZoomableCaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableCaptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZoomableCaptionsView(Context context) {
        super(context);
    }

    public void setPlayer(MediaPlayer mediaPlayer) {

        this.player = mediaPlayer;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching must remove this same runnable, or the 50 ms repost chain would outlive the
        // view.
        postDelayed(this, 300);
        // Draws a black shadow with radius 6, shifted 6 px right and 6 px down.
        setShadowLayer(6, 6, 6, Color.BLACK);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }

    public void setCaptionsViewLoadListener(CaptionsViewLoadListener captionsViewLoadListener) {
    }

    @Override
    public void run() {
        postDelayed(this, 50);
    }
}
