/*
 * Drives one MediaPlayer, created lazily in setSource and released on detach, whose listener
 * callbacks all come back to this view. The surface comes from the TextureView's listener and may
 * arrive before or after the player, so both setSource and onSurfaceTextureAvailable hand it over.
 * Playback state flows through setPlaying, which swaps the play and pause buttons and the
 * keep-screen-on flag, while run() polls the position into the seek bar. Every event is also
 * forwarded to callback.
 */
package hd.photo.android.apps.gallery.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import hd.photo.android.apps.gallery.R;

/**
 * Plays one Uri with the platform MediaPlayer into a TextureView. The controls frame (play, pause,
 * seek bar and the host's buttons) and the toolbar frame are inflated over it; a tap toggles them.
 */
public class ZoomableVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, Runnable {
    /**
     * Hidden and shown together with toolbarFrame, except while locked.
     */
    public View controlsFrame;
    public View toolbarFrame;
    /**
     * When set, the screen of window is kept on while the video plays.
     */
    public boolean useWindow;
    public Window window;
    public MediaPlayer player;
    public Surface surface;
    public TextureView textureView;
    public SeekBar seekBar;
    public View playButton, pauseButton;
    /**
     * Starts as a no-op instance, so the calls below need no null check.
     */
    public Callback callback = new Callback() {};
    /**
     * resumeOnHost records whether onHostPause paused a playing video.
     */
    public boolean autoPlay, hideControlsOnPlay, locked, resumeOnHost;
    /**
     * Last reported video size in pixels; 0 until the player reports it.
     */
    public int videoWidth, videoHeight;

    /**
     * Events of the player; every method is a no-op until overridden.
     */
    public static abstract class Callback {
        public void onStarted(ZoomableVideoPlayer player) {}
        public void onPreparing(ZoomableVideoPlayer player) {}
        public void onPrepared(ZoomableVideoPlayer player) {}
        public void onToggleControls(ZoomableVideoPlayer player, boolean shown) {}
        public void onCompletion(ZoomableVideoPlayer player) {}
        public void onPaused(ZoomableVideoPlayer player) {}
        public void onError(ZoomableVideoPlayer player, Exception e) {}
        public void onBufferingUpdate(int percent) {}
    }

    public ZoomableVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Added first, so the controls and toolbar frames drawn after it appear on top.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controlsFrame = LayoutInflater.from(context).inflate(R.layout.player_controls, this, false);
        addView(controlsFrame);
        toolbarFrame = LayoutInflater.from(context).inflate(R.layout.player_toolbar, this, false);
        addView(toolbarFrame);
        seekBar = controlsFrame.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        playButton = controlsFrame.findViewById(R.id.play_btn);
        pauseButton = controlsFrame.findViewById(R.id.pause_btn);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        // A tap on this view itself reaches onClick as the toggle case.
        setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hide) {
        this.hideControlsOnPlay = hide;
    }

    public Toolbar getToolbar() {
        return toolbarFrame.findViewById(R.id.toolbar);
    }

    /**
     * Opens the source and prepares it in the background; after reset() a new source can be set.
     */
    public void setSource(Uri source) {
        // Created once with its listeners attached; later calls reuse the same player.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnVideoSizeChangedListener(this);
        }
        try {
            player.setDataSource(getContext(), source);
            // surface is null until the TextureView is available; onSurfaceTextureAvailable
            // attaches it then.
            player.setSurface(surface);
            callback.onPreparing(this);
            player.prepareAsync();
        } catch (Exception e) {
            // Errors thrown while opening, such as setting a source without reset, reach
            // callback.onError rather than the caller.
            callback.onError(this, e);
        }
    }

    public void reset() {
        // Stops the seek-bar polling before the player returns to its idle state.
        removeCallbacks(this);
        if (player != null) {
            player.reset();
        }
        seekBar.setProgress(0);
        setPlaying(false);
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void start() {
        // Needs a prepared player; before setSource the field is null.
        player.start();
        setPlaying(true);
        callback.onStarted(this);
        if (hideControlsOnPlay) {
            setControlsShown(false);
        }
        // Starts the polling loop that keeps the seek bar in step.
        run();
    }

    public void pause() {
        player.pause();
        setPlaying(false);
        callback.onPaused(this);
    }

    public void onHostPause() {
        // Remembers whether it was playing, so onHostResume restarts only a video this call
        // paused.
        resumeOnHost = player != null && player.isPlaying();
        if (resumeOnHost) {
            pause();
        }
    }

    public void onHostResume() {
        if (resumeOnHost) {
            start();
        }
    }

    /**
     * While locked a tap shows or hides only the toolbar frame, which holds the unlock button.
     */
    public void lockControls() {
        locked = true;
        // Only the controls frame is hidden; the toolbar keeps its current visibility.
        controlsFrame.setVisibility(View.INVISIBLE);
    }

    public void unlockControls() {
        locked = false;
        setControlsShown(true);
    }

    /**
     * Unlocks after the host has brought the controls frame back itself.
     */
    public void restoreControls() {
        locked = false;
        toolbarFrame.setVisibility(View.VISIBLE);
    }

    public void setControlsShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.INVISIBLE;
        controlsFrame.setVisibility(visibility);
        toolbarFrame.setVisibility(visibility);
        callback.onToggleControls(this, shown);
    }

    public void setPlaying(boolean playing) {
        // GONE rather than INVISIBLE, so the visible button takes the other's place.
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        // window must be set whenever useWindow is true.
        if (useWindow) {
            if (playing) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == playButton) {
            start();
        } else if (view == pauseButton) {
            pause();
        } else if (locked) {
            toolbarFrame.setVisibility(toolbarFrame.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else {
            // The controls frame's visibility decides the toggle, and the toolbar follows it.
            setControlsShown(controlsFrame.getVisibility() != View.VISIBLE);
        }
    }

    /**
     * Moves the seek bar with the playback, every 200 ms while playing.
     */
    @Override
    public void run() {
        // Ends by itself once the player is paused, completed or released; progress is in
        // milliseconds, since setMax used the duration.
        if (player != null && player.isPlaying()) {
            seekBar.setProgress(player.getCurrentPosition());
            postDelayed(this, 200);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The duration in milliseconds becomes the seek bar's range, the unit that run() and
        // seekTo use.
        seekBar.setMax(mediaPlayer.getDuration());
        callback.onPrepared(this);
        if (autoPlay) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        removeCallbacks(this);
        // run() has stopped posting, so the bar is set to its end here.
        seekBar.setProgress(seekBar.getMax());
        setPlaying(false);
        callback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        setPlaying(false);
        callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Percent becomes a position on the same scale: max 60000 and 25 percent give 15000.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        callback.onBufferingUpdate(percent);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags by the user seek; setProgress from run() also lands here, with fromUser
        // false.
        if (fromUser && player != null) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    /**
     * Fits the video into the view, keeping its aspect ratio.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitVideo();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits when the view's own size changes, e.g. on rotation.
        fitVideo();
    }

    public void fitVideo() {
        // Skipped until both the video size and a laid-out width are known; whichever comes last
        // triggers the fit.
        if (videoWidth > 0 && videoHeight > 0 && getWidth() > 0) {
            // The smaller ratio wins: a 1080x1920 view and a 1920x1080 video give min(0.5625,
            // 1.78) = 0.5625, so the texture is 1080x607, centred.
            float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
            textureView.setLayoutParams(new LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale), Gravity.CENTER));
        }
    }

    /**
     * A TextureView draws only into a hardware-accelerated canvas. Into any other, such as a
     * drawing cache, its current frame is drawn as a bitmap where it stands.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == textureView && !canvas.isHardwareAccelerated()) {
            Bitmap frame = textureView.getBitmap();
            if (frame != null) {
                canvas.drawBitmap(frame, child.getLeft(), child.getTop(), null);
            }
            // Returning false reports that no further invalidate was issued for this child.
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Handed to the player now if it exists; otherwise setSource picks it up.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is detached before the surface is released.
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling first, then releases the player and nulls it, so a later setSource creates
        // a new one.
        removeCallbacks(this);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
