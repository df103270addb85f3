/*
 * A grid screen lists MediaStore images and lets the user pick some to move into a hidden folder
 * under external storage. Once write-storage permission is held, a CursorLoader with id 999 fills
 * items, newest first; this starts either in onCreate or after the permission result. The adapter
 * reads items directly and toggles each item's selected flag. The lock button snapshots the
 * selected items into selectedItems and runs MoveImagesTask, which renames the files into the
 * hidden folder and passes both new and old paths to the MediaScanHelper. When that scan finishes,
 * the selections are cleared and loader 999 is destroyed and restarted one second later to reload
 * the grid.
 */
package hd.photo.android.apps.gallery.Vault.Vault_Gallery;

import android.annotation.SuppressLint;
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

import com.bumptech.glide.Glide;

import utils.ActivityUtils;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.util.ArrayList;

import media.MediaScanHelper;
import media.MediaScanListener;

import model.MediaItem;

import ya.DelayedRefreshRunnable;
import ya.MediaScanCompletionListener;

public class VaultImageListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {


    public ImageGridAdapter adapter;
    /**
     * Replaced with a fresh list on every load rather than cleared. The adapter, countSelected and
     * the lock button all index into whatever list is current.
     */
    public ArrayList<MediaItem> items = new ArrayList();
    public ImageView backView;

    public GridView gridView;
    public ImageView logoView;
    public ImageView moreView;
    public ImageView deleteView;
    public TextView titleView;
    public ImageView shareView;
    public ImageView checkAllView;
    public boolean scanComplete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(MyApplication.getInstance().nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        // Set before the scanner and loader start. MoveImagesTask builds its target folder under
        // this root and moves only files whose path begins with it.
        storageRoot = Environment.getExternalStorageDirectory();

        checkAllView = findViewById(R.id.iv_checkall);
        shareView = findViewById(R.id.iv_share);
        deleteView = findViewById(R.id.iv_delete);
        moreView = findViewById(R.id.iv_more);
        logoView = findViewById(R.id.iv_logo);
        backView = findViewById(R.id.iv_back);


        checkAllView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);

        moreView.setImageResource(R.drawable.ic_locked);

        gridView = findViewById(R.id.directories_grid);
        try {
            // If reading selectedGridColumns fails, the exception is caught and the layout's
            // column count stays. onLoadFinished later replaces it with its own count anyway.
            gridView.setNumColumns(MyApplication.selectedGridColumns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new ImageGridAdapter(getApplicationContext());
        gridView.setAdapter(adapter);

        titleView = findViewById(R.id.tv_title);
        titleView.setText("Select to Hide");


        // Per-file onScanCompleted callbacks are ignored; only onScanFinished acts, once the whole
        // batch is done.
        mediaScanner = new MediaScanHelper(VaultImageListActivity.this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }

            @Override
            public void onScanFinished(String[] result) {
                // After a scan, back press returns RESULT_OK instead of RESULT_CANCELED.
                scanComplete = true;
                System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every selection is cleared, and the title and check-all icon are reset,
                        // so nothing shows as selected after the move.
                        int i = 0;
                        for (i = 0; i < items.size(); i++) {
                            items.get(i).selected = false;
                        }

                        // A File built from a bare name has no separator, so getName returns the
                        // same text and the title reads "Select to Hide".
                        File file = new File("Select to Hide");
                        titleView.setText(file.getName());
                        adapter.notifyDataSetChanged();

                        checkAllView.setImageResource(R.drawable.svgmenuuncheck);

                        // Destroying loader 999 and then restarting it forces a new cursor query
                        // instead of re-delivering the cached result. The restart and repaint run
                        // 1000 ms later on the main thread.
                        getLoaderManager().destroyLoader(999);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLoaderManager().restartLoader(999, null, VaultImageListActivity.this);
                                adapter.notifyDataSetChanged();
                            }
                        }, 1000L);

                    }
                });
            }
        });


        // Without permission the loader is not started here. onRequestPermissionsResult starts it
        // once request 1200 comes back granted.
        if (hasStoragePermission()) {
            this.getLoaderManager().initLoader(999, null, VaultImageListActivity.this);
        } else {
            try {
                ActivityCompat.requestPermissions(VaultImageListActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        moreView.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        checkAllView.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean hasStoragePermission() {
        // Below API 23 permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1200 matches the request sent from onCreate. The permission is checked again rather than
        // read from grantResults: if granted, loader 999 starts; if not, a snackbar offers OK,
        // which opens this app's system settings page.
        if (requestCode == 1200) {
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(999, null, VaultImageListActivity.this);
            } else {
                try {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                VaultImageListActivity.this.startActivity(intent);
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


    /**
     * A linear scan over items. It runs after every tap to update the title and icon, and from the
     * lock button to reject an empty selection.
     */
    public int countSelected() {
        int selectCount = 0;

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).selected) {
                selectCount++;
            }
        }
        return selectCount;
    }

    @Override
    public void onBackPressed() {
        setResult(( scanComplete ? RESULT_OK : RESULT_CANCELED ));
        // Going through the dispatcher lets registered back callbacks handle the press first. With
        // none enabled, it falls back to the default behaviour, which finishes the activity with
        // the result set above.
        getOnBackPressedDispatcher().onBackPressed();
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_more:
                // Nothing is moved unless at least one item is selected; otherwise a toast asks
                // for a selection.
                if (countSelected()==0) {
                    Toast.makeText(getApplicationContext(), "Please select one or more items.", Toast.LENGTH_SHORT).show();
                } else {
                    //Click to hide images

                    selectedItems = new ArrayList<>();
                    // selectedItems is rebuilt here each time, so the task works on the set of
                    // items chosen at this moment, even if taps change items afterwards.
                    for (int i = 0; i < items.size(); i++) {

                        if (items.get(i).selected) {
                            selectedItems.add(items.get(i));
                        }
                    }

                    new MoveImagesTask().execute();

                }
                break;



        }
    }

    public MediaScanHelper mediaScanner;

    public File storageRoot;

    /**
     * Filled only by the lock button just before MoveImagesTask starts. doInBackground walks it by
     * index.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList();


    @SuppressLint({"StaticFieldLeak"})
    public class MoveImagesTask extends AsyncTask<String, Void, String> {
        public final VaultImageListActivity activity = VaultImageListActivity.this;

        // The hidden target folder under storageRoot. It is created in onPreExecute on the main
        // thread, before doInBackground checks it.
        public File destDir;


        // Parallel lists: entry k of movedSources was renamed to entry k of movedTargets. Only
        // successful renames are recorded.
        public ArrayList<String> movedSources = new ArrayList();
        public ArrayList<String> movedTargets = new ArrayList<>();

        // State for getUniqueFile. renameAttempts counts calls within one lookup, and suffixIndex
        // is the next number to try. Both are reset before each file.
        public int renameAttempts = 0, suffixIndex = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.destDir = new File(storageRoot, ".hd.photo.android.apps.gallery/.Photos/");
            // mkdirs creates any missing parents. If creation still fails, destDir.exists() stays
            // false and doInBackground skips every file.
            if (!this.destDir.exists()) {
                this.destDir.mkdirs();
                this.destDir.mkdir();
            }
        }

        public String doInBackground(String[] strArr) {
            try {
                int i = 0;
                while (i < selectedItems.size()) {
                    try {
                        File file = new File(selectedItems.get(i).path);
                        // A source that no longer exists, or a missing target folder, skips the
                        // item without any message.
                        if (file.exists() && this.destDir.exists()) {

                            // Files outside storageRoot, for example on other mounted storage, are
                            // only logged and left where they are.
                            if (file.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                try {
                                    String name = file.getName();
                                    File targetFile = new File(this.destDir + "/" + name);
                                    this.renameAttempts = 0;
                                    this.suffixIndex = 0;
                                    File moveFile = getUniqueFile(targetFile);
                                    // renameTo reports failure by returning false rather than
                                    // throwing. Such files are left out of both lists and stay
                                    // where they were.
                                    if (file.renameTo(moveFile)) {
                                        this.movedTargets.add(moveFile.getAbsolutePath());
                                        this.movedSources.add(file.getAbsolutePath());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                System.out.println("===>>> File Not Suported");

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Appends a "(n)" suffix to the name until no file with that name exists.
        public final File getUniqueFile(File file) {
            // Example: with a.jpg and a(0).jpg both present in destDir, the first call tries
            // a(0).jpg, finds it taken, strips the suffix and recurses. The second call tries
            // a(1).jpg; since that is free, a third call returns it unchanged.
            this.renameAttempts++;
            if (file.exists()) {

                try {
                    String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = file.getName();
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            name = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String suffix = "";
                    // Each pass writes the same value, so suffix is always "(" + suffixIndex + ")".
                    for (int i = 0; i < this.renameAttempts; i++) {
                        try {
                            suffix = "(" + this.suffixIndex + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.suffixIndex++;
                    // The candidate stays in the same folder, built as base name + suffix + "." +
                    // extension. For a.jpg with suffixIndex 0 this gives a(0).jpg.
                    file = new File(file.getParent() + "/" + name + suffix + "." + extension);
                    if (file.exists()) {
                        try {
                            // When the candidate is taken, the suffix is removed so the next call
                            // rebuilds from the base name with the next index. This avoids stacked
                            // names like a(0)(1).jpg.
                            file = new File(file.getAbsolutePath().replace(suffix, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Recursion stops at the first candidate that does not exist. Any exception
                    // ends the search early and returns the current candidate.
                    return getUniqueFile(file);

                } catch (Exception e) {
                    e.printStackTrace();
                    return file;
                }


            }
            return file;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // Sources are appended to targets so a single scan call covers both.
            movedTargets.addAll(movedSources);
            // The scan's onScanFinished callback, set up in onCreate, clears selections and
            // reloads the grid.
            mediaScanner.scan(movedTargets);

            // The task itself is handed to DelayedRefreshRunnable, which runs one second after the
            // scan is requested.
            new Handler().postDelayed(new DelayedRefreshRunnable(this), 1000);

        }


    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        items = new ArrayList();
        // A null projection, selection and arguments return every column of every image row. Rows
        // are sorted by date taken, newest first.
        return new CursorLoader(
                getApplicationContext(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, "datetaken DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        Cursor c = (Cursor) obj;
        ArrayList<String> deletedList = new ArrayList<>();
        items = new ArrayList();
        try {
            // On an empty cursor the do-while still makes one pass. The read fails, the inner
            // catch handles it, and items stays empty. A null cursor is caught by the outer catch.
            c.moveToFirst();
            int dataColumn = c.getColumnIndex(MediaStore.Images.Media.DATA);
            int imageSizeColumn = c.getColumnIndex(MediaStore.Images.Media.SIZE);
            do {
                try {
                    String imagePath = c.getString(dataColumn);

                    // Only rows with a positive size become grid items. The Uri is the external
                    // images URI plus the row's _ID, for example .../images/media/42.
                    if (Long.valueOf(c.getLong(imageSizeColumn)).longValue() > 0) {
                        try {
                            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + c.getString(c.getColumnIndex(MediaStore.Images.Media._ID)));
                            int height = c.getInt(c.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                            int width = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));
                            // dateAdded is filled from DATE_MODIFIED, not DATE_ADDED.
                            long dateAdded = c.getLong(c.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

                            items.add(new MediaItem(uri, imagePath, true, dateAdded, height, width));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Empty entries are rescanned below
                        deletedList.add(imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The column count is recomputed from the number of loaded items, replacing the value set
        // in onCreate.
        gridView.setNumColumns(ActivityUtils.getColumnCount(items.size()));

        adapter.notifyDataSetChanged();

        try {
            String[] deletedArray = deletedList.toArray(new String[deletedList.size()]);
            try {
                // With null MIME types, the scanner works out each file's type itself. The
                // zero-size paths collected above are rescanned, and MediaScanCompletionListener
                // receives this activity.
                MediaScannerConnection.scanFile(getApplicationContext(), deletedArray, null, new MediaScanCompletionListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Cancels any load that is still in progress when the loader is reset.
        loader.cancelLoad();
    }


    /**
     * The adapter reads the outer items list directly. getItem returns null and getItemId returns
     * 0, so only getCount and getView drive the grid.
     */
    public class ImageGridAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public long getItemId(int i) {
            return 0;
        }

        public ImageGridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public View getView(final int position, final View rowView, ViewGroup group) {
            View view = rowView;

            // Recycled rows are reused. The thumbnail, selection mark and listeners are all set
            // again below, so a reused row never keeps another position's state.
            if (view == null) {
                view = this.inflater.inflate(R.layout.cell_item, null);

            }

            ImageView dirThumbnailView = view.findViewById(R.id.dir_thumbnail);
            final ImageView selection = view.findViewById(R.id.iv_selection);
            ImageView mainThumb = view.findViewById(R.id.main_thumb);
            mainThumb.setVisibility(View.GONE);

            // Glide loads the MediaStore content Uri into the thumbnail, using the application
            // context rather than the activity.
            Glide.with(getApplicationContext()).load(items.get(position).uri).into(dirThumbnailView);

            if (items.get(position).selected) {
                selection.setVisibility(View.VISIBLE);
            } else {
                selection.setVisibility(View.GONE);
            }

            //Here for check and select images
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (items.get(position).selected) {
                        items.get(position).selected = false;
                        selection.setVisibility(View.GONE);
                    } else {
                        items.get(position).selected = true;
                        selection.setVisibility(View.VISIBLE);


                    }

                    // After each toggle the title shows the selected count. Zero restores the
                    // "Select to Hide" title and repaints the grid; selecting every item shows the
                    // checked icon, and any other count shows the unchecked one.
                    int selectedCount = countSelected();

                    if (selectedCount == 0) {

                        File file = new File("Select to Hide");
                        titleView.setText(file.getName());
                        adapter.notifyDataSetChanged();

                    } else if (selectedCount == items.size()) {

                        titleView.setText("" + selectedCount);
                        checkAllView.setImageResource(R.drawable.svgmenucheck);

                    } else {

                        titleView.setText("" + selectedCount);
                        checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                    }


                }
            });

            final View itemView = view;
            // A long press runs the same toggle as a tap and returns true, so the press is
            // consumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemView.performClick();
                    return true;
                }
            });

            return view;
        }
    }



}
