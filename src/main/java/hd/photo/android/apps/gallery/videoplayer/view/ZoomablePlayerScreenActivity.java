/*
 * Full-screen player screen that reads a file path and an optional playlist from intent extras and
 * plays the file in a ZoomableVideoPlayer. It moves through the playlist with next and previous
 * buttons or when playback completes. Each switch stores the new path under "recent" in default
 * preferences, resets the player, sets the new source and updates the toolbar title. A lock flag,
 * shared by the controls toggle and the orientation button, swaps two toolbars. A Handler hides
 * the action bar and system bars after short delays, and a toolbar button saves the player frame
 * as a JPEG.
 */
package hd.photo.android.apps.gallery.videoplayer.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import hd.photo.android.apps.gallery.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class ZoomablePlayerScreenActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * The first onCompletion only raises this from 0 to 1, and nothing resets it, so only the
     * activity's first completion event is ignored.
     */
    public int pendingSkips = 0;
    /**
     * Set in onCreate to the path's position in the playlist; it stays 0 when the path is not
     * listed or the list is empty.
     */
    public int currentIndex = 0;
    public ArrayList<String> playlist;
    public String fileName;
    public ZoomableVideoPlayer videoPlayer;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView orientationButton;
    /**
     * When true, the orientation button acts as the unlock button instead of rotating the screen.
     */
    public boolean isLocked = false;
    public ImageView controlsToggleButton;
    public FrameLayout playerFrame;
    public Toolbar lockedToolbar;
    public Toolbar controlsToolbar;
    /**
     * Starts true whatever the real orientation is, so the first orientation tap requests
     * portrait.
     */
    public boolean isLandscape = true;
    public final Handler handler = new Handler();
    /**
     * Posted 300 ms after hideControls, so the immersive sticky flags replace the layout flags set
     * there.
     */
    public final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    };

    public final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Shows the platform action bar if the activity has one; hideControls cancels any pending post
     * of it.
     */
    public final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };

    /**
     * Writes to the external storage root a file named with the pattern yyyy-MM-dd_hh-mm-ss.jpg,
     * where hh is the 12-hour field.
     */
    public static void saveScreenshot(ZoomablePlayerScreenActivity zoomablePlayerScreenActivity) {
        Date now = new Date();
        CharSequence format = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + format + ".jpg";
            zoomablePlayerScreenActivity.playerFrame.setDrawingCacheEnabled(true);
            // The cache is copied before it is disabled on the next line, so the bitmap does not
            // depend on the cache staying alive.
            Bitmap drawingCache = Bitmap.createBitmap(zoomablePlayerScreenActivity.playerFrame.getDrawingCache());
            zoomablePlayerScreenActivity.playerFrame.setDrawingCacheEnabled(false);
            File file = new File(mPath);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality.
            drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Toast.makeText(zoomablePlayerScreenActivity, "Saved..", Toast.LENGTH_SHORT).show();
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

@Override
@SuppressLint("WrongConstant")
public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_fullscreen);
    // The intent must carry extras with a "path" string; if the bundle or the path is missing, the
    // calls below throw a NullPointerException.
    Bundle extras = getIntent().getExtras();
    String importingPlayableFilepath = extras.getString("path");
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    editor.putString("recent", importingPlayableFilepath);
    // commit writes synchronously, so "recent" is stored before playback setup continues.
    editor.commit();
    // The playlist is optional; without it, next and previous do nothing and completion finishes
    // the activity.
    playlist = extras.getStringArrayList("list") != null ? extras.getStringArrayList("list") : new ArrayList<>();
    PreferenceManager.getDefaultSharedPreferences(this);
    // Takes the text after the last slash, e.g. "/sdcard/Movies/clip.mp4" gives "clip.mp4"; a path
    // with no slash gives -1 + 1 = 0, so the whole path.
    fileName = importingPlayableFilepath.substring(importingPlayableFilepath.lastIndexOf("/") + 1);
    SparseArray<String> array = new SparseArray<>();
    videoPlayer = findViewById(R.id.bvp);
    playerFrame = findViewById(R.id.frglyout);
    videoPlayer.setSource(Uri.fromFile(new File(importingPlayableFilepath)));
    videoPlayer.getToolbar().setTitle(fileName);

    // If the path appears more than once, the last match wins.
    for (int i = 0; i < playlist.size(); i++) {
        if (playlist.get(i).equals(importingPlayableFilepath)) {
            currentIndex = i;
        }
    }

    nextButton = videoPlayer.controlsFrame.findViewById(R.id.imageButton3);
    nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stops at the end of the list, e.g. with size 3 and index 2 the tap does nothing.
            if (currentIndex < playlist.size() - 1) {
                int nextIndex = currentIndex + 1;
                currentIndex = nextIndex;
                String playItem = playlist.get(nextIndex).toString();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ZoomablePlayerScreenActivity.this).edit();
                editor.putString("recent", playItem);
                editor.commit();

                // The player is reset before the new source is set, so it starts the next file
                // from a clean state.
                videoPlayer.reset();
                videoPlayer.setSource(Uri.fromFile(new File(playItem)));
                videoPlayer.getToolbar().setTitle(playlist.get(currentIndex).toString().substring(playlist.get(currentIndex).toString().lastIndexOf("/") + 1));
            }
        }
    });

    // Lock toggle: locking hides the main toolbar, shows the locked one, turns the orientation
    // button into an unlock icon, fades the toolbar frame in and locks the player controls.
    controlsToggleButton = videoPlayer.controlsFrame.findViewById(R.id.imageButton4);
    controlsToggleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isLocked) {
                controlsToolbar.setVisibility(View.INVISIBLE);
                lockedToolbar.setVisibility(View.VISIBLE);
                isLocked = true;
                orientationButton.setImageResource(R.drawable.ic_lock_open);
                // Cancelling first stops a running animation from overriding the alpha reset on
                // the next line.
                videoPlayer.toolbarFrame.animate().cancel();
                videoPlayer.toolbarFrame.setAlpha(0.0f);
                videoPlayer.toolbarFrame.setVisibility(View.VISIBLE);
                videoPlayer.toolbarFrame.animate().alpha(1.0f).setListener(null).setInterpolator(new DecelerateInterpolator()).start();
                videoPlayer.lockControls();
            } else {
                controlsToolbar.setVisibility(View.VISIBLE);
                lockedToolbar.setVisibility(View.INVISIBLE);
                isLocked = false;
                orientationButton.setImageResource(R.drawable.ic_screen_rotation_button);
                videoPlayer.unlockControls();
            }
        }
    });

    previousButton = videoPlayer.controlsFrame.findViewById(R.id.imageButton2);
    previousButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // At index 0 the tap does nothing.
            if (currentIndex > 0) {
                int previousIndex = currentIndex - 1;
                currentIndex = previousIndex;
                String playItem = playlist.get(previousIndex).toString();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ZoomablePlayerScreenActivity.this).edit();
                editor.putString("recent", playItem);
                editor.commit();
                videoPlayer.reset();
                videoPlayer.setSource(Uri.fromFile(new File(playItem)));
                videoPlayer.getToolbar().setTitle(playlist.get(currentIndex).toString().substring(playlist.get(currentIndex).toString().lastIndexOf("/") + 1));
            }
        }
    });

    // This button has two roles: while locked it unlocks and fades the controls frame back in;
    // otherwise it flips between portrait and landscape.
    orientationButton = videoPlayer.toolbarFrame.findViewById(R.id.fgh);
    orientationButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View view) {
            if (isLocked) {
                controlsToolbar.setVisibility(View.VISIBLE);
                lockedToolbar.setVisibility(View.INVISIBLE);
                isLocked = false;
                orientationButton.setImageResource(R.drawable.ic_screen_rotation_button);
                videoPlayer.controlsFrame.animate().cancel();
                videoPlayer.controlsFrame.setAlpha(0.0f);
                videoPlayer.controlsFrame.setVisibility(View.VISIBLE);
                videoPlayer.controlsFrame.animate().alpha(1.0f).translationY(0.0f).setListener(null).setInterpolator(new DecelerateInterpolator()).start();
                // Restores the controls only after their frame is visible again and fading in from
                // alpha 0.
                videoPlayer.restoreControls();
            } else if (isLandscape) {
                // Fixing the orientation here replaces the full-sensor mode set in onCreate.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape = false;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape = true;
            }
        }
    });

    videoPlayer.setHideControlsOnPlay(true);
    videoPlayer.setAutoPlay(true);
    Window window = getWindow();
    // Hands the activity window to the player, which is expected to use it when useWindow is true.
    videoPlayer.useWindow = true;
    videoPlayer.window = window;
    videoPlayer.setCallback(new ZoomableVideoPlayer.Callback() {
        @Override
        public void onStarted(ZoomableVideoPlayer zoomableVideoPlayer) {
            Log.i("yes", "Started");
        }

        @Override
        public void onPreparing(ZoomableVideoPlayer zoomableVideoPlayer) {
        }

        @Override
        public void onPrepared(ZoomableVideoPlayer zoomableVideoPlayer) {
        }

        @Override
        public void onToggleControls(ZoomableVideoPlayer zoomableVideoPlayer, boolean shown) {
        }

        // The first completion only counts a skip. Later completions advance to the next item, or
        // close the screen at the last one, e.g. with size 3 and index 2 it finishes.
        @Override
        public void onCompletion(ZoomableVideoPlayer zoomableVideoPlayer) {
            if (pendingSkips < 1) {
                pendingSkips++;
            } else if (currentIndex < playlist.size() - 1) {
                int nextIndex = currentIndex + 1;
                currentIndex = nextIndex;
                String playItem = playlist.get(nextIndex).toString();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ZoomablePlayerScreenActivity.this).edit();
                editor.putString("recent", playItem);
                editor.commit();
                videoPlayer.reset();
                videoPlayer.setSource(Uri.fromFile(new File(playItem)));
                videoPlayer.getToolbar().setTitle(playItem.substring(playItem.lastIndexOf("/") + 1));
            } else {
                finish();
            }
        }

        @Override
        public void onPaused(ZoomableVideoPlayer zoomableVideoPlayer) {
        }

        @Override
        public void onError(ZoomableVideoPlayer zoomableVideoPlayer, Exception exception) {
        }

        @Override
        public void onBufferingUpdate(int i) {
        }
    });

    // The screen rotates freely with the sensor until the orientation button fixes it.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    // Both toolbars are looked up after the click listeners are set; this works because the
    // listeners read them only when clicked.
    lockedToolbar = videoPlayer.toolbarFrame.findViewById(R.id.toolbar1);
    controlsToolbar = videoPlayer.toolbarFrame.findViewById(R.id.toolbar);
    videoPlayer.getToolbar().setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    // The tint needs API 21 (Lollipop) or later; older versions keep the icon's own colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        videoPlayer.getToolbar().getNavigationIcon().setTint(Color.WHITE);
    }
    videoPlayer.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    });

    // The locked toolbar stays hidden until controls are locked.
    lockedToolbar.setVisibility(View.INVISIBLE);
    // This toolbar button saves a screenshot rather than opening a menu.
    ImageButton imageButton = controlsToolbar.findViewById(R.id.ivmore);
    imageButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveScreenshot(ZoomablePlayerScreenActivity.this);
        }
    });
}

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Removing any pending post first keeps a single hide scheduled for 100 ms after creation.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 100);
    }

    /**
     * Hides the action bar and sets layout flags at once, cancels any pending show, then applies
     * the full immersive flags 300 ms later.
     */
    public void hideControls() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        handler.removeCallbacks(showActionBarRunnable);
        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPause() {
        // The player is paused before the superclass handles the pause.
        videoPlayer.onHostPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onHostResume();
        // System bars are hidden again after resuming, since they may have returned while the
        // screen was in the background.
        hideControls();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the player's current position under "starttime" before the superclass saves view
        // state.
        int curDur = videoPlayer.getCurrentPosition();
        outState.putInt("starttime", curDur);


        super.onSaveInstanceState(outState);
    }

}
