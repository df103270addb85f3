/*
 * Shows the videos of one folder in a swipeable pager and lets the user play, delete, share,
 * rename, inspect, move or copy the current video, or move it into an app folder. onCreate works
 * out the folder and the starting file from the intent extras or the data URI. Once storage
 * permission is granted, it starts a MediaStore loader whose rows onLoadFinished filters into
 * mediaItems for PhotoPagerAdapter. File actions add the affected paths to changedPaths and remove
 * or replace the item through the adapter. When leaving, onBackPressed has MediaScanHelper scan
 * those paths first, and the scan callback re-enters onBackPressed to finish with RESULT_OK; with
 * nothing changed it finishes with RESULT_CANCELED.
 */
package hd.photo.android.apps.gallery.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.videoplayer.view.ZoomablePlayerScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import utils.ActivityUtils;

import gallery.listeners.DateMediaScanDeleter;
import gallery.listeners.VideoViewerClickListener;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FileInfoDialog;
import app.gallery.dialog.FolderPickerDialog;
import app.gallery.dialog.RenameDialog;

import media.MediaScanHelper;
import media.MediaScanListener;

import model.MediaItem;

/**
 * Acts as its own loader callback (loader id 213) and as the click listener for the toolbar and
 * bottom-bar buttons wired at the end of onCreate.
 */
public class VideoViewrActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    public ViewPager viewPager;
    /**
     * Kept newest datetaken first, as the loader returned it. The pager, the title counter and
     * every action index into it with viewPager.getCurrentItem(), so it must change only alongside
     * the adapter.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * directoryName is the parent folder name each row must match exactly. listPath is the
     * substring for the MediaStore LIKE query. currentImagePath is the file whose position becomes
     * the opening page.
     */
    public String directoryName, listPath = "", currentImagePath = "";

    /**
     * Set by onLoadFinished to the position the matching path took in mediaItems; it stays 0 when
     * no row matches.
     */
    public int currentIndex = 0;

    public ImageView slideshowButton;
    public ImageView effectsButton;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView moreButton;
    public ImageView editButton;
    public TextView titleText;
    public ImageView topShadow, bottomShadow;
    public LinearLayout editLayout;

    public RelativeLayout toolbarLayout;
    public RelativeLayout bottomBar;
    public PhotoPagerAdapter pagerAdapter;
    /**
     * Each write action first checks that the file's absolute path starts with this root, and
     * refuses or returns otherwise.
     */
    public File storageRoot;

    /**
     * Created with the activity on the main thread, so the slideshow runnable and its view changes
     * run on the UI thread.
     */
    public Handler handler = new Handler();
    public boolean slideshowActive = false;

    /**
     * Shared state for the recursive uniqueFile. Move, copy and the app-folder move reset both to
     * 0 before their first call.
     */
    public int duplicateCounter = 0, fileCounter = 0;
    /**
     * Paths created, removed or renamed in this session. A non-empty list makes onBackPressed and
     * removeItemAt start a media scan instead of finishing.
     */
    public ArrayList<String> changedPaths = new ArrayList<>();
    public MediaScanHelper mediaOperator;
    /**
     * Chooses the result code when the activity finishes: RESULT_CANCELED while true, RESULT_OK
     * once any change has been recorded.
     */
    public boolean nothingChanged = true;

    /**
     * Advances one page and reschedules itself every 2000 ms until the last video. onBackPressed
     * stops it by removing the callback.
     */
    public Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            // With three videos shown from page 0, runs move to pages 1 and 2, 2000 ms apart; the
            // next run finds 2 == size - 1 and restores the controls.
            if (viewPager.getCurrentItem() < mediaItems.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, 2000);
            } else {
                slideshowActive = false;
                setControlsHidden(false);
                handler.removeCallbacks(slideshowRunnable);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lays content out behind the status bar. The toolbar's top margin set further down keeps
        // it below the bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The app-wide night flag is applied as the default night mode before super.onCreate
        // builds the activity.
        boolean isNightMode = MyApplication.getInstance().nightMode;
        int theme = isNightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewr);
        storageRoot = Environment.getExternalStorageDirectory();

        // Callers inside the app pass the folder name, folder path and file path as extras. Any of
        // them is null when absent.
        try {
            directoryName = getIntent().getStringExtra("directoryname");
            listPath = getIntent().getStringExtra("listdata");
            currentImagePath = getIntent().getStringExtra("imagepath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (directoryName == null) {
            Intent intent = getIntent();
            String path = intent.getData().toString();
            String uriToString = path.replaceFirst("file://", "");
            String removespace = uriToString.replaceAll("%20", " ");

            File f = new File(removespace);
            if (f.exists()) {
                directoryName = f.getParentFile().getName();
                listPath = f.getParentFile().getAbsolutePath();
                currentImagePath = removespace;
            } else {
                // When that string is not an existing file, as with a content URI,
                // ActivityUtils.getPath resolves the URI to a filesystem path.
                f = new File(ActivityUtils.getPath(this, intent.getData()));
                directoryName = f.getParentFile().getName();
                listPath = f.getParentFile().getAbsolutePath();
                currentImagePath = f.getAbsolutePath();
            }
        }

        viewPager = findViewById(R.id.view_pager);
        slideshowButton = findViewById(R.id.iv_slideshow);
        effectsButton = findViewById(R.id.iv_effects);
        deleteButton = findViewById(R.id.iv_delete);
        shareButton = findViewById(R.id.iv_share);
        moreButton = findViewById(R.id.iv_more);
        editButton = findViewById(R.id.iv_edit_button);
        titleText = findViewById(R.id.tv_title);
        topShadow = findViewById(R.id.lv_top_shedow);
        bottomShadow = findViewById(R.id.lv_bottom_shedow);
        editLayout = findViewById(R.id.lv_edit);
        View viewMore = findViewById(R.id.iv_more);
        viewMore.setVisibility(View.VISIBLE);

        toolbarLayout = findViewById(R.id.toolbarlayout);
        bottomBar = findViewById(R.id.lv_bottomsuport);

        // This viewer has no edit row, so the edit layout and, further down, the edit button stay
        // hidden.
        editLayout.setVisibility(View.GONE);

        // onScanFinished empties changedPaths before calling onBackPressed again. The second call
        // therefore takes the finishing branch instead of scanning once more.
        mediaOperator = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }

            @Override
            public void onScanFinished(String[] changedPaths) {
                VideoViewrActivity.this.changedPaths = new ArrayList<>();
                onBackPressed();
            }
        });

        try {
            // The status bar height is measured once and cached in MyApplication; 0 means it is
            // not yet known.
            if (MyApplication.statusBarHeight == 0) {
                try {
                    MyApplication.statusBarHeight = MyApplication.getStatusBarHeight(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Because the layout is fullscreen, the toolbar gets a top margin equal to the status bar
        // height so it is not drawn under it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.actionbarheight));
        layoutParams.setMargins(0, MyApplication.statusBarHeight, 0, 0);
        toolbarLayout.setLayoutParams(layoutParams);

        ActivityUtils.applyBottomInset(this, findViewById(R.id.lv_bottomsuport));

        // Loading waits for write permission. Without it, request 1200 is sent and
        // onRequestPermissionsResult starts the same loader when it is granted.
        if (hasStoragePermission()) {
            getLoaderManager().initLoader(213, null, this);
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Keeps the "position/count" title in step with swipes. For example, page 0 of 5 shows
        // "1/5".
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    titleText.setText((position + 1) + "/" + mediaItems.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        editButton.setVisibility(View.GONE);

        // Tapping the thumbnail opens the player with the current path plus all folder paths in
        // pager order, so the player can move between them.
        ImageView img = findViewById(R.id.main_thumb);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> data = new ArrayList<>();
                for (int i = 0; i < mediaItems.size(); i++) {
                    data.add(mediaItems.get(i).path);
                }
                try {
                    Intent intent1 = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
                    intent1.putExtra("path", mediaItems.get(viewPager.getCurrentItem()).path);
                    intent1.putExtra("list", data);
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Tag", "Ex--" + e.getMessage());
                }
            }
        });

        // Each of these buttons is handled by the switch in onClick, keyed by view id.
        slideshowButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Builds one page per entry of the activity's mediaItems. The page shows a thumbnail loaded by
     * Glide from the content URI, and taps go to VideoViewerClickListener.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        public Context context;
        public LayoutInflater inflater;
        public final VideoViewrActivity activity = VideoViewrActivity.this;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mediaItems.size();
        }

        /**
         * Called after a file has left the folder. The caller must add the changed paths first,
         * because the empty-list check below reads changedPaths to choose between finishing and
         * scanning.
         */
        public void removeItemAt(int index) {
            mediaItems.remove(index);
            // An emptied list ends the viewer. With nothing pending it finishes at once. With
            // paths pending it starts a scan, and the scan callback calls onBackPressed, which
            // finishes with RESULT_OK.
            if (mediaItems.size() == 0) {
                if (changedPaths == null || changedPaths.size() == 0) {
                    finish();
                    return;
                } else {
                    mediaOperator.scan(changedPaths);
                    nothingChanged = false;
                }
            }
            // Setting the adapter again makes the pager discard and rebuild its pages, so no page
            // keeps showing the removed item.
            notifyDataSetChanged();
            viewPager.setAdapter(this);
            viewPager.setCurrentItem(index);

            int count = mediaItems.size();

            // With 5 items, removing index 4 leaves count 4 == index, so page 3 is shown. Removing
            // index 2 keeps page 2, which now holds the former item 3.
            try {
                if (count == index)
                    viewPager.setCurrentItem(index - 1);
                else
                    viewPager.setCurrentItem(index);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                titleText.setText((viewPager.getCurrentItem() + 1) + "/" + mediaItems.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity is the
            // whole test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The shared photo-page layout is reused. Its photo view is hidden, and only the video
            // view gets the thumbnail.
            View view = inflater.inflate(R.layout.pager_photo_item, container, false);
            view.findViewById(R.id.photo_view).setVisibility(View.GONE);

            ImageView videoView = view.findViewById(R.id.video_view);
            Glide.with(getApplicationContext()).load(mediaItems.get(position).uri).into(videoView);
            videoView.setOnClickListener(new VideoViewerClickListener(this));

            container.addView(view);
            return view;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // LIKE matches listPath anywhere in the path, so files in subfolders also come back.
        // onLoadFinished keeps only rows whose parent folder name equals directoryName.
        String selection = MediaStore.Video.VideoColumns.DATA + " like ? ";
        String[] selectionArgs = new String[]{"%" + listPath + "%"};
        // Starts from an empty list so the pager sees no stale items while the query runs.
        mediaItems = new ArrayList<>();
        return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, "datetaken DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<String> zeroSizePaths = new ArrayList<>();
        // Rebuilds mediaItems from scratch on every delivery, so a reload after a change replaces
        // the list rather than appending to it.
        mediaItems = new ArrayList<>();
        try {
            // The loop reads the first row without checking moveToFirst. On an empty cursor that
            // read throws, the inner handler catches it, and the list stays empty.
            cursor.moveToFirst();
            int columnIndexData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int columnIndexSize = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            do {
                try {
                    String path = cursor.getString(columnIndexData);
                    File mediaFile = new File(path);
                    // With listPath "/x/DCIM", the row "/x/DCIM/Camera/a.mp4" matches the query,
                    // but its parent name "Camera" differs from "DCIM", so it is skipped.
                    if (mediaFile.getParentFile().getName().equals(directoryName)) {
                        long size = cursor.getLong(columnIndexSize);
                        // Rows with size 0 are not shown. Their paths are gathered for the scan at
                        // the end.
                        if (size > 0) {
                            if (path.equalsIgnoreCase(currentImagePath)) {
                                // mediaItems.size() before the add is the index the new item will
                                // take. For example, a match on the third kept row gives index 2.
                                currentIndex = mediaItems.size();
                            }

                            try {
                                String baseuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                Uri uri = Uri.parse(baseuri);
                                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                                long date_modified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                                mediaItems.add(new MediaItem(uri, path, true, date_modified, height, width));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            zeroSizePaths.add(mediaFile.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created only after the list is complete, and the pager jumps to the
        // remembered position.
        pagerAdapter = new PhotoPagerAdapter(getApplicationContext());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(currentIndex);

        try {
            titleText.setText((viewPager.getCurrentItem() + 1) + "/" + mediaItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The zero-size paths go to MediaScannerConnection with DateMediaScanDeleter as the
            // scan callback; an empty array is passed unchanged.
            String[] pathsToScan = zeroSizePaths.toArray(new String[zeroSizePaths.size()]);
            try {
                MediaScannerConnection.scanFile(getApplicationContext(), pathsToScan, null, new DateMediaScanDeleter(VideoViewrActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_slideshow:
                // The first run advances at once rather than after 2000 ms, and the controls are
                // hidden while it plays.
                slideshowActive = true;
                setControlsHidden(true);
                slideshowRunnable.run();
                break;
            case R.id.iv_delete:
                // Only files under the storage root can be deleted. Others get a toast and no
                // dialog.
                final File f = (new File(mediaItems.get(viewPager.getCurrentItem()).path));
                if (f.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                    new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View v, Dialog dialog) {
                            // The index is read when the user confirms, not when the dialog
                            // opened, so it is the page shown at confirmation.
                            final int index = viewPager.getCurrentItem();
                            final File file = (new File(mediaItems.get(index).path));
                            // The uri is read before removeItemAt. After the removal,
                            // mediaItems.get(index) refers to the next video, not the deleted one.
                            final Uri uri = mediaItems.get(index).uri;

                            // The path is recorded before removeItemAt, so deleting the last video
                            // starts a scan instead of finishing with nothing recorded.
                            if (file.delete()) {
                                nothingChanged = false;
                                changedPaths.add(file.getAbsolutePath());
                                pagerAdapter.removeItemAt(index);
                                // Removes the MediaStore row through the URI read before the
                                // removal; a failed file delete leaves both the list and the row
                                // unchanged.
                                getContentResolver().delete(uri, null, null);
                                System.out.println("file Deleted :" + uri.getPath());
                            } else {
                                System.out.println("file not Deleted :" + mediaItems.get(index).uri.getPath());
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(View v, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(getFragmentManager(), "");
                } else {
                    Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_info:
                new FileInfoDialog(mediaItems.get(viewPager.getCurrentItem()).uri).show(getFragmentManager(), "");
                break;
            case R.id.iv_effects:
                // Moves the current video into the ".Videos" folder under the app's hidden
                // directory at the storage root, creating the folders when missing.
                File newDirectory = new File(storageRoot, ".hd.photo.android.apps.gallery/.Videos/");
                if (!newDirectory.exists()) {
                    newDirectory.mkdirs();
                    newDirectory.mkdir();
                }
                File f2;
                try {
                    Uri uri1 = mediaItems.get(viewPager.getCurrentItem()).uri;
                    f2 = (new File(mediaItems.get(viewPager.getCurrentItem()).path));
                    // Stops without changes when the source is gone, the target folder could not
                    // be made, or the source lies outside the storage root.
                    if (!f2.exists() || !newDirectory.exists()) return;
                    if (!f2.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    File to2 = new File(newDirectory + "/" + f2.getName());
                    // Counters reset so uniqueFile starts its suffix search from "(0)" for this
                    // target.
                    duplicateCounter = 0;
                    fileCounter = 0;
                    File file = uniqueFile(to2);
                    // When the rename fails the list and changedPaths stay as they were.
                    if (!f2.renameTo(file)) break;

                    // Both the new and the old location are recorded, and nothingChanged is left
                    // alone. onBackPressed sees the non-empty list and scans, which then leads to
                    // RESULT_OK.
                    changedPaths.add(file.getAbsolutePath());
                    changedPaths.add(f2.getAbsolutePath());
                    pagerAdapter.removeItemAt(viewPager.getCurrentItem());
                } catch (Exception e) {
                }

                break;
            case R.id.iv_share:
                // Shares the content URI rather than a file path. The file existence check only
                // decides between sending and the error toast.
                String path = mediaItems.get(viewPager.getCurrentItem()).path;
                Uri video = mediaItems.get(viewPager.getCurrentItem()).uri;
                try {
                    File myFile = new File(path);
                    if (myFile.exists()) {
                        try {
                            // From Android N onward the intent also grants the receiving app read
                            // access to the URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, video);
                                startActivity(Intent.createChooser(intent, "Set as:"));
                            } else {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, video);
                                intent.setType("video/*");
                                startActivity(Intent.createChooser(intent, "Set as:"));
                            }
                            // Cleared only once the chooser has started; a failure to start leaves
                            // it as it was.
                            MyApplication.appOpenAdAllowed = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_more:
                // The more menu comes from menu_more with its first item hidden. Move and copy
                // build a FolderPickerDialog and share the show code after the switch; the other
                // items return directly.
                PopupMenu popup = new PopupMenu(this, v);
                popup.inflate(R.menu.menu_more);
                popup.getMenu().getItem(0).setVisible(false);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        DialogFragment dialogFragment = null;
                        Bundle args = null;
                        // Path and URI are taken when the menu item is clicked, so the dialog
                        // callbacks act on that video even if the page changes later.
                        final String path = mediaItems.get(viewPager.getCurrentItem()).path;
                        final Uri uri1 = mediaItems.get(viewPager.getCurrentItem()).uri;
                        switch (item.getItemId()) {
                            case R.id.cab_move:
                                dialogFragment = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                    @Override
                                    public void onFolderSelected(View v, Dialog d, String folderPath) {
                                        // Moves the video into the picked folder.
                                        File tof = new File(folderPath);
                                        try {
                                            // When the target folder holds exactly one entry with
                                            // one of two fixed names, that entry is deleted and
                                            // its path recorded before the move. An unreadable
                                            // folder makes listFiles throw, which the catch
                                            // absorbs.
                                            if (tof.listFiles().length == 1) {
                                                try {
                                                    File f = tof.listFiles()[0].getAbsoluteFile();
                                                    if (f.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || f.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {
                                                        if (f.exists()) {
                                                            f.delete();
                                                            changedPaths.add(f.getAbsolutePath());
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            // Repeats the same test on the folder's current
                                            // contents.
                                            if (tof.listFiles().length == 1) {
                                                try {
                                                    File f = tof.listFiles()[0].getAbsoluteFile();
                                                    if (f.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || f.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {
                                                        if (f.exists()) {
                                                            f.delete();
                                                            changedPaths.add(f.getAbsolutePath());
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        File fromForFile2 = null;
                                        boolean canMove = false;
                                        try {
                                            fromForFile2 = new File(path);
                                            // The move goes ahead only when the source and the
                                            // target folder exist and the source lies under the
                                            // storage root.
                                            canMove = fromForFile2.exists() && tof.exists()
                                                    && fromForFile2.getAbsolutePath().startsWith(storageRoot.getAbsolutePath());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (canMove) {
                                            try {
                                                File to = new File(tof + "/" + fromForFile2.getName());
                                                duplicateCounter = 0;
                                                fileCounter = 0;
                                                // A name already taken in the target gets a "(n)"
                                                // suffix, so no file there is replaced.
                                                to = uniqueFile(to);
                                                // On success the old MediaStore row is deleted
                                                // through the URI captured earlier. The pager item
                                                // is removed first, which may start the scan that
                                                // ends the activity.
                                                if (fromForFile2.renameTo(to)) {
                                                    changedPaths.add(to.getAbsolutePath());
                                                    changedPaths.add(fromForFile2.getAbsolutePath());
                                                    pagerAdapter.removeItemAt(viewPager.getCurrentItem());
                                                    getContentResolver().delete(uri1, null, null);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        d.dismiss();
                                    }
                                });
                                // operationStatus false asks the picker for a move; the copy
                                // branch passes true.
                                args = new Bundle();
                                args.putBoolean("operationStatus", false);
                                break;
                            case R.id.cab_copy:
                                dialogFragment = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                    @Override
                                    public void onFolderSelected(View v, Dialog d, String folderPath) {
                                        System.out.println("======= ^^^^^ " + folderPath);
                                        // Copies the video into the picked folder, clearing the
                                        // same single fixed-name entry first as the move does.
                                        File tof2 = new File(folderPath);
                                        try {
                                            if (tof2.listFiles().length == 1) {
                                                try {
                                                    File f = tof2.listFiles()[0].getAbsoluteFile();
                                                    if (f.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || f.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {
                                                        if (f.exists()) {
                                                            f.delete();
                                                            changedPaths.add(f.getAbsolutePath());
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            if (tof2.listFiles().length == 1) {
                                                try {
                                                    File f = tof2.listFiles()[0].getAbsoluteFile();
                                                    if (f.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || f.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {
                                                        if (f.exists()) {
                                                            f.delete();
                                                            changedPaths.add(f.getAbsolutePath());
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        File fromForFile2 = null;
                                        boolean canCopy = false;
                                        try {
                                            fromForFile2 = new File(path);
                                            canCopy = fromForFile2.exists() && tof2.exists()
                                                    && fromForFile2.getAbsolutePath().startsWith(storageRoot.getAbsolutePath());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (canCopy) {
                                            try {
                                                File to = new File(tof2 + "/" + fromForFile2.getName());
                                                // Copying a file onto its own path is skipped. The
                                                // case-insensitive comparison treats "/x/A.mp4" and
                                                // "/x/a.mp4" as the same path.
                                                if (!to.getAbsolutePath().equalsIgnoreCase(fromForFile2.getAbsolutePath())) {
                                                    try {
                                                        duplicateCounter = 0;
                                                        fileCounter = 0;
                                                        File uniqueFile = uniqueFile(to);
                                                        // copyFile records the source and target paths
                                                        // itself, as well as this line; a failed copy
                                                        // records nothing.
                                                        if (copyFile(VideoViewrActivity.this, fromForFile2, uniqueFile)) {
                                                            changedPaths.add(uniqueFile.getAbsolutePath());
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                        d.dismiss();
                                    }
                                });
                                args = new Bundle();
                                args.putBoolean("operationStatus", true);
                                break;

                            case R.id.cab_details:
                                // Shows the file info dialog and returns false, skipping the
                                // shared dialog code below.
                                new FileInfoDialog(mediaItems.get(viewPager.getCurrentItem()).uri).show(getFragmentManager(), "");
                                return false;
                            case R.id.cab_rename:
                                try {
                                    final File fromPath = new File(mediaItems.get(viewPager.getCurrentItem()).path);
                                    String name;
                                    try {
                                        // "clip.mp4" gives "clip". For "clip", lastIndexOf returns
                                        // -1, substring throws, and the catch uses the whole name.
                                        name = fromPath.getName().substring(0, fromPath.getName().lastIndexOf("."));
                                    } catch (Exception ex) {
                                        name = fromPath.getName();
                                    }
                                    // Renaming outside the storage root shows a toast instead of
                                    // the dialog.
                                    if (fromPath.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                        dialogFragment = new RenameDialog(new RenameDialog.RenameListener() {
                                            @Override
                                            public void onRenamed(View v, Dialog d, String newName) {
                                                // ext keeps the dot, so "new" plus ".mp4" gives
                                                // "new.mp4" in the same folder; a name with no dot
                                                // has no ext. uniqueFileFor avoids replacing an
                                                // existing file.
                                                int dot = fromPath.getName().lastIndexOf(".");
                                                String ext = dot < 0 ? "" : fromPath.getName().substring(dot);
                                                File to = uniqueFileFor(VideoViewrActivity.this,
                                                        new File(fromPath.getParent() + "/" + newName + ext)
                                                );

                                                // The list entry is replaced in place with the same
                                                // URI, date and size but the new path, so the pager
                                                // position and counter stay the same.
                                                if (fromPath.renameTo(to)) {
                                                    currentImagePath = to.getAbsolutePath();
                                                    MediaItem oldMediaItem = mediaItems.get(viewPager.getCurrentItem());
                                                    MediaItem newMediaItem = new MediaItem(oldMediaItem.uri, to.getAbsolutePath(), true, oldMediaItem.dateModified, oldMediaItem.height, oldMediaItem.width);
                                                    mediaItems.remove(viewPager.getCurrentItem());
                                                    mediaItems.add(viewPager.getCurrentItem(), newMediaItem);
                                                    nothingChanged = false;
                                                    changedPaths.add(fromPath.getAbsolutePath());
                                                    changedPaths.add(to.getAbsolutePath());
                                                    // Scans only the new path now. The old and new paths
                                                    // stay in changedPaths for the scan on exit.
                                                    try {
                                                        MediaScannerConnection.scanFile(
                                                                getApplicationContext(),
                                                                new String[]{to.getAbsolutePath()},
                                                                null, null
                                                        );
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        });
                                        try {
                                            args = new Bundle();
                                            // Prefills the rename dialog with the base name, so
                                            // the user edits it without the extension, which
                                            // onRenamed adds back.
                                            args.putString("filename", name);
                                            dialogFragment.setArguments(args);
                                            dialogFragment.show(getFragmentManager(), "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else
                                        Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;

                            case R.id.cab_set_as_wallpapers:
                                // Sends the video's content URI with an image MIME type through
                                // ACTION_ATTACH_DATA and a chooser. The existence check only picks
                                // between sending and the toast.
                                String path1 = mediaItems.get(viewPager.getCurrentItem()).path;
                                Uri video = mediaItems.get(viewPager.getCurrentItem()).uri;
                                try {
                                    File myFile = new File(path1);
                                    if (myFile.exists()) {
                                        try {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                // From Android N onward the intent grants read
                                                // access and starts a new task. Older versions
                                                // repeat the MIME type in a "mimeType" extra
                                                // instead.
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.setDataAndType(video, "image/*");
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } else {
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(video, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            }
                                            MyApplication.appOpenAdAllowed = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            default:
                                return false;
                        }
                        // Only move and copy reach this point, each with its dialog and its
                        // operationStatus bundle.
                        dialogFragment.setArguments(args);
                        dialogFragment.show(getFragmentManager(), "");
                        return true;
                    }
                });
                popup.show();
                break;
        }
    }

    /**
     * Static entry to the instance uniqueFile for code that holds only the activity, such as the
     * rename callback. It does not reset the counters, so the first suffix tried continues from
     * the current fileCounter.
     */
    public static File uniqueFileFor(VideoViewrActivity videoViewrActivity, File file) {
        return videoViewrActivity.uniqueFile(file);
    }

    // Appends a "(n)" counter to the name until no file with that name exists
    public final File uniqueFile(File fileParam) {
        File file = fileParam;
        // Trace with both counters at 0: "clip.mp4" exists, so "clip(0).mp4" is tried and
        // fileCounter becomes 1. If that exists, the suffix is stripped back to "clip.mp4" and the
        // next call tries "clip(1).mp4". A free name is returned as is.
        duplicateCounter++;
        if (file.exists()) {
            String fileExtn = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String fileName;
            if (file.getName().lastIndexOf(".") >= 0)
                fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            else
                fileName = file.getName();


            String suffix = "";
            // The loop leaves suffix as "(fileCounter)" whenever duplicateCounter is at least 1,
            // which the increment above guarantees.
            for (int i = 0; i < duplicateCounter; i++) {
                suffix = "(" + fileCounter + ")";
            }
            fileCounter++;

            File newFile = new File(file.getParent() + "/" + fileName + suffix + "." + fileExtn);
            if (newFile.exists()) {
                // When the suffixed name is taken, it falls back to the name without the suffix.
                // The recursive call then sees it exists and tries the next fileCounter value.
                fileName = newFile.getAbsolutePath().replace(suffix, "");
                newFile = new File(fileName);
            }
            file = uniqueFile(newFile);
        }
        return file;
    }

    /**
     * Below Android M permissions are granted at install, so it returns true without checking.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Hides or shows the shadows, toolbar and bottom bar together for the slideshow.
     */
    public void setControlsHidden(boolean hidden) {
        if (hidden) {
            topShadow.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topShadow.setVisibility(View.VISIBLE);
            bottomShadow.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        // Showing controls sets the decor flags to 0, clearing the layout flags that onCreate set.
        // Hiding them sets both layout flags again.
        int uiFlags = 0;
        if (hidden) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        try {
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Starts the same loader as onCreate once request 1200 is granted. A denial leaves the
            // pager empty.
            case 1200: {
                if (hasStoragePermission()) {
                    getLoaderManager().initLoader(213, null, this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Three cases. A running slideshow is only stopped. With no pending paths it finishes with
        // a result chosen by nothingChanged. Otherwise it starts a scan, whose onScanFinished
        // empties changedPaths and calls back here to finish with RESULT_OK.
        if (slideshowActive) {
            slideshowActive = false;
            setControlsHidden(false);
            handler.removeCallbacks(slideshowRunnable);
        } else if (changedPaths == null || changedPaths.size() == 0) {
            if (nothingChanged) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            mediaOperator.scan(changedPaths);
            nothingChanged = false;
        }
    }

    /**
     * Copies fromFile to toFile through NIO channels, and on success records both paths in the
     * activity's changedPaths before returning true.
     */
    public static boolean copyFile(VideoViewrActivity videoViewrActivity, File fromFile, File toFile) {
        try {
            long start = System.currentTimeMillis();
            FileInputStream inStream = new FileInputStream(fromFile);
            FileOutputStream outStream = new FileOutputStream(toFile);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024); // 64k buffer
            // A read may return fewer bytes than the buffer holds. flip readies those bytes for
            // writing, the inner loop repeats writes until none remain, and clear reopens the
            // buffer for the next read.
            while (inChannel.read(buffer) != -1) {
                try {
                    buffer.flip();
                    while (buffer.hasRemaining()) outChannel.write(buffer);
                    buffer.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            outChannel.close();
            inChannel.close();
            long end = System.currentTimeMillis();
            // Paths are recorded only after every byte is written and both channels are closed.
            videoViewrActivity.changedPaths.add(fromFile.getAbsolutePath());
            videoViewrActivity.changedPaths.add(toFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read or write ends the copy and deletes the part written.
            toFile.delete();
            return false;
        }
    }
}
