/*
 * Shows the device's videos from MediaStore in a selectable grid and moves the chosen ones into a
 * dot-named folder under external storage. onCreate sets up the views and a MediaScanHelper, then
 * either starts cursor loader 998 or asks for storage permission (request 1200) and starts the
 * loader once it is granted. onLoadFinished rebuilds the shared items list that the grid adapter
 * reads directly. The lock button copies the ticked items into selectedItems and runs
 * MoveVideosTask, which renames the files in the background and passes the old and new paths to
 * the scan helper. Its finish callback clears the selection and reloads the list; mediaScanDone
 * decides the result returned on back.
 */
package hd.photo.android.apps.gallery.Vault.Vault_Gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import java.io.File;
import java.util.ArrayList;

import listeners.HideFinishedRunnable;
import ya.MediaScanCompletionListener;

import media.MediaScanHelper;
import media.MediaScanListener;

import model.MediaItem;

import utils.ActivityUtils;

public class VaultVideosListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener{

    /**
     * Backing list for the grid. It is replaced with a new list in onCreateLoader and
     * onLoadFinished, so the adapter, the click handlers and the task must read it through this
     * field rather than keep their own reference.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();
    public GridView gridView;
    public ImageView moreButton,deleteButton,shareButton,checkAllButton,backButton,logoView;
    public VideoGridAdapter gridAdapter;
    public File externalStorageDir;
    public TextView titleView;
    /**
     * Receives the old and new paths after a move. Its onScanFinished callback, set up in
     * onCreate, resets the selection and reloads the list.
     */
    public MediaScanHelper mediaScanHelper;
    /**
     * Becomes true only in onScanFinished. onBackPressed turns it into RESULT_OK, so the caller
     * can tell that at least one scan finished while this screen was open.
     */
    public boolean mediaScanDone = false;
    /**
     * Copy of the ticked items, rebuilt on each lock press. MoveVideosTask iterates this list
     * rather than items, so a reload that swaps items does not change the set being moved.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Counts the items whose selected flag is set by walking the whole list each time. The lock
     * button uses the count as a guard, and a cell tap uses it to update the title and the
     * check-all icon.
     */
    public int getSelectedCount()
    {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                count++;
            }
        }
        return count;
    }
    @Override
    public void onBackPressed() {
        // For example, after a move whose scan has finished the caller gets RESULT_OK. If the user
        // backs out without moving anything, it gets RESULT_CANCELED.
        setResult(mediaScanDone ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        getOnBackPressedDispatcher().onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                // With nothing ticked, the move task is never started and only a toast is shown.
                if (getSelectedCount() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select one or more items.", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedItems = new ArrayList();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        selectedItems.add(items.get(i));
                    }
                }
                // The empty String array is only there to satisfy execute. doInBackground ignores
                // its arguments and reads selectedItems.
                new MoveVideosTask().execute(new String[0]);
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so the theme applies when the activity is
        // created.
        if (MyApplication.getInstance().nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        // The image-list layout is reused here. The toolbar buttons that are not needed for hiding
        // are switched to GONE below, and the "more" button is shown with a lock icon as the
        // trigger for the move.
        setContentView(R.layout.activity_image_list);
        externalStorageDir = Environment.getExternalStorageDirectory();
        checkAllButton = findViewById(R.id.iv_checkall);
        shareButton = findViewById(R.id.iv_share);
        deleteButton = findViewById(R.id.iv_delete);
        moreButton = findViewById(R.id.iv_more);
        logoView = findViewById(R.id.iv_logo);
        backButton = findViewById(R.id.iv_back);
        checkAllButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.ic_locked);
        gridView = findViewById(R.id.directories_grid);
        try {
            // This sets a starting column count. onLoadFinished replaces it with a count based on
            // how many videos were found.
            gridView.setNumColumns(MyApplication.selectedGridColumns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridAdapter = new VideoGridAdapter(getApplicationContext());
        gridView.setAdapter(gridAdapter);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("Select to Hide");
        mediaScanHelper = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String originalPath, Uri newlyCreatedFileUri) {
            }

            @Override
            public void onScanFinished(String[] paths) {
                mediaScanDone = true;
                System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
                // The UI changes are posted with runOnUiThread because they touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).selected = false;
                        }
                        // File.getName returns the last path component, and this string has no
                        // separator, so the title is set to exactly "Select to Hide".
                        titleView.setText(new File("Select to Hide").getName());
                        gridAdapter.notifyDataSetChanged();
                        checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
                        // Loader 998 is destroyed here and restarted a second later, so the new
                        // query runs after the moved files have been rescanned and they drop out
                        // of the list.
                        getLoaderManager().destroyLoader(998);
                        // Reload the list once the scanner has caught up with the moved files
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLoaderManager().restartLoader(998, null, VaultVideosListActivity.this);
                                gridAdapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                });
            }
        });
        // With permission, the loader starts right away. Otherwise the same initLoader call is
        // made from onRequestPermissionsResult once request 1200 is granted.
        if (hasStoragePermission()) {
            getLoaderManager().initLoader(998, null, this);
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1200);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        moreButton.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_more).setOnClickListener(VaultVideosListActivity.this);
        findViewById(R.id.iv_back).setOnClickListener(VaultVideosListActivity.this);
        checkAllButton.setOnClickListener(VaultVideosListActivity.this);

    }
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor data = (Cursor) o;
        ArrayList<String> scanPathList = new ArrayList();
        // A fresh list is made, so every load replaces the previous contents instead of adding to
        // them.
        items = new ArrayList();
        try {
            // The do-while reads the first row without checking what moveToFirst returned. On an
            // empty cursor that first read throws and the inner catch handles it, leaving items
            // empty. A null cursor ends up in the outer catch.
            data.moveToFirst();
            do {
                try {
                    String path = data.getString(data.getColumnIndex("_data"));
                    File file = new File(path);
                    if (file.exists()) {
                        try {
                            // The item's URI is the video's content URI plus its _id, for example
                            // EXTERNAL_CONTENT_URI + "/42". Glide loads the thumbnail from this
                            // URI in getView.
                            MediaItem item = new MediaItem(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + data.getString(data.getColumnIndex("_id"))), path, true, data.getLong(data.getColumnIndex("date_modified")), data.getInt(data.getColumnIndex("height")), data.getInt(data.getColumnIndex("width")));
                            items.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Stale MediaStore entry; rescan so it gets removed
                        scanPathList.add(file.getAbsolutePath());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } while (data.moveToNext());
            System.gc();
        } catch (Exception e22) {
            e22.printStackTrace();
        }
        // After this the column count depends on the number of loaded items, as worked out by
        // ActivityUtils.getColumnCount.
        gridView.setNumColumns(ActivityUtils.getColumnCount(items.size()));
        gridAdapter.notifyDataSetChanged();
        try {
            // The scan is requested even when no stale paths were found, in which case an empty
            // array is passed.
            String[] scanPaths = new String[scanPathList.size()];
            scanPathList.toArray(scanPaths);
            try {
                MediaScannerConnection.scanFile(getApplicationContext(), scanPaths, null, new MediaScanCompletionListener(this));
            } catch (Exception e222) {
                e222.printStackTrace();
            }
        } catch (Exception e2222) {
            e2222.printStackTrace();
        }
    }
    public boolean hasStoragePermission() {
        // Below API 23, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        items = new ArrayList();
        // A null projection returns every column, including _data, _id, date_modified, height and
        // width, which onLoadFinished reads by name. Sorting by datetaken descending puts the
        // newest videos first.
        return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
    }
    @Override
    public void onLoaderReset(Loader loader) {
        loader.cancelLoad();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1200, the code used in onCreate, is handled here.
        if (requestCode == 1200) {
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(998, null, this);
                return;
            }
            try {
                // When permission is refused, the Snackbar's OK action opens this app's details
                // page in system settings so the user can grant it there.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                snackbar.show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adapter over the activity's items list. The count and every bind read the outer field, so
     * after the field is replaced, notifyDataSetChanged picks up the new list.
     */
    public class VideoGridAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public VideoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused. The thumbnail, the overlay and both listeners are
                // therefore set again on every bind, so a cell never shows the state of its
                // previous position.
                convertView = inflater.inflate(R.layout.cell_item, null);
            }
            final ImageView fileThumb = convertView.findViewById(R.id.dir_thumbnail);
            final ImageView selectionView = convertView.findViewById(R.id.iv_selection);
            convertView.findViewById(R.id.main_thumb).setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(items.get(position).uri).into(fileThumb);
            final View rootView = convertView;
            if (items.get(position).selected) {
                selectionView.setVisibility(View.VISIBLE);
            } else {
                selectionView.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the item's selected flag and shows or hides the overlay
                    // directly, without rebinding the whole grid.
                    if (items.get(position).selected) {
                        items.get(position).selected = false;
                        selectionView.setVisibility(View.GONE);
                    } else {
                        items.get(position).selected = true;
                        selectionView.setVisibility(View.VISIBLE);
                    }
                    int imageSelectedCount = getSelectedCount();
                    // The title shows the selected count, for example "3". With every item ticked,
                    // the check-all icon switches to the checked drawable, and at zero the title
                    // goes back to "Select to Hide".
                    if (imageSelectedCount == 0) {
                        titleView.setText(new File("Select to Hide").getName());
                        notifyDataSetChanged();
                    } else if (imageSelectedCount == items.size()) {
                        titleView.setText("" + imageSelectedCount);
                        checkAllButton.setImageResource(R.drawable.svgmenucheck);
                    } else {
                        titleView.setText("" + imageSelectedCount);
                        checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press goes through the same toggle as a tap. Returning true consumes
                    // the event so it does not also fire as a click.
                    rootView.performClick();
                    return true;
                }
            });
            return convertView;
        }
    }
    @SuppressLint({"StaticFieldLeak"})
    public class MoveVideosTask extends AsyncTask<String, String, String> {
        // The inner class already holds the activity, and this field keeps an explicit reference
        // to it.
        public final VaultVideosListActivity activity = VaultVideosListActivity.this;
        public File targetDir;
        public ArrayList<String> movedSources = new ArrayList();
        public ArrayList<String> movedTargets = new ArrayList();
        // These two counters hold state across the recursive getUniqueFile calls. They are reset
        // to zero before each file so that numbering starts at (0) again.
        public int nameChangeCount = 0;
        public int unique = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The destination is a dot-prefixed folder (".Videos" inside
            // ".hd.photo.android.apps.gallery") under the external storage root. The folder is
            // created here, on the UI thread, before doInBackground runs.
            targetDir = new File(externalStorageDir, ".hd.photo.android.apps.gallery/.Videos/");
            if (!targetDir.exists()) {
                targetDir.mkdirs();
                targetDir.mkdir();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                for (int i = 0; i < selectedItems.size(); i++) {
                    try {
                        File sourceFile = new File(selectedItems.get(i).path);
                        // A file is skipped if it is missing, if the target folder could not be
                        // created, or if its path is outside the external storage root. Each file
                        // has its own try, so one failure does not stop the rest.
                        if (sourceFile.exists() && targetDir.exists()) {
                            if (!sourceFile.getAbsolutePath().startsWith(externalStorageDir.getAbsolutePath())) {
                                System.out.println("===>>> File Not Suported");
                            } else {
                                try {
                                    File targetFile = new File(targetDir + "/" + sourceFile.getName());
                                    nameChangeCount = 0;
                                    unique = 0;
                                    File targetfileTemp = getUniqueFile(targetFile);
                                    // renameTo moves the file within the filesystem. Paths are
                                    // recorded only when it returns true, so a failed move is not
                                    // scanned.
                                    if (sourceFile.renameTo(targetfileTemp)) {
                                        movedTargets.add(targetfileTemp.getAbsolutePath());
                                        movedSources.add(sourceFile.getAbsolutePath());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both the new hidden paths and the old source paths are scanned. For example, moving
            // /sdcard/DCIM/a.mp4 gives the list
            // [/sdcard/.hd.photo.android.apps.gallery/.Videos/a.mp4, /sdcard/DCIM/a.mp4].
            movedTargets.addAll(movedSources);
            mediaScanHelper.scan(movedTargets);
            new Handler().postDelayed(new HideFinishedRunnable(this), 1000);
        }

        // Appends a "(n)" counter to the name until no file with that name exists
        public final File getUniqueFile(File targetfile) {
            // The counter counts calls, and the loop below runs that many times. Each pass assigns
            // the same "(unique)" string, so the suffix comes only from unique.
            nameChangeCount++;
            if (!targetfile.exists()) {
                return targetfile;
            }
            try {
                // The extension is the text after the last dot and the prefix is the text before
                // it. For example, "clip.mp4" gives ext "mp4" and prefix "clip".
                String ext = targetfile.getName().substring(targetfile.getName().lastIndexOf(".") + 1);
                String prefix = targetfile.getName();
                int lastDot = targetfile.getName().lastIndexOf(".");
                if (lastDot >= 0) {
                    try {
                        prefix = targetfile.getName().substring(0, lastDot);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                String newName = "";
                for (int i = 0; i < nameChangeCount; i++) {
                    try {
                        newName = "(" + unique + ")";
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                }
                // Worked example with clip.mp4 and clip(0).mp4 already present. The first try
                // builds clip(0).mp4, sees that it exists, strips "(0)" to get clip.mp4 again and
                // recurses. The next call builds clip(1).mp4, which is free, and that name is
                // returned.
                unique++;
                File file = new File(targetfile.getParent() + "/" + prefix + newName + "." + ext);
                if (file.exists()) {
                    try {
                        file = new File(file.getAbsolutePath().replace(newName, ""));
                    } catch (Exception e222) {
                        e222.printStackTrace();
                    }
                }
                return getUniqueFile(file);
            } catch (Exception e2222) {
                e2222.printStackTrace();
                // If building a name throws, the last candidate is returned as is, even though a
                // file with that name may already exist.
                return targetfile;
            }
        }
    }

}
