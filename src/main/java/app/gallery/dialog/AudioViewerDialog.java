/*
 * Shows a full-screen audio player dialog over the host activity for one entry of a list passed in
 * the arguments, either MediaStore audio ids or file paths, chosen by the id_or_path flag.
 * onCreateDialog reads the arguments, binds the views and shows the starting item. The previous
 * and next buttons move currentPosition with wrap-around and call showAudioById or showAudioByPath
 * again. Both show methods set the title and artwork, then hand the data source, play and pause
 * buttons and seek bar to the shared MusicPlayer singleton and start it. The host window is kept
 * awake while the dialog is in front, and the player is stopped on close and released on dismiss.
 */
package app.gallery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import hd.photo.android.apps.gallery.R;
import media.MusicPlayer;

public class AudioViewerDialog extends DialogFragment implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public SeekBar seekBar;
    /**
     * Only one of these two lists is filled, depending on sourceMode; the other stays empty.
     */
    public ArrayList<Integer> audioIds = new ArrayList<>();
    public ArrayList<String> audioPaths = new ArrayList<>();
    /**
     * Index into whichever list sourceMode selects; the navigation buttons keep it between 0 and
     * size minus one.
     */
    public int currentPosition = 0;
    /**
     * 0 means audioIds are used; any other value means audioPaths are used.
     */
    public int sourceMode = 0;
    public TextView songName;
    public ImageView playButton, pauseButton;
    public ImageView closeButton, nextButton, previousButton;
    public ImageView thumbView;

    /**
     * Base content URI: appending "/" and an id addresses one track, and a further "/albumart"
     * addresses its cover.
     */
    public Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public RequestBuilder<Drawable> thumbRequest;
    /**
     * Integer.MIN_VALUE is Glide's original-size marker, so images are decoded at full size,
     * cached on disk in every form and center-cropped into the view.
     */
    public final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();

    @Override
    public void onPause() {
        // Lets the base class handle the lifecycle callback
        super.onPause();

        try {
            // Undoes the keep-screen-on flag that onResume and onCreateDialog add to the host
            // activity's window. A failure is only logged, so the dialog still works.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Lets the base class handle the lifecycle callback
        super.onResume();

        try {
            // Re-applies the flag that onPause cleared, so returning to the dialog keeps the
            // screen on again.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        try {
            // Keeps the host window awake from the moment the dialog is built, not only after
            // onResume runs.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.audio_viewer_dialog);

        thumbRequest = Glide.with(getActivity())
                .load(R.drawable.ic_default_music)
                .apply(requestOptions);

        // Set dialog layout params
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes first so that only width and height change, making
        // the dialog fill the screen.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        Bundle bundle = getArguments();
        // A missing key yields 0, which selects the id list.
        sourceMode = bundle.getInt("id_or_path");
        currentPosition = bundle.getInt("position", 0);

        // Initialise view elements
        thumbView = dialog.findViewById(R.id.song_thumb);
        songName = dialog.findViewById(R.id.song_name);
        playButton = dialog.findViewById(R.id.play_btn);
        pauseButton = dialog.findViewById(R.id.pause_btn);
        seekBar = dialog.findViewById(R.id.seekbar);
        closeButton = dialog.findViewById(R.id.player_close);
        nextButton = dialog.findViewById(R.id.player_next);
        previousButton = dialog.findViewById(R.id.player_previous);

        if (sourceMode == 0) {
            audioIds = bundle.getIntegerArrayList("_ids");
            // currentPosition must be a valid index into the list from the arguments; the Integer
            // is widened to Long for the lookup.
            showAudioById(Long.valueOf(audioIds.get(currentPosition)));
        } else {
            audioPaths = bundle.getStringArrayList("arraylist");
            File audioFile = new File(audioPaths.get(currentPosition));
            showAudioByPath(audioFile.getName(), audioFile.getAbsolutePath());
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops playback before dismissing; onDismiss then releases the player.
                MusicPlayer.getInstance().stop();
                dialog.dismiss();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceMode == 0) {
                    // Wraps backwards: with three items, position 0 becomes 3 and then 2 after the
                    // decrement, the last item.
                    if (currentPosition == 0) {
                        currentPosition = audioIds.size();
                    }
                    currentPosition--;
                    // Stops the current track before the show method sets a new data source on the
                    // same shared player.
                    MusicPlayer.getInstance().stop();
                    showAudioById(Long.valueOf(audioIds.get(currentPosition)));
                } else {
                    if (currentPosition == 0) {
                        currentPosition = audioPaths.size();
                    }
                    currentPosition--;
                    MusicPlayer.getInstance().stop();
                    File audioFile = new File(audioPaths.get(currentPosition));
                    showAudioByPath(audioFile.getName(), audioFile.getAbsolutePath());
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceMode == 0) {
                    // Wraps forwards: with three items, position 2 is not below 3 - 1 = 2, so it
                    // resets to 0.
                    if (currentPosition < audioIds.size() - 1) {
                        currentPosition++;
                    } else {
                        currentPosition = 0;
                    }
                    MusicPlayer.getInstance().stop();
                    showAudioById(Long.valueOf(audioIds.get(currentPosition)));
                } else {
                    if (currentPosition < audioPaths.size() - 1) {
                        currentPosition++;
                    } else {
                        currentPosition = 0;
                    }
                    MusicPlayer.getInstance().stop();
                    File audioFile = new File(audioPaths.get(currentPosition));
                    showAudioByPath(audioFile.getName(), audioFile.getAbsolutePath());
                }
            }
        });

        return dialog;
    }

    /**
     * Shows one MediaStore track by id: loads its album art with the default icon as the thumbnail
     * while it loads, reads the display name from the track's row, then plays from the same
     * content URI.
     */
    public void showAudioById(Long _id) {
        // Load song thumbnail
        Glide.with(getActivity())
                .load(mediaUri.toString() + "/" + String.valueOf(_id) + "/albumart")
                .thumbnail(thumbRequest)
                .into(thumbView);

        // Build uri for selected song
        StringBuilder songUri = new StringBuilder();
        // Same id URI as the artwork request without the "/albumart" suffix; it is used for both
        // the query and the player.
        songUri.append(mediaUri.toString());
        songUri.append("/");
        songUri.append(_id);
        // Query for selected song
        Cursor songCursor = getActivity().getContentResolver().query(Uri.parse(String.valueOf(songUri)), null, null, null, null);
        // Each row overwrites the name, so the last row's name wins; a failed read keeps the
        // previous value, and on an empty cursor the read fails and the name stays "Unknown".
        songCursor.moveToFirst();
        // Set song name
        String songNameString = "Unknown";
        do {
            try {
                songNameString = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            } catch (Exception e) {
            }
        } while (songCursor.moveToNext());
        songCursor.close();
        songName.setText(songNameString);
        // Marquee scrolling only runs while the view is selected and single-line, hence these
        // three calls together.
        songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songName.setSelected(true);
        songName.setSingleLine(true);

        // Tint lists exist only from API 21, so older devices keep the default seek bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            seekBar.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        }

        // Initialise MediaPlayer Class
        MusicPlayer player = MusicPlayer.getInstance();
        // The player is a singleton shared across calls, so each show call reconfigures the same
        // instance before play.
        player.setDataSource(requireContext(), Uri.parse(String.valueOf(songUri)));
        player.setPlayButton(playButton);
        player.setPauseButton(pauseButton);
        player.setSeekBar(seekBar);
        player.play();
    }

    /**
     * Shows a track from a file path; there is no album art lookup, so the default icon is loaded
     * as both image and thumbnail.
     */
    public void showAudioByPath(String audioName, String audioPath) {
        // Set song name
        songName.setText(audioName);
        songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songName.setSelected(true);
        songName.setSingleLine(true);

        // Load song thumbnail
        Glide.with(getActivity())
                .load(R.drawable.ic_default_music)
                .thumbnail(thumbRequest)
                .into(thumbView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            seekBar.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        }

        // Initialise MediaPlayer Class
        MusicPlayer player = MusicPlayer.getInstance();
        // The absolute path is parsed as a URI with no scheme.
        player.setDataSource(requireContext(), Uri.parse(audioPath));
        player.setPlayButton(playButton);
        player.setPauseButton(pauseButton);
        player.setSeekBar(seekBar);
        player.play();
    }

    /**
     * Empty; each button gets its own listener in onCreateDialog instead.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal of the dialog, whether by the close button, back key or outside
        // touch, so the player is released in each case.
        super.onDismiss(dialog);

        // Release MediaPLayer on Dismiss Dialog
        MusicPlayer.getInstance().release();
    }

}
