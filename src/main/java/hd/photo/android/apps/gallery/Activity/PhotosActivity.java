/*
 * Shows the device's image folders as a grid, filters them by a search box, and hosts the header
 * menus, bottom-tab switching, folder creation, startup ad and notice configuration, and the
 * back-press exit sequence. Data flows from onResume, which starts loader 111 once storage
 * permission is held, through onCreateLoader's MediaStore image query to onLoadFinished, which
 * hands the cursor to PhotosScanTask. PhotoFolderAdapter then renders displayedItems, which the
 * search watcher rebuilds from allItems. Creating a folder writes an image into it and scans it,
 * and the scan callback destroys and restarts loader 111 so the grid queries again. Much shared
 * state lives in static MyApplication fields: grid counts, ad unit ids and flags, and
 * notificationData, which onCreate fills from cached JSON or leaves to Firebase listeners. The two
 * inner AsyncTasks delete images or move a folder in the background, then post a follow-up task
 * one second later.
 */
package hd.photo.android.apps.gallery.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;

import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import gallery.listeners.PhotosChangeCallback;
import gallery.listeners.UpdateConfigListener;
import gallery.listeners.PhotosScanTask;
import gallery.listeners.PhotoFileMenuListener;
import gallery.listeners.PhotoFolderClickListener;
import gallery.listeners.PhotoItemLongClickListener;
import gallery.listeners.PhotoReloadTask;
import gallery.listeners.PhotoFolderScanTask;
import gallery.listeners.PhotoUpdateTask;

import app.gallery.dialog.ExitDialog;
import app.gallery.dialog.NewFolderDialog;
import app.gallery.dialog.UpdateDialog;

import ads.AdManager;
import helpers.GridSpacingDecoration;
import media.MediaScanHelper;
import media.MediaScanListener;

import models.DirectoryItem;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.widget.PopupMenu;

/**
 * One activity object serves as the loader callbacks for loader id 111, the bottom navigation
 * listener and the click listener for the header icons. The same loader id is used in onResume,
 * onRequestPermissionsResult, onActivityResult and the scan callback, so all of them act on one
 * query.
 */
public class PhotosActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    public BottomNavigationView bottomNav;
    /**
     * Built once in onCreate and attached to recyclerView. It reads displayedItems straight from
     * this activity, so every change to that list must be followed by a notify call for the grid
     * to match.
     */
    public PhotoFolderAdapter adapter;
    public RelativeLayout adsLayout;
    public ImageView backIcon, logoIcon, searchIcon, createFolderIcon, vaultIcon;
    public TextView titleText, noSearchText;

    public EditText searchEdit;

    /**
     * The list the grid draws from. The search watcher clears and refills this same list object
     * rather than replacing it, so the adapter's reference stays valid. Its entries are the same
     * DirectoryItem objects held in allItems, not copies.
     */
    public ArrayList<DirectoryItem> displayedItems = new ArrayList<>();
    /**
     * The unfiltered folder list that the search watcher copies from; an empty query copies it
     * whole into displayedItems.
     */
    public ArrayList<DirectoryItem> allItems = new ArrayList<>();

    /**
     * Activity-private preferences from getPreferences(0); onBackPressed reads the "rate_dialog"
     * flag from it.
     */
    public SharedPreferences prefs;
    public LottieAnimationView lottieView;

    /**
     * Created once in onCreate and reused by onNavigationItemSelected each time a tab is chosen.
     */
    public Intent videosIntent, audioIntent, dateIntent;

    /**
     * External storage root, taken once in onCreate. Both inner tasks only touch files whose paths
     * fall under it.
     */
    public File storageRoot;
    public MediaScanHelper mediaScanner;
    /**
     * Used only by makeUniqueFile. Nothing in this class resets them, so both keep growing across
     * calls for the life of the activity and affect the suffix the next call picks.
     */
    public int fileCounter = 0, duplicateIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so the first inflation of the layout already
        // uses the chosen mode.
        AppCompatDelegate.setDefaultNightMode(MyApplication.getInstance().nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.storageRoot = Environment.getExternalStorageDirectory();

        // Both grid counts are loaded into static MyApplication fields; defaultGridColumns sizes
        // the layout manager built just below, and the column menu later overwrites it.
        MyApplication.selectedGridColumns = MyApplication.getGridCount(this);
        MyApplication.defaultGridColumns = MyApplication.getMainGridCount(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.directories_grid);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),
                MyApplication.defaultGridColumns);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(6));
        this.adapter = new PhotoFolderAdapter();

        this.recyclerView.setAdapter(this.adapter);
        noSearchText = (TextView) findViewById(R.id.tv_no_search);

        this.collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        this.appBar = (AppBarLayout) findViewById(R.id.appbar);
        this.bottomNav = (BottomNavigationView) findViewById(R.id.custom_bottom_navigation);
        // The navigation listener is attached further down, so selecting the photos tab here
        // changes only the highlight. onResume selects it again after the listener is attached,
        // and that call lands in the default branch of onNavigationItemSelected, which returns
        // without navigating.
        this.bottomNav.setSelectedItemId(R.id.action_photos);

        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.titleText.setText("Gallery");
        this.adsLayout = (RelativeLayout) findViewById(R.id.rl_ads);
        this.prefs = getPreferences(0);

        this.searchIcon = (ImageView) findViewById(R.id.iv_search);
        this.logoIcon = (ImageView) findViewById(R.id.iv_logo);
        this.vaultIcon = (ImageView) findViewById(R.id.iv_vault);
        this.createFolderIcon = (ImageView) findViewById(R.id.iv_create_folder);
        this.backIcon = (ImageView) findViewById(R.id.iv_back);
        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.searchEdit = (EditText) findViewById(R.id.ed_search);
        this.lottieView = (LottieAnimationView) findViewById(R.id.lv_whatsapp);

        // The three tab intents use the application context, so they do not hold this activity.
        videosIntent = new Intent(getApplicationContext(), VideosActivity.class);
        audioIntent = new Intent(getApplicationContext(), AudioActivity.class);
        dateIntent = new Intent(getApplicationContext(), DateActivity.class);

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotosActivity.this.startActivity(new Intent(PhotosActivity.this.getApplicationContext(), SettingsActivity.class));
            }
        });
        // Three paths lead to the same activity. With lockerAdEnabled off it starts at once. With
        // it on and an interstitial already loaded, the ad is shown and the start waits for
        // onAdClosed. With it on and no ad ready, a new ad is requested and the activity starts at
        // once.
        this.lottieView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MyApplication.lockerAdEnabled) {
                    InterstitialAd ad = AdManager.interstitialAd;
                    if (ad != null && ad.isLoaded()) {
                        ad.setAdListener(new AdListener() {
                            public void onAdFailedToLoad(int errorCode) {
                            }

                            public void onAdOpened() {
                            }

                            public void onAdLoaded() {
                            }

                            public void onAdClosed() {
                                // The next interstitial is requested before leaving, so a later
                                // tap may find one loaded.
                                AdManager.loadInterstitialAd(PhotosActivity.this);
                                try {
                                    PhotosActivity.this.startActivity(new Intent(PhotosActivity.this.getApplicationContext(), WhatsappActivity.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onAdLeftApplication() {
                            }

                            // A click on the ad clears MyApplication.appOpenAdAllowed.
                            public void onAdClicked() {
                                MyApplication.appOpenAdAllowed = false;
                            }
                        });
                        // The return keeps the direct start below from also running; the activity
                        // is started only from onAdClosed on this path.
                        ad.show();
                        return;
                    }
                    AdManager.loadInterstitialAd(PhotosActivity.this);
                    try {
                        PhotosActivity.this.startActivity(new Intent(PhotosActivity.this.getApplicationContext(), WhatsappActivity.class));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    PhotosActivity.this.startActivity(new Intent(PhotosActivity.this.getApplicationContext(), WhatsappActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The overflow menu builds a fresh PopupMenu on each tap, anchored to the tapped view.
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(PhotosActivity.this, v);
                popupMenu.inflate(R.menu.menu_main);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.cab_gridindex:
                                // The column chooser is a second popup on the same anchor view,
                                // opened from inside the first menu's handler.
                                PopupMenu gridPopup = new PopupMenu(PhotosActivity.this, v);
                                gridPopup.inflate(R.menu.menu_radiobutton);
                                MenuItem column1 = gridPopup.getMenu().findItem(R.id.cab_column1);
                                MenuItem column2 = gridPopup.getMenu().findItem(R.id.cab_column2);
                                MenuItem column3 = gridPopup.getMenu().findItem(R.id.cab_column3);
                                MenuItem column4 = gridPopup.getMenu().findItem(R.id.cab_column4);
                                // The radio item matching the stored count is checked. A stored
                                // value outside 1 to 4 leaves every item unchecked, and picking
                                // one still works.
                                int currentColumns = MyApplication.getMainGridCount(PhotosActivity.this);
                                if (currentColumns != 1) {
                                    if (currentColumns != 2) {
                                        if (currentColumns != 3) {
                                            if (currentColumns == 4) column4.setChecked(true);
                                        } else {
                                            column3.setChecked(true);
                                        }
                                    } else {
                                        column2.setChecked(true);
                                    }
                                } else {
                                    column1.setChecked(true);
                                }
                                gridPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.cab_column1:
                                                // The count is read back through
                                                // getMainGridCount after saving, so the layout
                                                // uses the stored value. A new GridLayoutManager
                                                // applies it, and notifyDataSetChanged rebinds the
                                                // cells. The four cases differ only in the number.
                                                MyApplication.setMainGridCount(PhotosActivity.this, 1);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(PhotosActivity.this);
                                                PhotosActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(PhotosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns));
                                                PhotosActivity.this.adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column2:
                                                MyApplication.setMainGridCount(PhotosActivity.this, 2);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(PhotosActivity.this);
                                                PhotosActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(PhotosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns));
                                                PhotosActivity.this.adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column3:
                                                MyApplication.setMainGridCount(PhotosActivity.this, 3);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(PhotosActivity.this);
                                                PhotosActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(PhotosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns));
                                                PhotosActivity.this.adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column4:
                                                MyApplication.setMainGridCount(PhotosActivity.this, 4);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(PhotosActivity.this);
                                                PhotosActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(PhotosActivity.this.getApplicationContext(), MyApplication.defaultGridColumns));
                                                PhotosActivity.this.adapter.notifyDataSetChanged();
                                                return true;
                                            // Unknown items are reported as handled, so the popup
                                            // closes without any change.
                                            default:
                                                return true;
                                        }
                                    }
                                });
                                gridPopup.show();
                                // This case breaks instead of returning, so it ends at the shared
                                // return true after the switch.
                                break;
                            // Creates a folder under the storage root, writes a bundled drawable
                            // into it as a PNG and scans that file. That gives the folder an entry
                            // in the MediaStore images table that onCreateLoader queries, and the
                            // scan callback then reloads the grid.
                            case R.id.cab_newFolder:
                                try {
                                   new NewFolderDialog(new NewFolderDialog.NewFolderListener() {

                                        @Override
                                        public void onNameEntered(
                                            View v,
                                            Dialog dialog,
                                            String foldername) {

                                            File file = new File(
                                                Environment.getExternalStorageDirectory(), foldername);
                                            // A folder that already exists is reused; only a
                                            // missing one is created, along with any missing
                                            // parents.
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }

                                            Bitmap bmp = BitmapFactory.decodeResource(
                                                getResources(), R.drawable.ic_dark_album_create);
                                            // The image name is fixed, so creating a folder with
                                            // the same name again writes over the same file.
                                            File file2 = new File(file, "Xnak2p12fom_l082" + ".png");
                                            // try-with-resources closes the stream even when
                                            // compress or flush throws; an IOException is printed
                                            // and the scan still runs.
                                            try (FileOutputStream fOut = new FileOutputStream(file2)) {
                                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                fOut.flush();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // The single path goes to mediaScanner, whose
                                            // onScanFinished restarts loader 111.
                                            mediaScanner.scan(new ArrayList<>(Collections.singletonList(file2.getAbsolutePath())));
                                        }
                                    }).show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.cab_privacy_policy:
                                // Opens the policy page in whatever app handles a VIEW intent;
                                // unlike the rate case this call has no try around it.
                                PhotosActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://photoviewer.example/privacy_policy")));
                                return true;
                            case R.id.cab_rate_us:
                                try {
                                    // appOpenAdAllowed is cleared only after startActivity
                                    // returns; if no app can open the store page, the exception
                                    // skips that line.
                                    PhotosActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=hd.photo.android.apps.gallery")));
                                    MyApplication.appOpenAdAllowed = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.cab_setting:
                                PhotosActivity.this.startActivity(new Intent(PhotosActivity.this.getApplicationContext(), SettingsActivity.class));
                                return true;
                            case R.id.cab_vault:
                                PhotosActivity.this.startActivity(new Intent(PhotosActivity.this.getApplicationContext(), Vault_Activity.class));
                                return true;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // The scan helper reports back through onScanFinished once every queued path has been
        // scanned. That callback drops selection mode and destroys loader 111, then restarts it
        // one second later.
        this.mediaScanner = new MediaScanHelper(this,
                new MediaScanListener() {

                    @Override
                    public void onScanFinished(String[] paths) {
                        System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
                        PhotosActivity.this.adapter.selectionMode = false;
                        // Destroying first makes restartLoader build a new CursorLoader through
                        // onCreateLoader instead of reusing the old one.
                        PhotosActivity.this.getLoaderManager().destroyLoader(111);
                        PhotosActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The Handler is created inside runOnUiThread, so it binds to the
                                // main looper and the restart runs on the UI thread, as
                                // LoaderManager needs.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PhotosActivity.this.getLoaderManager().restartLoader(111, null, PhotosActivity.this);
                                    }
                                }, 1000);
                            }
                        });
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {}
                });
        this.bottomNav.setOnNavigationItemSelectedListener(this);
        this.searchIcon.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        this.vaultIcon.setOnClickListener(this);
        this.createFolderIcon.setOnClickListener(this);
        // Filters on every keystroke. Example: allItems named Camera, Screenshots and Download,
        // and the user types "CA". The query is lowercased to "ca", and only "camera" contains it,
        // so displayedItems holds one item. Clearing the box copies all three back.
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text locks the collapsing toolbar in place, and empty text lets it scroll
                // again; the check runs before the list is rebuilt.
                if (s.length() == 0) {
                    PhotosActivity.this.enableAppBarScroll();
                } else {
                    PhotosActivity.this.disableAppBarScroll();
                }
                PhotoFolderAdapter adapter = PhotosActivity.this.adapter;
                String userInput = s.toString();
                // Both the query and each item name are lowercased with the default locale, so the
                // match ignores case and finds the query anywhere in the name.
                userInput = userInput.toLowerCase(Locale.getDefault());
                // The list is cleared in place before refilling, so the adapter's reference to it
                // stays valid.
                PhotosActivity.this.displayedItems.clear();
                if (userInput.length() == 0) {
                    PhotosActivity.this.displayedItems.addAll(PhotosActivity.this.allItems);
                } else {
                    for (int i = 0; i < PhotosActivity.this.allItems.size(); i++) {
                        if (PhotosActivity.this.allItems.get(i).name.toLowerCase(Locale.getDefault()).contains(userInput)) {
                            PhotosActivity.this.displayedItems.add(PhotosActivity.this.allItems.get(i));
                        }
                    }
                }
                if (PhotosActivity.this.displayedItems.size() == 0) {
                    // 0 is View.VISIBLE and 8 is View.GONE: the no-results text shows only when
                    // nothing matched.
                    PhotosActivity.this.noSearchText.setVisibility(0);
                } else {
                    PhotosActivity.this.noSearchText.setVisibility(8);
                }
                // The rebuilt list reaches the grid through PhotoReloadTask, which is given the
                // adapter and run on the UI thread.
                PhotosActivity.this.runOnUiThread(new PhotoReloadTask(adapter));
            }

            public void afterTextChanged(Editable editable) {

            }
        });
        // Config is applied only while notificationData.status is still 0. Once a config has set it
        // to nonzero, later creations of this activity only replay the promo panel in the else
        // branch.
        if (MyApplication.notificationData.status == 0) {
            // The "CatchPreferance" file holds the cached config JSON under "StoreData". A missing
            // key yields the default "", which sends the code to the Firebase fetch.
            SharedPreferences sharedPreferences = getSharedPreferences("CatchPreferance", 0);
            String strJson = sharedPreferences.getString("StoreData", "");
            if (strJson == null || strJson.equalsIgnoreCase("")) {
                // With no cache, this branch does nothing else: no fields are set and no notice is
                // shown here. UpdateConfigListener receives the preferences and this activity.
                FirebaseDatabase.getInstance().getReference("update_1_9_0").addListenerForSingleValueEvent(new UpdateConfigListener(this, sharedPreferences, PhotosActivity.this));
            } else {
                try {
                    // Every key is read before anything is assigned, so a missing key or wrong
                    // type throws JSONException before MyApplication is touched. The catch then
                    // skips all the assignments and showServerNotice, while the ChangeFLAG read
                    // after the try still runs.
                    JSONObject obj = new JSONObject(strJson);
                    String AddMobFbanner = obj.getString("GoogAppBanner");
                    String AddMobFull = obj.getString("GoogAppFull");
                    String AddMobid = obj.getString("GoogAppId");
                    String AddMobfNative = obj.getString("GoogAppNative");
                    String google_app_open = obj.getString("GoogleAppOpen");
                    boolean AdmobFlag = obj.getBoolean("GoogleFLAG");
                    boolean APP_OPEN_FLAG = obj.getBoolean("GoogleAppOpneFlag");
                    long GoogleFullCount = obj.getLong("GoogleFullCount");
                    long GoogleFullCountUnder = obj.getLong("GoogleFullCountUnder");
                    long album_under = obj.getLong("album_under");
                    long appBCount = obj.getLong("appBCount");
                    long bCount = obj.getLong("bCount");
                    boolean checkMoreApp = obj.getBoolean("checkMoreApp");
                    long dCount = obj.getLong("dCount");
                    long fCount = obj.getLong("fCount");
                    String message = obj.getString("message");
                    String moreAppLink = obj.getString("moreAppLink");
                    String moreAppicon = obj.getString("moreAppicon");
                    long noticeType = obj.getLong("status");
                    String url = obj.getString("url");
                    long versionCode = obj.getLong("version_code");
                    long whCount = obj.getLong("whCount");
                    long wpCount = obj.getLong("wpCount");
                    System.out.println("OFFLINE DATA  =======>>>>> " + AddMobFbanner);
                    // Copied into the shared notificationData that showServerNotice reads. The
                    // long values are cast to int, which keeps only the low 32 bits of larger
                    // numbers.
                    MyApplication.notificationData.message = message;
                    MyApplication.notificationData.status = (int) noticeType;
                    MyApplication.notificationData.url = url;
                    MyApplication.notificationData.versionCode = (int) versionCode;
                    if (AdmobFlag) {
                        try {
                            // MobileAds is initialized with the cached app id only when the flag
                            // is on.
                            MobileAds.initialize(this, AddMobid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            try {
                                MyApplication.bannerAdUnitId = AddMobFbanner;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.interstitialAdUnitId = AddMobFull;
                                // AdManager.loadInterstitialAd runs only after interstitialAdUnitId has been
                                // assigned in the same try.
                                AdManager.loadInterstitialAd(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.nativeAdUnitId = AddMobfNative;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.appOpenAdUnitId = google_app_open;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Two fields come from one count. For example, GoogleFullCount 5
                                // gives gridColumnsLarge 4 and gridColumnsMedium 5.
                                MyApplication.gridColumnsLarge = (int) (GoogleFullCount - 1);
                                MyApplication.gridColumnsMedium = (int) GoogleFullCount;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Same pattern for the second count: GoogleFullCountUnder 3 gives
                                // gridColumnsTiny 2 and gridColumnsSmall 3.
                                MyApplication.gridColumnsTiny = (int) (GoogleFullCountUnder - 1);
                                MyApplication.gridColumnsSmall = (int) GoogleFullCountUnder;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // With the flag off only appOpenAdUnitId is cleared. The other three
                            // strings and the counts keep their earlier values.
                            MyApplication.appOpenAdUnitId = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        MyApplication.appOpenAdEnabled = APP_OPEN_FLAG;
                        // appOpenAdEnabled is stored either way, but AppOpenManager is built on the
                        // application instance only when the flag is true.
                        if (APP_OPEN_FLAG) {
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
                        // previewEnabled also decides, a few steps below, whether the promo panel
                        // slides in.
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
                        // The panel is shown only when previewEnabled is true. anim_left runs as
                        // it becomes VISIBLE (0); otherwise it keeps its layout visibility.
                        if (MyApplication.previewEnabled) {
                            this.adsLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left));
                            this.adsLayout.setVisibility(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // JSON keys and field names differ, so the mapping lives only here: fCount
                        // to thumbnailSizeMode, bCount to sortModeMain, wpCount to launchCount,
                        // whCount to sortMode, appBCount to viewMode, dCount to layoutMode.
                        // viewMode is the threshold onBackPressed compares against.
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
                    // The sum is taken in long before the cast. For example, album_under 2 gives
                    // columnMode 2 and albumSortMode 3.
                    int albumUnder = (int) album_under;
                    try {
                        MyApplication.columnMode = albumUnder;
                        MyApplication.albumSortMode = (int) (1L + album_under);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The notice check runs only after the cached config is applied, and it may
                    // start another activity and finish this one.
                    showServerNotice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The ChangeFLAG read starts whenever a cache existed, even if parsing failed;
                // PhotosChangeCallback receives the same preferences file.
                FirebaseDatabase.getInstance().getReference("ChangeFLAG").addListenerForSingleValueEvent(new PhotosChangeCallback(this, sharedPreferences));
            }
        } else {
            try {
                if (MyApplication.previewEnabled) {
                    this.adsLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left));
                    this.adsLayout.setVisibility(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The click handler is attached whether or not the panel was made visible, so it only
        // takes effect when the panel is shown.
        this.adsLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                PhotosActivity.this.startActivity(new Intent(PhotosActivity.this, MoreActivity.class));
            }
        });
    }

    /**
     * Branches on notificationData.status. Status 1 always opens Notification1Activity with
     * getNotificationType false. Status 2 opens it with true, but only when versionCode is above
     * 10. Status 3 with versionCode above 10 shows UpdateDialog. Every other case returns with
     * nothing shown. The two activity paths then finish this activity.
     */
    public void showServerNotice() {
        Intent intent;
        try {
            if (MyApplication.notificationData.status == 1) {
                intent = new Intent(this, Notification1Activity.class).putExtra("description", MyApplication.notificationData.message).putExtra("getNotificationType", false).putExtra("url", MyApplication.notificationData.url);
            } else if (MyApplication.notificationData.status == 2) {
                // Example: status 2 with versionCode 10 returns at once, and with 11 it opens the
                // notice and finishes.
                if (10 >= MyApplication.notificationData.versionCode) {
                    return;
                }
                intent = new Intent(this, Notification1Activity.class).putExtra("description", MyApplication.notificationData.message).putExtra("getNotificationType", true).putExtra("url", MyApplication.notificationData.url);
            } else if (MyApplication.notificationData.status != 3 || 10 >= MyApplication.notificationData.versionCode) {
                return;
            } else {
                // The "update_dialog" file stores the versionCode the user last dismissed for good
                // and a "show" flag. A stored version that differs from the current one shows the
                // dialog whatever "show" says, so a new versionCode brings the dialog back.
                // Example: stored 12 with show false; the server sends 13 and the dialog appears;
                // it sends 12 and nothing happens.
                SharedPreferences updatePrefs = getSharedPreferences("update_dialog", 0);
                boolean show = updatePrefs.getBoolean("show", true);
                if (updatePrefs.getInt("version", 0) != MyApplication.notificationData.versionCode) {
                    UpdateDialog fragment = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {

                        @Override
                        public void onUpdate(Dialog dialog) {
                            PhotosActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(MyApplication.notificationData.url)));
                            dialog.dismiss();
                        }

                        @Override
                        public void onLater(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDontShowAgain(Dialog dialog) {
                            // Only onDontShowAgain writes the version and clears "show"; onUpdate and
                            // onLater leave the stored state alone.
                            dialog.dismiss();
                            SharedPreferences.Editor editor = PhotosActivity.this.getSharedPreferences("update_dialog", 0).edit();
                            editor.putBoolean("show", false);
                            editor.putInt("version", MyApplication.notificationData.versionCode);
                            editor.apply();
                        }
                    });
                    // Not cancelable, so back and outside touches do nothing and the user must
                    // pick one of the three buttons.
                    fragment.setCancelable(false);
                    Bundle updateBundle = new Bundle();
                    updateBundle.putString("message", MyApplication.notificationData.message);
                    fragment.setArguments(updateBundle);
                    fragment.show(getFragmentManager(), "");
                } else if (!show) {
                    return;
                } else {
                    UpdateDialog fragment2 = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {

                        @Override
                        public void onUpdate(Dialog dialog) {
                            PhotosActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(MyApplication.notificationData.url)));
                            dialog.dismiss();
                        }

                        @Override
                        public void onLater(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDontShowAgain(Dialog dialog) {
                            dialog.dismiss();
                            SharedPreferences.Editor editor = PhotosActivity.this.getSharedPreferences("update_dialog", 0).edit();
                            editor.putBoolean("show", false);
                            editor.putInt("version", MyApplication.notificationData.versionCode);
                            editor.apply();
                        }
                    });
                    fragment2.setCancelable(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("message", MyApplication.notificationData.message);
                    fragment2.setArguments(bundle);
                    fragment2.show(getFragmentManager(), "");
                }
                // Both dialog paths return here, so the activity stays open under the dialog and
                // the startActivity and finish below are skipped.
                return;
            }
            // finish removes this activity, so back from the notice does not return to the gallery
            // grid.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 8 is ENTER_ALWAYS_COLLAPSED without SCROLL, and AppBarLayout ignores the other flags
     * unless SCROLL is set, so the collapsing toolbar stops moving with the list while a search is
     * active.
     */
    public void disableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.collapsingToolbar.getLayoutParams();
        params.setScrollFlags(8);
        this.collapsingToolbar.setLayoutParams(params);
        // The app bar params are set back unchanged, which requests a new layout pass.
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) this.appBar.getLayoutParams();
        this.appBar.setLayoutParams(appBarParams);
    }

    /**
     * Flag 21 is SCROLL plus ENTER_ALWAYS plus SNAP: the toolbar scrolls away with the list, comes
     * back on any upward scroll and snaps fully open or closed.
     */
    public void enableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.collapsingToolbar.getLayoutParams();
        params.setScrollFlags(21);
        this.collapsingToolbar.setLayoutParams(params);
        CoordinatorLayout.LayoutParams appBar = (CoordinatorLayout.LayoutParams) this.appBar.getLayoutParams();
        // A fresh AppBarLayout.Behavior is installed before the params are set back, so the app
        // bar again answers the list's nested scrolling.
        appBar.setBehavior(new AppBarLayout.Behavior());
        this.appBar.setLayoutParams(appBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reselecting the photos tab after returning from another screen hits the default
            // navigation branch, so it only restores the highlight.
            this.bottomNav.setSelectedItemId(R.id.action_photos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With permission, initLoader reuses an existing loader 111 and hands back its last result
        // instead of querying again. Without it, the request below uses code 1100, which
        // onRequestPermissionsResult checks.
        if (hasStoragePermission()) {
            getLoaderManager().initLoader(111, null, this);
            return;
        }
        try {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"
            }, 1100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The order of branches decides what back does. First it leaves search mode (back icon
        // visible), then it leaves selection mode, then it clears leftover search text. Only after
        // those does it reach the exit steps.
        if (this.backIcon.getVisibility() == 0) {
            // Setting empty text fires the watcher, which restores the full list and lets the
            // toolbar scroll again.
            this.searchEdit.setText("");
            this.backIcon.setVisibility(8);
            this.logoIcon.setVisibility(0);
            this.searchIcon.setVisibility(0);
            this.titleText.setVisibility(0);
            enableAppBarScroll();
        } else if (this.adapter.selectionMode) {
            this.adapter.selectionMode = false;
            this.adapter.notifyDataSetChanged();
        } else if (!this.searchEdit.getText().toString().equalsIgnoreCase("")) {
            this.searchEdit.setText("");
        } else if ((MyApplication.folderSortMode = MyApplication.getAppScreenCount(this)) < MyApplication.viewMode) {
            MyApplication.setAppScreenCount(this, MyApplication.folderSortMode + 1);
            try {
                // The "rate_dialog" flag is read from this activity's own preferences file. When
                // it is set, super.onBackPressed() runs instead of ExitDialog.
                if (!this.prefs.getBoolean("rate_dialog", false)) {
                    try {
                        new ExitDialog().show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MyApplication.interstitialAdEnabled) {
            // Once the counter has reached viewMode and interstitialAdEnabled is set, the activity
            // finishes with no dialog.
            finish();
        } else {
            try {
                if (!this.prefs.getBoolean("rate_dialog", false)) {
                    try {
                        new ExitDialog().show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored: every loader built here queries all image columns of
        // external storage, with no filter, newest datetaken first. The application context keeps
        // the loader from holding this activity.
        return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor dataCursor = (Cursor) data;
        // LoaderManager already calls this on the main thread, so runOnUiThread runs
        // PhotosScanTask at once. The task gets both this activity and the cursor.
        runOnUiThread(new PhotosScanTask(this, dataCursor));
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // This class keeps no reference to the cursor, so the reset only cancels any load still in
        // progress.
        loader.cancelLoad();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        // The all and videos tabs store screen-open counts of 0 and 2, while audio stores none.
        // The photos tab falls to default and returns true without leaving. A tab that leaves
        // starts its activity and finishes this one, so the tab activities replace each other.
        switch (menuItem.getItemId()) {
            case R.id.action_all:
                MyApplication.setAppScreenOpenCount(this, 0);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                intent = dateIntent;
                break;
            case R.id.action_audio:
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                intent = audioIntent;
                break;
            case R.id.action_videos:
                MyApplication.setAppScreenOpenCount(this, 2);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                intent = videosIntent;
                break;
            default:
                return true;
        }
        startActivity(intent);
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 1100 request from onResume is handled. A grant starts loader 111 at once, since
        // the onResume that asked has already run.
        if (requestCode == 1100) {
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(111, null, this);
                return;
            }
            try {
                // OK opens this app's system details page, where storage access can be granted by
                // hand.
                Snackbar.make(findViewById(R.id.coordinator_layout), "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG)
                        .setAction("OK", new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    Intent i = new Intent();
                                    i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    i.setData(Uri.fromParts("package", PhotosActivity.this.getPackageName(), null));
                                    PhotosActivity.this.startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the check passes. Only
     * WRITE_EXTERNAL_STORAGE is tested, and it is the same permission onResume asks for.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            return androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * A static entry point for code that holds a PhotosActivity reference; it forwards to
     * makeUniqueFile, so the activity's counters are shared.
     */
    public static File uniqueFileFor(PhotosActivity activity, File file) {
        return activity.makeUniqueFile(file);
    }

    // Returns the file itself, or a "(n)"-suffixed variant searched recursively while the name is taken
    public final File makeUniqueFile(File file) {
        // Counts every call, recursive ones included. Trace from fresh counters with "a.jpg"
        // existing: fileCounter 1, suffix "(0)", duplicateIndex 1, candidate "a(0).jpg". If that
        // file is free, the next call raises fileCounter to 2 and returns it. If it is taken, the
        // suffix is stripped back to "a.jpg". The next call then picks "(1)" and tries "a(1).jpg".
        fileCounter++;
        if (file.exists()) {
            // The extension is the text from the last dot and the name is the text before it. For
            // "a.b.jpg" that gives ".jpg" and "a.b"; a name without a dot has no extension.
            String extension = file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(file.getName().lastIndexOf(".")) : "";
            String name = file.getName();
            int lastIndexOf = file.getName().lastIndexOf(".");
            int i = 0;
            if (lastIndexOf >= 0) {
                name = file.getName().substring(0, lastIndexOf);
            }
            String suffix = "";
            // Each pass assigns the same text, so the suffix always reflects the current
            // duplicateIndex. fileCounter is at least 1 here, so the loop runs at least once.
            for (; i < fileCounter; i++) {
                suffix = "(" + duplicateIndex + ")";
            }
            duplicateIndex++;
            // The candidate sits in the same parent directory as the original file.
            File candidate = new File(file.getParent() + "/" + name + suffix + extension);
            if (candidate.exists()) {
                // The suffix is removed from the candidate's path before recursing, so the next
                // call builds a new suffix onto the plain name instead of stacking, as in
                // "a(0)(1).jpg".
                String strippedPath = candidate.getAbsolutePath().replace(suffix, "");
                candidate = new File(strippedPath);
            }
            file = makeUniqueFile(candidate);
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 515 with RESULT_OK destroys and restarts loader 111, forcing a fresh query.
        // Other codes and results only reach super.
        if (requestCode == 515) {
            if (resultCode == RESULT_OK) {
                System.out.println("Activity requestCode  RESULT_OK  ===>>>>-1");
                getLoaderManager().destroyLoader(111);
                getLoaderManager().restartLoader(111, null, this);
            } else {
                System.out.println("Activity requestCode  RESULT_CANCELED  ===>>>>0");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search mode is marked by the back icon being visible, which onBackPressed checks
            // first.
            case R.id.iv_search:
                this.logoIcon.setVisibility(View.GONE);
                this.backIcon.setVisibility(View.VISIBLE);
                disableAppBarScroll();
                return;
            case R.id.iv_vault:
                this.startActivity(new Intent(this.getApplicationContext(), Vault_Activity.class));
                return;
            case R.id.iv_back:
                // The empty text fires the watcher, which restores the full list and lets the
                // toolbar scroll again.
                this.searchEdit.setText("");
                this.backIcon.setVisibility(View.GONE);
                this.logoIcon.setVisibility(View.VISIBLE);
                enableAppBarScroll();
                return;
            // Same folder-creation flow as the overflow menu's new-folder item: make the folder,
            // write the bundled PNG and scan it so the loader restarts.
            case R.id.iv_create_folder:
                try {
                   new NewFolderDialog(new NewFolderDialog.NewFolderListener() {

                        @Override
                        public void onNameEntered(
                            View v,
                            Dialog dialog,
                            String foldername) {

                            File file = new File(
                                Environment.getExternalStorageDirectory(), foldername);
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            Bitmap bmp = BitmapFactory.decodeResource(
                                getResources(), R.drawable.ic_dark_album_create);
                            File file2 = new File(file, "Xnak2p12fom_l082" + ".png");
                            try (FileOutputStream fOut = new FileOutputStream(file2)) {
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                fOut.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaScanner.scan(new ArrayList<>(Collections.singletonList(file2.getAbsolutePath())));
                        }
                    }).show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
    }

    /**
     * The adapter is an inner class with no list of its own. Its count and bound items come from
     * the activity's displayedItems at the moment of each call.
     */
    public class PhotoFolderAdapter extends RecyclerView.Adapter {
        /**
         * When true, every bound cell shows its edit icon. onBackPressed and the scan callback
         * clear it; only onBackPressed also notifies the adapter.
         */
        public boolean selectionMode = false;
        public PhotosActivity activity = PhotosActivity.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PhotoItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.directory_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoItemViewHolder photoItemViewHolder = (PhotoItemViewHolder) viewHolder;
            // Glide loads the item's thumbnailPath into the cell, using the application context so
            // the request is not tied to this activity.
            com.bumptech.glide.Glide.with(PhotosActivity.this.getApplicationContext()).load(PhotosActivity.this.displayedItems.get(position).thumbnailPath).into(photoItemViewHolder.thumbnail);
            File photoFile = new File(PhotosActivity.this.displayedItems.get(position).path);
            // The label is the last segment of the item's path, not its name field, though the
            // search matches on the name. Example: "/storage/emulated/0/DCIM/Camera" is labelled
            // "Camera".
            photoItemViewHolder.nameText.setText(photoFile.getName());
            // Example: a count of 12 shows "12 Photos".
            photoItemViewHolder.countText.setText("" + PhotosActivity.this.displayedItems.get(position).count + " Photos");
            photoItemViewHolder.mainThumb.setVisibility(View.GONE);
            photoItemViewHolder.editIcon.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
            // New listeners are attached on every bind. The click listener captures the position
            // at bind time, and the edit and long-click listeners get the file and the holder.
            photoItemViewHolder.editIcon.setOnClickListener(new PhotoFileMenuListener(this, photoFile));
            photoItemViewHolder.itemView.setOnClickListener(new PhotoFolderClickListener(this, position));
            photoItemViewHolder.itemView.setOnLongClickListener(new PhotoItemLongClickListener(this, photoItemViewHolder));
        }

        @Override
        public int getItemCount() {
            return PhotosActivity.this.displayedItems.size();
        }

        /**
         * Looks up the five cell views once, so binding does not search the view tree each time.
         */
        public class PhotoItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView editIcon;
            public ImageView mainThumb;
            public TextView countText;
            public TextView nameText;
            public ImageView thumbnail;

            public PhotoItemViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.dir_thumbnail);
                this.mainThumb = (ImageView) view.findViewById(R.id.main_thumb);
                this.editIcon = (ImageView) view.findViewById(R.id.ic_edit);
                this.nameText = (TextView) view.findViewById(R.id.dir_name);
                this.countText = (TextView) view.findViewById(R.id.photo_cnt);
            }
        }
    }

    /**
     * Deletes the image files directly inside folderPath, without descending into subfolders, and
     * records the paths it removed. The follow-up PhotoUpdateTask is given this task so it can
     * read deletedPaths.
     */
    @SuppressLint("StaticFieldLeak")
    public class FileCleanupTask extends AsyncTask {
        public PhotosActivity activity = PhotosActivity.this;
        public String folderPath;
        public ArrayList<String> deletedPaths = new ArrayList<>();

        public FileCleanupTask(String folderPath) {
            this.folderPath = folderPath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                ArrayList imagePaths = new ArrayList();
                try {
                    // listFiles returns null when the path is not a readable directory. The loop
                    // then throws, and the inner catch leaves imagePaths empty, so nothing is
                    // deleted.
                    for (File file : new File(this.folderPath).listFiles()) {
                        // The lowercased path is matched against four suffixes. "IMG.JPG"
                        // qualifies, while ".webp" or ".bmp" files stay.
                        if (file.getAbsolutePath().toLowerCase().endsWith(".png") || file.getAbsolutePath().toLowerCase().endsWith(".jpeg") || file.getAbsolutePath().toLowerCase().endsWith(".jpg") || file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                            imagePaths.add(file.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < imagePaths.size(); i++) {
                    File imageFile = new File((String) imagePaths.get(i));
                    // The && short-circuits: deletion is attempted only for paths under
                    // storageRoot, and only deletes that return true are recorded.
                    if (((String) imagePaths.get(i)).startsWith(PhotosActivity.this.storageRoot.getAbsolutePath()) && imageFile.delete()) {
                        this.deletedPaths.add(imageFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // doInBackground always returns null, and casting null to String is allowed.
            super.onPostExecute((String) result);
            // onPostExecute runs on the main thread, so this Handler posts to the main looper; the
            // update task runs one second after the deletes finish.
            new Handler().postDelayed(new PhotoUpdateTask(this), 1000);
        }
    }

    /**
     * Renames a folder by copying it to a sibling path and deleting the source. The old paths are
     * collected first, and PhotoFolderScanTask receives the task so it can read them.
     */
    @SuppressLint("StaticFieldLeak")
    public class FolderMoveTask extends AsyncTask {
        public PhotosActivity activity = PhotosActivity.this;
        public List<String> files = new ArrayList();
        public List<String> scannedPaths = new ArrayList();
        public File srcFile;
        public String srcString, location;

        public FolderMoveTask(Context context, String srcString, File srcFile, String location) {
            this.srcString = srcString;
            this.srcFile = srcFile;
            this.location = location;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background step, so the path list starts empty.
            this.scannedPaths.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {
            File file = new File(this.srcString);
            // parentPath holds the parent directory of srcString,
            // e.g. "/storage/emulated/0/A" for "/storage/emulated/0/A/B". The location field is only used
            // through newNameFile.
            String parentPath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/"));
            // newNameFile's absolute path is appended to that parent. With this.location "/Renamed" the
            // target becomes "/storage/emulated/0/A/Renamed". A plain name "Renamed" gives the same.
            File newNameFile = new File("/", this.location);
            try {
                // The path list is built before either FileUtils call runs. An exception part-way is
                // swallowed and leaves scannedPaths partly filled.
                if (this.srcFile.isDirectory()) {
                    // Paths are gathered before the copy, while the source still exists. A plain
                    // file as srcFile adds nothing.
                    collectPaths(this.srcFile);
                }
            } catch (Exception ignored) {
            }
            // Both FileUtils calls run only when srcFile's path contains the storage root path;
            // otherwise only the path list is built. A failed copy ends the task and keeps the
            // source folder.
            if (this.srcFile.getAbsolutePath().contains(PhotosActivity.this.storageRoot.getAbsolutePath())) {
                try {
                    // Example: srcString "/storage/emulated/0/A/B" and location "Renamed" copy the
                    // tree to "/storage/emulated/0/A/Renamed".
                    FileUtils.copyDirectory(this.srcFile, new File(parentPath + newNameFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    // The source is deleted only after a copy that did not throw. A failed delete
                    // is printed, which leaves both folders in place.
                    FileUtils.deleteDirectory(this.srcFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            // The scan task runs one second after the move, on the main looper, since
            // onPostExecute runs on the UI thread.
            new Handler().postDelayed(new PhotoFolderScanTask(this), 1000);
        }

        /**
         * Walks depth-first and adds each child before its parent directory. For A holding x.jpg
         * and folder s with y.jpg, A is added last and s after y.jpg; listFiles sets the order
         * among siblings.
         */
        public void collectPaths(File file) {
            if (file.isDirectory()) {
                // A null from listFiles on an unreadable directory throws here, up to the empty
                // catch in doInBackground, which leaves the list partly filled.
                for (File child : file.listFiles()) {
                    collectPaths(child);
                }
            }
            this.scannedPaths.add(file.getAbsolutePath());
        }
    }
}
