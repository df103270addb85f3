/*
 * Shows every external-storage video grouped by its parent folder in a grid, with search, a
 * column-count menu, folder creation and a bottom bar that swaps to the other media screens. A
 * CursorLoader with id 212 queries the video store, onLoadFinished folds its rows into
 * DirectoryItem entries held in allFolders and displayedFolders, and FolderAdapter draws
 * displayedFolders. The search watcher refills displayedFolders from allFolders and switches the
 * toolbar between expandToolbarScroll and collapseToolbarScroll. Storage writes end in a media
 * scan or a delayed task, and the scan listener restarts loader 212 so the grid is rebuilt.
 * onCreate also applies a cached remote JSON config to MyApplication's static settings and may
 * show an update prompt.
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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import app.gallery.dialog.ExitDialog;
import app.gallery.dialog.NewFolderDialog;
import app.gallery.dialog.UpdateDialog;

import gallery.listeners.FileOptionsClickListener;
import gallery.listeners.VideoFolderScanTask;
import gallery.listeners.VideoItemClickListener;
import gallery.listeners.VideoItemLongClickListener;
import gallery.listeners.VideoListRefreshTask;
import gallery.listeners.VideosChangeFlagListener;
import gallery.listeners.VideosMediaScanDeleter;
import gallery.listeners.VideosRemoteConfigListener;

import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.AdManager;
import helpers.GridSpacingDecoration;
import media.MediaScanHelper;
import media.MediaScanListener;

import models.DirectoryItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the legacy LoaderManager callbacks without type arguments, so onLoadFinished receives
 * an Object and casts it to Cursor; the same instance is the bottom-bar listener and the click
 * listener for the search, back, create-folder and vault icons.
 */
public class VideosActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Activity-private preferences from getPreferences, read in onBackPressed for the rate_dialog
     * flag; separate from the named preference files used in showUpdateDialog and onCreate.
     */
    public SharedPreferences prefs;
    public ImageView searchIcon;
    public ImageView backIcon;
    public ImageView logoIcon;
    public ImageView createFolderIcon;
    public TextView titleText;
    public EditText searchField;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    public BottomNavigationView bottomNav;
    /**
     * Built once in onCreate and reused by onNavigationItemSelected each time a tab is picked.
     */
    public Intent photosIntent;
    public Intent dateIntent;
    public Intent audioIntent;
    public LottieAnimationView whatsappAnimation;
    /**
     * Hidden until MyApplication.previewEnabled is true; onCreate then slides it in, and a tap on
     * it opens MoreActivity.
     */
    public RelativeLayout adLayout;
    /**
     * Counters shared by every resolveUniqueFile call; they are only incremented in this class and
     * never reset, so each call continues the numbering where the last one stopped.
     */
    public int fileNameIndex = 0;
    public int fileNameAttempts = 0;
    public RecyclerView directoryList;
    /**
     * The list the adapter draws; onLoadFinished replaces it with a new list and the search
     * watcher clears and refills it from allFolders.
     */
    public ArrayList<DirectoryItem> displayedFolders = new ArrayList<>();
    /**
     * Every folder from the latest load; it holds the same DirectoryItem objects as
     * displayedFolders, so a count changed through one list shows in the other.
     */
    public ArrayList<DirectoryItem> allFolders = new ArrayList<>();
    public FolderAdapter adapter;
    /**
     * External storage root set in onCreate; MoveFilesTask and DeleteFilesTask act only on paths
     * under it.
     */
    public File storageDir;
    public TextView noSearchText;
    /**
     * Its scan-finished callback restarts loader 212, so any path scanned through it leads to a
     * grid reload.
     */
    public MediaScanHelper mediaScanner;

    /**
     * Looks for assetName among the top-level assets ignoring case, copies each match to <external
     * root>/<folderName>/ under the asset's own file name, and hands the written path to
     * videosActivity.mediaScanner so the grid reloads when the scan ends. The activity argument
     * only supplies the AssetManager.
     */
    public static void copyAssetAndScan(VideosActivity videosActivity, Activity activity, String assetName, String folderName) {
        AssetManager assets = activity.getAssets();
        String[] assetList = null;
        try {
            assetList = assets.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String fileName : assetList) {
            if (assetName.equalsIgnoreCase(fileName)) {
                File outFile = null;
                InputStream inputStream = null;
                OutputStream fileOutputStream = null;
                try {
                    inputStream = assets.open(fileName);
                    // The folder is created when missing so that the FileOutputStream below can
                    // open a file inside it.
                    String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/";
                    File folder = new File(folderPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                        folder.mkdir();
                    }
                    outFile = new File(folderPath, fileName);
                    fileOutputStream = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream; only the bytes actually read are written,
                    // so a last chunk of, say, 300 of the 1024 bytes is not padded.
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + fileName, e);
                    // Closes whichever of the two streams was opened before the failure;
                    // closeQuietly skips nulls and ignores close errors.
                    org.apache.commons.io.IOUtils.closeQuietly(inputStream, fileOutputStream);
                }
                try {
                    // Scans only when a file is present at outFile; the scan listener set in
                    // onCreate then restarts loader 212.
                    if (outFile.exists()) {
                        try {
                            videosActivity.mediaScanner.scan(new ArrayList<>(java.util.Arrays.asList(outFile.getAbsolutePath())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses a prompt from MyApplication.notificationData.status: 1 opens Notification1Activity
     * with getNotificationType false, 2 opens it with true, 3 shows UpdateDialog, and any other
     * status does nothing. Statuses 2 and 3 return without showing anything unless versionCode is
     * above 10. Any exception is printed and swallowed.
     */
    public void showUpdateDialog() {
        try {
            if (MyApplication.notificationData.status == 1) {
                startActivity(new Intent(VideosActivity.this, Notification1Activity.class).putExtra("description", MyApplication.notificationData.message).putExtra("getNotificationType", false).putExtra("url", MyApplication.notificationData.url));
            } else if (MyApplication.notificationData.status == 2) {
                if (10 >= MyApplication.notificationData.versionCode) {
                    return;
                }
                startActivity(new Intent(VideosActivity.this, Notification1Activity.class).putExtra("description", MyApplication.notificationData.message).putExtra("getNotificationType", true).putExtra("url", MyApplication.notificationData.url));
            } else if (MyApplication.notificationData.status == 3) {
                if (10 >= MyApplication.notificationData.versionCode) {
                    return;
                }
                // The update_dialog file keeps the show flag and a version, and onDontShowAgain
                // writes both together.
                SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                boolean show = sharedPreferences.getBoolean("show", true);
                UpdateDialog fragment;
                // A stored version that differs from the current versionCode shows the dialog
                // whatever show holds, so don't-show-again lasts for one version only. Example:
                // stored version 12 with show false and a new versionCode 13 shows the dialog;
                // with versionCode 12 it stays hidden.
                if (sharedPreferences.getInt("version", 0) != MyApplication.notificationData.versionCode) {
                    fragment = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {
                        @Override
                        public void onDontShowAgain(Dialog dialog) {
                            dialog.dismiss();
                            SharedPreferences.Editor edit = VideosActivity.this.getSharedPreferences("update_dialog", Context.MODE_PRIVATE).edit();
                            edit.putBoolean("show", false);
                            edit.putInt("version", MyApplication.notificationData.versionCode);
                            edit.apply();
                        }

                        @Override
                        public void onUpdate(Dialog dialog) {
                            VideosActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MyApplication.notificationData.url)));
                            dialog.dismiss();
                        }

                        @Override
                        public void onLater(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through one of its three buttons.
                    fragment.setCancelable(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("message", MyApplication.notificationData.message);
                    fragment.setArguments(bundle);
                    fragment.show(getFragmentManager(), "");
                    return;
                } else if (show) {
                    fragment = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {
                        @Override
                        public void onDontShowAgain(Dialog dialog) {
                            dialog.dismiss();
                            SharedPreferences.Editor edit = VideosActivity.this.getSharedPreferences("update_dialog", Context.MODE_PRIVATE).edit();
                            edit.putBoolean("show", false);
                            edit.putInt("version", MyApplication.notificationData.versionCode);
                            edit.apply();
                        }

                        @Override
                        public void onUpdate(Dialog dialog) {
                            VideosActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MyApplication.notificationData.url)));
                            dialog.dismiss();
                        }

                        @Override
                        public void onLater(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    fragment.setCancelable(false);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("message", MyApplication.notificationData.message);
                    fragment.setArguments(bundle2);
                    fragment.show(getFragmentManager(), "");
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the scrolling toolbar used while no search text is shown; onBackPressed, the back
     * icon and the search watcher call it when search ends or the query becomes empty.
     */
    public void expandToolbarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // The toolbar scrolls away with the grid and snaps back in.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        collapsingToolbar.setLayoutParams(params);
        // Installs a new AppBarLayout.Behavior in the app bar's coordinator params, and setting
        // the params again makes both views apply the changed flags.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        lp.setBehavior(new AppBarLayout.Behavior());
        appBar.setLayoutParams(lp);
    }

    /**
     * Unwinds one state per press, in order: open search mode (recognised by the visible back
     * icon), then selection mode, then leftover search text; only when none of these applies does
     * it consider leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (backIcon.getVisibility() == View.VISIBLE) {
            searchField.setText("");
            searchField.setVisibility(View.GONE);
            backIcon.setVisibility(View.GONE);
            logoIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            expandToolbarScroll();
        } else {
            if (this.adapter.selectionMode) {
                this.adapter.selectionMode = false;
                this.adapter.notifyDataSetChanged();
            } else if (!this.searchField.getText().toString().equalsIgnoreCase("")) {
                this.searchField.setText("");
            } else {
                // Reads the stored screen count into MyApplication.folderSortMode and compares it
                // with MyApplication.viewMode, which onCreate may set from appBCount. Example:
                // count 2 with viewMode 3 stores 3 and goes to the exit check; count 3 falls
                // through to the branches below.
                MyApplication.folderSortMode = MyApplication.getAppScreenCount(this);
                if (MyApplication.folderSortMode < MyApplication.viewMode) {
                    MyApplication.setAppScreenCount(this, MyApplication.folderSortMode + 1);
                    try {
                        // ExitDialog is shown unless the activity preferences hold rate_dialog
                        // true, in which case the default back handling closes the activity.
                        if (!this.prefs.getBoolean("rate_dialog", false)) {
                            try {
                                new ExitDialog().show(getFragmentManager(), "");
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        super.onBackPressed();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (MyApplication.interstitialAdEnabled) {
                    finish();
                    return;
                } else {
                    // Same exit check as above when the count is at or above viewMode and
                    // interstitialAdEnabled is off.
                    try {
                        if (!this.prefs.getBoolean("rate_dialog", false)) {
                            try {
                                new ExitDialog().show(getFragmentManager(), "");
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        super.onBackPressed();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the activity is created under the chosen
        // mode.
        AppCompatDelegate.setDefaultNightMode(MyApplication.getInstance().nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.storageDir = Environment.getExternalStorageDirectory();
        // Both column counts come from stored settings; the grid uses defaultGridColumns, which
        // the column menu later rewrites.
        MyApplication.selectedGridColumns = MyApplication.getGridCount(this);
        MyApplication.defaultGridColumns = MyApplication.getMainGridCount(this);
        this.directoryList = findViewById(R.id.directories_grid);
        this.directoryList.setLayoutManager(new GridLayoutManager(getApplicationContext(), MyApplication.defaultGridColumns));
        // The spacing decoration is added once; column changes swap only the layout manager, so
        // the spacing stays.
        this.directoryList.addItemDecoration(new GridSpacingDecoration(6));
        this.adapter = new FolderAdapter();
        this.directoryList.setAdapter(this.adapter);
        this.noSearchText = findViewById(R.id.tv_no_search);
        this.collapsingToolbar = findViewById(R.id.collapsing);
        this.appBar = findViewById(R.id.appbar);
        this.bottomNav = findViewById(R.id.custom_bottom_navigation);
        this.adLayout = findViewById(R.id.rl_ads);
        this.titleText = findViewById(R.id.tv_title);
        this.titleText.setText("Gallery");
        this.prefs = getPreferences(Context.MODE_PRIVATE);
        this.searchIcon = findViewById(R.id.iv_search);
        this.logoIcon = findViewById(R.id.iv_logo);
        this.backIcon = findViewById(R.id.iv_back);
        this.titleText = findViewById(R.id.tv_title);
        this.createFolderIcon = findViewById(R.id.iv_create_folder);
        this.searchField = findViewById(R.id.ed_search);
        this.whatsappAnimation = findViewById(R.id.lv_whatsapp);
        this.photosIntent = new Intent(getApplicationContext(), PhotosActivity.class);
        this.dateIntent = new Intent(getApplicationContext(), DateActivity.class);
        this.audioIntent = new Intent(getApplicationContext(), AudioActivity.class);
        // Marks the videos tab while no navigation listener is attached yet, so this selection
        // does not start another screen.
        this.bottomNav.setSelectedItemId(R.id.action_videos);
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideosActivity.this.startActivity(new Intent(VideosActivity.this.getApplicationContext(), SettingsActivity.class));
            }
        });

        this.whatsappAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: with lockerAdEnabled off the screen behind the animation opens at
                // once; with it on but no loaded interstitial, a load is requested and the screen
                // still opens at once; with a loaded ad, the screen opens only after the ad
                // closes, and a new load starts then.
                if (!MyApplication.lockerAdEnabled) {
                    try {
                        startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (AdManager.interstitialAd == null || !AdManager.interstitialAd.isLoaded()) {
                    AdManager.loadInterstitialAd(VideosActivity.this);
                    try {
                        startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AdManager.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClicked() {
                            // A click on the ad clears MyApplication.appOpenAdAllowed.
                            MyApplication.appOpenAdAllowed = false;
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            AdManager.loadInterstitialAd(VideosActivity.this);
                            try {
                                startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The listener is attached before show so onAdClosed is in place when the ad
                    // ends.
                    AdManager.interstitialAd.show();
                }
            }
        });
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupMenu popup = new PopupMenu(VideosActivity.this, view);
                popup.inflate(R.menu.menu_main);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.cab_gridindex:
                                PopupMenu popup2 = new PopupMenu(VideosActivity.this, view);
                                popup2.inflate(R.menu.menu_radiobutton);
                                MenuItem column1 = popup2.getMenu().findItem(R.id.cab_column1);
                                MenuItem column2 = popup2.getMenu().findItem(R.id.cab_column2);
                                MenuItem column3 = popup2.getMenu().findItem(R.id.cab_column3);
                                MenuItem column4 = popup2.getMenu().findItem(R.id.cab_column4);
                                // Pre-checks the radio item matching the stored column count; a
                                // stored value outside 1 to 4 leaves none checked.
                                switch (MyApplication.getMainGridCount(VideosActivity.this)) {
                                    case 1:
                                        column1.setChecked(true);
                                        break;
                                    case 2:
                                        column2.setChecked(true);
                                        break;
                                    case 3:
                                        column3.setChecked(true);
                                        break;
                                    case 4:
                                        column4.setChecked(true);
                                        break;
                                }
                                popup2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        GridLayoutManager mLayoutManager;
                                        switch (item.getItemId()) {
                                            // Each choice stores the count, reads it back into
                                            // defaultGridColumns and installs a new
                                            // GridLayoutManager with that many spans, then redraws
                                            // the cells.
                                            case R.id.cab_column1:
                                                MyApplication.setMainGridCount(VideosActivity.this, 1);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(VideosActivity.this);
                                                mLayoutManager = new GridLayoutManager(VideosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns);
                                                directoryList.setLayoutManager(mLayoutManager);
                                                adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column2:
                                                MyApplication.setMainGridCount(VideosActivity.this, 2);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(VideosActivity.this);
                                                mLayoutManager = new GridLayoutManager(VideosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns);
                                                directoryList.setLayoutManager(mLayoutManager);
                                                adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column3:
                                                MyApplication.setMainGridCount(VideosActivity.this, 3);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(VideosActivity.this);
                                                mLayoutManager = new GridLayoutManager(VideosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns);
                                                directoryList.setLayoutManager(mLayoutManager);
                                                adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column4:
                                                MyApplication.setMainGridCount(VideosActivity.this, 4);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(VideosActivity.this);
                                                mLayoutManager = new GridLayoutManager(VideosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns);
                                                directoryList.setLayoutManager(mLayoutManager);
                                                adapter.notifyDataSetChanged();
                                                return true;
                                            default:
                                                return true;
                                        }
                                    }
                                });
                                popup2.show();
                                break;
                            case R.id.cab_newFolder:
                                try {
                                    // The dialog callback creates <external root>/<entered name>
                                    // when missing and copies a bundled asset into it; the media
                                    // scan of that copy ends in a loader restart, so the folder
                                    // appears in the grid once the store lists the copy.
                                    new NewFolderDialog(new NewFolderDialog.NewFolderListener() {
                                        @Override
                                        public void onNameEntered(View view, Dialog dialog, String txt) {
                                            File mAlbumStorageDirFile = new File(Environment.getExternalStorageDirectory(), txt);
                                            if (!mAlbumStorageDirFile.exists()) {
                                                mAlbumStorageDirFile.mkdirs();
                                            }
                                            VideosActivity.copyAssetAndScan(VideosActivity.this, VideosActivity.this, "Xnak2p12fom_l2020.mp4", txt);
                                        }
                                    }).show(getFragmentManager(), "");
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            case R.id.cab_privacy_policy:
                                // Opens the policy page through a view intent and clears
                                // MyApplication.appOpenAdAllowed, as the rate-us item also does.
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy_policy")));
                                MyApplication.appOpenAdAllowed = false;
                                return true;
                            case R.id.cab_rate_us:
                                try {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=hd.photo.android.apps.gallery")));
                                    MyApplication.appOpenAdAllowed = false;
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            case R.id.cab_setting:
                                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                                return true;
                            case R.id.cab_vault:
                                startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                                return true;
                        }
                        // Every path of the outer menu handler reports the click as consumed.
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Refreshes the grid after any scan started through mediaScanner: selection mode is
        // switched off, loader 212 is destroyed at once, and a new load is posted 1000 ms later.
        this.mediaScanner = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanFinished(String[] files) {
                System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
                VideosActivity.this.adapter.selectionMode = false;
                VideosActivity.this.getLoaderManager().destroyLoader(212);
                // The Handler is built inside the UI-thread runnable, so it binds to the main
                // looper even when onScanFinished arrives on another thread.
                VideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideosActivity.this.getLoaderManager().restartLoader(212, null, VideosActivity.this);
                            }
                        }, 1000);
                    }
                });
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // These four views route their clicks to this activity's onClick.
        this.searchIcon.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        this.createFolderIcon.setOnClickListener(this);
        findViewById(R.id.iv_vault).setOnClickListener(this);
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the scrolling toolbar; any text keeps it collapsed in place.
                if (s.length() == 0) {
                    VideosActivity.this.expandToolbarScroll();
                } else {
                    VideosActivity.this.collapseToolbarScroll();
                }
                // Filter the folder list by name
                String query = s.toString().toLowerCase(Locale.getDefault());
                VideosActivity.this.displayedFolders.clear();
                // Matching is a lower-case substring test on DirectoryItem.name. Example: query
                // "cam" keeps folders named "Camera" and "WebCam" and drops "Movies"; an empty
                // query copies allFolders back whole.
                if (query.length() == 0) {
                    VideosActivity.this.displayedFolders.addAll(VideosActivity.this.allFolders);
                } else {
                    for (int i = 0; i < VideosActivity.this.allFolders.size(); i++) {
                        if (VideosActivity.this.allFolders.get(i).name.toLowerCase(Locale.getDefault()).contains(query)) {
                            VideosActivity.this.displayedFolders.add(VideosActivity.this.allFolders.get(i));
                        }
                    }
                }
                // An empty result shows the no-search message; the adapter then redraws from the
                // refilled displayedFolders.
                if (VideosActivity.this.displayedFolders.size() == 0) {
                    VideosActivity.this.noSearchText.setVisibility(View.VISIBLE);
                } else {
                    VideosActivity.this.noSearchText.setVisibility(View.GONE);
                }
                VideosActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Bottom-bar picks from here on go to onNavigationItemSelected.
        this.bottomNav.setOnNavigationItemSelectedListener(this);
        // The cached config is applied only while notificationData.status is still 0. Otherwise the
        // values already held in MyApplication are used and only the ad layout visibility is set.
        if (MyApplication.notificationData.status == 0) {
            // The cached config is a JSON string stored under StoreData in CatchPreferance; when
            // it is empty, the Firebase node is read once through VideosRemoteConfigListener
            // instead.
            SharedPreferences prefs = getSharedPreferences("CatchPreferance", Context.MODE_PRIVATE);
            String responseData = prefs.getString("StoreData", "");
            if (responseData == null || responseData.equalsIgnoreCase("")) {
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference("update_1_9_0").addListenerForSingleValueEvent(new VideosRemoteConfigListener(this, prefs, this));
            } else {
                // Every key is read with a throwing getter before anything is assigned, so one
                // missing or mistyped key raises JSONException, skips every assignment below and
                // showUpdateDialog, and leaves MyApplication unchanged.
                try {
                    JSONObject object = new JSONObject(responseData);
                    String GoogAppBanner = object.getString("GoogAppBanner");
                    String GoogAppFull = object.getString("GoogAppFull");
                    String GoogAppId = object.getString("GoogAppId");
                    String GoogAppNative = object.getString("GoogAppNative");
                    String GoogleAppOpen = object.getString("GoogleAppOpen");
                    boolean GoogleFlag = object.getBoolean("GoogleFLAG");
                    boolean GoogleAppOpneFlag = object.getBoolean("GoogleAppOpneFlag");
                    long GoogleFullCount = object.getLong("GoogleFullCount");
                    long GoogleFullCountUnder = object.getLong("GoogleFullCountUnder");
                    long album_under = object.getLong("album_under");
                    long appBCount = object.getLong("appBCount");
                    long bCount = object.getLong("bCount");
                    boolean checkMoreApp = object.getBoolean("checkMoreApp");
                    long dCount = object.getLong("dCount");
                    long fCount = object.getLong("fCount");
                    String description = object.getString("message");
                    String moreAppLink = object.getString("moreAppLink");
                    String moreAppicon = object.getString("moreAppicon");
                    long type = object.getLong("status");
                    String url = object.getString("url");
                    long version_code = object.getLong("version_code");
                    long whCount = object.getLong("whCount");
                    long wpCount = object.getLong("wpCount");
                    System.out.println("OFFLINE DATA  =======>>>>> " + GoogAppBanner);
                    MyApplication.notificationData.message = description;
                    // Because status is filled here, later onCreate calls in the same process skip
                    // this block unless the cached status is 0.
                    MyApplication.notificationData.status = (int) type;

                    MyApplication.notificationData.url = url;
                    MyApplication.notificationData.versionCode = (int) version_code;
                    try {
                        // GoogleFLAG gates ad setup: when true it initializes MobileAds with the
                        // app id, stores the four unit ids and starts an interstitial load; when
                        // false only the app-open unit id is overwritten.
                        if (GoogleFlag) {
                            try {
                                MobileAds.initialize(this, GoogAppId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.bannerAdUnitId = GoogAppBanner;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.interstitialAdUnitId = GoogAppFull;
                                AdManager.loadInterstitialAd(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.nativeAdUnitId = GoogAppNative;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.appOpenAdUnitId = GoogleAppOpen;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Each count yields a pair: GoogleFullCount 5 gives
                                // gridColumnsLarge 4 and gridColumnsMedium 5, and
                                // GoogleFullCountUnder fills tiny and small the same way. The
                                // long-to-int casts keep only the low 32 bits.
                                MyApplication.gridColumnsLarge = (int) (GoogleFullCount - 1);
                                MyApplication.gridColumnsMedium = (int) GoogleFullCount;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.gridColumnsTiny = (int) (GoogleFullCountUnder - 1);
                                MyApplication.gridColumnsSmall = (int) GoogleFullCountUnder;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                MyApplication.appOpenAdUnitId = "";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // appOpenAdEnabled follows GoogleAppOpneFlag whether or not GoogleFLAG was
                        // set; a true flag also creates a new AppOpenManager on the application
                        // instance.
                        MyApplication.appOpenAdEnabled = GoogleAppOpneFlag;
                        if (GoogleAppOpneFlag) {
                            try {
                                MyApplication.appOpenManager = new AppOpenManager(MyApplication.getInstance());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.previewEnabled = checkMoreApp;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.updateUrl = moreAppLink;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.posterUrl = moreAppicon;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // checkMoreApp decides whether the ad layout slides in; otherwise it stays
                        // hidden.
                        if (MyApplication.previewEnabled) {
                            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_left);
                            this.adLayout.startAnimation(animation);
                            this.adLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The remaining counts are stored as ints in MyApplication; viewMode, from
                        // appBCount, is the limit onBackPressed compares the screen count against.
                        MyApplication.thumbnailSizeMode = (int) fCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.sortModeMain = (int) bCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.launchCount = (int) wpCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.sortMode = (int) whCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.viewMode = (int) appBCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.layoutMode = (int) dCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // album_under fills two settings: 3 gives columnMode 3 and dateSortMode 4.
                        MyApplication.columnMode = (int) album_under;
                        MyApplication.dateSortMode = (int) (album_under + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only after a full parse, with notificationData just filled from the
                    // cache.
                    showUpdateDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The ChangeFLAG node is read once whether or not the cached JSON parsed.
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference("ChangeFLAG").addListenerForSingleValueEvent(new VideosChangeFlagListener(this, prefs));
            }
        } else {
            try {
                // Config already applied in this process: only the ad layout's visibility is
                // restored.
                if (MyApplication.previewEnabled) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_left);
                    this.adLayout.startAnimation(animation);
                    this.adLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideosActivity.this.startActivity(new Intent(VideosActivity.this, MoreActivity.class));
            }
        });
    }

    /**
     * Marks the videos tab again each time the screen returns, then starts loader 212 or asks for
     * storage permission with request code 1100, which onRequestPermissionsResult matches.
     * initLoader reuses an existing loader 212 instead of starting another query.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            this.bottomNav.setSelectedItemId(R.id.action_videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasStoragePermission()) {
            getLoaderManager().initLoader(212, null, this);
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of expandToolbarScroll, used when search opens or the query becomes non-empty;
     * unlike it, no new behavior is installed on the app bar.
     */
    public void collapseToolbarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.collapsingToolbar.getLayoutParams();
        // ENTER_ALWAYS_COLLAPSED without SCROLL keeps the toolbar in place while a search query
        // is shown.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        this.collapsingToolbar.setLayoutParams(params);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) this.appBar.getLayoutParams();
        this.appBar.setLayoutParams(lp);
    }

    /**
     * Queries every column of every external video with no filter, newest datetaken first. That
     * order makes the first row seen for a folder its newest video, which onLoadFinished keeps as
     * the folder's thumbnail.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
    }

    /**
     * Groups the cursor rows by parent folder into new lists, so the adapter sees only the latest
     * load. Each row's parent path is compared, ignoring case, with the folders found so far: a
     * match adds one to that folder's count; a new folder with count 1 is created only when the
     * row's size is positive; otherwise the path is kept for a media scan with
     * VideosMediaScanDeleter.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Exception e;
        Cursor cursor = (Cursor) data;
        ArrayList<String> operableFiles = new ArrayList<>();
        this.displayedFolders = new ArrayList<>();
        this.allFolders = new ArrayList<>();
        try {
            cursor.moveToFirst();
            // Columns are found by name: _data holds the file path and _size its byte size.
            int dataColIndex = cursor.getColumnIndex("_data");
            int sizeId = cursor.getColumnIndex("_size");
            int mediaIndex = 0;
            boolean found = false;
            do {
                // Per-row try: a row that throws is printed and the loop goes on with the next
                // row.
                try {
                    String path = cursor.getString(dataColIndex);
                    File parentFile = new File(cursor.getString(dataColIndex)).getParentFile();
                    int f = 0;
                    // Linear search, so n rows over k folders take up to n times k comparisons.
                    while (f < this.displayedFolders.size()) {
                        try {
                            if (this.displayedFolders.get(f).path.equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                found = true;
                                mediaIndex = f;
                                break;
                            } else {
                                found = false;
                            }
                        } catch (Exception ignored) {
                            // a folder that cannot be compared is skipped
                        }
                        f++;
                    }
                    // A row of zero or negative size is still counted when its folder is already
                    // known; it is only set aside for scanning when it would have started a new
                    // folder.
                    if (found) {
                        try {
                            this.displayedFolders.get(mediaIndex).count = this.displayedFolders.get(mediaIndex).count + 1;
                        } catch (Exception ex) {
                            e = ex;
                        }
                    } else if (cursor.getLong(sizeId) > 0) {
                        // Example: rows /x/Trip/b.mp4 then /x/Trip/a.mp4 give one folder named
                        // Trip with path /x/Trip, thumbnail b.mp4 and count 2.
                        DirectoryItem directoryItem = new DirectoryItem(parentFile.getName(), parentFile.getAbsolutePath(), path, 1);
                        this.displayedFolders.add(directoryItem);
                        // The same object goes into both lists, so later increments made through
                        // displayedFolders are seen in allFolders.
                        this.allFolders.add(directoryItem);
                    } else {
                        operableFiles.add(path);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (cursor.moveToNext());
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Notifies once after the loop, so the grid redraws a single time with the new lists.
        this.adapter.notifyDataSetChanged();
        try {
            String[] allOperableFilesArray = new String[operableFiles.size()];
            try {
                // All kept paths go to the platform scanner in one call with the given mime-type
                // array; VideosMediaScanDeleter receives each completion.
                MediaScannerConnection.scanFile(getApplicationContext(), operableFiles.toArray(allOperableFilesArray), new String[]{"ic_yes/*"}, new VideosMediaScanDeleter(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            e = ex;
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Runtime permissions start with API 23; earlier versions grant storage at install, so the
     * check is skipped there.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1100 is the code onResume uses. On grant the loader starts; on refusal a snackbar offers
        // the app's system details page through APPLICATION_DETAILS_SETTINGS.
        if (requestCode == 1100) {
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(212, null, this);
                return;
            }
            try {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", VideosActivity.this.getPackageName(), null));
                            VideosActivity.this.startActivity(intent);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with code 516 and RESULT_OK destroys and restarts loader 212, which runs a new
        // query and rebuilds the grid; any other result only logs.
        if (requestCode == 516) {
            if (resultCode == Activity.RESULT_OK) {
                System.out.println("Activity requestCode  RESULT_OK  ===>>>>-1");
                getLoaderManager().destroyLoader(212);
                getLoaderManager().restartLoader(212, null, this);
            } else {
                System.out.println("Activity requestCode  RESULT_CANCELED  ===>>>>0");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static entry to resolveUniqueFile for callers holding an activity; the counters it advances
     * belong to that activity.
     */
    public static File getUniqueFile(VideosActivity videosActivity, File file) {
        return videosActivity.resolveUniqueFile(file);
    }

    // Appends a "(n)" counter to the name until the file does not exist yet
    public final File resolveUniqueFile(File file) {
        // Example with both counters at 0 and an existing a.mp4: attempts becomes 1, suffix "(0)",
        // index 1, giving a(0).mp4; if that also exists the suffix is removed again and the
        // recursion tries a(1).mp4. The loop leaves suffix as "(" + fileNameIndex + ")" whenever
        // it runs, and a name with no dot gets an empty extension, so the counter goes at the end.
        this.fileNameAttempts++;
        if (file.exists()) {
            String fileExtension = file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(file.getName().lastIndexOf(".")) : "";
            String fileName = file.getName();
            if (file.getName().lastIndexOf(".") >= 0) {
                fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            }
            String suffix = "";
            for (int i = 0; i < this.fileNameAttempts; i++) {
                suffix = "(" + this.fileNameIndex + ")";
            }
            this.fileNameIndex++;
            file = new File(file.getParent() + "/" + fileName + suffix + fileExtension);
            if (file.exists()) {
                file = new File(file.getAbsolutePath().replace(suffix, ""));
            }
            file = resolveUniqueFile(file);
        }
        return file;
    }

    /**
     * Each tab other than videos starts its prebuilt intent and finishes this activity, so one
     * media screen stays on the stack. The all and photos tabs first store a screen open count of
     * 0 and 1; audio stores none. Any other item, including videos itself, only returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_all:
                MyApplication.setAppScreenOpenCount(this, 0);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(this.dateIntent);
                finish();
                return true;
            case R.id.action_audio:
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(this.audioIntent);
                finish();
                return true;
            case R.id.action_photos:
                MyApplication.setAppScreenOpenCount(this, 1);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(this.photosIntent);
                finish();
                return true;
            default:
                return true;
        }
    }

    /**
     * iv_search enters search mode by showing the back icon, which onBackPressed reads to
     * recognise search mode; iv_back leaves it, clearing the text and restoring the logo, search
     * icon and title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.searchField.setText("");
                this.backIcon.setVisibility(View.GONE);
                this.logoIcon.setVisibility(View.VISIBLE);
                this.searchIcon.setVisibility(View.VISIBLE);
                this.titleText.setVisibility(View.VISIBLE);
                expandToolbarScroll();
                return;
            // Same folder-creation flow as the menu's new-folder item: create the folder, copy the
            // asset, scan, reload.
            case R.id.iv_create_folder:
                try {
                    new NewFolderDialog(new NewFolderDialog.NewFolderListener() {
                        @Override
                        public void onNameEntered(View view, Dialog dialog, String txt) {
                            File mAlbumStorageDirFile = new File(Environment.getExternalStorageDirectory(), txt);
                            if (!mAlbumStorageDirFile.exists()) {
                                mAlbumStorageDirFile.mkdirs();
                            }
                            VideosActivity.copyAssetAndScan(VideosActivity.this, VideosActivity.this, "Xnak2p12fom_l2020.mp4", txt);
                        }
                    }).show(getFragmentManager(), "");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.iv_search:
                this.searchIcon.setVisibility(View.GONE);
                this.logoIcon.setVisibility(View.GONE);
                this.backIcon.setVisibility(View.VISIBLE);
                collapseToolbarScroll();
                return;
            case R.id.iv_vault:
                startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Copies a folder beside itself under a new name and deletes the original in the background,
     * then posts VideoFolderScanTask 1000 ms after finishing. Nothing is copied when the source
     * path lies outside storageDir.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class MoveFilesTask extends AsyncTask<String, Void, String> {
        public String sourcePath;
        public File sourceFile;
        public String targetName;
        public ArrayList<String> pendingPaths;
        public List<String> filePaths;
        public final VideosActivity outer = VideosActivity.this;

        // The context argument is not stored; sourcePath supplies the parent folder and sourceFile
        // is the tree that is copied.
        public MoveFilesTask(Context context, String sourcePath, File sourceFile, String targetName) {
            this.pendingPaths = new ArrayList<>();
            this.filePaths = new ArrayList<>();
            this.sourcePath = sourcePath;
            this.sourceFile = sourceFile;
            this.targetName = targetName;
        }

        // Depth-first walk that adds a directory's contents before the directory itself, so the
        // top folder comes last. Example: Clips holding a.mp4 yields .../Clips/a.mp4 then
        // .../Clips.
        public void collectPaths(File file) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    collectPaths(child);
                }
            }
            this.filePaths.add(file.getAbsolutePath());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Drops paths from any earlier run before the background walk starts.
            this.filePaths.clear();
        }

        @Override
        public String doInBackground(String... params) {
            File sourceFile = new File(this.sourcePath);
            // folderPath is sourcePath cut at its last slash and targetDir is /targetName, so the
            // destination is that parent plus /targetName. Example: /sdcard/Movies/Clips with
            // target Trips copies to /sdcard/Movies/Trips.
            String folderPath = sourceFile.getAbsolutePath().substring(0, sourceFile.getAbsolutePath().lastIndexOf("/"));
            File targetDir = new File("/", this.targetName);
            // A failure while collecting paths is ignored and the copy still goes ahead.
            try {
                if (this.sourceFile.isDirectory()) {
                    collectPaths(this.sourceFile);
                }
            } catch (Exception e) {
            }
            // The source is deleted only after copyDirectory succeeds; a failed copy returns early
            // and leaves it in place.
            if (this.sourceFile.getAbsolutePath().contains(VideosActivity.this.storageDir.getAbsolutePath())) {
                try {
                    org.apache.commons.io.FileUtils.copyDirectory(this.sourceFile, new File(folderPath + targetDir.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    org.apache.commons.io.FileUtils.deleteDirectory(this.sourceFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so this Handler posts the scan task to the
            // main looper.
            new Handler().postDelayed(new VideoFolderScanTask(this), 1000);
        }
    }

    /**
     * Deletes the direct, non-image entries of one folder in the background, then posts
     * VideoListRefreshTask 1000 ms after finishing. Names ending in png, jpeg, jpg or gif, in any
     * case, are kept, and subfolders are not entered.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class DeleteFilesTask extends AsyncTask<String, Void, String> {
        public String folderPath;
        public ArrayList<String> deletedPaths = new ArrayList<>();
        public final VideosActivity outer = VideosActivity.this;

        public DeleteFilesTask(String folderPath) {
            this.folderPath = folderPath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... urls) {
            try {
                ArrayList<String> fileToDelete = new ArrayList<>();
                // listFiles gives null for a missing or unreadable folder; iterating it then
                // throws into the inner catch, leaving the delete list empty.
                File[] f = new File(this.folderPath).listFiles();
                try {
                    for (File children : f) {
                        if (!(children.getAbsolutePath().toLowerCase().endsWith(".png") || children.getAbsolutePath().toLowerCase().endsWith(".jpeg") || children.getAbsolutePath().toLowerCase().endsWith(".jpg"))) {
                            if (!children.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                                fileToDelete.add(children.getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < fileToDelete.size(); i++) {
                    File file = new File(fileToDelete.get(i));
                    // A path is deleted only when it starts with storageDir's path, and
                    // deletedPaths records only deletions that File.delete reports as done; a
                    // non-empty subfolder, for example, is not removed and not recorded.
                    if (fileToDelete.get(i).startsWith(VideosActivity.this.storageDir.getAbsolutePath()) && file.delete()) {
                        this.deletedPaths.add(file.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            new Handler().postDelayed(new VideoListRefreshTask(this), 1000);
        }
    }

    /**
     * Draws displayedFolders read through the activity on every call, so replacing or refilling
     * that list needs only notifyDataSetChanged. selectionMode swaps each cell's main thumbnail
     * marker for an edit icon.
     */
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        /**
         * Cleared by onBackPressed and by the scan-finished callback before the grid reloads.
         */
        public boolean selectionMode = false;
        public final VideosActivity outer = VideosActivity.this;

        /**
         * Finds the five views of a directory_item cell once per inflated view, so binding does no
         * lookups.
         */
        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public ImageView editIcon;
            public ImageView mainThumb;
            public ImageView thumbnail;
            public TextView nameText;
            public TextView countText;

            public FolderViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.dir_thumbnail);
                this.mainThumb = view.findViewById(R.id.main_thumb);
                this.editIcon = view.findViewById(R.id.ic_edit);
                this.nameText = view.findViewById(R.id.dir_name);
                this.countText = view.findViewById(R.id.photo_cnt);
            }
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            // The shown name is the folder path's last segment, while search matches
            // DirectoryItem.name; onLoadFinished sets both from the same parent File.
            File folder = new File(VideosActivity.this.displayedFolders.get(position).path);
            // Glide loads the folder's thumbnailPath, which is its newest video given the loader's
            // sort order.
            com.bumptech.glide.Glide.with(VideosActivity.this.getApplicationContext()).load(VideosActivity.this.displayedFolders.get(position).thumbnailPath).into(holder.thumbnail);
            holder.nameText.setText(folder.getName());
            holder.countText.setText("" + VideosActivity.this.displayedFolders.get(position).count + " Videos");
            holder.mainThumb.setVisibility(View.VISIBLE);
            // In selection mode every cell shows the edit icon and hides mainThumb.
            if (this.selectionMode) {
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.mainThumb.setVisibility(View.GONE);
            } else {
                holder.editIcon.setVisibility(View.GONE);
                holder.mainThumb.setVisibility(View.VISIBLE);
            }
            // Listeners are set on every bind because holders are recycled; the click listener
            // captures the position of this bind.
            holder.editIcon.setOnClickListener(new FileOptionsClickListener(this, folder));
            holder.itemView.setOnClickListener(new VideoItemClickListener(this, position));
            holder.itemView.setOnLongClickListener(new VideoItemLongClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            // Counts the current displayedFolders, so a search with no matches leaves the grid
            // empty.
            return VideosActivity.this.displayedFolders.size();
        }
    }
}
