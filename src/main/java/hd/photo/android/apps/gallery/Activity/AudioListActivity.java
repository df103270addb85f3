/*
 * Lists the audio files of one folder in a one-column grid and lets the user select, share,
 * delete, move, copy or hide them. A MediaStore cursor loader with id 213 fills the songs list;
 * the inner adapter draws that list, and every action reads its selected flags. The adapter's
 * selectionMode and the toolbar shown by setSelectionMode must be kept in step by each caller.
 * Move, copy and hide run as AsyncTasks over a snapshot in selectedItems, then hand the paths they
 * touched to the media scanner. The scanner's onScanFinished clears the selection and restarts the
 * loader a second later, so each file change ends in a fresh list. Leaving reports RESULT_OK only
 * when contentChanged was set.
 */
package hd.photo.android.apps.gallery.Activity;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import gallery.listeners.AudioHideTask;
import gallery.listeners.AudioHideUpdateTask;
import gallery.listeners.AudioMediaScanListener;
import gallery.listeners.AudioNativeAdTask;
import gallery.listeners.AudioNativeSmallAdTask;

import app.gallery.dialog.AudioViewerDialog;
import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FolderPickerDialog;
import app.gallery.dialog.GridSortDialog;

import media.MediaScanHelper;
import media.MediaScanListener;

import model.MediaItem;

/**
 * Acts as its own loader callback for audio rows and as the click handler for the back, delete,
 * share and more buttons.
 */
public class AudioListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    public GridView gridView;
    /**
     * Folder name that a row's parent folder must match, ignoring case, to be listed; it is read
     * from the "directoryname" extra.
     */
    public String directoryName;
    public AudioAdapter adapter;
    /**
     * External storage root. Only files whose absolute path starts with it are moved, copied,
     * hidden or deleted.
     */
    public File rootDir;
    public ImageView ivShare, ivDelete, ivCheckAll, ivLogo, ivBack, ivMore;
    public RequestOptions glideOptions;
    /**
     * Theme-dependent placeholder drawable that Glide shows while each row's music icon loads.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    public TextView tvTitle;
    /**
     * Rows from the last load. onCreateLoader and onLoadFinished replace it with a new list, and
     * the adapter reads this field on every call, so it sees the replacement. Each item's selected
     * flag is the selection state.
     */
    public ArrayList<MediaItem> songs = new ArrayList<>();
    /**
     * Scanner whose onScanFinished callback reloads the list after any file change.
     */
    public MediaScanHelper iMediaScanner;
    /**
     * Set by the move and copy menu handlers just before a PasteFilesTask starts. The task reads
     * it in both doInBackground and onPostExecute to choose rename or copy and to pick the toast
     * text.
     */
    public boolean isCopy = true;
    /**
     * Full path of the listed folder, from the "listdata" extra. Its last segment is the default
     * title, and it forms the LIKE pattern of the query.
     */
    public String currentDir = "";
    /**
     * Lets an ad task be posted only on the first load that finds rateDialogEnabled set.
     */
    public boolean firstLoad = true;
    /**
     * Set by delete, move, copy, hide and each finished scan; decides whether leaving returns
     * RESULT_OK or RESULT_CANCELED.
     */
    public boolean contentChanged = false;
    /**
     * Snapshot of the selected songs, taken when move, copy or hide is picked. The background
     * tasks iterate this list rather than songs, so a reload that replaces songs does not change
     * what they process.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Cleared when request 122 comes back without RESULT_OK; while it is false, onResume does not
     * start the loader.
     */
    public boolean canLoad = true;
    /**
     * Replaced in onCreate by the black color resource, then applied to both text lines of every
     * row.
     */
    public int textColor = -16777216;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The default night mode is set before super.onCreate so that this activity is created
        // with the chosen theme. The same flag later picks the light or dark placeholder.
        boolean nightMode = false;
        if (MyApplication.getInstance().nightMode) {
            nightMode = true;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            nightMode = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        // The query and the row filter both use the folder path and name, so the two intent extras
        // must be read before the first load.
        rootDir = Environment.getExternalStorageDirectory();
        directoryName = getIntent().getStringExtra("directoryname");
        currentDir = getIntent().getStringExtra("listdata");
        gridView = (GridView) findViewById(R.id.directories_grid);
        // A single column makes the grid behave as a list; onLoadFinished and the sort dialog set
        // it again.
        try {
            gridView.setNumColumns(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textColor = getResources().getColor(R.color.black);
        // The adapter reads songs and the selection state straight from this activity's fields.
        adapter = new AudioAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivCheckAll = (ImageView) findViewById(R.id.iv_checkall);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMore = (ImageView) findViewById(R.id.iv_more);

        // The title shows the folder's last path segment while nothing is selected; selection
        // changes replace it with a count.
        File file = new File(currentDir);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(file.getName());
        // Every scan started from this activity reports here once all of its paths are done.
        iMediaScanner = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }

            @Override
            public void onScanFinished(String[] paths) {
                // A finished scan counts as a change, so leaving afterwards returns RESULT_OK.
                contentChanged = true;
                System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
                // The callback may not run on the UI thread, so the view work is posted to it. The
                // selection is cleared, the toolbar hidden and the title reset before reloading.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSelection();
                        adapter.selectionMode = false;
                        File file = new File(currentDir);
                        tvTitle.setText(file.getName());
                        setSelectionMode(false);
                        adapter.notifyDataSetChanged();
                        ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
                        // Destroying loader 213 and restarting it one second later makes a fresh
                        // MediaStore query, which picks up the rows the scan has just changed.
                        getLoaderManager().destroyLoader(213);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLoaderManager().restartLoader(213, null, AudioListActivity.this);
                                adapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                });
            }

        });
        // In Glide, Integer.MIN_VALUE as override size is Target.SIZE_ORIGINAL, so the placeholder
        // loads at its own size and is then center-cropped.
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();
        if (nightMode) {
            thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_dark_theme_thumb)).apply(glideOptions);
        } else {
            thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_light_theme_thumb)).apply(glideOptions);
        }
        // The check-all button acts only when every song is already selected; it then clears all
        // flags and leaves selection mode. If any song is unselected, it does nothing, because
        // selecting all goes through the menu. An empty list counts as all selected.
        ivCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allSelected = true;
                for (int i = 0; i < songs.size(); i++) {
                    if (!songs.get(i).selected) {
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) {

                    clearSelection();
                    adapter.selectionMode = false;
                    File file = new File(currentDir);
                    tvTitle.setText(file.getName());
                    setSelectionMode(false);
                    adapter.notifyDataSetChanged();
                    ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
                }
            }
        });
        // The remaining toolbar buttons are handled by onClick below.
        ivMore.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    /**
     * Moves or copies the songs in selectedItems into destDir on a background thread, with the
     * activity's isCopy choosing which. It collects the touched paths in newPaths and
     * originalPaths and scans them in onPostExecute, which ends in the list reload.
     */
    @SuppressLint("StaticFieldLeak")
    public class PasteFilesTask extends AsyncTask<String, String, String> {
        public String destDir;
        /**
         * Source paths of successful moves; they are scanned together with the new paths so
         * MediaStore drops the old entries.
         */
        public ArrayList<String> originalPaths = new ArrayList<>();
        public ArrayList<String> newPaths = new ArrayList<>();
        /**
         * State for the recursion in getUniqueFile: nameCounter counts calls and duplicateIndex is
         * the next number tried. Both must be zero before each top-level call.
         */
        public int nameCounter = 0, duplicateIndex = 0;
        /**
         * Set when a rename or copy fails; its only effect is to suppress the success toast.
         */
        public boolean failed = false;
        public AudioListActivity activity = AudioListActivity.this;

        public PasteFilesTask(String destDir) {
            this.destDir = destDir;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            String dest = destDir;
            File destFile = new File(dest);
            // If the destination holds exactly one entry and that entry has either of two fixed
            // names, it is deleted first and its path queued for scanning. If the destination is
            // not a readable directory, listFiles returns null; the exception is caught and the
            // loop below still runs, where destFile.exists() decides.
            try {
                if (destFile.listFiles().length == 1) {
                    try {
                        File mFile = destFile.listFiles()[0].getAbsoluteFile();
                        if (mFile.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || mFile.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {
                            if (mFile.exists()) {
                                mFile.delete();
                                newPaths.add(mFile.getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Move: each source is renamed into the destination, which works only within one
                // file system. A false result marks the task failed, but the loop goes on with the
                // next file.
                if (!isCopy) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        try {
                            File file = new File(selectedItems.get(i).path);
                            if (file.exists() && destFile.exists()) {
                                // Sources outside external storage are skipped silently, without
                                // setting the failure flag.
                                if (file.getAbsolutePath().startsWith(rootDir.getAbsolutePath())) {
                                    try {
                                        File fileNew = new File(destFile + "/" + file.getName());
                                        // A file moved into the folder it already sits in is left
                                        // alone, as copy skips it.
                                        if (fileNew.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) continue;
                                        // The counters are reset before the call so that each
                                        // file's numbering starts from (0).
                                        nameCounter = 0;
                                        duplicateIndex = 0;
                                        File concateFile = getUniqueFile(fileNew);
                                        // Both paths are recorded only on success; a failed rename
                                        // leaves the source where it was.
                                        if (file.renameTo(concateFile)) {
                                            newPaths.add(concateFile.getAbsolutePath());
                                            originalPaths.add(file.getAbsolutePath());
                                        } else {
                                            failed = true;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Copy: the same checks as move, but the source stays in place and copyFile
                    // writes a new file. A file copied onto itself is skipped.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        try {
                            File file = new File(selectedItems.get(i).path);
                            if (file.exists() && destFile.exists()) {
                                if (file.getAbsolutePath().startsWith(rootDir.getAbsolutePath())) {
                                    try {
                                        File fileNew = new File(destFile + "/" + file.getName());
                                        if (!fileNew.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                                            try {
                                                // The counters are still zero from the reset after
                                                // the previous file, so numbering starts at (0) here
                                                // as well.
                                                File newFile = getUniqueFile(fileNew);
                                                nameCounter = 0;
                                                duplicateIndex = 0;
                                                copyFile(file, newFile);
                                                newPaths.add(newFile.getAbsolutePath());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is not used; onPostExecute reads the path lists instead.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Old paths are scanned along with the new ones so that MediaStore removes the rows of
            // moved files. Completion of the scan reloads the list.
            newPaths.addAll(originalPaths);
            iMediaScanner.scan(newPaths);
            // A failed task shows no toast at all; the two messages differ only by operation.
            if (!isCopy && !failed) {
                Toast.makeText(getApplicationContext(), "Items Move Successfully", Toast.LENGTH_LONG).show();
            } else if (isCopy && !failed) {
                Toast.makeText(getApplicationContext(), "Items Paste Successfully", Toast.LENGTH_LONG).show();
            }
            // One second later, AudioHideUpdateTask runs with this task as its argument.
            new Handler().postDelayed(new AudioHideUpdateTask(this), 1000);
        }

        // Returns a file in the same folder whose name is not taken yet, adding "(n)" before the extension.
        public final File getUniqueFile(File fileNew) {
            // Worked case with both counters at zero and song.mp3 already taken: this call makes
            // nameCounter 1, suffix "(0)" and duplicateIndex 1, then tries song(0).mp3. If that
            // name is free, the recursive call returns it unchanged. If it is taken, the next call
            // goes back to song.mp3 and tries song(1).mp3.
            nameCounter++;
            if (fileNew.exists()) {
                try {
                    // ext is everything after the last dot; the base name below is everything
                    // before it.
                    String ext = fileNew.getName().substring(fileNew.getName().lastIndexOf(".") + 1);
                    String justFileName = fileNew.getName();
                    int pos = fileNew.getName().lastIndexOf(".");
                    if (pos >= 0) {
                        try {
                            justFileName = fileNew.getName().substring(0, pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String suffix = "";
                    // The loop only reassigns the same text, so suffix ends as "(" +
                    // duplicateIndex + ")" whenever nameCounter is 1 or more.
                    for (int k = 0; k < nameCounter; k++) {
                        try {
                            suffix = "(" + duplicateIndex + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    duplicateIndex = duplicateIndex + 1;
                    File newFile = new File(fileNew.getParent() + "/" + justFileName + suffix + "." + ext);
                    // Every occurrence of the suffix text is removed from the full path of a taken
                    // candidate. This turns song(0).mp3 back into song.mp3, so the next call
                    // builds song(1).mp3 rather than stacking suffixes.
                    if (newFile.exists()) {
                        try {
                            String newFileName = newFile.getAbsolutePath().replace(suffix, "");
                            newFile = new File(newFileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The recursion ends at the first candidate that does not exist, which the
                    // existence check at the top returns.
                    return getUniqueFile(newFile);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A name that does not exist is returned as it is, and so is the current file when
            // building a candidate throws.
            return fileNew;
        }

        /**
         * Copies through a 64 KiB direct buffer. Exceptions are printed and not rethrown; a failed
         * write stops the copy and deletes the part written.
         */
        public final void copyFile(File fromFile, File toFile) {
            try {
                long start = System.currentTimeMillis();
                FileInputStream fromStream = new FileInputStream(fromFile);
                FileOutputStream toStream = new FileOutputStream(toFile);
                FileChannel fromChannel = fromStream.getChannel();
                FileChannel toChannel = toStream.getChannel();
                ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
                // read fills the buffer and returns -1 only at end of file. flip readies the
                // buffer for writing, the inner loop repeats until write has drained it, and clear
                // readies it for the next read.
                while (fromChannel.read(buffer) != -1) {
                    try {
                        buffer.flip();
                        while (buffer.hasRemaining()) toChannel.write(buffer);
                        buffer.clear();
                    } catch (Exception e) {
                        throw e;
                    }
                }
                // Closing each channel also closes the stream it came from.
                toChannel.close();
                fromChannel.close();
                long end = System.currentTimeMillis();
                // Both source and target are queued for the scan that runs in onPostExecute.
                newPaths.add(fromFile.getAbsolutePath());
                newPaths.add(toFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // The partial target is removed and failed is set, which suppresses the success
                // toast.
                toFile.delete();
                failed = true;
            }
        }
    }

    /**
     * Moves the selected songs by renaming them into a hidden folder under external storage. It
     * then scans the old and new paths so MediaStore drops them from the listed folder. It uses
     * the same numbering scheme as PasteFilesTask but has no failure flag.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideFilesTask extends AsyncTask<String, String, String> {
        public ArrayList<String> originalPaths = new ArrayList<>();
        public ArrayList<String> newPaths = new ArrayList<>();
        public int nameCounter = 0, duplicateIndex = 0;
        public AudioListActivity activity = AudioListActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            // The target folder and its parent both start with a dot; mkdirs creates any missing
            // levels.
            File file = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Videos/");
            if (!file.exists()) {
                file.mkdirs();
                file.mkdir();
            }
            try {
                for (int i = 0; i < selectedItems.size(); i++) {
                    try {
                        File f = new File(selectedItems.get(i).path);
                        // A selected file is processed only if it still exists, the target folder
                        // exists, and the file lies under external storage.
                        if (f.exists() && file.exists()) {
                            if (f.getAbsolutePath().startsWith(rootDir.getAbsolutePath())) {
                                try {
                                    File fileNew = new File(file + "/" + f.getName());
                                    nameCounter = 0;
                                    duplicateIndex = 0;
                                    File newFile = getUniqueFile(fileNew);
                                    // A rename that returns false is skipped without notice, and
                                    // no paths are recorded for that file.
                                    if (f.renameTo(newFile)) {
                                        newPaths.add(newFile.getAbsolutePath());
                                        originalPaths.add(f.getAbsolutePath());
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Scanning the old and new paths triggers the reload through onScanFinished; one
            // second later, AudioHideTask runs with this task.
            newPaths.addAll(originalPaths);
            iMediaScanner.scan(newPaths);
            new Handler().postDelayed(new AudioHideTask(this), 1000);
        }

        // Returns a file in the same folder whose name is not taken yet, adding "(n)" before the extension.
        public final File getUniqueFile(File fileNew) {
            // Same numbering as PasteFilesTask.getUniqueFile: with clip.mp3 and clip(0).mp3
            // already in the hidden folder, a third clip.mp3 becomes clip(1).mp3.
            nameCounter++;
            if (fileNew.exists()) {
                try {
                    String ext = fileNew.getName().substring(fileNew.getName().lastIndexOf(".") + 1);
                    String justFileName = fileNew.getName();
                    int pos = fileNew.getName().lastIndexOf(".");
                    if (pos >= 0) {
                        try {
                            justFileName = fileNew.getName().substring(0, pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String suffix = "";
                    for (int k = 0; k < nameCounter; k++) {
                        try {
                            suffix = "(" + duplicateIndex + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    duplicateIndex = duplicateIndex + 1;
                    File newFile = new File(fileNew.getParent() + "/" + justFileName + suffix + "." + ext);
                    if (newFile.exists()) {
                        try {
                            String newFileName = newFile.getAbsolutePath().replace(suffix, "");
                            newFile = new File(newFileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return getUniqueFile(newFile);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fileNew;
        }
    }

    /**
     * Only the flags are cleared. Callers must also reset adapter.selectionMode, the toolbar, the
     * title and the check icon, and then redraw.
     */
    public void clearSelection() {
        for (int i = 0; i < songs.size(); i++) {
            songs.get(i).selected = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                try {
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    for (int i = 0; i < songs.size(); i++) {
                        if (songs.get(i).selected) {
                            arrayList.add(songs.get(i).uri);
                        }
                    }
                    try {
                        Intent intentShareFile = new Intent();
                        intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                        intentShareFile.setType("audio/*");
                        intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
                        startActivity(intentShareFile);
                        // The app-wide appOpenAdAllowed flag is cleared once the share activity
                        // has been started.
                        MyApplication.appOpenAdAllowed = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The selection is reset whether or not the share started.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                clearSelection();
                                adapter.selectionMode = false;
                                setSelectionMode(false);
                                File file = new File(currentDir);
                                tvTitle.setText(file.getName());
                                adapter.notifyDataSetChanged();
                                ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_delete:
                // Delete is refused with a toast for folders outside external storage; inside it,
                // a confirmation dialog comes first.
                File dest = new File(currentDir);
                if (dest.getAbsolutePath().startsWith(rootDir.getAbsolutePath())) {
                    new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View v, Dialog dialog) {
                            try {
                                // Paths and URIs are gathered in two parallel lists, so index i in
                                // one list matches index i in the other.
                                ArrayList<String> arrayList = new ArrayList<>();
                                ArrayList<Uri> uriList = new ArrayList<>();
                                for (int i = 0; i < songs.size(); i++) {
                                    if (songs.get(i).selected) {
                                        arrayList.add(songs.get(i).path);
                                        uriList.add(songs.get(i).uri);
                                    }
                                }
                                for (int i = 0; i < arrayList.size(); i++) {
                                    File fdelete = new File(arrayList.get(i));
                                    // Each existing file is deleted and its MediaStore row removed
                                    // by URI. A path that is already gone is skipped, and its row
                                    // is left untouched.
                                    if (fdelete.exists()) {
                                        contentChanged = true;
                                        fdelete.delete();
                                        getContentResolver().delete(uriList.get(i), null, null);
                                    }
                                }
                                // Scanning the deleted paths ends in onScanFinished, which
                                // reloads the list.
                                iMediaScanner.scan(arrayList);
                                // Both this delayed reset and the scan callback clear the
                                // selection; whichever runs second finds it already cleared.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearSelection();
                                        adapter.selectionMode = false;
                                        setSelectionMode(false);
                                        File file = new File(currentDir);
                                        tvTitle.setText(file.getName());
                                        adapter.notifyDataSetChanged();
                                        ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The dialog is dismissed even when the deletion threw.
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
            case R.id.iv_more:
                PopupMenu popupMenu1;
                // The popup depends on the mode: with a selection it offers select all, move, copy
                // and hide; otherwise it offers only the column entry.
                if (adapter.selectionMode) {
                    PopupMenu popupMenu = new PopupMenu(this, v);
                    popupMenu.inflate(R.menu.menu_option);
                    popupMenu1 = popupMenu;
                    popupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.cab_select:
                                    // Select all marks every row and shows the total as the title,
                                    // so 12 songs give the title "12", and the check icon is
                                    // filled.
                                    for (int i = 0; i < songs.size(); i++) {
                                        songs.get(i).selected = true;
                                    }
                                    adapter.notifyDataSetChanged();
                                    tvTitle.setText(new StringBuilder().append(songs.size()).toString());
                                    ivCheckAll.setImageResource(R.drawable.svgmenucheck);
                                    return true;
                                case R.id.cab_move:
                                    try {
                                        // A new list is built so that the task sees the selection
                                        // as it is at this moment.
                                        selectedItems = new ArrayList<>();
                                        for (int i = 0; i < songs.size(); i++) {
                                            if (songs.get(i).selected) {
                                                selectedItems.add(songs.get(i));
                                            }
                                        }
                                        FolderPickerDialog dialog2 = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                            @Override
                                            public void onFolderSelected(View v, Dialog dialog, String selectedFolder) {
                                                // isCopy must be set before execute, because the
                                                // task reads it from the activity on its worker
                                                // thread.
                                                contentChanged = true;
                                                isCopy = false;
                                                new PasteFilesTask(selectedFolder).execute();
                                                dialog.dismiss();
                                            }
                                        });
                                        Bundle bundle1 = new Bundle();
                                        // The picker receives operationStatus false for move and
                                        // true for copy.
                                        bundle1.putBoolean("operationStatus", false);
                                        dialog2.setArguments(bundle1);
                                        dialog2.show(getFragmentManager(), "");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                case R.id.cab_copy:
                                    try {
                                        selectedItems = new ArrayList<>();
                                        for (int i = 0; i < songs.size(); i++) {
                                            if (songs.get(i).selected) {
                                                selectedItems.add(songs.get(i));
                                            }
                                        }
                                        FolderPickerDialog dialog1 = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                            @Override
                                            public void onFolderSelected(View v, Dialog dialog, String selectedFolder) {
                                                contentChanged = true;
                                                isCopy = true;
                                                new PasteFilesTask(selectedFolder).execute();
                                                dialog.dismiss();
                                            }
                                        });
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("operationStatus", true);
                                        dialog1.setArguments(bundle);
                                        dialog1.show(getFragmentManager(), "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                case R.id.cab_hide:
                                    try {
                                        selectedItems = new ArrayList<>();
                                        for (int i = 0; i < songs.size(); i++) {
                                            if (songs.get(i).selected) {
                                                selectedItems.add(songs.get(i));
                                            }
                                        }
                                        // Hide needs no folder choice, so it starts at once on the
                                        // snapshot.
                                        contentChanged = true;
                                        new HideFilesTask().execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    });
                } else {
                    popupMenu1 = new PopupMenu(this, v);
                    popupMenu1.inflate(R.menu.menu_more1);
                    popupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.cab_column:
                                    // Whatever sort case is chosen, the grid is set back to one
                                    // column and redrawn.
                                    GridSortDialog dialog = new GridSortDialog(new GridSortDialog.SortListener() {
                                        @Override
                                        public void onSortChanged(int sortingCase) {
                                            gridView.setNumColumns(1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "");
                                    break;
                            }
                            return true;
                        }
                    });
                }
                popupMenu1.show();
                break;
            case R.id.iv_back:
                // The first back press leaves selection mode; only a press made with no selection
                // active finishes the activity.
                if (adapter.selectionMode) {
                    clearSelection();
                    adapter.selectionMode = false;
                    setSelectionMode(false);
                    File file = new File(currentDir);
                    tvTitle.setText(file.getName());
                    adapter.notifyDataSetChanged();
                    ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
                } else {
                    // contentChanged picks RESULT_OK or RESULT_CANCELED for the caller.
                    // photoSortMode is incremented only while it is below sortModeMain, and finish
                    // runs in either case.
                    if (contentChanged) {
                        setResult(RESULT_OK);
                        if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                            MyApplication.photoSortMode++;
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        setResult(RESULT_CANCELED);
                        if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                            MyApplication.photoSortMode++;
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The LIKE pattern wraps currentDir in %, so it matches any DATA path that contains it,
        // subfolders included. onLoadFinished then narrows the rows by parent folder name. For
        // example, with currentDir /sdcard/Music, /sdcard/Music/Live/a.mp3 is returned but is kept
        // only if directoryName is "Live".
        String pathPattern = "%" + currentDir + "%";
        String[] selectionArgs = {pathPattern};
        // songs is emptied as soon as a query starts, so a redraw before onLoadFinished shows no
        // rows.
        songs = new ArrayList<>();
        return new CursorLoader(getApplicationContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + " like ? ", selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor mediaCursor) {
        long file_size = 0;
        ArrayList<String> zeroSizePaths = new ArrayList<>();
        songs = new ArrayList<>();
        try {
            // On an empty cursor, moveToFirst leaves no current row, so the first read throws and
            // is caught; moveToNext then returns false and ends the loop, leaving songs empty. A
            // null cursor is caught by the outer handler.
            mediaCursor.moveToFirst();
            // Images.Media.DATA and Audio.Media.DATA both name the shared MediaColumns data
            // column, so this index fits the audio cursor.
            int pathIndex = mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeColumn = mediaCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            while (true) {
                try {
                    String path = mediaCursor.getString(pathIndex);
                    File file = new File(path);
                    String parentName = (file.getParentFile()).getName();
                    // Only rows whose parent folder name equals directoryName, ignoring case, are
                    // kept.
                    if (parentName.equalsIgnoreCase(directoryName)) {
                        file_size = mediaCursor.getLong(sizeColumn);

                        // Rows that report a size of zero or less are not listed; their paths are
                        // passed to a fresh scan below instead.
                        if (file_size <= 0) {
                            zeroSizePaths.add(file.getAbsolutePath());
                        } else {
                            try {
                                // The row's content URI is the audio collection URI with its _ID
                                // appended; share and delete use this URI.
                                Uri contentUri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                                int Id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                                long dateModified = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                                try {
                                    // artist and title are read in separate try blocks, so a
                                    // failure on one still keeps the song.
                                    MediaItem mediaItem = new MediaItem(contentUri, path, true, dateModified, Id, 0);
                                    try {
                                        mediaItem.artist = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        mediaItem.title = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    songs.add(mediaItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A row that fails inside the loop is skipped on its own; the loop ends only when
                // moveToNext reports no more rows.
                if (!mediaCursor.moveToNext()) {
                    System.gc();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The grid is set to one column again before it redraws with the new songs list.
        gridView.setNumColumns(1);
        adapter.notifyDataSetChanged();
        // Once per activity instance, when rateDialogEnabled is on, an ad task is posted 200 ms
        // later. It is the native one for 36 songs or fewer and the small one above that, so 36
        // songs give AudioNativeAdTask and 37 give AudioNativeSmallAdTask.
        if (MyApplication.rateDialogEnabled && firstLoad) {
            if (songs.size() <= 36) {
                firstLoad = false;
                Handler handler = new Handler();
                Runnable runnable = new AudioNativeAdTask(this);
                handler.postDelayed(runnable, 200);
            } else if (MyApplication.rateDialogEnabled && firstLoad) {
                if (songs.size() > 36) {
                    firstLoad = false;
                    Handler handler = new Handler();
                    Runnable runnable = new AudioNativeSmallAdTask(this);
                    handler.postDelayed(runnable, 200);
                }
            }
        }
        try {
            // An empty zeroSizePaths is still passed, as a zero-length array.
            String[] paths = new String[zeroSizePaths.size()];
            paths = zeroSizePaths.toArray(paths);
            try {
                // The results of this scan go to an AudioMediaScanListener built with this
                // activity.
                MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new AudioMediaScanListener(this));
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
    public void onResume() {
        super.onResume();
        // Loading starts on every resume once storage access is granted, except during a selection
        // or after request 122 came back cancelled; initLoader reuses loader 213 if it exists.
        // Without access, request code 1200 asks for permission, and onRequestPermissionsResult
        // starts the loader.
        if (hasStoragePermission()) {
            if (!adapter.selectionMode && canLoad) {
                getLoaderManager().initLoader(213, null, AudioListActivity.this);
            }
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the four selection actions together on the UI thread. It leaves
     * adapter.selectionMode untouched, so callers set that field themselves, and the two must
     * agree for taps and the more menu to behave.
     */
    public void setSelectionMode(boolean selectionMode) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selectionMode) {
                        ivCheckAll.setVisibility(View.VISIBLE);
                        ivShare.setVisibility(View.VISIBLE);
                        ivDelete.setVisibility(View.VISIBLE);
                        ivMore.setVisibility(View.VISIBLE);
                    } else {
                        ivCheckAll.setVisibility(View.GONE);
                        ivShare.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.GONE);
                        ivMore.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made from onResume is handled. A refusal shows a snackbar whose OK
        // button opens this app's settings page.
        if (requestCode == 1200) {
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(213, null, AudioListActivity.this);
            } else {
                try {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public boolean hasStoragePermission() {
        // Before Android 6.0, permissions are granted at install time, so access counts as held.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 122 changes canLoad; other results pass straight through to super.
        if (requestCode == 122) {
            if (resultCode == RESULT_OK) {
                System.out.println("Activity requestCode  RESULT_OK  ===>>>>" + RESULT_OK);
                canLoad = true;
            } else {
                System.out.println("Activity requestCode  RESULT_CANCELED  ===>>>>" + RESULT_CANCELED);
                canLoad = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in onClick: an active selection is cleared first; otherwise the
        // activity finishes with a result chosen by contentChanged.
        if (adapter.selectionMode) {
            try {
                clearSelection();
                adapter.selectionMode = false;
                setSelectionMode(false);
                File file = new File(currentDir);
                tvTitle.setText(file.getName());
                adapter.notifyDataSetChanged();
                ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (contentChanged) {
                setResult(RESULT_OK);
                if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                    MyApplication.photoSortMode++;
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setResult(RESULT_CANCELED);
                if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                    MyApplication.photoSortMode++;
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Draws one row for each entry of songs and handles row taps; its selectionMode decides
     * whether a tap toggles the selection or opens the viewer dialog.
     */
    public class AudioAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * True while rows are being selected. A long press sets it, and it is cleared when the
         * last selection is removed or by the activity's reset paths.
         */
        public boolean selectionMode = false;

        public AudioAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }


        @Override
        public int getCount() {
            return songs.size();
        }

        /**
         * getItem and getItemId carry no data; taps read songs by the captured position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound fully, listeners included, so the position a row captures
            // always matches the data it currently shows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_item_audio, null);
            }
            final ImageView thumbnail = (ImageView) convertView.findViewById(R.id.dir_thumbnail);
            TextView song = (TextView) convertView.findViewById(R.id.tv_songname);
            TextView artist = (TextView) convertView.findViewById(R.id.tv_artistname);
            final ImageView checkBox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            final int position1 = position;
            // Every row shows the same default music icon, with the theme placeholder from
            // onCreate as its thumbnail.
            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_default_music)).thumbnail(thumbnailRequest).into(thumbnail);
            song.setText(songs.get(position1).title);
            artist.setText(songs.get(position1).artist);
            song.setTextColor(textColor);
            artist.setTextColor(textColor);
            // The check mark is visible only for selected songs.
            checkBox.setVisibility(songs.get(position1).selected ? View.VISIBLE : View.GONE);
            final View finalView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles this song, recounts the selection, and
                    // updates the title and check icon. For example, 3 of 5 selected shows "3"
                    // with the empty check icon; selecting the other two shows "5" with the filled
                    // one.
                    if (selectionMode) {
                        if (songs.get(position1).selected) {
                            songs.get(position1).selected = false;
                            checkBox.setVisibility(View.GONE);
                        } else {
                            songs.get(position1).selected = true;
                            checkBox.setVisibility(View.VISIBLE);
                        }
                        int count = 0;
                        for (int k = 0; k < songs.size(); k++) {
                            if (songs.get(k).selected) {
                                count++;
                            }
                        }
                        // Removing the last selection leaves selection mode on its own.
                        if (count == 0) {
                            selectionMode = false;
                            setSelectionMode(false);
                            File file2 = new File(currentDir);
                            tvTitle.setText(file2.getName());

                            notifyDataSetChanged();
                        } else {
                            if (count == songs.size()) {
                                tvTitle.setText(count + "");
                                ivCheckAll.setImageResource(R.drawable.svgmenucheck);
                            } else {
                                tvTitle.setText(count + "");
                                ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
                            }
                        }
                    } else {
                        // Outside selection mode, a tap opens the viewer with the _ID of every
                        // listed song under "_ids" and this row's index under "position".
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (int j = 0; j < songs.size(); j++) {
                            ids.add((int) songs.get(j).id);
                        }
                        try {
                            AudioViewerDialog dialogFrag = new AudioViewerDialog();
                            Bundle bundle = new Bundle();
                            bundle.putIntegerArrayList("_ids", ids);
                            bundle.putInt("position", position1);
                            bundle.putInt("id_or_path", 0);
                            dialogFrag.setArguments(bundle);
                            dialogFrag.show(getSupportFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            // A long press enters selection mode and then fires the normal click, which toggles
            // this row. On an unselected row this selects it, and with nothing else selected the
            // title reads "1".
            finalView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectionMode = true;
                    setSelectionMode(true);
                    finalView.performClick();
                    return true;
                }
            });

            return convertView;
        }
    }
}
