/*
 * Shows the videos of one folder in a grid and lets the user open, select, share, delete, copy,
 * move or hide them. The videos are read from MediaStore through a CursorLoader. The intent
 * supplies the folder's path, used for the query and the title, and its name, used to filter rows
 * in onLoadFinished. Loader 213 is started from onResume or after a permission grant;
 * onLoadFinished rebuilds mediaItems, and VideoAdapter draws that list. Selection is held in each
 * MediaItem's selected flag together with adapter.selectionMode. File work runs in CopyFilesTask
 * and HideFilesTask off the UI thread, and the paths they touch go to mediaScanner, whose finish
 * callback restarts the loader.
 */
package hd.photo.android.apps.gallery.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import utils.ActivityUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FolderPickerDialog;
import app.gallery.dialog.GridSortDialog;

import gallery.listeners.VideoHideTask;
import gallery.listeners.VideoHideUpdateTask;
import gallery.listeners.VideoMediaScanListener;
import gallery.listeners.VideoNativeAdTask;
import gallery.listeners.VideoNativeSmallAdTask;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import ads.AdManager;
import media.MediaScanHelper;
import media.MediaScanListener;

import model.MediaItem;

import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.request.RequestOptions;

/**
 * Serves as the raw LoaderCallbacks for loader id 213 and as the shared click listener for the
 * back, delete, share and more buttons; the check-all button gets its own listener in onCreate.
 */
public class VideoListActivity extends androidx.appcompat.app.AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    public GridView gridView;
    public VideoAdapter adapter;
    /**
     * Folder name taken from the "directoryname" extra. onLoadFinished keeps only rows whose
     * file's parent folder has this name, compared ignoring case.
     */
    public String directoryName;
    /**
     * Theme-dependent drawable request built in onCreate. Each cell passes it to Glide as the
     * thumbnail, so the drawable is visible until the video frame is ready.
     */
    public com.bumptech.glide.RequestBuilder<Drawable> thumbRequest;
    public RequestOptions requestOptions;
    public ImageView shareView, deleteView, checkAllView, logoView, backView, moreView;

    public TextView titleView;

    public MediaScanHelper mediaScanner;
    /**
     * Root of shared storage. Delete, copy, move and hide act only on paths that start with this
     * directory's absolute path.
     */
    public File externalStorageDir;

    /**
     * Backing list of the grid. onCreateLoader and onLoadFinished replace it with a new list, and
     * VideoAdapter reads this field on every getCount and getView. Because selection flags live on
     * these items, any reload drops the current selection.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();

    /**
     * Set by the folder-picker callbacks just before a CopyFilesTask starts. The task reads it in
     * doInBackground to choose copy or rename, and reads it again in onPostExecute to choose the
     * toast.
     */
    public boolean isCopy = true;
    /**
     * Folder path from the "listdata" extra. It is wrapped in % for the LIKE query and checked
     * against externalStorageDir before a delete, and its last path segment is the default title.
     */
    public String currentDirectory = "";

    /**
     * Lets onLoadFinished post an ad task on the first load of this activity instance, and only
     * then.
     */
    public boolean firstLoad = true;
    /**
     * Set by delete, copy, move, hide and scan completion. When the activity is left, true gives
     * RESULT_OK and false gives RESULT_CANCELED.
     */
    public boolean contentChanged = false;

    /**
     * Snapshot of the selected items taken when copy, move or hide is chosen. The background tasks
     * walk this list instead of mediaItems, so a reload while a task runs does not change which
     * files it handles.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<MediaItem>();
    /**
     * Starts true so the first onResume loads. onActivityResult for request 122 sets it from the
     * viewer's result code, and onResume skips initLoader while it is false.
     */
    public boolean needsRefresh = true;
    /** Set once onResume has asked for storage, so a lasting denial is not asked again on every resume. */
    public boolean permissionAsked = false;

    /**
     * Clears only the per-item flags. Callers also reset adapter.selectionMode, hide the action
     * buttons, restore the title and notify the adapter.
     */
    public void clearSelection() {
        for (int i = 0; i < mediaItems.size(); i++) {
            mediaItems.get(i).selected = false;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back works in two steps, as onBackPressed does: it first leaves selection mode,
                // and only when nothing is being selected does it close the activity.
                if (adapter.selectionMode) {
                    clearSelection();
                    adapter.selectionMode = false;
                    setActionButtonsVisible(false);
                    // The title returns to the folder's last path segment; for example,
                    // /storage/emulated/0/Movies gives Movies.
                    File tempFile = new File(currentDirectory);
                    titleView.setText(tempFile.getName());
                    adapter.notifyDataSetChanged();
                    checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                } else {
                    // All four branches call finish and differ only in the result code.
                    // photoSortMode works as a shared counter that goes up by one on each exit
                    // until it equals sortModeMain, and then stays there.
                    if (contentChanged) {
                        setResult(Activity.RESULT_OK);
                        if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                            MyApplication.photoSortMode++;
                            try {
                                VideoListActivity.this.finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                VideoListActivity.this.finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                            MyApplication.photoSortMode++;

                            try {
                                VideoListActivity.this.finish();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                VideoListActivity.this.finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    return;
                }
                return;
            case R.id.iv_delete:
                // The confirm dialog opens only for folders under external storage; for any other
                // folder a toast is shown and nothing is deleted.
                if (new File(currentDirectory).getAbsolutePath().startsWith(externalStorageDir.getAbsolutePath())) {
                    try {
                        DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View view, Dialog dialog) {
                                try {
                                    // selectedPaths and deletedUris are filled in the same loop,
                                    // so index i in one list matches index i in the other; the
                                    // delete loop below relies on this pairing.
                                    ArrayList<String> selectedPaths = new ArrayList<String>();
                                    ArrayList<Uri> deletedUris = new ArrayList<Uri>();
                                    for (int i = 0; i < mediaItems.size(); i++) {
                                        if (mediaItems.get(i).selected) {
                                            selectedPaths.add(mediaItems.get(i).path);
                                            deletedUris.add(mediaItems.get(i).uri);
                                        }
                                    }
                                    try {
                                        for (int i = 0; i < selectedPaths.size(); i++) {
                                            try {
                                                File file = new File(selectedPaths.get(i));
                                                if (file.exists()) {
                                                    try {
                                                        // contentChanged is set before the delete is
                                                        // attempted, so leaving afterwards returns RESULT_OK
                                                        // even when the delete throws.
                                                        contentChanged = true;
                                                        file.delete();
                                                        // The file and its MediaStore row are removed by
                                                        // separate calls. A failure in either is logged, and
                                                        // the loop moves on to the next path.
                                                        getContentResolver().delete(deletedUris.get(i), null, null);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }

                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The deleted paths go to the scan helper; its onScanFinished
                                    // listener, set up in onCreate, resets the selection and
                                    // restarts loader 213.
                                    mediaScanner.scan(selectedPaths);
                                    try {
                                        // The selection UI is reset one second later. Until the
                                        // loader delivers fresh rows, mediaItems still holds the
                                        // deleted entries.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                try {
                                                    clearSelection();
                                                    adapter.selectionMode = false;
                                                    setActionButtonsVisible(false);
                                                    File tempFile = new File(currentDirectory);
                                                    titleView.setText(tempFile.getName());
                                                    adapter.notifyDataSetChanged();
                                                    checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, 1000);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Reached even when collecting or deleting throws, so the dialog
                                // is dismissed in every case.
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        });

                        confirmDialog.show(getFragmentManager(), "");
                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                return;
            case R.id.iv_more:
                // The popup's menu depends on the mode. In selection mode it offers copy, hide,
                // move and select-all; otherwise it offers only the column setting.
                PopupMenu popupMenu2 = new PopupMenu(this, view);
                PopupMenu.OnMenuItemClickListener popupMenuItemClickListener;
                if (adapter.selectionMode) {
                    popupMenu2.inflate(R.menu.menu_option);
                    popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.cab_copy:
                                    try {
                                        // The selected items are copied into selectedItems before
                                        // the picker opens, because the picker's callback runs
                                        // later and the task reads only this snapshot.
                                        selectedItems = new ArrayList<MediaItem>();
                                        for (int it = 0; it < mediaItems.size(); it++) {
                                            if (mediaItems.get(it).selected) {
                                                selectedItems.add(mediaItems.get(it));
                                            }
                                        }

                                        FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                            @Override
                                            public void onFolderSelected(View view, Dialog dialog, String path) {
                                                contentChanged = true;
                                                // isCopy is set immediately before execute, so this
                                                // task copies each file instead of renaming it.
                                                isCopy = true;

                                                CopyFilesTask copyFilesTask = new CopyFilesTask(path);
                                                // The empty array is only the varargs parameter;
                                                // doInBackground takes its input from selectedItems
                                                // and the destination given to the constructor.
                                                copyFilesTask.execute(new String[0]);
                                                dialog.dismiss();
                                            }
                                        });

                                        Bundle bundle = new Bundle();
                                        // The picker is given operationStatus true for copy here,
                                        // and false in the move branch below.
                                        bundle.putBoolean("operationStatus", true);
                                        pickerDialog.setArguments(bundle);
                                        pickerDialog.show(getFragmentManager(), "");

                                        return true;
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                    return true;
                                case R.id.cab_hide:
                                    try {
                                        selectedItems = new ArrayList<MediaItem>();
                                        for (int it = 0; it < mediaItems.size(); it++) {
                                            if (mediaItems.get(it).selected) {
                                                selectedItems.add(mediaItems.get(it));
                                            }
                                        }
                                        // contentChanged is set before the task runs, so even a
                                        // hide that moves nothing returns RESULT_OK when the
                                        // activity is left.
                                        contentChanged = true;


                                        HideFilesTask separateTask = new HideFilesTask();
                                        // HideFilesTask needs no destination, because its target
                                        // folder is fixed inside the task.
                                        separateTask.execute(new String[0]);

                                        return true;
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                    return true;
                                case R.id.cab_move:
                                    try {
                                        selectedItems = new ArrayList<MediaItem>();
                                        for (int it = 0; it < mediaItems.size(); it++) {
                                            if (mediaItems.get(it).selected) {
                                                selectedItems.add(mediaItems.get(it));
                                            }
                                        }
                                        FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                            @Override
                                            public void onFolderSelected(View view, Dialog dialog, String selectedPath) {
                                                try {
                                                    contentChanged = true;
                                                    // With isCopy false, CopyFilesTask renames each file
                                                    // into the chosen folder instead of copying its
                                                    // bytes.
                                                    isCopy = false;

                                                    CopyFilesTask copyFilesTask = new CopyFilesTask(selectedPath);
                                                    copyFilesTask.execute(new String[0]);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.dismiss();
                                            }
                                        });

                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("operationStatus", false);
                                        pickerDialog.setArguments(bundle);
                                        pickerDialog.show(getFragmentManager(), "");

                                        return true;
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                    return true;
                                case R.id.cab_select:
                                    try {
                                        // Select-all marks every item and shows the count as the
                                        // title; for example, 12 items gives "12" with the checked
                                        // icon.
                                        for (int it = 0; it < mediaItems.size(); it++) {
                                            mediaItems.get(it).selected = true;
                                        }

                                        adapter.notifyDataSetChanged();
                                        try {
                                            titleView.setText("" + mediaItems.size());
                                            checkAllView.setImageResource(R.drawable.svgmenucheck);
                                            return true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return true;
                                        }
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    };
                } else {
                    popupMenu2.inflate(R.menu.menu_more1);
                    popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.cab_column:
                                    GridSortDialog gridSortDialog = new GridSortDialog(new GridSortDialog.SortListener() {
                                        @Override
                                        public void onSortChanged(int output) {

                                            // After the dialog has changed the setting, 0 means an
                                            // automatic count from ActivityUtils.getColumnCount
                                            // for the current number of items. Any other value is
                                            // used directly as the column count.
                                            if (MyApplication.selectedGridColumns == 0) {
                                                VideoListActivity.this.gridView.setNumColumns(ActivityUtils.getColumnCount(mediaItems.size()));
                                            } else {
                                                VideoListActivity.this.gridView.setNumColumns(MyApplication.selectedGridColumns);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                                    gridSortDialog.show(getFragmentManager(), "");
                                    return true;

                            }
                            return true;
                        }

                    };
                }
                popupMenu2.setOnMenuItemClickListener(popupMenuItemClickListener);
                popupMenu2.show();
                return;
            case R.id.iv_share:
                ArrayList<Uri> mediaUris = new ArrayList<Uri>();
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (mediaItems.get(i).selected) {
                        mediaUris.add(mediaItems.get(i).uri);
                    }
                }

                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    intent.setType("video/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mediaUris);
                    startActivity(intent);
                    // appOpenAdAllowed is cleared only when startActivity returned without
                    // throwing.
                    MyApplication.appOpenAdAllowed = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The selection is reset whether or not the share started. Since onClick already
                // runs on the UI thread, runOnUiThread runs this block at once.
                runOnUiThread(new Runnable() {
                    public void run() {
                        clearSelection();
                        adapter.selectionMode = false;
                        setActionButtonsVisible(false);
                        File tempFile = new File(currentDirectory);
                        titleView.setText(tempFile.getName());
                        adapter.notifyDataSetChanged();
                        checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                    }
                });
                return;

            default:

        }
    }

    public void onCreate(Bundle bundle) {
        int nightMode;
        // nightMode records the night-mode flag. It selects the dark or light placeholder thumbnail
        // further down.
        if (MyApplication.getInstance().nightMode) {
            // setDefaultNightMode is called before super.onCreate, so the activity is created in
            // the chosen mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            nightMode = 1;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            nightMode = 0;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_list);

        // Stored for the path-prefix checks done by delete and by both file tasks.
        externalStorageDir = Environment.getExternalStorageDirectory();

        Intent intent = getIntent();
        // "directoryname" is the folder's name, used to filter rows; "listdata" is the folder's
        // path, used for the query and the title.
        directoryName = intent.getStringExtra("directoryname");
        currentDirectory = intent.getStringExtra("listdata");


        gridView = findViewById(R.id.directories_grid);

        try {
            // The stored column count applies only until the first load finishes, when
            // onLoadFinished replaces it with a count based on the number of items.
            gridView.setNumColumns(MyApplication.selectedGridColumns);

        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new VideoAdapter(getApplicationContext());

        gridView.setAdapter(adapter);
        shareView = findViewById(R.id.iv_share);
        deleteView = findViewById(R.id.iv_delete);
        checkAllView = findViewById(R.id.iv_checkall);
        logoView = findViewById(R.id.iv_logo);
        backView = findViewById(R.id.iv_back);
        moreView = findViewById(R.id.iv_more);

        File tempFile1 = new File(currentDirectory);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(tempFile1.getName());

        // This listener drives the refresh after file operations. Per-file completions are
        // ignored; once all paths have finished, it marks contentChanged, resets the selection UI
        // and reloads.
        mediaScanner = new MediaScanHelper(VideoListActivity.this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }

            @Override
            public void onScanFinished(String[] paths) {
                contentChanged = true;
                System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
                runOnUiThread(new Runnable() {
                    public void run() {
                        clearSelection();
                        adapter.selectionMode = false;
                        File scanFile = new File(currentDirectory);
                        titleView.setText(scanFile.getName());
                        setActionButtonsVisible(false);
                        adapter.notifyDataSetChanged();
                        checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                        // Loader 213 is destroyed and then restarted one second later, so
                        // onCreateLoader runs again and a new cursor is queried instead of the old
                        // one being reused.
                        getLoaderManager().destroyLoader(213);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getLoaderManager().restartLoader(213, null, VideoListActivity.this);
                                adapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                });
            }
        });

        // Integer.MIN_VALUE on both sides is Glide's original-size value. The placeholder drawable
        // is therefore loaded at full size, cached on disk and center-cropped.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();

        if (nightMode != 0) {
            thumbRequest = com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(Integer.valueOf(R.drawable.ic_dark_theme_thumb))
                    .apply(requestOptions);
        } else {
            thumbRequest = com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(Integer.valueOf(R.drawable.ic_light_theme_thumb))
                    .apply(requestOptions);
        }


        // Acts only when every item is already selected: it then clears the selection and leaves
        // selection mode, and otherwise it does nothing. With an empty list, allSelected stays 1,
        // so the reset still runs.
        checkAllView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                int allSelected = 1;
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (!mediaItems.get(i).selected) {
                        allSelected = 0;
                        break;
                    }
                }
                if (allSelected != 0) {
                    clearSelection();
                    adapter.selectionMode = false;
                    File folderFile = new File(currentDirectory);
                    titleView.setText(folderFile.getName());
                    setActionButtonsVisible(false);
                    adapter.notifyDataSetChanged();
                    checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                }
            }
        });

        // The toolbar buttons share this class's onClick, while checkAllView keeps the listener
        // set above.
        moreView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

    }


    /**
     * Rebuilds mediaItems from the cursor. The LIKE query matches currentDirectory anywhere in
     * _data, so it can return rows from other folders; only rows whose file's parent folder is
     * named directoryName, compared ignoring case, are kept.
     */
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        // Entries of zero size are collected here and rescanned below
        ArrayList<String> zeroSizePaths = new ArrayList<String>();


        // The new list replaces the old one, so any selection made before the reload is dropped.
        mediaItems = new ArrayList<MediaItem>();

        try {
            // An empty cursor leaves the list empty: the first read fails inside the inner catch,
            // and moveToNext then returns false.
            cursor.moveToFirst();
            int columVideo = cursor.getColumnIndex("_data");
            int columnSize = cursor.getColumnIndex("_size");
            do {
                try {
                    String path = cursor.getString(columVideo);
                    File tempFile = new File(path);
                    if (tempFile.getParentFile().getName().equalsIgnoreCase(directoryName)) {
                        // Rows whose recorded size is zero or less are not shown. Their paths are
                        // sent to MediaScannerConnection after the loop.
                        if (cursor.getLong(columnSize) <= 0) {
                            zeroSizePaths.add(tempFile.getAbsolutePath());
                        } else {
                            try {
                                Uri mediaUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex("_id")));
                                int videoHeight = cursor.getInt(cursor.getColumnIndex("height"));
                                int videoWidth = cursor.getInt(cursor.getColumnIndex("width"));
                                // Height, width and modification time come from the same row. If a
                                // column is missing, the exception drops only this row.
                                long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                                mediaItems.add(new MediaItem(mediaUri, path, true, dateModified, videoHeight, videoWidth));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            } while (cursor.moveToNext());

            System.gc();

        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        // The column count now follows the number of items, overriding the value set in onCreate
        // and any value chosen through the column dialog.
        gridView.setNumColumns(ActivityUtils.getColumnCount(mediaItems.size()));
        adapter.notifyDataSetChanged();
        // On the first load, one of two ad tasks is posted 200 ms later: VideoNativeAdTask for 36
        // items or fewer, VideoNativeSmallAdTask above that, so 37 items picks the small one. Both
        // branches require rateDialogEnabled; while it is false, firstLoad stays true.
        if (MyApplication.rateDialogEnabled && firstLoad && mediaItems.size() <= 36) {
            firstLoad = false;
            new Handler().postDelayed(new VideoNativeAdTask(VideoListActivity.this), 200);
        } else if (MyApplication.rateDialogEnabled && firstLoad) {
            firstLoad = false;
            new Handler().postDelayed(new VideoNativeSmallAdTask(VideoListActivity.this), 200);
        }
        try {
            // The zero-size paths are passed to the platform scanner without MIME types, and
            // VideoMediaScanListener receives the callbacks. When there were none, the array is
            // empty.
            String[] paths = zeroSizePaths.toArray(new String[zeroSizePaths.size()]);
            try {
                MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new VideoMediaScanListener(VideoListActivity.this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

    }

    public void onResume() {
        super.onResume();
        // Loader 213 starts only when storage access is granted, no selection is in progress and
        // needsRefresh is set. initLoader reuses an existing loader with this id, so repeated
        // resumes do not start a new query.
        if (hasStoragePermission()) {
            if (!adapter.selectionMode && needsRefresh)
                getLoaderManager().initLoader(213, null, this);
        } else if (!permissionAsked) try {
            permissionAsked = true;
            // permissionAsked is set first, so a denial leads to one request per activity
            // instance. Code 1200 is matched in onRequestPermissionsResult.
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. true shows check-all, share,
     * delete and more; false hides all four with GONE.
     */
    public void setActionButtonsVisible(final boolean visible) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The buttons are hidden outside selection mode.
                    int visibility = View.GONE;
                    if (visible) {
                        visibility = View.VISIBLE;
                    }
                    checkAllView.setVisibility(visibility);
                    shareView.setVisibility(visibility);
                    deleteView.setVisibility(visibility);
                    moreView.setVisibility(visibility);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean hasStoragePermission() {
        boolean hasPermission;
        // Before Android M, storage permission is granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPermission = true;
        } else {
            hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * Request 122 is the viewer opened from a grid cell. RESULT_OK lets the next onResume load;
     * any other result stops loading until a later RESULT_OK sets the flag back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 122) {
            if (resultCode == Activity.RESULT_OK) {
                System.out.println("Activity requestCode  RESULT_OK  ===>>>>-1");
                needsRefresh = true;
            } else {
                needsRefresh = false;
                System.out.println("Activity requestCode  RESULT_CANCELED  ===>>>>0");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Matches the back-button branch of onClick: it first leaves selection mode, then finishes
     * with RESULT_OK or RESULT_CANCELED according to contentChanged, raising photoSortMode while
     * it is below sortModeMain. super.onBackPressed is not called; finish closes the activity.
     */
    public void onBackPressed() {
        if (adapter.selectionMode) {
            clearSelection();
            adapter.selectionMode = false;
            setActionButtonsVisible(false);
            File backFile = new File(currentDirectory);
            titleView.setText(backFile.getName());
            adapter.notifyDataSetChanged();
            checkAllView.setImageResource(R.drawable.svgmenuuncheck);
        } else {
            if (contentChanged) {
                setResult(Activity.RESULT_OK);
                if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                    MyApplication.photoSortMode++;
                    try {
                        VideoListActivity.this.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        VideoListActivity.this.finish();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                setResult(Activity.RESULT_CANCELED);
                if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                    MyApplication.photoSortMode++;

                    try {
                        VideoListActivity.this.finish();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        VideoListActivity.this.finish();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Queries MediaStore videos whose _data contains currentDirectory, newest datetaken first. For
     * example, /sdcard/DCIM becomes the argument %/sdcard/DCIM%.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        String[] folder = new String[]{"%" + currentDirectory + "%"};

        // The grid's backing list is emptied here and stays empty until onLoadFinished fills the
        // next one.
        mediaItems = new ArrayList<MediaItem>();
        return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data like ? ", folder, "datetaken DESC");
    }

    /**
     * The cursor is used only inside onLoadFinished and no reference to it is kept, so nothing is
     * released here.
     */
    public void onLoaderReset(Loader loader) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is granted, loader 213 starts. When it is denied, a snackbar's OK
        // action opens this app's page in system settings.
        if (requestCode == 1200) {
            if (hasStoragePermission())
                getLoaderManager().initLoader(213, null, this);
            else {
                try {
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordinator_layout), "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);

                    snack.setAction("OK", new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    snack.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies or moves selectedItems into destinationDirectory on a background thread and records
     * every path it touches for a media scan in onPostExecute. It must be created after
     * selectedItems and isCopy are set, which the folder-picker callbacks do.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class CopyFilesTask extends AsyncTask<String, String, String> {
        // Source paths of files that were moved by rename. onPostExecute adds them to the scan
        // list, so the old locations are scanned as well.
        public ArrayList<String> MOVE_PATHs = new ArrayList<String>();
        // Every path to scan: a deleted leftover file, new destinations, and the source and
        // destination pairs recorded by copyFile.
        public ArrayList<String> STORAGES_PATHs = new ArrayList<String>();
        // Counters used by uniqueFile; doInBackground resets them to 0 after each file, so every
        // file's search starts again at (0).
        public int movedcount = 0;
        public int locatecount = 0;
        // Set when a copy throws or a rename returns false, and it suppresses the success toast. A
        // skipped item does not set it.
        public boolean failed = false;
        public String destinationDirectory;
        public final VideoListActivity activity = VideoListActivity.this;


        public CopyFilesTask(String destination) {
            this.destinationDirectory = destination;
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strings) {

            String folderPath = destinationDirectory;


            File destinationFolder = new File(folderPath);

            // Drop the placeholder file when it is the only entry of the target folder
            try {
                // listFiles returns null for a missing or unreadable folder; the
                // NullPointerException is caught and this step is skipped.
                if (destinationFolder.listFiles().length == 1) {
                    try {
                        File nomedia_file = destinationFolder.listFiles()[0].getAbsoluteFile();
                        if ((nomedia_file.getName().equalsIgnoreCase("Xnak2p12fom_l082.png")
                                || nomedia_file.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4"))
                                && nomedia_file.exists()) {
                            nomedia_file.delete();


                            STORAGES_PATHs.add(nomedia_file.getAbsolutePath());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // isCopy is read once for the whole run. An item is skipped without setting failed
                // unless its source exists, the destination folder exists and the source lies
                // under external storage.
                boolean isCopy_MediaItem = isCopy;
                try {
                    int pasteit;
                    if (isCopy_MediaItem) {
                        for (pasteit = 0; pasteit < selectedItems.size(); pasteit++) {
                            try {
                                File sourceFolder = new File(selectedItems.get(pasteit).path);
                                if (sourceFolder.exists() && destinationFolder.exists() && sourceFolder.getAbsolutePath().startsWith(externalStorageDir.getAbsolutePath())) {
                                    try {
                                        File destinationFile = new File(destinationFolder + "/" + sourceFolder.getName());
                                        // A copy onto the source's own path, compared ignoring
                                        // case, is skipped.
                                        if (!destinationFile.getAbsolutePath().equalsIgnoreCase(sourceFolder.getAbsolutePath())) {
                                            try {
                                                // uniqueFile picks a free name in the destination;
                                                // the counters are then reset to 0 for the next
                                                // file.
                                                destinationFile = uniqueFile(destinationFile);
                                                movedcount = 0;
                                                locatecount = 0;
                                                copyFile(sourceFolder, destinationFile);
                                                // The destination is recorded here, and again by
                                                // copyFile, so it is listed twice for the scan.
                                                STORAGES_PATHs.add(destinationFile.getAbsolutePath());
                                            } catch (Exception extemp) {
                                                failed = true;
                                                extemp.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    } else {
                        for (pasteit = 0; pasteit < selectedItems.size(); pasteit++) {
                            try {
                                File sourceFolder = new File(selectedItems.get(pasteit).path);
                                if (sourceFolder.exists() && destinationFolder.exists() && sourceFolder.getAbsolutePath().startsWith(externalStorageDir.getAbsolutePath())) {
                                    try {
                                        File destinationFile = new File(destinationFolder + "/" + sourceFolder.getName());

                                        destinationFile = uniqueFile(destinationFile);
                                        movedcount = 0;
                                        locatecount = 0;

                                        // renameTo moves the file without copying it. When it
                                        // returns false, for example across storage volumes,
                                        // failed is set and the source stays where it was.
                                        if (sourceFolder.renameTo(destinationFile)) {
                                            STORAGES_PATHs.add(destinationFile.getAbsolutePath());
                                            MOVE_PATHs.add(sourceFolder.getAbsolutePath());
                                        } else {
                                            failed = true;
                                        }

                                    } catch (Exception ex) {
                                    }
                                }
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is unused; onPostExecute reads only the task's fields.
            return null;
        }

        // Appends a "(n)" counter to the file name until the name is free
        public final File uniqueFile(File file) {
            // Recursion stops at the first path that does not exist. Any exception returns the
            // path currently being tried.
            movedcount++;
            if (!file.exists()) {
                return file;
            }
            try {
                // The text after the last dot is treated as the extension, and the text before it
                // as the base name.
                String _path_name = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String _path_OFFSET_name = file.getName();
                int extensionpos = file.getName().lastIndexOf(".");
                if (extensionpos >= 0) {
                    try {
                        _path_OFFSET_name = file.getName().substring(0, extensionpos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                String formaindex = "";
                // Every pass assigns the same value, so formaindex ends up as "(" + locatecount +
                // ")".
                for (int in = 0; in < movedcount; in++) {
                    try {
                        formaindex = "(" + locatecount + ")";
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                locatecount++;
                // Worked example: with a.mp4 and a(0).mp4 both present, the first pass builds
                // a(0).mp4. That file exists, so the counter is stripped back to a.mp4, and the
                // recursive call tries a(1).mp4, which is free and is returned.
                File newfile = new File(file.getParent() + "/" + (_path_OFFSET_name + formaindex) + "." + _path_name);
                if (newfile.exists()) {
                    try {
                        newfile = new File(newfile.getAbsolutePath().replace(formaindex, ""));
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
                return uniqueFile(newfile);
            } catch (Exception ex4) {
                ex4.printStackTrace();
                return file;
            }
        }

        // Runs on the UI thread once doInBackground has returned.
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            // Moved-from paths join the scan list only now, after all work is done.
            STORAGES_PATHs.addAll(MOVE_PATHs);

            mediaScanner.scan(STORAGES_PATHs);

            // A toast appears only when failed is still false; the text follows isCopy, which is
            // read again here.
            if (!isCopy && !failed) {
                Toast.makeText(getApplicationContext(), "Items Move Successfully", Toast.LENGTH_LONG).show();
            } else if (isCopy && !failed) {
                Toast.makeText(getApplicationContext(), "Items Paste Successfully", Toast.LENGTH_LONG).show();
            }
            // VideoHideUpdateTask is given this task one second after the scan starts.
            new Handler().postDelayed(new VideoHideUpdateTask(this), 1000);
        }

        // A failed read or write ends the copy, closes both files, drops the part written and is
        // thrown to the caller.
        public final void copyFile(File source, File destination) throws IOException {
            FileChannel sourceChannel;
            // Try-with-resources closes both streams before the catch block runs, so the partial
            // destination is already closed when it is deleted.
            try (FileInputStream inStream = new FileInputStream(source); FileOutputStream outStream = new FileOutputStream(destination)) {
                System.currentTimeMillis();
                sourceChannel = inStream.getChannel();
                FileChannel destinationChannel = outStream.getChannel();
                // A 64 KiB direct buffer is filled from the source, flipped for reading and
                // drained in a loop, because one channel write may take only part of it. It is
                // then cleared for the next read.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(65536);
                while (sourceChannel.read(byteBuffer) != -1) {
                    try {
                        ((Buffer) byteBuffer).flip();
                        while (byteBuffer.hasRemaining()) destinationChannel.write(byteBuffer);
                        ((Buffer) byteBuffer).clear();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        throw ex2;
                    }

                }
                destinationChannel.close();
                sourceChannel.close();
                System.currentTimeMillis();
                // Source and destination are recorded only after the whole file has been copied.
                STORAGES_PATHs.add(source.getAbsolutePath());
                STORAGES_PATHs.add(destination.getAbsolutePath());
            } catch (Exception ex) {
                ex.printStackTrace();
                destination.delete();
                throw ex;
            }
        }
    }

    /**
     * Moves selectedItems by rename into a fixed dot-named folder under external storage, creating
     * the folder when it is missing, then scans both the old and new paths. An item that fails to
     * rename stays in place, and no flag or message reports it.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class HideFilesTask extends AsyncTask<String, String, String> {
        public ArrayList<String> MOVE_PATHs = new ArrayList<String>();
        public ArrayList<String> STORAGES_PATHs = new ArrayList<String>();
        public int movedcount = 0;
        public int locatecount = 0;
        public final VideoListActivity activity = VideoListActivity.this;

        HideFilesTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strings) {
            String save = Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/" + ".Videos/";
            File saveFolder = new File(save);
            // mkdirs also creates any missing parent folders. If creation fails, saveFolder.exists
            // stays false and every item is skipped.
            if (!saveFolder.exists()) {
                saveFolder.mkdirs();
                saveFolder.mkdir();
            }
            try {
                int deleteit = 0;
                for (deleteit = 0; deleteit < selectedItems.size(); deleteit++) {
                    try {
                        File sourceFolder = new File(selectedItems.get(deleteit).path);
                        if (sourceFolder.exists() && saveFolder.exists() && sourceFolder.getAbsolutePath().startsWith(externalStorageDir.getAbsolutePath())) {
                            try {
                                File destinationFile = new File(saveFolder + "/" + sourceFolder.getName());

                                // A name clash in the target folder gets a counter from
                                // uniqueFile; for example, clip.mp4 becomes clip(0).mp4 when
                                // clip.mp4 is already there.
                                destinationFile = uniqueFile(destinationFile);
                                movedcount = 0;
                                locatecount = 0;

                                // Only successful renames are recorded, so the scan covers exactly
                                // the files that moved.
                                if (sourceFolder.renameTo(destinationFile)) {
                                    STORAGES_PATHs.add(destinationFile.getAbsolutePath());
                                    MOVE_PATHs.add(sourceFolder.getAbsolutePath());
                                }
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                try {
                    e2.printStackTrace();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            return null;
        }

        public void onPostExecute(String s) {
            super.onPostExecute(s);

            // Old paths join the new ones so the scan covers both sides of each move.
            STORAGES_PATHs.addAll(MOVE_PATHs);

            mediaScanner.scan(STORAGES_PATHs);


            // VideoHideTask is given this task one second after the scan starts.
            new Handler().postDelayed(new VideoHideTask(this), 1000);

        }

        // Appends a "(n)" counter to the file name until the name is free
        public final File uniqueFile(File file) {
            // Uses the same algorithm as CopyFilesTask.uniqueFile, with this task's own counters.
            movedcount++;
            if (!file.exists()) {
                return file;
            }
            try {
                String _path_name = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String _path_OFFSET_name = file.getName();
                int extensionpos = file.getName().lastIndexOf(".");
                if (extensionpos >= 0) {
                    try {
                        _path_OFFSET_name = file.getName().substring(0, extensionpos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                String formaindex = "";
                for (int in = 0; in < movedcount; in++) {
                    try {
                        formaindex = "(" + locatecount + ")";
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                locatecount++;
                File newfile = new File(file.getParent() + "/" + (_path_OFFSET_name + formaindex) + "." + _path_name);
                if (newfile.exists()) {
                    try {
                        newfile = new File(newfile.getAbsolutePath().replace(formaindex, ""));
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
                return uniqueFile(newfile);
            } catch (Exception ex4) {
                ex4.printStackTrace();
                return file;
            }
        }
    }

    /**
     * Grid adapter that reads mediaItems directly from the activity. selectionMode decides whether
     * a tap opens a video or toggles its selection.
     */
    public class VideoAdapter extends BaseAdapter {
        public boolean selectionMode = false;
        public LayoutInflater inflater;

        public VideoAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // The count follows whichever list mediaItems points to at the moment, so
            // notifyDataSetChanged is needed after each reassignment.
            return mediaItems.size();
        }

        /**
         * Callers work with positions directly against mediaItems, so getItem and getItemId return
         * fixed values.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A cell is inflated only when no recycled view is given. A recycled view gets its
                // image, overlay and both listeners replaced below, so handlers from an earlier
                // position do not remain.
                convertView = this.inflater.inflate(R.layout.cell_item, null);
            }
            ImageView thumbImage = convertView.findViewById(R.id.dir_thumbnail);
            ImageView imageView = convertView.findViewById(R.id.main_thumb);
            ImageView selectedImage = convertView.findViewById(R.id.iv_selection);
            // Glide loads a frame from the item's content URI and shows thumbRequest until the
            // frame is ready.
            com.bumptech.glide.Glide.with(getApplicationContext()).load(mediaItems.get(position).uri)
                    .thumbnail(VideoListActivity.this.thumbRequest)
                    .into(thumbImage);
            imageView.setVisibility(View.VISIBLE);
            // The selection overlay follows the item's flag on every bind.
            selectedImage.setVisibility(mediaItems.get(position).selected ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Outside selection mode, a tap opens VideoViewrActivity with request code
                    // 122, whose result sets needsRefresh. Every launch sends mediatype 1, the
                    // folder name, the folder path and the tapped file's path.
                    if (!VideoAdapter.this.selectionMode) {
                        // dateSortMode counts opens. While it is below columnMode, it goes up by
                        // one and the viewer opens at once; once it reaches columnMode, an
                        // interstitial may be shown first.
                        if (MyApplication.dateSortMode < MyApplication.columnMode) {
                            MyApplication.dateSortMode++;
                            try {
                                Intent intent = new Intent(getApplicationContext(), VideoViewrActivity.class);
                                intent.putExtra("mediatype", 1);
                                intent.putExtra("directoryname", directoryName);
                                intent.putExtra("listdata", currentDirectory);
                                intent.putExtra("imagepath", mediaItems.get(position).path);

                                startActivityForResult(intent, 122);

                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            // An interstitial is shown only when bannerAdEnabled and
                            // lockerAdEnabled are both true and an ad is loaded. If none is
                            // loaded, a load is requested and the viewer opens without waiting.
                            if (MyApplication.bannerAdEnabled) {
                                if (MyApplication.lockerAdEnabled) {
                                    InterstitialAd interstitialAd = AdManager.interstitialAd;
                                    if (interstitialAd == null || !interstitialAd.isLoaded()) {
                                        AdManager.loadInterstitialAd(VideoListActivity.this);
                                        try {
                                            Intent intent = new Intent(getApplicationContext(), VideoViewrActivity.class);
                                            intent.putExtra("mediatype", 1);
                                            intent.putExtra("directoryname", directoryName);
                                            intent.putExtra("listdata", currentDirectory);
                                            intent.putExtra("imagepath", mediaItems.get(position).path);

                                            startActivityForResult(intent, 122);

                                        } catch (Exception e22) {
                                            e22.printStackTrace();
                                        }
                                    } else {
                                        // With a loaded ad, the viewer opens only in onAdClosed,
                                        // which also resets dateSortMode to 0, so the count of
                                        // direct opens starts over, and requests the next ad.
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                MyApplication.dateSortMode = 0;
                                                AdManager.loadInterstitialAd(VideoListActivity.this);

                                                try {

                                                    Intent intent = new Intent(getApplicationContext(), VideoViewrActivity.class);
                                                    intent.putExtra("mediatype", 1);
                                                    intent.putExtra("directoryname", directoryName);
                                                    intent.putExtra("listdata", currentDirectory);
                                                    intent.putExtra("imagepath", mediaItems.get(position).path);

                                                    startActivityForResult(intent, 122);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onAdLoaded() {
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int i) {
                                            }

                                            @Override
                                            public void onAdOpened() {
                                            }

                                            @Override
                                            public void onAdLeftApplication() {
                                            }

                                            @Override
                                            public void onAdClicked() {
                                                // A click on the ad clears appOpenAdAllowed.
                                                MyApplication.appOpenAdAllowed = false;
                                            }
                                        });
                                        interstitialAd.show();
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(getApplicationContext(), VideoViewrActivity.class);
                                        intent.putExtra("mediatype", 1);
                                        intent.putExtra("directoryname", directoryName);
                                        intent.putExtra("listdata", currentDirectory);
                                        intent.putExtra("imagepath", mediaItems.get(position).path);

                                        startActivityForResult(intent, 122);

                                    } catch (Exception e222) {
                                        e222.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    Intent intent = new Intent(getApplicationContext(), VideoViewrActivity.class);
                                    intent.putExtra("mediatype", 1);
                                    intent.putExtra("directoryname", directoryName);
                                    intent.putExtra("listdata", currentDirectory);
                                    intent.putExtra("imagepath", mediaItems.get(position).path);

                                    startActivityForResult(intent, 122);

                                } catch (Exception e2222) {
                                    e2222.printStackTrace();
                                }
                            }
                        }

                    } else {
                        // In selection mode, a tap flips this item's flag and its overlay
                        // directly, then recounts all items to update the title.
                        if (mediaItems.get(position).selected) {
                            mediaItems.get(position).selected = false;
                            selectedImage.setVisibility(View.GONE);
                        } else {
                            mediaItems.get(position).selected = true;
                            selectedImage.setVisibility(View.VISIBLE);
                        }

                        // Worked example: with 10 items, 3 selected shows "3" with the unchecked
                        // icon, and 10 of 10 shows "10" with the checked icon. A count of 0 leaves
                        // selection mode and restores the folder name.
                        int totalImageSelected = 0;
                        for (int i = 0; i < mediaItems.size(); i++) {
                            if (mediaItems.get(i).selected) {
                                totalImageSelected++;
                            }
                        }
                        if (totalImageSelected == 0) {
                            VideoAdapter.this.selectionMode = false;
                            getOuter().setActionButtonsVisible(false);
                            File folderFile = new File(currentDirectory);
                            titleView.setText(folderFile.getName());

                            VideoAdapter.this.notifyDataSetChanged();
                        } else if (totalImageSelected == getOuter().mediaItems.size()) {
                            titleView.setText("" + totalImageSelected);
                            checkAllView.setImageResource(R.drawable.svgmenucheck);
                        } else {
                            titleView.setText("" + totalImageSelected);
                            checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                        }
                    }
                }
            });

            View row = convertView;
            // A long press enters selection mode and shows the action buttons. performClick then
            // runs the tap listener above in selection mode, so the pressed item is toggled on; if
            // nothing was selected before, the title reads "1".
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    VideoAdapter.this.selectionMode = true;
                    getOuter().setActionButtonsVisible(true);
                    row.performClick();
                    return true;
                }
            });
            return convertView;
        }

        VideoListActivity getOuter() {
            return VideoListActivity.this;
        }
    }
}
