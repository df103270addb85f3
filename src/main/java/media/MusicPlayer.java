/*
 * Single MediaPlayer wrapper reached through getInstance. setDataSource must come before
 * setSeekBar, so the bar's max is the track length. Both buttons must be set before play, stop, a
 * click or completion, because showPlaying uses them. Progress follows playback through a
 * main-thread Handler that runs this object as a Runnable. release stops that loop and frees the
 * player.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * The one shared audio player of AudioViewerDialog. It plays one Uri at a time over MediaPlayer,
 * shows either the play or the pause button, moves the seek bar with playback and seeks when the
 * user drags it.
 */
public class MusicPlayer implements Runnable, View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static MusicPlayer instance;

    /**
     * Main looper, so each progress tick touches the seek bar on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private ImageView playButton, pauseButton;
    private SeekBar seekBar;

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void setDataSource(Context context, Uri uri) {
        // Frees the previous player and cancels its pending tick before the new Uri is loaded.
        release();
        // Stays null when the Uri cannot be played; play() then does nothing.
        mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    public void setPlayButton(ImageView button) {
        playButton = button;
        playButton.setOnClickListener(this);
    }

    public void setPauseButton(ImageView button) {
        pauseButton = button;
        pauseButton.setOnClickListener(this);
    }

    public void setSeekBar(SeekBar bar) {
        seekBar = bar;
        seekBar.setOnSeekBarChangeListener(this);
        // Max is in milliseconds, so a 500 ms track gives max 500. With no player it is 0.
        seekBar.setMax(mediaPlayer != null ? mediaPlayer.getDuration() : 0);
        seekBar.setProgress(0);
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            showPlaying(true);
            // Starts the tick loop right away.
            handler.post(this);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            showPlaying(false);
        }
    }

    public void release() {
        // Drops any queued tick, so the loop ends with the player.
        handler.removeCallbacks(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showPlaying(boolean playing) {
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /** Progress tick: follows the track twice a second while it plays. */
    @Override
    public void run() {
        // Removes any other queued tick first, so pressing play twice still leaves one loop.
        handler.removeCallbacks(this);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Re-posts every 500 ms while playing; after a pause or the end the loop stops by
            // itself.
            handler.postDelayed(this, 500);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view is treated as the pause button.
        if (view == playButton) {
            play();
        } else if (mediaPlayer != null) {
            mediaPlayer.pause();
            showPlaying(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags seek. The tick's own setProgress calls pass fromUser false, so they never
        // seek back.
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(this);
        // Snaps the bar to its end, since the last tick may have been up to 500 ms behind.
        seekBar.setProgress(seekBar.getMax());
        showPlaying(false);
    }
}
