/*
 * Shows the vault's hidden photos and videos in a swipeable fullscreen pager, with actions to move
 * the current file out to another folder, delete it, share it, set it as wallpaper, show its
 * details, or run a slideshow. onCreate wires the views and listeners, then starts LoadMediaTask,
 * which lists the two hidden folders into the shared items list on a background thread, sorts it,
 * finds the start index, and builds PhotoPagerAdapter back on the main thread. The page listener,
 * the buttons, the adapter and removeItem all index that same list by viewPager's current item, so
 * they rely on loading having finished. The modified flag records every successful move or delete
 * and becomes the activity result on back press or when the list empties.
 */
package hd.photo.android.apps.gallery.Vault;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.videoplayer.view.ZoomablePlayerScreenActivity;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FileInfoDialog;
import app.gallery.dialog.FolderPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import media.FileItemComparator;

import model.FileItem;

import utils.ActivityUtils;

import listener.PhotoViewClickListener;

/**
 * Used to display fullscreen images
 */
public class VaultViewrActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView moreButton;
    public RelativeLayout toolbarLayout;
    public LinearLayout bottomLayout;
    /**
     * Pager contents in display order, filled by LoadMediaTask and shrunk by removeItem; every
     * action reads it at viewPager's current index.
     */
    public ArrayList<FileItem> items = new ArrayList<>();
    public File externalDir;
    public PhotoPagerAdapter adapter;
    /**
     * Path from the "imagepath" extra; LoadMediaTask compares it case-insensitively with each
     * loaded path to choose the first page.
     */
    public String imagePath = "";
    /**
     * Starts as the "itemposition" extra, or 0 when absent, and is overwritten only when imagePath
     * matches a loaded file.
     */
    public int startPosition = 0;
    /**
     * Created during construction on the main thread, so slideshowRunnable runs there and may
     * touch the pager.
     */
    public Handler handler = new Handler();
    /**
     * Lets the first back press stop a running slideshow instead of leaving the activity.
     */
    public boolean slideshowRunning = false;
    public ViewPager viewPager;
    public ImageView mainThumb;
    public TextView titleView;
    public ImageView slideshowButton;
    public ImageView effectsButton;
    public ImageView deleteButton;
    public ImageView shareButton;

    @Override
    public void onCreate(Bundle bundle) {
        // The night mode is applied before super.onCreate so that the delegate already uses it
        // when the activity is created.
        boolean isInDarkTheme = MyApplication.getInstance().nightMode;
        int mode;

        if (isInDarkTheme) mode = AppCompatDelegate.MODE_NIGHT_YES;
        else mode = AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(mode);

        super.onCreate(bundle);
        setContentView(R.layout.activity_date_viewr);
        // Storage root used as a path prefix: moves and deletes go ahead only for files beneath
        // it.
        externalDir = Environment.getExternalStorageDirectory();
        imagePath = getIntent().getStringExtra("imagepath");
        startPosition = getIntent().getIntExtra("itemposition", 0);
        viewPager = findViewById(R.id.view_pager);
        mainThumb = findViewById(R.id.main_thumb);
        slideshowButton = findViewById(R.id.iv_slideshow);
        effectsButton = findViewById(R.id.iv_effects);
        deleteButton = findViewById(R.id.iv_delete);
        shareButton = findViewById(R.id.iv_share);
        moreButton = findViewById(R.id.iv_more);
        titleView = findViewById(R.id.tv_title);
        // Here the effects button moves the file out of the vault, so it shows the unhide icon.
        effectsButton.setImageResource(R.drawable.ic_unhide);
        toolbarLayout = findViewById(R.id.toolbarlayout);
        bottomLayout = findViewById(R.id.bottom_ll);

        try {
            // Both bar heights are cached on MyApplication and measured only while still 0, so
            // later screens reuse the first measurement.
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

        try {
            if (MyApplication.navigationBarHeight == 0) {
                try {
                    MyApplication.navigationBarHeight = MyApplication.getNavigationBarHeight(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the toolbar at the action bar height and pushes it down by the status bar height
        // so it sits below the status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.actionbarheight));
        params.setMargins(0, MyApplication.statusBarHeight, 0, 0);
        toolbarLayout.setLayoutParams(params);

        ActivityUtils.applyBottomInset(this, findViewById(R.id.lv_bottomsuport));

        // Request code 1200 is the one onRequestPermissionsResult checks; loading starts below
        // without waiting for the answer.
        if (!hasStoragePermission()) {
            try {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // The play overlay is shown only on video pages, and the title counts from 1, so
                // index 2 of 10 items reads "3/10".
                if (!items.get(i).isPhoto) {
                    mainThumb.setVisibility(View.VISIBLE);
                } else {
                    mainThumb.setVisibility(View.GONE);
                }
                try {
                    titleView.setText((i + 1) + "/" + items.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // A fresh task replaces the one made by the field initializer; an AsyncTask instance
            // can execute only once.
            loadTask = new LoadMediaTask();
            loadTask.execute();
        } catch (Exception e) {

        }

        mainThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player receives every item path, photos included, as "list", plus the
                // current item's path as "path".
                ArrayList<String> videosPath = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    videosPath.add(items.get(i).path);
                }
                try {
                    Intent intent = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
                    intent.putExtra("path", items.get(viewPager.getCurrentItem()).path);
                    intent.putExtra("list", videosPath);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("Tag", "Ex--" + ex.getMessage());
                }
            }
        });

        slideshowButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    public boolean modified = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_effects:
                // The picked folder receives the current file through a rename; the page is
                // dropped only after the rename succeeds.
                DialogFragment destinationFolderDialog = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(View view, Dialog alert, String destinationFolderPath) {
                        System.out.println("======= ^^^^^ " + destinationFolderPath);
                        try {
                            File destinationFolder = new File(destinationFolderPath);
                            File sourceFileToMove = new File(items.get(viewPager.getCurrentItem()).path);
                            // The position is read before the move so the later removeItem call
                            // targets the same page.
                            int positon = viewPager.getCurrentItem();
                            // Nothing happens unless both source and destination exist and the
                            // source lies under the storage root; the dialog is dismissed either
                            // way.
                            if (sourceFileToMove.exists() && destinationFolder.exists()) {
                                if (sourceFileToMove.getAbsolutePath().startsWith(externalDir.getAbsolutePath())) {
                                    modified = true;
                                    try {
                                        File newfile = new File(destinationFolder + "/" + sourceFileToMove.getName());
                                        // uniqueFile keeps its counters in fields across its
                                        // recursion, so they are reset before each new target
                                        // name.
                                        renameAttempts = 0;
                                        renameIndex = 0;
                                        newfile = uniqueFile(newfile);
                                        // A file that could not be renamed stays in the pager.
                                        if (sourceFileToMove.renameTo(newfile)) {
                                            try {
                                                // Asks the media scanner to index the file at its
                                                // new path.
                                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{newfile.getAbsolutePath()}, null, null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            adapter.removeItem(positon);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        alert.dismiss();
                    }
                });
                Bundle args = new Bundle();
                args.putBoolean("operationStatus", false);
                destinationFolderDialog.setArguments(args);
                destinationFolderDialog.show(getFragmentManager(), "");
                break;
            case R.id.iv_delete:
                // Files outside the storage root get a toast instead of the confirmation dialog.
                File fileToDel = new File(items.get(viewPager.getCurrentItem()).path);
                if (fileToDel.getAbsolutePath().startsWith(externalDir.getAbsolutePath())) {
                    new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view, Dialog alert) {
                            // The position is read again when the user confirms, in case the page
                            // changed while the dialog was open.
                            int positon = viewPager.getCurrentItem();
                            File file = new File(items.get(positon).path);
                            // The content URI is built from the path before deletion; after the
                            // file is deleted, the same URI is passed to the content resolver's
                            // delete.
                            Uri fileContentUri = FileProvider.getUriForFile(VaultViewrActivity.this, "hd.photo.android.apps.gallery.provider", new File(items.get(positon).path));
                            if (file.delete()) {
                                adapter.removeItem(positon);
                                getContentResolver().delete(fileContentUri, null, null);
                                modified = true;
                                System.out.println("file Deleted :" + file.getPath());
                            } else {
                                System.out.println("file not Deleted :" + items.get(positon).path);
                            }

                            alert.dismiss();
                        }

                        @Override
                        public void onCancel(View view, Dialog alert) {
                            alert.dismiss();
                        }
                    }).show(getFragmentManager(), "");
                } else {
                    Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_more:
                PopupMenu menu = new PopupMenu(this, view);
                menu.inflate(R.menu.menu_more);
                // Menu item 0 is hidden for videos, and items 1 to 3 are always hidden; the
                // listener handles only the details and set-as-wallpaper ids.
                if (!items.get(viewPager.getCurrentItem()).isPhoto) {
                    menu.getMenu().getItem(0).setVisible(false);
                }
                menu.getMenu().getItem(1).setVisible(false);
                menu.getMenu().getItem(2).setVisible(false);
                menu.getMenu().getItem(3).setVisible(false);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.cab_details:
                                new FileInfoDialog(items.get(viewPager.getCurrentItem()).path).show(getFragmentManager(), "");
                                break;
                            case R.id.cab_set_as_wallpapers:
                                String photoPath = items.get(viewPager.getCurrentItem()).path;
                                // The file is offered through the app's FileProvider authority,
                                // which yields a content URI for the path.
                                Uri fileContentUri = FileProvider.getUriForFile(VaultViewrActivity.this, "hd.photo.android.apps.gallery.provider", new File(items.get(viewPager.getCurrentItem()).path));
                                try {
                                    File photoFile = new File(photoPath);

                                    if (!photoFile.exists()) {
                                        Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                                        return false;
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // On N and later, the ATTACH_DATA chooser also grants read
                                        // access to the URI and starts in a new task; older
                                        // versions instead add a "mimeType" extra.
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.setDataAndType(fileContentUri, "image/*");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        startActivity(Intent.createChooser(intent, "Set as:"));


                                    } else {

                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setDataAndType(fileContentUri, "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        startActivity(Intent.createChooser(intent, "Set as:"));

                                    }

                                    // The MyApplication.appOpenAdAllowed flag is cleared only
                                    // after a chooser starts; a missing file returns first, and an
                                    // exception skips this line.
                                    MyApplication.appOpenAdAllowed = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        return false;
                    }
                });
                menu.show();
                break;
            case R.id.iv_share:
                String photoPathStr = items.get(viewPager.getCurrentItem()).path;
                Uri fileContentUri = FileProvider.getUriForFile(VaultViewrActivity.this, "hd.photo.android.apps.gallery.provider", new File(items.get(viewPager.getCurrentItem()).path));
                try {
                    File photoFileObj = new File(photoPathStr);

                    if (!photoFileObj.exists()) {
                        Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentShareFile.setType("image/*");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, fileContentUri);

                        startActivity(Intent.createChooser(intentShareFile, "Set as:"));
                    } else {

                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, fileContentUri);
                        intentShareFile.setType("image/*");

                        startActivity(Intent.createChooser(intentShareFile, "Set as:"));

                    }

                    MyApplication.appOpenAdAllowed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_slideshow:
                // Running the runnable directly makes the first advance happen at once; later ones
                // follow every 2000 ms.
                slideshowRunning = true;
                setFullscreen(true);
                slideshowRunnable.run();
                break;
        }
    }

    public LoadMediaTask loadTask = new LoadMediaTask();

    @SuppressLint("StaticFieldLeak")
    public class LoadMediaTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void[] voidArr) {
            // Photos are added first with isPhoto true and videos second with false; a null
            // listFiles result, as for a missing folder, adds nothing.
            File foldr = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Photos/");
            File[] photoFiles = foldr.listFiles();
            if (photoFiles != null) {
                for (File f : photoFiles) {
                    items.add(new FileItem(f.getAbsolutePath(), true, f.lastModified()));
                }
            }

            foldr = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Videos/");
            File[] videoFiles = foldr.listFiles();
            if (videoFiles != null) {
                for (File f : videoFiles) {
                    items.add(new FileItem(f.getAbsolutePath(), false, f.lastModified()));
                }
            }
            // After sorting, the first path equal to imagePath, ignoring case, decides the start
            // page; with no match, the intent's position stays.
            Collections.sort(items, new FileItemComparator());
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).path.equalsIgnoreCase(imagePath)) {
                    startPosition = i;
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing happens on the main thread before the background listing, so a second run
            // does not duplicate entries.
            items.clear();
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // The adapter is created only once the list is complete, so getCount and
            // instantiateItem see the final contents.
            adapter = new PhotoPagerAdapter(getApplicationContext());
            viewPager.setAdapter(adapter);
            // Jumping to the start page may not trigger onPageSelected, so the title and the play
            // overlay are set here as well.
            viewPager.setCurrentItem(startPosition);
            try {
                titleView.setText((startPosition + 1) + "/" + items.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isVideo = !items.get(startPosition).isPhoto;

            try {
                if (isVideo) {
                    mainThumb.setVisibility(View.VISIBLE);
                } else {
                    mainThumb.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int renameAttempts = 0;
    public int renameIndex = 0;

    // Returns a file that does not exist yet by appending "(n)" before the extension
    public final File uniqueFile(File file) {
        // For example, if "a.jpg" and "a(0).jpg" exist, the first call builds "a(0).jpg", finds it
        // taken, strips "(0)" back to "a.jpg", and recurses; that call builds "a(1).jpg", which is
        // free, so the third call returns it.
        this.renameAttempts++;
        if (file.exists()) {
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String name = file.getName();
            int dotIndex = file.getName().lastIndexOf(".");
            if (dotIndex >= 0) {
                name = file.getName().substring(0, dotIndex);
            }
            String indexStr = "";
            // Each pass assigns the same string, so indexStr ends as "(" + renameIndex + ")"
            // whatever renameAttempts is.
            for (int i = 0; i < this.renameAttempts; i++) {
                indexStr = "(" + this.renameIndex + ")";
            }
            this.renameIndex++;
            File newFile = new File(file.getParent() + "/" + name + indexStr + "." + extension);
            // A taken candidate is turned back into the base name, and the recursion then tries
            // the next renameIndex.
            if (newFile.exists()) {
                newFile = new File(newFile.getAbsolutePath().replace(indexStr, ""));
            }
            file = uniqueFile(newFile);
        }
        return file;
    }

    public Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            // The slideshow advances one page every 2000 ms and re-posts itself until the last
            // page. Back press and onDestroy remove the callback to stop it.
            if (viewPager.getCurrentItem() < items.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, 2000);
                return;
            }
            // Reaching the last page ends the slideshow by itself: the flag is cleared so back
            // press leaves the activity again, and the bars return.
            slideshowRunning = false;
            setFullscreen(false);
            handler.removeCallbacks(slideshowRunnable);
        }
    };

    public class PhotoPagerAdapter extends PagerAdapter {
        public final VaultViewrActivity activity = VaultViewrActivity.this;
        public Context context;
        public LayoutInflater inflater;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Each page inflates a layout that holds both a photo view and a video view, then
            // hides the one that does not match the item.
            View rootView = this.inflater.inflate(R.layout.pager_photo_item, viewGroup, false);
            final FileItem item = items.get(i);

            if (!item.isPhoto) {
                rootView.findViewById(R.id.photo_view).setVisibility(View.GONE);
                final ImageView imageView = rootView.findViewById(R.id.video_view);
                // Video pages show only a frame loaded by Glide; playback starts from the separate
                // play overlay.
                Glide.with(getApplicationContext())
                        .load(item.path).into(imageView);

                imageView.setOnClickListener(new PhotoViewClickListener(this));
            } else {
                rootView.findViewById(R.id.video_view).setVisibility(View.GONE);
                final SubsamplingScaleImageView scalableImageView = rootView.findViewById(R.id.photo_view);
                // Photos load from their path with EXIF orientation, zoom up to 4x and a 200 dpi
                // minimum tile density.
                scalableImageView.setImage(ImageSource.uri(item.path));
                scalableImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                scalableImageView.setMaxScale(4);
                scalableImageView.setMinimumTileDpi(200);
                scalableImageView.setOnClickListener(new PhotoViewClickListener(this));
            }
            viewGroup.addView(rootView);
            return rootView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page's root view itself as its key, so identity
            // comparison suffices.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        public void removeItem(int i) {
            // Setting the adapter again rebuilds every page; the default getItemPosition keeps
            // existing pages in place, so notifyDataSetChanged alone would leave stale views.
            items.remove(i);
            notifyDataSetChanged();
            viewPager.setAdapter(this);
            viewPager.setCurrentItem(i);

            // When the list becomes empty, the activity finishes.
            if (items.size() == 0) {
                // The caller is told whether anything
                // was moved or deleted before the now-empty viewer closes.
                setResult(modified ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();

            }
            notifyDataSetChanged();
            viewPager.setAdapter(this);
            viewPager.setCurrentItem(i);
            // For example, with 5 items, removing index 4 leaves 4 items, so index 3 is shown;
            // removing index 2 keeps index 2, which now holds the following file, and the title
            // reads "3/4".
            int lastItem = items.size();
            try {
                if (lastItem == i) {
                    viewPager.setCurrentItem(i - 1);
                } else {
                    viewPager.setCurrentItem(i);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                titleView.setText((viewPager.getCurrentItem() + 1) + "/" + items.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Passing true hides the toolbar and bottom bar and lays the content out fullscreen
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            toolbarLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        try {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend under the status bar
            // while the bars are hidden; 0 restores the default layout.
            getWindow().getDecorView().setSystemUiVisibility(fullscreen ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending callback stops the slideshow from posting page changes after the
        // activity is destroyed.
        handler.removeCallbacks(slideshowRunnable);
    }

    @Override
    public void onBackPressed() {
        if (slideshowRunning) {
            slideshowRunning = false;
            setFullscreen(false);
            handler.removeCallbacks(slideshowRunnable);

        } else {
            // The result is set before the back dispatcher runs, so the caller learns whether any
            // file was moved or deleted.
            if (modified) setResult(Activity.RESULT_OK);
            else setResult(Activity.RESULT_CANCELED);
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public boolean hasStoragePermission() {
        int result = 0;
        // Below M no runtime check is made; result stays 0, which equals PERMISSION_GRANTED, so
        // the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1200 is the request code used in onCreate; the grant is checked again once the user
        // answers.
        if (requestCode == 1200) {
            hasStoragePermission();
        }

    }
}
