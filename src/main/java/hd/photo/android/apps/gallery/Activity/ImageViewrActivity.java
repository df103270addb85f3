/*
 * A full-screen image viewer for one folder. It finds the folder and the first image from intent
 * extras or from the intent's data URI, then, once storage permission is held, loads matching
 * MediaStore rows into photos, which PhotoAdapter shows in the ViewPager. Toolbar buttons and a
 * popup menu delete, move, copy, rename, share or edit the photo at the pager's current index, and
 * every file they touch is queued in changedPaths. Leaving the viewer with a non-empty queue first
 * runs MediaScanHelper over it; its finish callback clears the queue and calls onBackPressed
 * again, which then ends the activity with RESULT_OK.
 */
package hd.photo.android.apps.gallery.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.LoaderManager;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.PhotoEditer.EditImageActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import gallery.listeners.ImageViewerScanListener;
import gallery.listeners.ImageViewerToggleListener;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FileInfoDialog;
import app.gallery.dialog.FolderPickerDialog;
import app.gallery.dialog.RenameDialog;

import media.MediaScanHelper;
import media.MediaScanListener;

import model.MediaItem;

import utils.ActivityUtils;

/**
 * The raw LoaderCallbacks type is why onLoadFinished and onLoaderReset take untyped Loader and
 * Object arguments. Every button in the layout and the back arrow share the single onClick handler
 * below.
 */
public class ImageViewrActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Photos in pager order, newest date taken first. Each pager position is an index into this
     * list, so removing an item shifts every later page down by one. It is replaced with a new
     * list on each load.
     */
    public ArrayList<MediaItem> photos = new ArrayList<>();
    /**
     * Absolute path of the folder being viewed. It is used as a substring inside the LIKE filter
     * of the MediaStore query.
     */
    public String listData = "";
    public PhotoAdapter adapter;
    /**
     * Path of the image to open first, compared case-insensitively with each row's _data. A rename
     * updates it so that a reload opens on the new name.
     */
    public String imagePath = "";
    /**
     * Name of the parent folder only, not its path. Rows whose file sits in a folder with another
     * name are dropped during loading.
     */
    public String directoryName;
    public ViewPager viewPager;
    /**
     * Pager index to show after loading. It stays 0 when no row matches imagePath.
     */
    public int startIndex = 0;
    public ImageView slideshowButton, effectsButton, deleteButton, shareButton, moreButton, editButton, topShadow, bottomShadow;
    public TextView titleView;
    public Handler handler = new Handler();
    /**
     * True between a slideshow start and its stop. While it is set, back presses stop the
     * slideshow instead of leaving.
     */
    public boolean slideshowRunning = false;
    /**
     * Delete, move, rename and copy act only on files whose absolute path starts with this
     * directory's path.
     */
    public File storageRoot;
    /**
     * Working state of uniqueFile. It is kept across calls, so callers set both counters to 0
     * around a fresh search.
     */
    public int duplicateCounter = 0;
    public int duplicateIndex = 0;
    /**
     * Paths of files created, deleted or renamed in this session. A non-empty list makes leaving
     * the viewer start a media scan first.
     */
    public ArrayList<String> changedPaths = new ArrayList<>();
    public RelativeLayout toolbarLayout, bottomLayout;
    /**
     * Scans changedPaths. Its finish callback empties the list and retries the back action, which
     * then ends the activity.
     */
    public MediaScanHelper mediaRefresher;
    /**
     * Picks the result code on exit: RESULT_CANCELED while true, RESULT_OK once a scan or a rename
     * has set it false.
     */
    public boolean nothingChanged = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so that the activity is created with the
        // matching theme.
        AppCompatDelegate.setDefaultNightMode(MyApplication.getInstance().nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewr);

        storageRoot = Environment.getExternalStorageDirectory();

        // Each extra is read in its own try block, so a failure on one leaves the others and the
        // intent-data fallback below to run.
        try {
            this.directoryName = getIntent().getStringExtra("directoryname");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.listData = getIntent().getStringExtra("listdata");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.imagePath = getIntent().getStringExtra("imagepath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.directoryName == null) {
            try {
                final Intent intent = getIntent();
                final String data = intent.getData().toString().replaceFirst("file://", "").replaceAll("%20", " ");
                final File imagefile = new File(data);
                if (imagefile.exists()) {
                    try {
                        // The folder name, the folder path and the image path all come from the
                        // same file, so the name filter and the startIndex match below agree with
                        // the query.
                        this.directoryName = imagefile.getParentFile().getName();
                        this.listData = imagefile.getParentFile().getAbsolutePath();
                        this.imagePath = data;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    try {
                        final File imagefile2 = new File(ActivityUtils.getPath(this, intent.getData()));
                        this.directoryName = imagefile2.getParentFile().getName();
                        this.listData = imagefile2.getParentFile().getAbsolutePath();
                        this.imagePath = imagefile2.getAbsolutePath();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }

        this.viewPager = findViewById(R.id.view_pager);
        this.slideshowButton = findViewById(R.id.iv_slideshow);
        this.effectsButton = findViewById(R.id.iv_effects);
        this.deleteButton = findViewById(R.id.iv_delete);
        this.shareButton = findViewById(R.id.iv_share);
        this.moreButton = findViewById(R.id.iv_more);
        this.editButton = findViewById(R.id.iv_edit_button);
        this.titleView = findViewById(R.id.tv_title);
        this.topShadow = findViewById(R.id.lv_top_shedow);
        this.bottomShadow = findViewById(R.id.lv_bottom_shedow);
        // The info button is hidden and the more button shown. File details are reached through
        // the popup menu instead.
        findViewById(R.id.iv_info).setVisibility(View.GONE);
        findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
        this.toolbarLayout = findViewById(R.id.toolbarlayout);
        this.bottomLayout = findViewById(R.id.lv_bottomsuport);

        try {
            // The bar heights are cached in MyApplication statics. They are measured only while
            // the cached value is still 0, so later activities reuse the first measurement.
            if (MyApplication.statusBarHeight == 0) {
                try {
                    MyApplication.statusBarHeight = MyApplication.getStatusBarHeight(this);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (MyApplication.navigationBarHeight == 0) {
                try {
                    MyApplication.navigationBarHeight = MyApplication.getNavigationBarHeight(this);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toolbar height comes from the actionbarheight dimension, and its top margin equals
        // the status bar height. This keeps the toolbar below the status bar when the layout draws
        // behind it.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.actionbarheight));
        params3.setMargins(0, MyApplication.statusBarHeight, 0, 0);
        this.toolbarLayout.setLayoutParams(params3);

        // Only onScanFinished matters here. It empties changedPaths before calling onBackPressed,
        // so that call reaches the finishing branch instead of starting another scan.
        mediaRefresher = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }

            @Override
            public void onScanFinished(String[] paths) {
                changedPaths = new ArrayList<>();
                onBackPressed();
            }
        });

        // Gives the bottom bar room for the system bottom inset, and hides the thumbnail strip,
        // which this screen does not use.
        ActivityUtils.applyBottomInset(this, findViewById(R.id.lv_bottomsuport));
        findViewById(R.id.main_thumb).setVisibility(View.GONE);

        // The loader is started here only when permission is already held. Otherwise the request
        // uses code 1200, and onRequestPermissionsResult starts loader 113 once that code comes
        // back granted.
        if (hasStoragePermission()) {
            getLoaderManager().initLoader(113, null, this);
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the title as a 1-based position over the total, for example "3/10" on index 2
            // of ten photos.
            @Override
            public void onPageSelected(int position) {
                try {
                    ImageViewrActivity.this.titleView.setText((position + 1) + "/" + ImageViewrActivity.this.photos.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // All listeners point to this activity, so each button is handled by its own case in
        // onClick.
        this.slideshowButton.setOnClickListener(this);
        this.effectsButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(this);

    }


    /**
     * The selection matches any row whose _data contains listData anywhere. With listData
     * "/sdcard/DCIM", a row in "/sdcard/DCIM/Camera" also matches; it is dropped later because its
     * parent name "Camera" differs from "DCIM". The list is cleared here, and any id other than
     * 113 gets no loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 113) {
            String[] selectionArgs = {"%" + this.listData + "%"};
            this.photos = new ArrayList<>();
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data like ? ", selectionArgs, "datetaken DESC");
        }
        return null;
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The parent-name filter, the zero-size check and the startIndex match are all applied in
        // this pass over the cursor. If the cursor is empty, moveToFirst fails, the single
        // do-iteration throws inside its own try, and the loop ends with photos empty.
        Cursor cursor = (Cursor) data;
        if (loader.getId() == 113) {
            ArrayList<String> zeroSizePaths = new ArrayList<>();
            this.photos = new ArrayList<>();
            try {
                cursor.moveToFirst();
                int dataColumn = cursor.getColumnIndex("_data");
                int sizeColumn = cursor.getColumnIndex("_size");
                do {
                    try {
                        String path = cursor.getString(dataColumn);
                        File imgFile = new File(path);
                        // Only files directly inside a folder named directoryName are kept, which
                        // trims the broad LIKE match of the query.
                        if (imgFile.getParentFile().getName().equals(this.directoryName)) {
                            try {
                                // Rows that report a size of 0 are not shown. Their paths are
                                // collected for the scan after the pager is set up.
                                if (cursor.getLong(sizeColumn) > 0L) {
                                    try {
                                        // startIndex is taken before the add, so it equals the
                                        // index the matching photo is about to get. With two
                                        // earlier matches, for example, it becomes 2.
                                        if (path.equalsIgnoreCase(this.imagePath)) {
                                            this.startIndex = this.photos.size();
                                        }
                                        try {
                                            // The content URI is built from the images collection
                                            // URI plus the row's _id, for example
                                            // ".../images/media/42". Delete, share, details and
                                            // wallpaper later use it.
                                            this.photos.add(new MediaItem(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex("_id"))), path, true, cursor.getLong(cursor.getColumnIndex("date_modified")), cursor.getInt(cursor.getColumnIndex("height")), cursor.getInt(cursor.getColumnIndex("width"))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // empty entries are rescanned afterwards
                                    zeroSizePaths.add(imgFile.getAbsolutePath());
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                } while (cursor.moveToNext());
                System.gc();
            } catch (Exception e222) {
                e222.printStackTrace();
            }

            // A new adapter is created on each load so that the pager sees the rebuilt list. It is
            // then moved to startIndex, and the title is set to match.
            this.adapter = new PhotoAdapter();
            this.viewPager.setAdapter(this.adapter);
            this.viewPager.setCurrentItem(this.startIndex);
            try {
                this.titleView.setText(this.startIndex + 1 + "/" + this.photos.size());
            } catch (Exception e322) {
                e322.printStackTrace();
            }
            try {
                // Zero-size paths go to MediaScannerConnection with an ImageViewerScanListener
                // bound to this activity. When every row had a size, the array is empty.
                String[] scanPaths = zeroSizePaths.toArray(new String[zeroSizePaths.size()]);
                try {
                    MediaScannerConnection.scanFile(getApplicationContext(), scanPaths, null, new ImageViewerScanListener(this));
                } catch (Exception e42) {
                    e42.printStackTrace();
                }
            } catch (Exception e3222) {
                e3222.printStackTrace();
            }
        }
    }

    // Returns a file that does not exist yet by appending a "(n)" counter to the name.
    public final File uniqueFile(final File path) {
        // Worked case with both counters at 0 and "a.jpg" taken. The counter becomes 1, suffixStr
        // becomes "(0)" and the index becomes 1. If "a(0).jpg" is free, the recursive call returns
        // it. If it is taken, "(0)" is cut back out, giving "a.jpg" again, and the next round
        // tries "a(1).jpg".
        ++this.duplicateCounter;
        if (path.exists()) {
            final String suffix = path.getName().substring(path.getName().lastIndexOf(".") + 1);
            String fileName = path.getName();
            final int dotIndex = path.getName().lastIndexOf(".");
            if (dotIndex >= 0) {
                fileName = path.getName().substring(0, dotIndex);
            }
            String suffixStr = "";
            // The counter is at least 1 after the increment, so suffixStr ends as
            // "(duplicateIndex)" whatever the number of rounds.
            for (int i = 0; i < this.duplicateCounter; ++i) {
                suffixStr = "(" + this.duplicateIndex + ")";
            }
            ++this.duplicateIndex;
            File newPath = new File(path.getParent() + "/" + fileName + suffixStr + "." + suffix);
            if (newPath.exists()) {
                final String newPath2 = newPath.getAbsolutePath().replace(suffixStr, "");
                newPath = new File(newPath2);
            }
            return this.uniqueFile(newPath);
        }
        return path;
    }

    /**
     * Hides or shows the toolbar, the bottom bar and both shadows together. It also passes 1280 to
     * the decor view's system UI visibility when hiding, and 0 when showing.
     */
    public void setBarsHidden(boolean hidden) {
        int i = 0;
        if (hidden) {
            this.topShadow.setVisibility(View.GONE);
            this.bottomShadow.setVisibility(View.GONE);
            this.toolbarLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
        } else {
            this.topShadow.setVisibility(View.VISIBLE);
            this.bottomShadow.setVisibility(View.VISIBLE);
            this.toolbarLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
        if (hidden) {
            i = 1280;
        }
        try {
            getWindow().getDecorView().setSystemUiVisibility(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1200 matches the request in onCreate. Loader 113 starts only if the
        // permission check passes after the user's answer.
        if (requestCode == 1200 && this.hasStoragePermission()) {
            getLoaderManager().initLoader(113, null, this);
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so no runtime check is made there.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:

                // Handles the same three cases as onBackPressed, except that with no queued paths
                // it calls finish directly.
                if (this.slideshowRunning) {
                    this.slideshowRunning = false;
                    setBarsHidden(false);
                    this.handler.removeCallbacks(this.slideshowTask);
                } else if (this.changedPaths == null || this.changedPaths.size() == 0) {
                    finish();
                } else {
                    // Starts a scan of the queued paths. Its finish callback then calls
                    // onBackPressed, which sees the cleared queue and, because nothingChanged is
                    // now false, finishes with RESULT_OK.
                    this.mediaRefresher.scan(this.changedPaths);
                    this.nothingChanged = false;
                }

                break;

            case R.id.iv_delete:
                try {
                    // Deletion is offered only for files under storageRoot. Other files get a
                    // toast and no dialog.
                    boolean underStorageRoot = new File(this.photos.get(this.viewPager.getCurrentItem()).path).getAbsolutePath().startsWith(storageRoot.getAbsolutePath());
                    if (underStorageRoot) {

                        try {
                            new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onCancel(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(View view, Dialog dialog) {

                                    try {
                                        // The current item is read again when the user confirms,
                                        // not when the button was pressed.
                                        File file = new File(ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).path);
                                        Uri imageUri = ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).uri;
                                        // The URI is taken before removePhoto, because the removal
                                        // shifts the pager to another photo. The MediaStore row is
                                        // removed only after the file itself was deleted.
                                        if (file.delete()) {
                                            try {
                                                ImageViewrActivity.this.changedPaths.add(file.getAbsolutePath());
                                                ImageViewrActivity.this.adapter.removePhoto(ImageViewrActivity.this.viewPager.getCurrentItem());
                                                ImageViewrActivity.this.getContentResolver().delete(imageUri, null, null);
                                                System.out.println("file Deleted :" + ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).uri.getPath());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                System.out.println("file not Deleted :" + ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).uri.getPath());
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                    dialog.dismiss();

                                }
                            }).show(getFragmentManager(), "");
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_effects:
                // Moves the current photo into a dot-prefixed folder under the storage root. The
                // folder is created if it is missing.
                final File moveLocation = new File(this.storageRoot, ".hd.photo.android.apps.gallery/.Photos/");
                if (!moveLocation.exists()) {
                    moveLocation.mkdirs();
                    moveLocation.mkdir();
                }

                File file, newLocation;
                try {
                    Uri uri = ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).uri;
                    file = new File(photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).path);

                    // Nothing happens when the source or the target folder is missing, or when the
                    // source lies outside storageRoot. Any exception while reading the current
                    // item also ends the click.
                    if (!file.exists() || !moveLocation.exists()) {
                        return;
                    }

                    if (!file.getAbsolutePath().startsWith(this.storageRoot.getAbsolutePath())) {

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    newLocation = new File(moveLocation + "/" + file.getName());

                    // The counters are reset so that a taken name gets "(0)", then "(1)" and so
                    // on, as traced in uniqueFile.
                    this.duplicateCounter = 0;
                    this.duplicateIndex = 0;
                    newLocation = uniqueFile(newLocation);

                    // renameTo moves the file. Only on success is the page removed and both the
                    // new and the old path queued for scanning when the viewer is left.
                    if (file.renameTo(newLocation)) {
                        ImageViewrActivity.this.adapter.removePhoto(ImageViewrActivity.this.viewPager.getCurrentItem());
                        this.changedPaths.add(newLocation.getAbsolutePath());
                        this.changedPaths.add(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                }

                break;
            case R.id.iv_share:
                // Path and URI are read from the current page. A file that no longer exists on
                // disk gets a toast and no share.
                final String path = this.photos.get(this.viewPager.getCurrentItem()).path;
                final Uri uri = this.photos.get(this.viewPager.getCurrentItem()).uri;

                try {
                    if (!new File(path).exists()) {

                        Toast.makeText(this.getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // On N and later, read access to the URI is granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            final Intent intent = new Intent("android.intent.action.SEND");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            intent.putExtra("android.intent.extra.STREAM", uri);
                            this.startActivity(Intent.createChooser(intent, "Set as:"));
                        } else {
                            final Intent intent = new Intent("android.intent.action.SEND");
                            intent.putExtra("android.intent.extra.STREAM", uri);
                            intent.setType("image/*");
                            this.startActivity(Intent.createChooser(intent, "Set as:"));
                        }
                        // The flag is cleared only after the chooser started without an exception.
                        MyApplication.appOpenAdAllowed = false;
                        // Every branch of this case returns, so control never falls through into
                        // the slideshow case below.
                        return;

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }


            // The task runs at once, so the first page advance is immediate and later ones follow
            // every 2000 ms.
            case R.id.iv_slideshow:
                this.slideshowRunning = true;
                setBarsHidden(true);
                this.slideshowTask.run();
                break;
            // The editor gets the current photo's file path under the extra "selectedImage".
            case R.id.iv_edit_button:
                try {
                    startActivity(new Intent(getApplicationContext(), EditImageActivity.class)
                            .putExtra("selectedImage", photos.get(viewPager.getCurrentItem()).path)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_more:
                PopupMenu popup = new PopupMenu(this, v);
                popup.inflate(R.menu.menu_more);


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Path and URI are fixed when a menu item is clicked. The copy and move
                        // callbacks use these values even if the pager moves before a folder is
                        // picked.
                        final String path = ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).path;
                        final Uri uri = ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).uri;

                        switch (item.getItemId()) {
                            case R.id.cab_copy:
                                FolderPickerDialog fragment = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                    @Override
                                    public void onFolderSelected(View view, Dialog dialog, String foldername) {
                                        System.out.println("======= ^^^^^ " + foldername);

                                        File destinationPath = new File(foldername);
                                        try {
                                            // If the chosen folder holds exactly one entry whose
                                            // name equals one of the two fixed names, ignoring
                                            // case, that file is deleted and its path queued. A
                                            // null listFiles result throws and is caught here.
                                            if (destinationPath.listFiles().length == 1) {

                                                try {
                                                    File file = destinationPath.listFiles()[0].getAbsoluteFile();

                                                    if (file.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || file.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {

                                                        if (file.exists()) {
                                                            file.delete();
                                                            ImageViewrActivity.this.changedPaths.add(file.getAbsolutePath());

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
                                            if (destinationPath.listFiles().length == 1) {

                                                try {
                                                    File file = destinationPath.listFiles()[0].getAbsoluteFile();

                                                    if (file.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || file.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {

                                                        if (file.exists()) {
                                                            file.delete();
                                                            ImageViewrActivity.this.changedPaths.add(file.getAbsolutePath());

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
                                            final File fromFile = new File(path);
                                            // The copy runs only when the source and the folder
                                            // both exist and the source is under storageRoot.
                                            if (fromFile.exists() && destinationPath.exists()) {
                                                if (fromFile.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                                    try {
                                                        final File toFile = new File(destinationPath + "/" + fromFile.getName());
                                                        // Picking the photo's own folder gives a target
                                                        // equal to the source path, ignoring case, and then
                                                        // nothing is copied.
                                                        if (!toFile.getAbsolutePath().equalsIgnoreCase(fromFile.getAbsolutePath())) {
                                                            try {
                                                                File uniqueTarget = uniqueFile(toFile);

                                                                duplicateCounter = 0;
                                                                duplicateIndex = 0;
                                                                // copyFile also records source and destination, so
                                                                // the destination path ends up in changedPaths
                                                                // twice. A failed copy records nothing.
                                                                if (copyFile(ImageViewrActivity.this, fromFile, uniqueTarget)) {
                                                                    changedPaths.add(uniqueTarget.getAbsolutePath());
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        dialog.dismiss();
                                    }
                                });
                                // Copy sends operationStatus true to the folder picker. The move
                                // case below sends false.
                                Bundle operationBundle = new Bundle();
                                operationBundle.putBoolean("operationStatus", true);
                                fragment.setArguments(operationBundle);
                                fragment.show(ImageViewrActivity.this.getFragmentManager(), "");
                                return true;
                            case R.id.cab_details:

                                // Opens the details dialog for the current photo's URI. Returning
                                // false reports the item as not consumed.
                                new FileInfoDialog(ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).uri).show(ImageViewrActivity.this.getFragmentManager(), "");
                                return false;
                            case R.id.cab_move:

                                FolderPickerDialog fragment2 = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                    @Override
                                    public void onFolderSelected(View view, Dialog dialog, String foldername) {

                                        File destinationPath = new File(foldername);

                                        try {
                                            // Same one-entry check as in the copy callback: the
                                            // folder's only entry is deleted and queued if it has
                                            // one of the two fixed names.
                                            if (destinationPath.listFiles().length == 1) {

                                                try {
                                                    File file = destinationPath.listFiles()[0].getAbsoluteFile();

                                                    if (file.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || file.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {

                                                        if (file.exists()) {
                                                            file.delete();
                                                            ImageViewrActivity.this.changedPaths.add(file.getAbsolutePath());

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
                                            if (destinationPath.listFiles().length == 1) {

                                                try {
                                                    File file = destinationPath.listFiles()[0].getAbsoluteFile();

                                                    if (file.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || file.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) {

                                                        if (file.exists()) {
                                                            file.delete();
                                                            ImageViewrActivity.this.changedPaths.add(file.getAbsolutePath());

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
                                            final File fromFile = new File(path);
                                            // Unlike copy, move has no check that the target
                                            // differs from the source. A taken target name is
                                            // replaced by uniqueFile's "(n)" form.
                                            if (fromFile.exists() && destinationPath.exists()) {
                                                if (fromFile.getAbsolutePath().startsWith(ImageViewrActivity.this.storageRoot.getAbsolutePath())) {
                                                    try {
                                                        final File toFile = new File(destinationPath + "/" + fromFile.getName());


                                                        try {
                                                            ImageViewrActivity.this.duplicateCounter = 0;
                                                            ImageViewrActivity.this.duplicateIndex = 0;
                                                            File newLocation = ImageViewrActivity.this.uniqueFile(toFile);

                                                            // After a successful rename, the pager entry and the
                                                            // MediaStore row of the URI captured at menu click
                                                            // are removed, and both paths are queued for
                                                            // scanning.
                                                            if (fromFile.renameTo(newLocation)) {
                                                                ImageViewrActivity.this.adapter.removePhoto(ImageViewrActivity.this.viewPager.getCurrentItem());
                                                                ImageViewrActivity.this.changedPaths.add(newLocation.getAbsolutePath());
                                                                ImageViewrActivity.this.changedPaths.add(fromFile.getAbsolutePath());
                                                                ImageViewrActivity.this.getContentResolver().delete(uri, null, null);
                                                            }
                                                        } catch (Exception e) {
                                                        }


                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        dialog.dismiss();
                                    }
                                });
                                Bundle operationBundle2 = new Bundle();
                                operationBundle2.putBoolean("operationStatus", false);
                                fragment2.setArguments(operationBundle2);
                                fragment2.show(ImageViewrActivity.this.getFragmentManager(), "");
                                return true;
                            case R.id.cab_rename:

                                try {
                                    // The dialog shows the name without its extension, for example
                                    // "IMG_1" for "IMG_1.jpg". For "README", lastIndexOf gives -1,
                                    // substring throws, and the full name is used.
                                    final File file = new File(ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem()).path);
                                    String name = "";

                                    try {
                                        name = file.getName().substring(0, file.getName().lastIndexOf("."));

                                    } catch (Exception e7) {
                                        name = file.getName();
                                    }

                                    // Renaming is offered only for files under storageRoot. Other
                                    // files get a toast.
                                    boolean underStorageRoot = file.getAbsolutePath().startsWith(ImageViewrActivity.this.storageRoot.getAbsolutePath());
                                    if (underStorageRoot) {

                                        RenameDialog newfragment = new RenameDialog(new RenameDialog.RenameListener() {
                                            @Override
                                            public void onRenamed(View view, Dialog dialog, String name) {
                                                File file2 = file;
                                                // The extension keeps its dot, e.g. "IMG_1.jpg"
                                                // gives ".jpg", which is appended to the name typed
                                                // in the dialog; a name without a dot has none.
                                                final String extension = file.getName().lastIndexOf(".") < 0 ? "" : file2.getName().substring(file.getName().lastIndexOf("."));
                                                // The new name stays in the same folder and is
                                                // passed through uniqueFile, so a name that is taken
                                                // gets a "(n)" suffix.
                                                file2 = ImageViewrActivity.this.uniqueFile(new File(file.getParent() + "/" + name + extension));

                                                // The list entry is only replaced on a successful
                                                // rename; a reload then opens on the new name.
                                                if (file.renameTo(file2)) {

                                                    ImageViewrActivity.this.imagePath = file2.getAbsolutePath();
                                                    // A new MediaItem keeps the old URI, date and size
                                                    // but carries the new path. It replaces the old
                                                    // entry at the same index, so the pager position is
                                                    // unchanged.
                                                    MediaItem itm = ImageViewrActivity.this.photos.get(ImageViewrActivity.this.viewPager.getCurrentItem());
                                                    itm = new MediaItem(itm.uri, file2.getAbsolutePath(), true, itm.dateModified, itm.height, itm.width);
                                                    ImageViewrActivity.this.nothingChanged = false;


                                                    ImageViewrActivity.this.changedPaths.add(file.getAbsolutePath());

                                                    ImageViewrActivity.this.changedPaths.add(file2.getAbsolutePath());
                                                    ImageViewrActivity.this.photos.remove(ImageViewrActivity.this.viewPager.getCurrentItem());
                                                    ImageViewrActivity.this.photos.add(ImageViewrActivity.this.viewPager.getCurrentItem(), itm);


                                                    try {
                                                        // Only the new path is scanned here, with no
                                                        // callback. Both paths also stay queued for the exit
                                                        // scan.
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file2.getAbsolutePath()}, null, null);
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                    }

                                                }
                                            }
                                        });
                                        try {
                                            Bundle b = new Bundle();
                                            // The current base name is passed to the dialog under
                                            // "filename".
                                            b.putString("filename", name);
                                            newfragment.setArguments(b);
                                            newfragment.show(ImageViewrActivity.this.getFragmentManager(), "");
                                        } catch (Exception e22) {
                                            e22.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(ImageViewrActivity.this.getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }

                                return true;
                            case R.id.cab_set_as_wallpapers:

                                try {
                                    if (!new File(path).exists()) {
                                        Toast.makeText(ImageViewrActivity.this.getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                                    } else {

                                        try {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                                                intent.setDataAndType(uri, "image/*");
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addCategory("android.intent.category.DEFAULT");
                                                ImageViewrActivity.this.startActivity(Intent.createChooser(intent, "Set as:"));
                                            } else {
                                                final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                                                intent.addCategory("android.intent.category.DEFAULT");
                                                intent.setDataAndType(uri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                ImageViewrActivity.this.startActivity(Intent.createChooser(intent, "Set as:"));
                                            }

                                            MyApplication.appOpenAdAllowed = false;

                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception ii) {
                                                ii.printStackTrace();
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Like details, wallpaper returns false. Copy, move and rename
                                // return true.
                                return false;


                            default:
                                return false;
                        }
                    }
                });
                popup.show();
                break;

        }

    }


    /**
     * Copies src to dst through NIO channels in 64 KiB chunks; dst is created or overwritten. On
     * success both paths are added to the activity's changedPaths and true is returned. On any
     * exception the stack trace is printed, the part written is deleted, nothing is recorded and
     * false is returned.
     */
    public static boolean copyFile(final ImageViewrActivity imageViewrActivity, final File src, final File dst) {
        try (final FileInputStream inputStream = new FileInputStream(src); final FileOutputStream outputStream = new FileOutputStream(dst)) {
            System.currentTimeMillis();
            final FileChannel inputChannel = inputStream.getChannel();
            final FileChannel outputChannel = outputStream.getChannel();
            // A direct 64 KiB buffer is reused for every chunk. read returns -1 only at end of
            // file, which ends the loop.
            final ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
            while (inputChannel.read(buffer) != -1L) {
                // flip makes the bytes just read readable, and the write loop runs until the
                // buffer is empty because one write call may take only part of it. clear then
                // readies the buffer for the next read.
                try {
                    ((Buffer) buffer).flip();
                    while (buffer.hasRemaining()) outputChannel.write(buffer);
                    ((Buffer) buffer).clear();
                } catch (Exception e) {
                    // A failed write is printed and ends the copy.
                    e.printStackTrace();
                    throw e;
                }
            }
            // The channels are closed before the paths are recorded. The try-with-resources then
            // closes the streams as well.
            outputChannel.close();
            inputChannel.close();
            System.currentTimeMillis();
            // The source path is queued along with the destination, so both folders are included
            // in the exit scan.
            imageViewrActivity.changedPaths.add(src.getAbsolutePath());
            imageViewrActivity.changedPaths.add(dst.getAbsolutePath());
            return true;
        } catch (final Exception e2) {
            e2.printStackTrace();
            // The partly written destination is removed on failure, so no broken file remains
            // under the chosen name.
            dst.delete();
            return false;
        }
    }

    /**
     * The first press with queued paths starts a scan and sets nothingChanged false. The scan's
     * finish callback clears the queue and calls this method again, which then finishes with
     * RESULT_OK. With no changes at all, it finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        // A running slideshow is stopped first, and its pending post is removed so it cannot
        // advance the pager again.
        if (this.slideshowRunning) {
            this.slideshowRunning = false;
            setBarsHidden(false);
            this.handler.removeCallbacks(this.slideshowTask);
        } else if (this.changedPaths == null || this.changedPaths.size() == 0) {
            if (this.nothingChanged) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            this.mediaRefresher.scan(this.changedPaths);
            this.nothingChanged = false;
        }
    }

    /**
     * Advances one page per run and reposts itself after 2000 ms while the current index is below
     * the last photo's. Otherwise it marks the slideshow stopped.
     */
    public Runnable slideshowTask = new Runnable() {
        @Override
        public void run() {
            // With 5 photos, runs at index 0 to 3 each advance one page and post again. At index
            // 4, which equals size minus 1, the task stops and shows the bars.
            if (ImageViewrActivity.this.viewPager.getCurrentItem() < ImageViewrActivity.this.photos.size() - 1) {
                ViewPager pager = ImageViewrActivity.this.viewPager;
                int currentItem = pager.getCurrentItem();
                pager.setCurrentItem(currentItem + 1, true);
                ImageViewrActivity.this.handler.postDelayed(this, 2000);
                return;
            }
            ImageViewrActivity.this.slideshowRunning = false;
            ImageViewrActivity.this.setBarsHidden(false);
            // Removes any post still pending for this task, so a later stop cannot leave a queued
            // advance behind.
            ImageViewrActivity.this.handler.removeCallbacks(ImageViewrActivity.this.slideshowTask);
        }
    };

    /**
     * Reads the activity's photos list directly instead of holding its own copy, so changes made
     * to that list take effect on the next notifyDataSetChanged.
     */
    public class PhotoAdapter extends RecyclePagerAdapter<PhotoAdapter.PhotoHolder> {
        /**
         * Holds the enclosing activity. The toggle listener created for each holder gets this
         * adapter.
         */
        public ImageViewrActivity outer = ImageViewrActivity.this;

        public class PhotoHolder extends RecyclePagerAdapter.ViewHolder {
            public final GestureImageView photoView;
            public ImageView videoView;

            /**
             * Inflates one page from pager_photo_item1. The video view in that layout is always
             * hidden, since this pager shows only images.
             */
            public PhotoHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_photo_item1, parent, false));
                this.photoView = this.itemView.findViewById(R.id.photo_full_image);
                this.videoView = this.itemView.findViewById(R.id.video_view);
                this.videoView.setVisibility(View.GONE);
            }
        }

        public PhotoAdapter() {
            LayoutInflater.from(ImageViewrActivity.this.getApplicationContext());
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            if (ImageViewrActivity.this.photos == null) {
                return 0;
            }
            return ImageViewrActivity.this.photos.size();
        }

        /**
         * A tap on the photo toggles the bars through ImageViewerToggleListener.
         */
        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup container) {
            PhotoHolder holder = new PhotoHolder(container);
            holder.photoView.setOnClickListener(new ImageViewerToggleListener(this));
            return holder;
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // Glide loads the image from its file path on each bind into the gesture view, which
            // supports zoom and pan.
            Glide.with(ImageViewrActivity.this).load(ImageViewrActivity.this.photos.get(position).path).into(holder.photoView);
        }


        /**
         * Removes index from photos, refreshes the pager and picks the page that now fills the
         * slot. With [a, b, c], removing 2 leaves 2 items, which equals the index, so page 1 is
         * selected. Removing 0 selects page 0, which is now b. The title is then rebuilt from the
         * new current item.
         */
        public void removePhoto(int index) {
            ImageViewrActivity.this.photos.remove(index);


            // When the last photo is gone, the activity finishes at once if nothing is queued.
            // Otherwise the scan is started, and its finish callback ends the activity through
            // onBackPressed.
            if (ImageViewrActivity.this.photos.size() == 0) {
                if (ImageViewrActivity.this.changedPaths == null || ImageViewrActivity.this.changedPaths.size() == 0) {
                    ImageViewrActivity.this.finish();
                    return;
                } else {
                    ImageViewrActivity.this.mediaRefresher.scan(ImageViewrActivity.this.changedPaths);

                }
            }

            notifyDataSetChanged();
            int remaining = ImageViewrActivity.this.photos.size();

            try {
                if (remaining == index) {
                    ImageViewrActivity.this.viewPager.setCurrentItem(index - 1);
                } else {
                    ImageViewrActivity.this.viewPager.setCurrentItem(index);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }

            try {
                ImageViewrActivity.this.titleView.setText((ImageViewrActivity.this.viewPager.getCurrentItem() + 1) + "/" + ImageViewrActivity.this.photos.size());
            } catch (Exception e3) {
                e3.printStackTrace();
            }


        }
    }

    /**
     * Static access to uniqueFile. It uses and advances the same duplicate counters as the
     * instance method.
     */
    public static File uniqueFileFor(ImageViewrActivity activity, File file) {
        return activity.uniqueFile(file);
    }
}
