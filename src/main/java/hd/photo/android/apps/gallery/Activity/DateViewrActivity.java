/*
 * Shows the device's MediaStore images and videos in a full-screen swipeable pager and opens it at
 * the item whose path arrives in the "imagepath" extra. Two loaders fill imagecursor and
 * videocursor: id 180 for images and id 189 for videos. Each delivery calls loadMedia, which
 * rebuilds mediaList, sorts it with DateComparator and installs a new PhotoPagerAdapter. Buttons
 * and a popup menu then act on mediaList.get(viewPager.getCurrentItem()): edit, share, slideshow,
 * hide, delete, copy, move, rename, details and wallpaper. Actions that change files set
 * mediaChanged and add paths to changedPaths. Leaving first hands changedPaths to MediaScanHelper,
 * whose finish callback empties the list and calls onBackPressed again, so the activity finishes
 * with RESULT_OK.
 */
package hd.photo.android.apps.gallery.Activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.PhotoEditer.EditImageActivity;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.videoplayer.view.ZoomablePlayerScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

import gallery.listeners.DateViewerToggleListener;
import gallery.listeners.DateViewerControlListener;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FileInfoDialog;
import app.gallery.dialog.FolderPickerDialog;
import app.gallery.dialog.RenameDialog;

import media.MediaScanHelper;
import media.MediaScanListener;
import media.DateComparator;

import model.MediaItem;

import utils.ActivityUtils;

/**
 * The raw LoaderManager.LoaderCallbacks type is why onLoadFinished receives a plain Object and
 * casts it to Cursor. As the View.OnClickListener it routes every toolbar button except the video
 * thumbnail through the single onClick switch below, keyed by view id.
 */
public class DateViewrActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Set to the external storage root in onCreate. Hide, delete, copy, move and rename act only
     * on files whose absolute path starts with this directory's absolute path, and hide builds its
     * target folders beneath it.
     */
    public File appDir;
    /**
     * Page i of the pager shows mediaList.get(i), and every action indexes this list with
     * viewPager.getCurrentItem(), so list order and pager order must stay equal. onCreateLoader
     * replaces it only while neither cursor has been delivered. Otherwise loadMedia appends to the
     * existing list.
     */
    public ArrayList<MediaItem> mediaList = new ArrayList<>();
    /**
     * Taken from the intent in onCreate and possibly null if the extra is absent. In that case
     * equalsIgnoreCase(null) is false for every item, so loadMedia keeps itemposition as given.
     * The rename callback later overwrites it with the renamed file's former path.
     */
    public String imagePath = "";
    /**
     * Starts as the "itemposition" extra (default 0). loadMedia replaces it with the index of the
     * first item matching imagePath. If nothing matches, the extra's value is used unchanged as
     * the pager index.
     */
    public int itemposition = 0;
    public ViewPager viewPager;
    public ImageView imgMainThumb;
    public ImageView imgSlideshow;
    public ImageView imgEffect;
    public ImageView imgDelete;
    public ImageView imgShare;
    public ImageView imgMore;
    /**
     * Created in onCreate with a listener whose onScanFinished resets changedPaths and re-enters
     * onBackPressed. It is the only way a pending list of changed paths is cleared before
     * finishing.
     */
    public MediaScanHelper mediaScanHelper;
    public PhotoPagerAdapter pagerAdapter;
    public TextView tvTitle;
    public ImageView imgTopShadow;
    public ImageView imgBottomShdow;
    public RelativeLayout l_toolbar;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, the
     * main thread, so slideshowRunnable's page changes run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * True while a slideshow runs. Back and iv_back test it first, so the first press only stops
     * the slideshow and restores the controls, and a second press is needed to leave.
     */
    public boolean slideshowStart = false;
    public ImageView imgEdit;
    /**
     * fileNameCount and duplicateIndex are the shared counters of getUniqueFile. The hide, copy
     * and move paths set both to 0 before a search. The rename callback calls getUniqueFile
     * without resetting them, so its numbering continues from whatever the last search left.
     */
    public int fileNameCount = 0;
    public int duplicateIndex = 0;

    /**
     * Filled by onLoadFinished and read, then closed, by loadMedia. loadMedia walks both cursors
     * only once both are non-null. The fields are never set back to null after closing.
     */
    public Cursor imagecursor = null;
    public Cursor videocursor = null;
    public RelativeLayout l_bottomsuport;

    /**
     * Returns srcFile if no file exists at that path. Otherwise it tries "name(n).ext" with n
     * taken from duplicateIndex, which goes up by one on every call, and recurses until it finds
     * a free name. With a.jpg present and both counters at 0, the first try is a(0).jpg. If that is
     * taken, "(0)" is stripped from the path and the recursive call tries a(1).jpg, and so on.
     */
    public final File getUniqueFile(File srcFile) {
        // Incremented on every call, recursive ones included, so after a search it equals the
        // number of candidate paths checked.
        fileNameCount++;
        if (srcFile.exists()) {
            // The extension is the text after the last dot. With no dot, lastIndexOf gives -1, so
            // the extension becomes the whole name: for "notes" the base stays "notes" and the
            // first candidate is notes(0).notes.
            String extension = srcFile.getName().substring(srcFile.getName().lastIndexOf(".") + 1);
            String withoutExtension = srcFile.getName();
            int dotIndex = srcFile.getName().lastIndexOf(".");
            if (dotIndex >= 0) {
                withoutExtension = srcFile.getName()
                        .substring(0, dotIndex);
            }
            String suffix = "";
            // Every pass gives suffix the same value, so suffix is "(duplicateIndex)" whenever
            // fileNameCount is at least 1. That is always the case, because fileNameCount was just
            // incremented.
            for (int i = 0; i < fileNameCount; i++) {
                suffix = "(" + duplicateIndex + ")";
            }
            // Bumped before the candidate path is built, so each recursion level tries the next
            // number: (0), then (1), and so on.
            duplicateIndex++;
            File newFile = new File(srcFile.getParent() +
                    "/" +
                    withoutExtension + suffix +
                    "." +
                    extension);


            // String.replace removes every occurrence of the suffix anywhere in the absolute path,
            // so a folder name containing the same "(n)" text is altered too.
            if (newFile.exists()) {
                newFile = new File(newFile.getAbsolutePath().replace(suffix, ""));
            }
            // The recursion ends at the first candidate that does not exist, and that path is
            // returned unchanged through every level.
            srcFile = getUniqueFile(newFile);
        }
        return srcFile;
    }



    /**
     * Shows or hides the shadows, toolbar and bottom bar together. The slideshow hides them, and
     * stopping it or a toggle listener can show them again.
     */
    public void setControlsHidden(boolean hidden) {

        if (hidden) {
            imgTopShadow.setVisibility(View.GONE);
            imgBottomShdow.setVisibility(View.GONE);
            l_toolbar.setVisibility(View.GONE);
            l_bottomsuport.setVisibility(View.GONE);
        } else {
            imgTopShadow.setVisibility(View.VISIBLE);
            imgBottomShdow.setVisibility(View.VISIBLE);
            l_toolbar.setVisibility(View.VISIBLE);
            l_bottomsuport.setVisibility(View.VISIBLE);
        }
        try {
            // When hidden, LAYOUT_STABLE | LAYOUT_FULLSCREEN lets content draw under the status
            // bar. When shown, 0 clears every system UI flag on the decor view, the extra two
            // included.
            getWindow().getDecorView().setSystemUiVisibility(hidden ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public boolean hasStoragePermission() {
        // Before API 23 storage permission is granted at install time.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decides the result code, RESULT_OK or RESULT_CANCELED, handed back when the activity
     * finishes. It is set by hide, delete, copy, move, rename and by the scan-finished callback.
     */
    public boolean mediaChanged = false;
    /**
     * Paths touched by file actions, waiting for a media scan before the activity may finish. The
     * scan-finished callback replaces it with a new empty list, which lets the next back press
     * finish.
     */
    public ArrayList<String> changedPaths = new ArrayList<>();
    /**
     * Handles three steps in a fixed order: stop a running slideshow, else start a scan of pending
     * changedPaths, else set the result and finish. Each back press performs at most one of these
     * steps.
     */
    @Override
    public void onBackPressed() {
        if (this.slideshowStart) {
            this.slideshowStart = false;
            setControlsHidden(false);
            this.handler.removeCallbacks(this.slideshowRunnable);
            return;
        }
        // With pending paths the activity does not finish here. MediaScanHelper's onScanFinished
        // empties changedPaths and calls onBackPressed again, which then reaches the finish
        // branch.
        if (changedPaths != null && changedPaths.size() != 0) {
            this.mediaScanHelper.scan(this.changedPaths);
            return;
        }

        if (mediaChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        // photoSortMode in MyApplication is raised by one only while it is below sortModeMain.
        // Both branches finish the activity, and exceptions from finish are only printed.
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
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Called by the LoaderManager for ids 180 and 189 started in onCreate or
     * onRequestPermissionsResult.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The list is replaced only before any cursor has arrived, so the first loader's pass does
        // not start from items left by an earlier activity state.
        if (this.imagecursor == null && this.videocursor == null) {
            this.mediaList = new ArrayList<>();
        }
        // Both queries use a null projection (all columns), no selection and the "datetaken DESC"
        // sort order. Any other id returns null.
        if (id == 180) {
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        } else if (id == 189) {
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        } else {
            return null;
        }
    }

    /**
     * Turns the two cursors into MediaItem entries, then always sorts, finds the start position,
     * installs a new adapter, sets the title and thumbnail, and asks the scanner to recheck
     * zero-size entries. On the first delivery one cursor is still null, so the cursor walk is
     * skipped and only the later steps run on the current list.
     */
    public final void loadMedia() {
        // Collects paths whose SIZE column is 0 or less. Such rows are left out of mediaList and
        // handed to MediaScannerConnection at the end so the system can rescan them.
        ArrayList emptyFiles = new ArrayList();
        if (!(this.imagecursor == null || this.videocursor == null)) {
            int image_column_size = 0;
            int image_column_data = 0;
            try {
                // On an empty cursor moveToFirst returns false. The first getString then throws,
                // the inner catch prints it, moveToNext returns false, and the loop ends with
                // nothing added.
                this.imagecursor.moveToFirst();
                image_column_size = this.imagecursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                image_column_data = this.imagecursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                do {
                    try {
                        String absolutePath = this.imagecursor.getString(image_column_data);
                        // Each item's content uri is the collection uri plus "/" plus the row's
                        // _id. For example, _id 42 gives the images uri followed by "/42", which
                        // the pager, share, delete and details use.
                        if (this.imagecursor.getLong(image_column_size) > 0) {
                            try {
                                // The third argument marks the item as a photo (false). Date
                                // taken, height and width come from their own columns, and any
                                // failure while building the item skips only that row.
                                this.mediaList.add(new MediaItem(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + this.imagecursor.getString(this.imagecursor.getColumnIndex("_id"))), absolutePath, false, Long.valueOf(this.imagecursor.getLong(this.imagecursor.getColumnIndex("datetaken"))), this.imagecursor.getInt(this.imagecursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)), this.imagecursor.getInt(this.imagecursor.getColumnIndex(MediaStore.MediaColumns.WIDTH))));
                            } catch (Exception e2) {
                            }
                        } else {
                            emptyFiles.add(absolutePath);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } while (this.imagecursor.moveToNext());
            } catch (Exception e) {
            }
            try {
                // The cursor is closed right after reading. A loader that delivers this same
                // cursor again would hand back a closed cursor, which is why onCreate restarts the
                // loaders.
                this.imagecursor.close();
            } catch (Exception e4) {
            }
            if (this.videocursor != null) {
                int vid_column_size = 0;
                int vid_column_data = 0;
                try {
                    this.videocursor.moveToFirst();
                    vid_column_size = this.videocursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                    vid_column_data = this.videocursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    do {
                        try {
                            String absolutePath2 = this.videocursor.getString(vid_column_data);
                            if (this.videocursor.getLong(vid_column_size) > 0) {
                                try {
                                    // Same as the image pass, but items are marked as video (true)
                                    // and use the video collection uri.
                                    this.mediaList.add(new MediaItem(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + this.videocursor.getString(this.videocursor.getColumnIndex("_id"))), absolutePath2, true, Long.valueOf(this.videocursor.getLong(this.videocursor.getColumnIndex("datetaken"))), this.videocursor.getInt(this.videocursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)), this.videocursor.getInt(this.videocursor.getColumnIndex(MediaStore.MediaColumns.WIDTH))));
                                } catch (Exception e6) {
                                    e6.printStackTrace();
                                }
                            } else {
                                emptyFiles.add(absolutePath2);
                            }
                        } catch (Exception e32) {
                            e32.printStackTrace();
                        }
                    } while (this.videocursor.moveToNext());
                } catch (Exception e5) {
                }
                this.videocursor.close();
            }
        }
        // Merges photos and videos into one order set by DateComparator, so the pager interleaves
        // both kinds. The start position is searched only after sorting.
        Collections.sort(this.mediaList, new DateComparator());
        // Case-insensitive path match, first hit wins. With no hit itemposition keeps its earlier
        // value.
        for (int i = 0; i < this.mediaList.size(); i++) {
            if (this.mediaList.get(i).path.equalsIgnoreCase(this.imagePath)) {
                itemposition = i;
                break;
            }
        }

        // A fresh adapter is created on every call, so the pager is rebuilt after each loader
        // delivery and jumps back to itemposition each time.
        this.pagerAdapter = new PhotoPagerAdapter(getApplicationContext());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(itemposition);
        try {
            // One-based position over list size. For example, item index 2 of 120 shows "3/120".
            this.tvTitle.setText((this.itemposition + 1) + "/" + this.mediaList.size());
        } catch (Exception e72) {
            e72.printStackTrace();
        }
        try {
            try {
                // On an empty list or an out-of-range itemposition, get throws
                // IndexOutOfBoundsException, which is caught and printed, leaving the thumbnail's
                // visibility unchanged.
                if (this.mediaList.get(this.itemposition).isVideo) {
                    this.imgMainThumb.setVisibility(View.VISIBLE);
                } else {
                    this.imgMainThumb.setVisibility(View.GONE);
                }
            } catch (Exception e722) {
                e722.printStackTrace();
            }
        } catch (Exception e8) {
            e8.printStackTrace();
        }
        try {
            // The completion listener does nothing. The rescan only updates MediaStore for later
            // queries and does not reload this list.
            MediaScannerConnection.scanFile(getApplicationContext(), (String[]) emptyFiles.toArray(new String[emptyFiles.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String str, Uri uri) {
                }
            });
        } catch (Exception e9) {
            e9.printStackTrace();
        }
    }

    /**
     * Only the two media loaders are cancelled on reset. Loaders with other ids are ignored.
     */
    public void onLoaderReset(Loader loader) {
        if (loader.getId() != 180) {
            if (loader.getId() != 189) {
                return;
            }
        }
        loader.cancelLoad();
    }

    /**
     * Stores the delivered cursor by loader id, ignores unknown ids, and calls loadMedia once per
     * delivery, so the list is built completely only on the second delivery.
     */
    public void onLoadFinished(Loader loader, Object obj) {
        Cursor cursor = (Cursor) obj;
        int id = loader.getId();
        if (id != 180) {
            if (id == 189) {
                this.videocursor = cursor;
            } else {
                return;
            }
        } else {
            this.imagecursor = cursor;
        }
        loadMedia();
    }

    /**
     * 1200 matches the request code used in onCreate. Loaders start only if permission is now
     * granted, so a denial leaves the pager empty.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1200 && hasStoragePermission()) {
            getLoaderManager().initLoader(180, null, this);
            getLoaderManager().initLoader(189, null, this);
        }
    }

    /**
     * Night mode is applied before super.onCreate so the activity is created with the chosen day
     * or night resources.
     */
    @Override
    public void onCreate(Bundle bundle) {
        AppCompatDelegate.setDefaultNightMode(MyApplication.getInstance().nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(bundle);

        setContentView(R.layout.activity_date_viewr);

        this.appDir = Environment.getExternalStorageDirectory();
        this.imagePath = getIntent().getStringExtra("imagepath");
        this.itemposition = getIntent().getIntExtra("itemposition", 0);
        this.viewPager = findViewById(R.id.view_pager);
        this.imgMainThumb = findViewById(R.id.main_thumb);
        this.imgSlideshow = findViewById(R.id.iv_slideshow);
        this.imgEffect = findViewById(R.id.iv_effects);
        this.imgDelete = findViewById(R.id.iv_delete);
        this.imgShare = findViewById(R.id.iv_share);
        this.imgMore = findViewById(R.id.iv_more);
        this.imgEdit = findViewById(R.id.iv_edit_button);
        this.tvTitle = findViewById(R.id.tv_title);
        this.imgTopShadow = findViewById(R.id.lv_top_shedow);
        this.imgBottomShdow = findViewById(R.id.lv_bottom_shedow);
        this.l_toolbar = findViewById(R.id.toolbarlayout);
        this.l_bottomsuport = findViewById(R.id.lv_bottomsuport);
        try {
            // Bar heights are measured once and cached in MyApplication. A value of 0 means not
            // yet measured, and a failed measurement is printed and leaves 0.
            if (MyApplication.statusBarHeight == 0) {
                try {
                    MyApplication.statusBarHeight = MyApplication.getStatusBarHeight(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (MyApplication.navigationBarHeight == 0) {
                try {
                    MyApplication.navigationBarHeight = MyApplication.getNavigationBarHeight(this);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // The top margin equal to the status bar height keeps the toolbar below the status bar
        // when the layout runs fullscreen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.actionbarheight));
        // Only the top margin is set. The layout params are new RelativeLayout params, so any
        // rules the toolbar had in the XML layout are replaced.
        layoutParams.setMargins(0, MyApplication.statusBarHeight, 0, 0);
        this.l_toolbar.setLayoutParams(layoutParams);

        this.mediaScanHelper = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String str, Uri uri) {

            }

            @Override
            public void onScanFinished(String[] strArr) {
                // Marks the result as changed and swaps in an empty list before calling
                // onBackPressed, so that call skips the scan branch and finishes with RESULT_OK.
                mediaChanged = true;
                changedPaths = new ArrayList<>();
                DateViewrActivity.this.onBackPressed();
            }
        });
        // ActivityUtils.applyBottomInset is called on the same view that is stored in
        // l_bottomsuport.
        ActivityUtils.applyBottomInset(this, findViewById(R.id.lv_bottomsuport));
        // Without permission the loaders start from onRequestPermissionsResult instead. They are
        // restarted, because loaders kept over a rotation hold the cursors loadMedia already closed.
        if (hasStoragePermission()) {
            getLoaderManager().restartLoader(180, null, this);
            getLoaderManager().restartLoader(189, null, this);
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1200);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        // Keeps the play thumbnail and the "n/total" title in step with the page selected by a
        // swipe or by setCurrentItem.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // The thumbnail overlay is shown only over video pages. It is the click target
                // that opens the player.
                if (DateViewrActivity.this.mediaList.get(i).isVideo) {
                    DateViewrActivity.this.imgMainThumb.setVisibility(View.VISIBLE);
                } else {
                    DateViewrActivity.this.imgMainThumb.setVisibility(View.GONE);
                }

                try {
                    DateViewrActivity.this.tvTitle.setText((i + 1) + "/" + DateViewrActivity.this.mediaList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Passes every video path in list order as "list" and the current item's path as "path",
        // so the player can move among all videos of this view.
        this.imgMainThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < DateViewrActivity.this.mediaList.size(); i++) {
                    if (DateViewrActivity.this.mediaList.get(i).isVideo) {
                        arrayList.add(DateViewrActivity.this.mediaList.get(i).path);
                    }
                }
                try {
                    Intent intent = new Intent(DateViewrActivity.this.getApplicationContext(), ZoomablePlayerScreenActivity.class);
                    intent.putExtra("path", DateViewrActivity.this.mediaList.get(DateViewrActivity.this.viewPager.getCurrentItem()).path);
                    intent.putExtra("list", arrayList);
                    DateViewrActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Tag", "Ex--" + e.getMessage());
                }
            }
        });

        // All of these clicks, and iv_back, are dispatched by view id in onClick.
        this.imgSlideshow.setOnClickListener(this);
        this.imgEffect.setOnClickListener(this);
        this.imgDelete.setOnClickListener(this);
        this.imgShare.setOnClickListener(this);
        this.imgMore.setOnClickListener(this);
        this.imgEdit.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Builds one page per mediaList entry from pager_photo_item. The count and contents are read
     * live from the activity's list, so changes to mediaList must be followed by a pager refresh,
     * as removeItem does.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public final DateViewrActivity activity = DateViewrActivity.this;

        public LayoutInflater inflater;
        public Context context;

        public PhotoPagerAdapter(Context context2) {
            this.context = context2;
            this.inflater = LayoutInflater.from(context2);
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its own inflated view, returned by instantiateItem and
            // removed by destroyItem.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int i) {
            View inflate = this.inflater.inflate(R.layout.pager_photo_item, viewGroup, false);
            // A video page hides photo_view, shows a Glide-loaded frame in video_view and toggles
            // controls on click. A photo page hides video_view and uses the tiled zoom view.
            if (mediaList.get(i).isVideo) {
                inflate.findViewById(R.id.photo_view).setVisibility(View.GONE);
                ImageView imageView = inflate.findViewById(R.id.video_view);
                // Glide is bound to the application context, so its requests are not tied to this
                // activity's lifecycle.
                Glide.with(getApplicationContext())
                        .load(DateViewrActivity.this.mediaList.get(i).uri).into(imageView);
                imageView.setOnClickListener(new DateViewerToggleListener(this));
            } else {
                inflate.findViewById(R.id.video_view).setVisibility(View.GONE);
                SubsamplingScaleImageView subsamplingScaleImageView = inflate.findViewById(R.id.photo_view);
                // Loads from the content uri, not the file path. It rotates by EXIF orientation,
                // allows zoom up to 4x and uses a minimum tile density of 200 dpi.
                subsamplingScaleImageView.setImage(ImageSource.uri(mediaList.get(i).uri));
                subsamplingScaleImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                subsamplingScaleImageView.setMaxScale(4.0f);
                subsamplingScaleImageView.setMinimumTileDpi(200);
                subsamplingScaleImageView.setOnClickListener(new DateViewerControlListener(this));
            }
            viewGroup.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        /**
         * Removes one entry after a file left the list through hide, delete or move. An empty list
         * ends the activity with the current result. Otherwise the pager is rebuilt and shows the
         * neighbouring item.
         */
        public void removeItem(int index) {
            mediaList.remove(index);
            if (mediaList.size() == 0) {
                setResult(mediaChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
                return;
            }
            notifyDataSetChanged();
            // The default PagerAdapter.getItemPosition keeps existing pages, so
            // notifyDataSetChanged alone would leave stale views. Setting the adapter again
            // recreates every page.
            viewPager.setAdapter(this);
            int size = DateViewrActivity.this.mediaList.size();

            try {
                // When the last item was removed, index equals the new size, so the pager goes one
                // back. Example: five items, remove index 4, size becomes 4, show index 3.
                // Otherwise the same index now holds the next item.
                if (size == index) {
                    viewPager.setCurrentItem(index - 1);
                } else {
                    viewPager.setCurrentItem(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DateViewrActivity.this.tvTitle.setText((viewPager.getCurrentItem() + 1) + "/" + mediaList.size());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reposts itself every 2000 ms until the last item is shown. Back and iv_back remove the
     * pending callback.
     */
    public Runnable slideshowRunnable = new Runnable() {
        public void run() {
            // Advances with a smooth scroll and reposts while a later page exists. With 10 items
            // and the current page at 8, it shows 9 and posts again. At 9 the next run stops the
            // show.
            if (viewPager.getCurrentItem() < DateViewrActivity.this.mediaList.size() - 1) {
                DateViewrActivity.this.viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                DateViewrActivity.this.handler.postDelayed(this, 2000);
                return;
            }
            // Reached at the last page. It ends the slideshow, restores the controls and clears
            // any pending post of this runnable.
            slideshowStart = false;
            setControlsHidden(false);
            handler.removeCallbacks(slideshowRunnable);
        }
    };

    /**
     * Copies in 64 KiB chunks (65536 bytes) through one direct buffer. flip() before write exposes
     * the bytes just read, and clear() makes room for the next read. Both paths are added to
     * changedPaths, and true is returned, only after the whole copy succeeds; a failed read or
     * write ends the copy and deletes the part written.
     */
    public static boolean copyFile(DateViewrActivity dateViewrActivity, File sourceFile, File destFile) {

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        // The try-with-resources closes both streams on success and on failure, before the catch
        // deletes the partial destination.
        try (FileInputStream fin = new FileInputStream(sourceFile); FileOutputStream fout = new FileOutputStream(destFile)) {
            long before = System.currentTimeMillis();
            inChannel = fin.getChannel();
            outChannel = fout.getChannel();

            int bufferSize = 1024 * 64;
            ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
            while (true) {
                int i = inChannel.read(buffer);
                if (i == -1) {
                    break;
                }
                // A channel write may take fewer bytes than remain, so the inner loop repeats
                // until the buffer is drained before clear() resets it.
                buffer.flip();
                while (buffer.hasRemaining()) outChannel.write(buffer);
                buffer.clear();
            }
            outChannel.close();
            inChannel.close();
            long after = System.currentTimeMillis();

            // These additions happen only after a complete copy, so a failed copy leaves
            // changedPaths untouched.
            dateViewrActivity.changedPaths.add(sourceFile.getAbsolutePath());
            dateViewrActivity.changedPaths.add(destFile.getAbsolutePath());
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            destFile.delete();
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_button:
                    // Only photos go to the editor, passed by file path as "selectedImage". Videos
                    // get a toast instead.
                    if (!mediaList.get(viewPager.getCurrentItem()).isVideo) {
                        startActivity(new Intent(getApplicationContext(), EditImageActivity.class).putExtra("selectedImage", mediaList.get(viewPager.getCurrentItem()).path));
                    } else {
                        Toast.makeText(getApplicationContext(), "Only Photos Support.", Toast.LENGTH_SHORT).show();
                    }

            break;

            case R.id.iv_back:
                // Same three-step order as onBackPressed: stop the slideshow, else finish when
                // nothing is pending, else scan changedPaths and let the scan callback finish.
                if (this.slideshowStart) {
                    this.slideshowStart = false;
                    setControlsHidden(false);
                    this.handler.removeCallbacks(this.slideshowRunnable);
                    return;
                } else if (changedPaths == null || changedPaths.size() == 0) {
                    if (mediaChanged) {
                        setResult(Activity.RESULT_OK);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                    if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
                        MyApplication.photoSortMode++;
                        try {
                            finish();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        try {
                            finish();
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                } else {
                    this.mediaScanHelper.scan(this.changedPaths);
                    return;
                }
            case R.id.iv_share:
                String filename = mediaList.get(viewPager.getCurrentItem()).path;
                Uri bitmapUri = mediaList.get(viewPager.getCurrentItem()).uri;
                try {
                    if (!new File(filename).exists()) {
                        Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 24) {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content
                        // URI.
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.setType("image/*");
                        intent2.putExtra("android.intent.extra.STREAM", bitmapUri);
                        startActivity(Intent.createChooser(intent2, "Set as:"));
                    } else {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.putExtra("android.intent.extra.STREAM", bitmapUri);
                        intent2.setType("image/*");
                        startActivity(Intent.createChooser(intent2, "Set as:"));
                    }
                    MyApplication.appOpenAdAllowed = false;
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return;
            case R.id.iv_slideshow:
                // Calling run() directly advances one page at once. Later steps follow every 2000
                // ms through the handler until the last page.
                this.slideshowStart = true;
                setControlsHidden(true);
                this.slideshowRunnable.run();
                return;
            case R.id.iv_effects:
                File file;
                // The target folder under appDir depends on the item kind, with one folder for
                // videos and one for photos. The leading dots make them hidden directories.
                if (mediaList.get(viewPager.getCurrentItem()).isVideo) {
                    file = new File(appDir, ".hd.photo.android.apps.gallery/.Videos/");
                } else {
                    file = new File(appDir, ".hd.photo.android.apps.gallery/.Photos/");
                }
                if (!file.exists()) {
                    file.mkdirs();
                    file.mkdir();
                }
                try {
                    final File file4 = new File(mediaList.get(viewPager.getCurrentItem()).path);
                    final Uri r_uri = mediaList.get(viewPager.getCurrentItem()).uri;
                    // Moves only when the file exists, the target folder exists and the file lies
                    // under appDir. Otherwise the click does nothing.
                    if (file4.exists() && file.exists() && file4.getAbsolutePath().startsWith(appDir.getAbsolutePath())) {
                        try {
                            File destFile = new File(file + "/" + file4.getName());
                            // Counters are reset so the free-name search starts at "(0)" for this
                            // move.
                            fileNameCount = 0;
                            duplicateIndex = 0;
                            File uniqueFile = getUniqueFile(destFile);
                            // On a successful rename the page is removed and both the new and old
                            // paths are queued for the scan on exit. A failed rename leaves
                            // everything unchanged.
                            if (file4.renameTo(uniqueFile)) {
                                pagerAdapter.removeItem(viewPager.getCurrentItem());
                                mediaChanged = true;
                                changedPaths.add(uniqueFile.getAbsolutePath());
                                changedPaths.add(file4.getAbsolutePath());
                            }
                        } catch (Exception e6) {
                            System.out.println(" ====>> " + e6.toString());
                        }
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
                return;
            case R.id.iv_delete:
                final File currentFile = new File(mediaList.get(viewPager.getCurrentItem()).path);
                // Files outside appDir get a toast and no dialog.
                if (currentFile.getAbsolutePath().startsWith(appDir.getAbsolutePath())) {
                    (new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view, final Dialog dialog) {
                            // The item is read again when the user confirms, so the file deleted
                            // is the one current at confirm time.
                            int currentItem = viewPager.getCurrentItem();
                            final File file = new File(DateViewrActivity.this.mediaList.get(currentItem).path);
                            final Uri r_uri = mediaList.get(currentItem).uri;
                            // The MediaStore row is deleted only after the file itself was
                            // deleted. If file deletion fails, the list, pager and row stay as
                            // they were.
                            if (file.delete()) {
                                pagerAdapter.removeItem(currentItem);
                                getContentResolver().delete(r_uri, null, null);
                                mediaChanged = true;
                                System.out.println("file Deleted :" + r_uri.getPath());
                            } else {
                                System.out.println("file not Deleted :" + r_uri.getPath());
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    })).show(getFragmentManager(), "");
                } else {
                    Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.iv_more:
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.CustomDialog);
                PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
                popupMenu.inflate(R.menu.menu_more);
                // Hides the menu's first entry for videos. Which action that is depends on the
                // order in menu_more.
                if (mediaList.get(viewPager.getCurrentItem()).isVideo) {
                    popupMenu.getMenu().getItem(0).setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Path and uri are captured when the menu item is chosen. The copy and
                        // move callbacks use these captured values, not the page current when the
                        // folder is picked.
                        final String currentPath = mediaList.get(viewPager.getCurrentItem()).path;
                        final Uri r_uri = mediaList.get(viewPager.getCurrentItem()).uri;
                        switch (menuItem.getItemId()) {
                            case R.id.cab_copy:
                                FolderPickerDialog folderPickerDialog = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                    @Override
                                    public void onFolderSelected(View view, final Dialog dialog, final String str) {
                                        System.out.println("======= ^^^^^ " + str);
                                        // If the chosen folder holds exactly one entry with one of
                                        // the two fixed names below, that entry is deleted and its
                                        // path queued for scanning. listFiles returns null for a
                                        // non-directory, and the resulting exception is caught and
                                        // printed.
                                        final File file = new File(str);
                                        try {
                                            if (file.listFiles().length == 1) {
                                                try {
                                                    File childFile = file.listFiles()[0].getAbsoluteFile();
                                                    if ((childFile.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || childFile.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) && childFile.exists()) {
                                                        childFile.delete();
                                                            changedPaths.add(childFile.getAbsolutePath());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        try {
                                            // The same check runs again on the folder's contents
                                            // as they are after the first pass.
                                            if (file.listFiles().length == 1) {
                                                try {
                                                    File childFile = file.listFiles()[0].getAbsoluteFile();
                                                    if ((childFile.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || childFile.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) && childFile.exists()) {
                                                        childFile.delete();
                                                       changedPaths.add(childFile.getAbsolutePath());
                                                    }
                                                } catch (Exception e3) {
                                                    e3.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                        File sourceFile;
                                        try {
                                            sourceFile = new File(currentPath);
                                            // Copies only from an existing file under appDir into
                                            // an existing folder.
                                            if (sourceFile.exists() && file.exists() && sourceFile.getAbsolutePath().startsWith(appDir.getAbsolutePath())) {
                                                final File destFile = new File(file + "/" + sourceFile.getName());
                                                // Copying onto the file's own path, compared without
                                                // case, is skipped.
                                                if (!destFile.getAbsolutePath().equalsIgnoreCase(sourceFile.getAbsolutePath())) {
                                                    try {
                                                        fileNameCount = 0;
                                                        duplicateIndex = 0;
                                                        File checkedFile = getUniqueFile(destFile);
                                                        // copyFile already queues source and destination. On
                                                        // success the destination is added once more, and
                                                        // the page list stays the same because the source is
                                                        // kept.
                                                        if (copyFile(DateViewrActivity.this, sourceFile, checkedFile)) {
                                                            mediaChanged = true;
                                                            changedPaths.add(checkedFile.getAbsolutePath());
                                                        }
                                                    } catch (Exception e5) {
                                                        e5.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (Exception e6) {
                                            e6.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                Bundle bundle = new Bundle();
                                // The folder picker receives "operationStatus" true here and false
                                // for move.
                                bundle.putBoolean("operationStatus", true);
                                folderPickerDialog.setArguments(bundle);
                                folderPickerDialog.show(getFragmentManager(), "");
                                return true;
                            case R.id.cab_details:
                                // Shows details for the current content uri. The break leads to
                                // the final return false.
                                new FileInfoDialog(mediaList.get(viewPager.getCurrentItem()).uri).show(getFragmentManager(), "");
                                break;
                            case R.id.cab_move:
                                FolderPickerDialog folderPickerDialog2 = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                    @Override
                                    public void onFolderSelected(View view, final Dialog dialog, final String str) {
                                        final File file = new File(str);
                                        try {
                                            if (file.listFiles().length == 1) {
                                                try {
                                                    File childFile = file.listFiles()[0].getAbsoluteFile();
                                                    if ((childFile.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || childFile.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) && childFile.exists()) {
                                                        childFile.delete();
                                                        changedPaths.add(childFile.getAbsolutePath());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        try {
                                            if (file.listFiles().length == 1) {
                                                try {
                                                    File childFile = file.listFiles()[0].getAbsoluteFile();
                                                    if ((childFile.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || childFile.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")) && childFile.exists()) {
                                                        childFile.delete();
                                                        changedPaths.add(childFile.getAbsolutePath());
                                                    }
                                                } catch (Exception e3) {
                                                    e3.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                        File sourceFile;
                                        try {
                                            sourceFile = new File(currentPath);
                                            // sourceFile becomes null, and the move is skipped,
                                            // unless the file exists, the folder exists and the
                                            // file lies under appDir.
                                            if (!sourceFile.exists() || !file.exists() || !sourceFile.getAbsolutePath().startsWith(appDir.getAbsolutePath())) {
                                                sourceFile = null;
                                            }
                                        } catch (Exception e5) {
                                            e5.printStackTrace();
                                            sourceFile = null;
                                        }
                                        if (sourceFile != null) {
                                            try {
                                                File destFile = new File(file + "/" + sourceFile.getName());
                                                fileNameCount = 0;
                                                duplicateIndex = 0;
                                                File checkedFile = getUniqueFile(destFile);
                                                // After a successful rename the page is removed,
                                                // which finishes the activity if it was the last.
                                                // Both paths are queued, and the old MediaStore row
                                                // is deleted by its captured uri.
                                                if (sourceFile.renameTo(checkedFile)) {
                                                    pagerAdapter.removeItem(viewPager.getCurrentItem());
                                                    mediaChanged = true;
                                                    changedPaths.add(checkedFile.getAbsolutePath());
                                                    changedPaths.add(sourceFile.getAbsolutePath());
                                                    getContentResolver().delete(r_uri, null, null);
                                                }
                                            } catch (Exception e6) {
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                Bundle bundle2 = new Bundle();
                                bundle2.putBoolean("operationStatus", false);
                                folderPickerDialog2.setArguments(bundle2);
                                folderPickerDialog2.show(getFragmentManager(), "");
                                return true;
                            case R.id.cab_rename:
                                try {
                                    final File file4 = new File(mediaList.get(viewPager.getCurrentItem()).path);
                                    String name = "";
                                    try {
                                        // The dialog is prefilled with the name without its
                                        // extension. With no dot, lastIndexOf is -1, substring(0,
                                        // -1) throws, and the catch uses the whole name.
                                        name = file4.getName().substring(0, file4.getName().lastIndexOf("."));
                                    } catch (Exception e2) {
                                        name = file4.getName();
                                    }
                                    // Only files under appDir may be renamed. Others get a toast.
                                    if (file4.getAbsolutePath().startsWith(appDir.getAbsolutePath())) {
                                        RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                            @Override
                                            public void onRenamed(View view, Dialog dialog, String str) {
                                                // The original extension, dot included, is appended
                                                // to the entered name before a free name is chosen.
                                                // A name without a dot has none.
                                                String extension = file4.getName().lastIndexOf(".") < 0 ? "" : file4.getName().substring(file4.getName().lastIndexOf("."));
                                                // Counters are not reset here. Entering "b" for
                                                // a.jpg yields b.jpg when free, or else a numbered
                                                // b(n).jpg.
                                                File uniqueFile = getUniqueFile(new File(file4.getParent() + "/" + str + extension));
                                                if (file4.renameTo(uniqueFile)) {
                                                    // file4 still holds the old path after renameTo, so
                                                    // imagePath receives the former location.
                                                    imagePath = file4.getAbsolutePath();
                                                    MediaItem mediaItem = mediaList.get(viewPager.getCurrentItem());
                                                    // The entry keeps its uri, date and size but gets
                                                    // the new path. The list position is unchanged, so
                                                    // pager order still matches.
                                                    MediaItem mediaItem2 = new MediaItem(mediaItem.uri, uniqueFile.getAbsolutePath(), mediaItem.isVideo, mediaItem.dateTaken, mediaItem.height, mediaItem.width);
                                                    mediaList.remove(viewPager.getCurrentItem());
                                                    mediaList.add(viewPager.getCurrentItem(), mediaItem2);
                                                    mediaChanged = true;
                                                    try {
                                                        // Only the new path is scanned here, with no
                                                        // listener. The old path is not added to
                                                        // changedPaths.
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{uniqueFile.getAbsolutePath()}, null, null);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                        try {
                                            Bundle bundle3 = new Bundle();
                                            bundle3.putString("filename", name);
                                            renameDialog.setArguments(bundle3);
                                            renameDialog.show(getFragmentManager(), "");
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                                return true;
                            case R.id.cab_set_as_wallpapers:
                                String filnm = "";
                                Uri uri = null;
                                // Uses the current item's content uri as the ATTACH_DATA target,
                                // after checking its file still exists on disk.
                                filnm = mediaList.get(viewPager.getCurrentItem()).path;
                                uri = mediaList.get(viewPager.getCurrentItem()).uri;
                                try {
                                    if (!new File(filnm).exists()) {
                                        Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                                        return false;
                                    } else if (Build.VERSION.SDK_INT >= 24) {
                                        Intent intent2 = new Intent("android.intent.action.ATTACH_DATA");
                                        intent2.setDataAndType(uri, "image/*");
                                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // On API 24 and above the chooser gets read permission on
                                        // the content uri and is started with
                                        // FLAG_ACTIVITY_NEW_TASK.
                                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent2.addCategory("android.intent.category.DEFAULT");
                                        startActivity(Intent.createChooser(intent2, "Set as:"));
                                    } else {
                                        Intent intent2 = new Intent("android.intent.action.ATTACH_DATA");
                                        intent2.addCategory("android.intent.category.DEFAULT");
                                        intent2.setDataAndType(uri, "image/*");
                                        intent2.putExtra("mimeType", "image/*");
                                        startActivity(Intent.createChooser(intent2, "Set as:"));
                                    }

                                    MyApplication.appOpenAdAllowed = false;
                                } catch (Exception e5) {
                                    try {
                                        e5.printStackTrace();
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                }
                                // Every path of this case, including success, returns false, as do
                                // details and any unmatched item.
                                return false;
                        }
                        return false;
                    }
                });
                popupMenu.show();
                return;
        }
    }

}
