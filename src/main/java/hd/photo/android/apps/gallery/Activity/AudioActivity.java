/*
 * Shows the device's audio files grouped into one grid cell per parent folder, with a name filter,
 * a grid-size menu, folder creation and bottom navigation to the other media screens. Once storage
 * permission holds, onResume starts loader 212. onLoadFinished rebuilds allAudioItems and
 * audioItems, and AudioFolderAdapter renders audioItems; typing in the search field rebuilds
 * audioItems from allAudioItems. Finished media scans and result code 516 destroy loader 212 and
 * restart it, so the grid is re-queried. onCreate also copies cached remote JSON settings into
 * MyApplication static fields, or asks Firebase for them, and handleServerNotice may then open a
 * notice screen or an update dialog. The inner AsyncTasks delete or move folder contents, then
 * post a follow-up task one second later.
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
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;

import app.gallery.dialog.ExitDialog;
import app.gallery.dialog.NewFolderDialog;
import app.gallery.dialog.UpdateDialog;

import ads.AdManager;
import helpers.GridSpacingDecoration;
import media.MediaScanHelper;
import media.MediaScanListener;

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

import gallery.listeners.AudioChangeCallback;
import gallery.listeners.AudioFileMenuListener;
import gallery.listeners.AudioFolderScanTask;
import gallery.listeners.AudioItemClickListener;
import gallery.listeners.AudioItemLongClickListener;
import gallery.listeners.AudioRemoteConfigCallback;
import gallery.listeners.AudioUpdateTask;
import gallery.listeners.MediaDeleteListener;

import models.DirectoryItem;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own loader callback, bottom-navigation listener and click handler for the
 * search, back, create-folder and vault icons, so all of these roles work on the same fields
 * below.
 */
public class AudioActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public RecyclerView recyclerView;
    /**
     * The adapter's editMode flag is also cleared by the scan listener and by onBackPressed, so
     * edit state is shared between the grid and the activity.
     */
    public AudioFolderAdapter adapter;
    public SharedPreferences prefs;
    public LottieAnimationView lottieView;
    public ImageView searchIcon, logoIcon, backIcon, createFolderIcon;
    public EditText searchEdit;
    public TextView noSearchText, titleText;
    public BottomNavigationView bottomNav;
    public AppBarLayout appBar;
    public CollapsingToolbarLayout collapsingToolbar;
    public Intent photosIntent, videosIntent, dateIntent;
    public RelativeLayout adsLayout;
    /**
     * Scans requested through this helper end in onScanFinished, which reloads the folder list
     * after a one-second delay.
     */
    public MediaScanHelper mediaScanner;
    /**
     * audioItems is the list the grid shows, and allAudioItems holds every folder from the last
     * load. Search rebuilds the first from the second, and onLoadFinished replaces both with new
     * list objects, so other code should read these fields each time and not keep its own
     * references to the lists.
     */
    public ArrayList<DirectoryItem> audioItems = new ArrayList<>();
    public ArrayList<DirectoryItem> allAudioItems = new ArrayList<>();
    /**
     * Set once in onCreate. The cleanup and move tasks use its absolute path as a prefix or
     * substring check before they touch any file.
     */
    public File storageRoot;

    /**
     * The night mode is passed to AppCompatDelegate before super.onCreate, so the activity is
     * built with the chosen theme. The grid column counts are loaded into MyApplication statics
     * before the first GridLayoutManager reads defaultGridColumns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int nightMode = MyApplication.getInstance().nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(nightMode);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        storageRoot = Environment.getExternalStorageDirectory();
        MyApplication.selectedGridColumns = MyApplication.getGridCount(this);
        MyApplication.defaultGridColumns = MyApplication.getMainGridCount(this);
        recyclerView = findViewById(R.id.directories_grid);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), MyApplication.defaultGridColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(6));

        adapter = new AudioFolderAdapter();
        recyclerView.setAdapter(adapter);

        collapsingToolbar = findViewById(R.id.collapsing);
        appBar = findViewById(R.id.appbar);
        bottomNav = findViewById(R.id.custom_bottom_navigation);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("Gallery");
        adsLayout = findViewById(R.id.rl_ads);
        // retrieving the SharedPreferences object
        prefs = getPreferences(MODE_PRIVATE);

        searchIcon = findViewById(R.id.iv_search);
        noSearchText = findViewById(R.id.tv_no_search);
        logoIcon = findViewById(R.id.iv_logo);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        createFolderIcon = findViewById(R.id.iv_create_folder);
        searchEdit = findViewById(R.id.ed_search);
        lottieView = findViewById(R.id.lv_whatsapp);

        // These three intents are built once and reused by onNavigationItemSelected, which starts
        // one of them and then finishes this activity.
        photosIntent = new Intent(getApplicationContext(), PhotosActivity.class);
        dateIntent = new Intent(getApplicationContext(), DateActivity.class);
        videosIntent = new Intent(getApplicationContext(), VideosActivity.class);

        // This selection is made before the navigation listener is attached further down, so it
        // changes only the highlighted tab and starts no activity.
        bottomNav.setSelectedItemId(R.id.action_videos);

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));

            }
        });
        // When lockerAdEnabled is set and an interstitial is already loaded, the next screen opens
        // only after the ad is closed. When the ad is not ready, a load is requested and the
        // screen opens at once. When the flag is off, the screen opens directly.
        lottieView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (MyApplication.lockerAdEnabled) {
                    InterstitialAd interstitialAd = AdManager.interstitialAd;
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // A new listener is installed on each click, replacing whatever listener
                        // the shared AdManager interstitial had before.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            // A click on the ad clears appOpenAdAllowed in MyApplication. No other
                            // callback here changes that flag.
                            @Override
                            public void onAdClicked() {
                                MyApplication.appOpenAdAllowed = false;
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClosed() {
                                // The next interstitial is requested before the target activity
                                // starts, so a later click can find a loaded ad. Launch failures
                                // are only printed.
                                AdManager.loadInterstitialAd(AudioActivity.this);
                                try {
                                    startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        });
                        interstitialAd.show();
                        return;
                    }
                    // No ad was ready. A load is requested for a later click, and control falls
                    // through to open the screen without an ad.
                    AdManager.loadInterstitialAd(AudioActivity.this);
                }
                try {
                    startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // The overflow menu. The grid item opens a second popup anchored to the same view, and the
        // other items open dialogs, settings, the vault or external pages.
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {

            public void onClick(final View view) {
                // creating a popup menu
                PopupMenu popup = new PopupMenu(AudioActivity.this, view);
                // inflating menu from xml resource
                popup.inflate(R.menu.menu_main);
                // adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.cab_gridindex:
                                PopupMenu popup1 = new PopupMenu(AudioActivity.this, view);
                                // inflating menu from xml resource
                                popup1.inflate(R.menu.menu_radiobutton);

                                MenuItem columnOne = popup1.getMenu().findItem(R.id.cab_column1);
                                MenuItem columnTwo = popup1.getMenu().findItem(R.id.cab_column2);
                                MenuItem columnThree = popup1.getMenu().findItem(R.id.cab_column3);
                                MenuItem columnFour = popup1.getMenu().findItem(R.id.cab_column4);
                                // The stored count chooses which radio item is checked. A stored
                                // value outside 1 to 4 leaves every item unchecked.
                                int selectedGrid = MyApplication.getMainGridCount(AudioActivity.this);
                                switch (selectedGrid) {
                                    case 1:
                                        columnOne.setChecked(true);
                                        break;

                                    case 2:
                                        columnTwo.setChecked(true);
                                        break;

                                    case 3:
                                        columnThree.setChecked(true);
                                        break;

                                    case 4:
                                        columnFour.setChecked(true);
                                        break;
                                }

                                popup1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        switch (menuItem.getItemId()) {
                                            case R.id.cab_column1:
                                                // Each choice saves the count, reads it back into
                                                // defaultGridColumns and installs a new
                                                // GridLayoutManager. For example, choosing three
                                                // columns saves 3, and the grid is laid out again
                                                // with a span of 3.
                                                MyApplication.setMainGridCount(AudioActivity.this, 1);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(AudioActivity.this);
                                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), MyApplication.defaultGridColumns);

                                                recyclerView.setLayoutManager(gridLayoutManager);
                                                adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column2:
                                                MyApplication.setMainGridCount(AudioActivity.this, 2);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(AudioActivity.this);
                                                GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getApplicationContext(), MyApplication.defaultGridColumns);

                                                recyclerView.setLayoutManager(gridLayoutManager1);
                                                adapter.notifyDataSetChanged();
                                                return true;

                                            case R.id.cab_column3:
                                                MyApplication.setMainGridCount(AudioActivity.this, 3);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(AudioActivity.this);
                                                GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getApplicationContext(), MyApplication.defaultGridColumns);

                                                recyclerView.setLayoutManager(gridLayoutManager2);
                                                adapter.notifyDataSetChanged();
                                                return true;
                                            case R.id.cab_column4:
                                                MyApplication.setMainGridCount(AudioActivity.this, 4);
                                                MyApplication.defaultGridColumns = MyApplication.getMainGridCount(AudioActivity.this);
                                                GridLayoutManager gridLayoutManager3 = new GridLayoutManager(getApplicationContext(), MyApplication.defaultGridColumns);

                                                recyclerView.setLayoutManager(gridLayoutManager3);
                                                adapter.notifyDataSetChanged();
                                                return true;
                                        }
                                        // Items not matched above still report the click as
                                        // handled.
                                        return true;
                                    }
                                });

                                // showing popup menu
                                popup1.show();
                                break;
                            case R.id.cab_newFolder:
                                try {
                                    // After the user enters a name, a folder with that name is
                                    // created at the top of external storage, and the named asset
                                    // is copied into it. copyMatchingAsset then asks for a media
                                    // scan, which leads to a reload of the folder list.
                                    final NewFolderDialog dialog = new NewFolderDialog(new NewFolderDialog.NewFolderListener() {

                                        public void onNameEntered(View v, Dialog dialog, String s) {
                                            File folder = new File(Environment.getExternalStorageDirectory(), s);
                                            if (!folder.exists()) {
                                                folder.mkdirs();
                                            }
                                            copyMatchingAsset(AudioActivity.this, AudioActivity.this, "Xnak2p12fom_l2020.mp4", s);
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.cab_setting:
                                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                                return true;

                            case R.id.cab_vault:
                                startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                                return true;

                            case R.id.cab_rate_us:
                                try {
                                    // Opens the app's store listing with a VIEW intent. If no
                                    // activity can handle it, the exception is printed and the
                                    // click is still consumed; appOpenAdAllowed is cleared only
                                    // when the launch succeeds.
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=hd.photo.android.apps.gallery")));
                                    MyApplication.appOpenAdAllowed = false;
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            case R.id.cab_privacy_policy:
                                // As in the rate-us case, appOpenAdAllowed is cleared after the
                                // page is launched.
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://gallery-app.example/privacy_policy")));
                                MyApplication.appOpenAdAllowed = false;
                                return true;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                // showing popup menu
                popup.show();
            }
        });

        // Only onScanFinished is acted on. It leaves edit mode, drops loader 212 at once, then
        // posts a restart on the main thread one second later, so the new query runs after the
        // scanned files are in the media store.
        mediaScanner = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanFinished(String[] list) {
                System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
                adapter.editMode = false;
                getLoaderManager().destroyLoader(212);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLoaderManager().restartLoader(212, null, AudioActivity.this);
                            }
                        }, 1000);
                    }
                });
            }

            @Override
            public void onScanCompleted(String filePath, Uri uri) {
            }
        });
        // These icons share the activity's onClick(View), which switches on the view id.
        searchIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        createFolderIcon.setOnClickListener(this);
        findViewById(R.id.iv_vault).setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any text in the field keeps the app bar from scrolling, and clearing the field
                // allows scrolling again.
                if (s.length() == 0) {
                    enableAppBarScroll();
                } else {
                    disableAppBarScroll();
                }

                // filter the folders by name
                String searchString = s.toString().toLowerCase(Locale.getDefault());
                // The filter is a case-insensitive substring match on each folder's name. For
                // example, typing "Rec" becomes "rec", which keeps "Recordings" and drops "Music".
                // Empty text restores the full list.
                audioItems.clear();
                if (searchString.length() == 0) {
                    audioItems.addAll(allAudioItems);
                } else {
                    for (int i = 0; i < allAudioItems.size(); i++) {
                        if (allAudioItems.get(i).name.toLowerCase(Locale.getDefault())
                                .contains(searchString)) {
                            audioItems.add(allAudioItems.get(i));
                        }
                    }
                }

                // The no-result label depends only on whether the filtered list is empty. The grid
                // is refreshed in both cases.
                if (audioItems.size() == 0) {
                    noSearchText.setVisibility(View.VISIBLE);
                } else {
                    noSearchText.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bottomNav.setOnNavigationItemSelectedListener(AudioActivity.this);

        // A status of 0 is treated here as settings not yet loaded. A non-zero status skips both
        // the cached JSON and the Firebase request, and only the promo layout is handled.
        if (MyApplication.notificationData.status == 0) {

            final SharedPreferences preferences = getSharedPreferences("CatchPreferance",
                    Context.MODE_PRIVATE);
            // The cached settings are one JSON string stored under "StoreData" in the
            // "CatchPreferance" preferences. A missing or empty value leads to the Firebase
            // request in the else branch.
            String Datastore = preferences.getString("StoreData", "");
            if (Datastore != null && !Datastore.equalsIgnoreCase("")) {
                try {

                    // Every key below is read with a JSONObject getter that throws JSONException
                    // when the key is missing or has the wrong type. One such failure skips all
                    // the assignments and handleServerNotice, but the Firebase listener after the
                    // catch is still registered.
                    JSONObject jObject = new JSONObject(Datastore);

                    String GoogAppBanner = jObject.getString("GoogAppBanner");
                    String GoogAppFull = jObject.getString("GoogAppFull");
                    String GoogAppId = jObject.getString("GoogAppId");
                    String GoogAppNative = jObject.getString("GoogAppNative");
                    String GoogleAppOpen = jObject.getString("GoogleAppOpen");
                    boolean GoogleFLAG = jObject.getBoolean("GoogleFLAG");
                    boolean GoogleAppOpneFlag = jObject.getBoolean("GoogleAppOpneFlag");
                    long GoogleFullCount = jObject.getLong("GoogleFullCount");
                    long GoogleFullCountUnder = jObject.getLong("GoogleFullCountUnder");
                    long album_under = jObject.getLong("album_under");
                    long appBCount = jObject.getLong("appBCount");
                    long bCount = jObject.getLong("bCount");
                    boolean checkMoreApp = jObject.getBoolean("checkMoreApp");
                    long dCount = jObject.getLong("dCount");
                    long fCount = jObject.getLong("fCount");
                    String message = jObject.getString("message");
                    String moreAppLink = jObject.getString("moreAppLink");
                    String moreAppicon = jObject.getString("moreAppicon");
                    long status = jObject.getLong("status");
                    String url = jObject.getString("url");
                    long version_code = jObject.getLong("version_code");
                    long whCount = jObject.getLong("whCount");
                    long wpCount = jObject.getLong("wpCount");

                    System.out.println("OFFLINE DATA  =======>>>>> " + GoogAppBanner);

                    // The long values are narrowed to int. handleServerNotice reads these
                    // notificationData fields to decide what to show.
                    MyApplication.notificationData.message = message;
                    MyApplication.notificationData.status = (int) status;
                    MyApplication.notificationData.url = url;
                    MyApplication.notificationData.versionCode = (int) version_code;

                    try {
                        // When GoogleFLAG is false, only the app-open unit id is cleared. The
                        // other ad ids and counts keep whatever values they had.
                        if (GoogleFLAG) {
                            try {
                                try {
                                    MobileAds.initialize(this, GoogAppId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //ads unit id set
                                try {
                                    MyApplication.bannerAdUnitId = GoogAppBanner;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    MyApplication.interstitialAdUnitId = GoogAppFull;
                                    // The interstitial load is requested only after its unit id
                                    // field has been written, in the same try block.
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
                                    // Derived pair: GoogleFullCount 5 gives gridColumnsLarge 4
                                    // and gridColumnsMedium 5.
                                    MyApplication.gridColumnsLarge = (int) (GoogleFullCount - 1);
                                    MyApplication.gridColumnsMedium = (int) GoogleFullCount;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // These two fields are written again further down from
                                    // appBCount and dCount. When the flag is true, those later
                                    // values are the ones that remain.
                                    MyApplication.viewMode = (int) (GoogleFullCountUnder - 1);
                                    MyApplication.layoutMode = (int) GoogleFullCountUnder;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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
                        // The flag is stored whether or not it is true. An AppOpenManager is
                        // created only when it is true.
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
                        // The promo layout slides in and becomes visible only when checkMoreApp
                        // was true. Otherwise it keeps whatever visibility the layout file gives
                        // it.
                        if (MyApplication.previewEnabled) {
                            Animation slideDown = AnimationUtils.loadAnimation(AudioActivity.this, R.anim.anim_left);
                            adsLayout.startAnimation(slideDown);
                            adsLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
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
                        // This viewMode value is the threshold that onBackPressed compares with
                        // the stored screen count.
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
                        // The two fields are one apart. For example, an album_under of 2 gives
                        // columnMode 2 and dateSortMode 3.
                        MyApplication.columnMode = (int) album_under;
                        MyApplication.dateSortMode = (int) (album_under + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs only after notificationData has been filled from the cached JSON,
                    // because it branches on that status.
                    handleServerNotice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Even with cached settings, a single read of the ChangeFLAG node is requested.
                // AudioChangeCallback gets the same preferences, so it can work with the stored
                // data.
                FirebaseDatabase.getInstance().getReference("ChangeFLAG").addListenerForSingleValueEvent(new AudioChangeCallback(this, preferences));
            } else {
                // With no cache, the settings come from a single read of this node. The callback
                // gets the preferences and this activity.
                FirebaseDatabase.getInstance().getReference("update_1_9_0").addListenerForSingleValueEvent(new AudioRemoteConfigCallback(this, preferences, this));
            }
        } else {

            // Settings already in memory are reused here, and only the promo layout's visibility
            // is applied.
            try {
                if (MyApplication.previewEnabled) {
                    Animation slideDown = AnimationUtils.loadAnimation(AudioActivity.this, R.anim.anim_left);
                    adsLayout.startAnimation(slideDown);
                    adsLayout.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AudioActivity.this, MoreActivity.class));
            }
        });

    }


    /**
     * Branches on notificationData.status. A status of 1 always opens the notice screen and
     * finishes this activity. A status of 2 does the same only when the remote versionCode is
     * above 10. A status of 3 may show the update dialog. Any other status does nothing.
     * Exceptions are printed and never leave the method.
     */
    public void handleServerNotice() {
        try {
            if (MyApplication.notificationData.status == 1) {
                // getNotificationType is false for status 1 and true for status 2. That flag is
                // all the two launches differ in.
                startActivity(new Intent(this, Notification1Activity.class)
                        .putExtra("description", MyApplication.notificationData.message)
                        .putExtra("getNotificationType", false)
                        .putExtra("url", MyApplication.notificationData.url));
                finish();
            } else if (MyApplication.notificationData.status == 2) {
                if (10 < MyApplication.notificationData.versionCode) {
                    startActivity(new Intent(this, Notification1Activity.class)
                            .putExtra("description", MyApplication.notificationData.message)
                            .putExtra("getNotificationType", true)
                            .putExtra("url", MyApplication.notificationData.url));
                    finish();
                }
            } else if (MyApplication.notificationData.status == 3) {
                if (10 < MyApplication.notificationData.versionCode) {
                    UpdateDialog dialog;
                    SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                    boolean show = sharedPreferences.getBoolean("show", true);
                    int oldVersion = sharedPreferences.getInt("version", 0);
                    // The dialog always reappears when the remote version differs from the one
                    // saved by "don't show again". For example, with version 12 saved and show
                    // false, a remote 12 shows nothing, but a remote 13 shows the dialog again.
                    if (oldVersion != MyApplication.notificationData.versionCode) {
                        dialog = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {
                            @Override
                            public void onDontShowAgain(Dialog aDialog) {
                                aDialog.dismiss();
                                SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                                edit2.putBoolean("show", false);
                                edit2.putInt("version", MyApplication.notificationData.versionCode);
                                edit2.apply();
                            }

                            @Override
                            public void onUpdate(Dialog aDialog) {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MyApplication.notificationData.url)));
                                aDialog.dismiss();
                            }

                            @Override
                            public void onLater(Dialog aDialog) {
                                aDialog.dismiss();
                            }
                        });
                        // The dialog cannot be dismissed by tapping outside or pressing back, so
                        // one of its three buttons must close it.
                        dialog.setCancelable(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("message", MyApplication.notificationData.message);
                        dialog.setArguments(bundle);
                        dialog.show(getFragmentManager(), "");
                    } else if (show) {
                        dialog = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {
                            @Override
                            public void onDontShowAgain(Dialog aDialog) {
                                aDialog.dismiss();
                                SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                                edit2.putBoolean("show", false);
                                edit2.putInt("version", MyApplication.notificationData.versionCode);
                                edit2.apply();
                            }

                            @Override
                            public void onUpdate(Dialog aDialog) {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MyApplication.notificationData.url)));
                                aDialog.dismiss();
                            }

                            @Override
                            public void onLater(Dialog aDialog) {
                                aDialog.dismiss();
                            }
                        });
                        dialog.setCancelable(false);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("message", MyApplication.notificationData.message);
                        dialog.setArguments(bundle2);
                        dialog.show(getFragmentManager(), "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when search closes or its text is emptied. It writes flag value 21 to the collapsing
     * toolbar and attaches a fresh AppBarLayout.Behavior, so the app bar again follows the grid's
     * scrolling.
     */
    public void enableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        params.setScrollFlags(21);
        collapsingToolbar.setLayoutParams(params);

        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        p.setBehavior(behavior);
        appBar.setLayoutParams(p);
    }

    /**
     * The counterpart used while searching. It writes flag value 8 and sets the app bar's layout
     * params again without attaching a new Behavior.
     */
    public void disableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        params.setScrollFlags(8);
        collapsingToolbar.setLayoutParams(params);
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        appBar.setLayoutParams(p);
    }

    /**
     * Back is handled in order. An open search bar is closed first. Otherwise edit mode is left.
     * Otherwise leftover search text is cleared. Only then does the exit logic run, so one press
     * undoes only one of these states.
     */
    @Override
    public void onBackPressed() {
        if (backIcon.getVisibility() == View.VISIBLE) {
            searchEdit.setText("");
            searchEdit.setVisibility(View.GONE);
            backIcon.setVisibility(View.GONE);
            logoIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            enableAppBarScroll();
        }
        else if (adapter.editMode) {
            adapter.editMode = false;
            adapter.notifyDataSetChanged();
        } else {
            if (!searchEdit.getText().toString().equalsIgnoreCase("")) {
                searchEdit.setText("");
            } else {
                // viewMode comes from the remote appBCount. Until the stored open count
                // reaches it, each exit adds 1 and goes through the rate dialog path.
                MyApplication.folderSortMode = MyApplication.getAppScreenCount(this);
                // For example, with a viewMode of 3 and a saved count of 1, the count becomes 2
                // and the rate-dialog path runs. Once the count reaches 3, this branch is skipped
                // for good.
                if (MyApplication.folderSortMode < MyApplication.viewMode) {
                    MyApplication.setAppScreenCount(this, MyApplication.folderSortMode + 1);
                    try {
                        // ExitDialog is shown only while the rate_dialog preference is false or
                        // unset. When it is true, the press goes to the default back dispatcher.
                        if (!prefs.getBoolean("rate_dialog", false)) {
                            try {
                                ExitDialog exitDialog = new ExitDialog();
                                exitDialog.show(getFragmentManager(), "");
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        getOnBackPressedDispatcher().onBackPressed();
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                // Past the threshold, the same dialog or default-back path runs when interstitials
                // are disabled. Otherwise the activity is finished directly.
                if (!MyApplication.interstitialAdEnabled) {
                    try {
                        if (!prefs.getBoolean("rate_dialog", false)) {
                            try {
                                ExitDialog exitDialog2 = new ExitDialog();
                                exitDialog2.show(getFragmentManager(), "");
                                return;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                return;
                            }
                        }
                        getOnBackPressedDispatcher().onBackPressed();
                        return;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        return;
                    }
                }
                finish();
            }
        }
    }

    /**
     * Static entry point that forwards to resolveFreeFile on the given activity, so code without
     * the instance in scope can use the activity's counters.
     */
    public static File findFreeFile(AudioActivity audioActivity, File file) {
        return audioActivity.resolveFreeFile(file);
    }

    // Returns a file name that does not exist yet by appending a "(n)" suffix
    public final File resolveFreeFile(File file) {
        // Each call increases fileCounter, and each existing file increases duplicateIndex. The
        // loop leaves suffix as "(duplicateIndex)". For example, with both counters at 0 and
        // "song.mp3" present, the candidate is "song(0).mp3". If that also exists, "(0)" is
        // stripped from the path and the recursive call tries "song(1).mp3".
        fileCounter++;
        File destFile = file;

        if (destFile.exists()) {
            String ext1 = destFile.getName().lastIndexOf(".") >= 0 ? destFile.getName().substring(destFile.getName().lastIndexOf(".")) : "";
            String base1 = destFile.getName();
            if (destFile.getName().lastIndexOf(".") >= 0)
                base1 = destFile.getName().substring(0, destFile.getName().lastIndexOf("."));

            String suffix = "";
            for (int i = 0; i < fileCounter; i++) {
                suffix = "(" + duplicateIndex + ")";
            }
            duplicateIndex++;

            destFile = new File(destFile.getParent() + "/" + base1 + suffix + ext1);
            // When the suffixed name is already taken, every occurrence of that suffix is removed
            // from the whole path, and the recursion then retries from the unsuffixed name with
            // the next index.
            if (destFile.exists()) {
                String old = destFile.getAbsolutePath();
                String oldSufix = suffix;
                destFile = new File(old.replace(oldSufix,""));
            }

            // The recursion returns the first candidate that does not exist. A name that is free
            // on entry is returned unchanged.
            destFile = resolveFreeFile(destFile);
        }
        return destFile;
    }

    /**
     * Instance fields that are never reset in this class, so numbering continues across calls for
     * the activity's lifetime.
     */
    public int fileCounter = 0;
    public int duplicateIndex = 0;

    /**
     * Looks for a root-level asset whose name matches fileName, ignoring case, and copies it into
     * folder s at the top of external storage under the asset's own spelling. If the copied file
     * exists afterwards, a scan of it is requested through audioActivity's mediaScanner.
     */
    public static void copyMatchingAsset(AudioActivity audioActivity, Activity activity, String fileName, String s) {
        AssetManager assetManager = activity.getAssets();
        String[] files = null;
        try {
            // An empty path makes AssetManager list the entries at the root of the assets
            // directory.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            if (fileName.equalsIgnoreCase(filename)) {
                InputStream in = null;
                OutputStream out = null;
                // If opening or writing fails, outfile may still be null. The exception that
                // follows is caught below, where the streams are closed, and no scan is requested.
                File outfile = null;
                try {
                    in = assetManager.open(filename);
                    // The destination folder is created if it is missing, including any missing
                    // parent folders.
                    String basepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                    String newst = basepath + s + "/";
                    File direct = new File(newst);
                    if (!direct.exists()) {
                        direct.mkdirs();
                        direct.mkdir();
                    }

                    outfile = new File(newst, filename);
                    out = new FileOutputStream(outfile);

                    // The copy runs in 1024-byte chunks until read returns -1, which marks the end
                    // of the asset stream.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    // On a copy error, both streams are closed quietly. Either stream may still be
                    // null at that point.
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                    IOUtils.closeQuietly(in, out);
                }
                try {
                    if (outfile.exists()) {
                        try {
                            // The scan goes through MediaScanHelper, so its onScanFinished
                            // callback leads to the delayed reload of loader 212.
                            audioActivity.mediaScanner.scan(new ArrayList<>(java.util.Collections.singletonList(outfile.getAbsolutePath())));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Queries the whole external audio table with no projection, filter or sort order. Every
     * column and every row is returned. If building the loader throws, null is returned.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        try {
            return new CursorLoader(
                    getApplicationContext(),
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, null);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks the cursor once and builds one DirectoryItem per parent folder. The first row of a
     * folder that has a positive size creates the item with count 1. Later rows of the same folder
     * add 1 to its count. First-seen zero-size rows are collected for a rescan instead of creating
     * a folder.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        ArrayList<String> zeroSizePaths = new ArrayList<>();
        // Both lists are replaced rather than cleared, so any filter applied before the load is
        // lost, and the grid shows every folder again.
        audioItems = new ArrayList<>();
        allAudioItems = new ArrayList<>();

        try {
            cursor.moveToFirst();
            // The Images column constants resolve to the shared MediaColumns names, so they also
            // index columns of this audio cursor.
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

            boolean folderExists = false;
            int folderIndex = 0;
            // The do-while body runs once even when moveToFirst finds no row. Reading that missing
            // row throws, the inner catch prints it, and moveToNext then ends the loop with both
            // lists empty.
            do {
                try {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                    String path = cursor.getString(dataColumn);
                    File f = new File(cursor.getString(dataColumn));
                    File parent = f.getParentFile();
                    // A linear search over the folders found so far, comparing paths without
                    // regard to case. For example, "/sdcard/Music/a.mp3" and "/sdcard/music/b.mp3"
                    // land in the same folder.
                    for (int index = 0; index < audioItems.size(); index++) {
                        try {
                            if (audioItems.get(index).path.equalsIgnoreCase(parent.getAbsolutePath())) {
                                folderExists = true;
                                folderIndex = index;
                                break;
                            }
                        } catch (Exception e45) {
                        }
                    }

                    // Rows in a folder that already exists are counted whatever their size, so a
                    // zero-size file adds to the count.
                    if (folderExists) {
                        try {
                            audioItems.get(folderIndex).count = audioItems.get(folderIndex).count + 1;
                        } catch (Exception e5) {
                        }
                    } else {
                        long size = cursor.getLong(columnSize);
                        // A zero-size file only creates a folder entry when its folder has not
                        // been seen yet. If a later file in that folder has a positive size, it
                        // creates the folder with count 1.
                        if (size > 0) {
                            try {
                                // The same item object goes into both lists, so a count raised
                                // through audioItems is also seen through allAudioItems.
                                DirectoryItem item = new DirectoryItem(parent.getName(), parent.getAbsolutePath(), path, 1, id);

                                audioItems.add(item);
                                allAudioItems.add(item);
                            } catch (Exception e5) {
                            }
                        } else {

                            zeroSizePaths.add(path);

                        }
                    }
                    // Reset for the next row. folderIndex is only read when folderExists is true.
                    folderExists = false;
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            } while (cursor.moveToNext());
            System.gc();
        } catch (Exception e6) {
            e6.printStackTrace();
        }

        try {
            // The adapter reads the audioItems field, which now points to the new list, so a
            // single full refresh is enough.
            adapter.notifyDataSetChanged();
        } catch (Exception e7) {
            e7.printStackTrace();
        }


        try {
            String[] paths = new String[zeroSizePaths.size()];
            paths = zeroSizePaths.toArray(paths);

            // The zero-size paths are handed to the system media scanner as audio, and each result
            // is delivered to MediaDeleteListener. With no zero-size paths, an empty array is
            // passed.
            MediaScannerConnection.scanFile(
                    getApplicationContext(),
                    paths,
                    new String[]{"audio/*"},
                    new MediaDeleteListener(AudioActivity.this)
            );

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * Nothing to release, because the lists hold only values copied out of the cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Each time the screen returns to the foreground, it marks the audio tab and starts or
     * reconnects to loader 212, or asks for storage permission with request code 1100.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Selecting action_audio reaches onNavigationItemSelected, which has no case for it,
            // so no other screen is started.
            bottomNav.setSelectedItemId(R.id.action_audio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasStoragePermission()) {
            // initLoader reuses loader 212 if it already exists and delivers its last result, so
            // only a destroy and restart forces a new query.
            getLoaderManager().initLoader(212, null, this);
        } else {
            int Permission_All = 1100;
            String[] PERMISSIONS = {

                    "android.permission.WRITE_EXTERNAL_STORAGE",
            };
            try {
                ActivityCompat.requestPermissions(this, PERMISSIONS, Permission_All);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Below API 23 (M), permissions are granted at install time, so the check passes. Otherwise a
     * result of 0, which is PackageManager.PERMISSION_GRANTED, is required.
     */
    public boolean hasStoragePermission() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1100 is the request code used in onResume. Results for any other code are ignored here.
        if (requestCode == 1100) {
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(212, null, this);
            } else {
                try {
                    // The OK action opens this app's system settings page, where the permission can
                    // be granted.
                    Snackbar snak = Snackbar.make(findViewById(R.id.coordinator_layout), "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);
                    // The OK action opens the system details page for this package.
                    snak.setAction("OK",
                            new View.OnClickListener() {

                                public void onClick(View v) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    snak.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the index of the chosen screen (0 for all, 1 for photos, 2 for videos), starts that
     * screen and finishes this one, so the activities replace one another rather than stacking up.
     * Other items, such as audio itself, only return true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_all:
                MyApplication.setAppScreenOpenCount(AudioActivity.this, 0);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(dateIntent);
                finish();
                break;

            case R.id.action_photos:
                MyApplication.setAppScreenOpenCount(AudioActivity.this, 1);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(photosIntent);
                finish();
                break;

            case R.id.action_videos:
                MyApplication.setAppScreenOpenCount(AudioActivity.this, 2);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(videosIntent);
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 516) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                System.out.println("Activity requestCode  RESULT_OK  ===>>>>-1");
                // Destroying before restarting drops the old loader and its cursor, so the restart
                // runs a fresh query of the media store.
                getLoaderManager().destroyLoader(212);
                getLoaderManager().restartLoader(212, null, this);


            } else {
                System.out.println("Activity requestCode  RESULT_CANCELED  ===>>>>0");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
               // Opening search hides the search and logo icons and shows the back icon, which
               // onBackPressed and the iv_back case check to close search.
               searchIcon.setVisibility(View.GONE);
                logoIcon.setVisibility(View.GONE);
                backIcon.setVisibility(View.VISIBLE);
                disableAppBarScroll();
                break;
            // Clears the text first, which through the TextWatcher restores the full list and
            // re-enables scrolling, before the header icons are put back.
            case R.id.iv_back:
                searchEdit.setText("");
                backIcon.setVisibility(View.GONE);
                logoIcon.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                enableAppBarScroll();
                break;
            // Same create-folder flow as the overflow menu item: make the folder, copy the asset,
            // then scan.
            case R.id.iv_create_folder:
            {
                try {
                    final NewFolderDialog dialog = new NewFolderDialog(new NewFolderDialog.NewFolderListener() {

                        public void onNameEntered(View v, Dialog dialog, String s) {
                            File folder = new File(Environment.getExternalStorageDirectory(), s);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            copyMatchingAsset(AudioActivity.this, AudioActivity.this, "Xnak2p12fom_l2020.mp4", s);
                        }
                    });
                    dialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;
            case R.id.iv_vault:
                startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                break;
        }
    }

    /**
     * Renders the outer activity's audioItems directly. Any change to that list needs a
     * notifyDataSetChanged call before the grid shows it.
     */
    public class AudioFolderAdapter extends RecyclerView.Adapter {
        /**
         * When true, every bound cell shows its edit icon. Changing it requires a refresh, as
         * onBackPressed does.
         */
        public boolean editMode = false;
        public AudioActivity activity = AudioActivity.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_item, parent, false);
            return new ItemViewHolder(v);
        }

        /**
         * Every cell gets the same default music drawable, loaded through Glide. The title is the
         * last segment of the item's path.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
            ItemViewHolder holder = (ItemViewHolder) h;

            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_default_music)).into(holder.thumbnail);
            /**
             * Bind values..
             */
            File fileItem = new File(audioItems.get(i).path);
            holder.nameText.setText(fileItem.getName());
            // The count is shown as plain text. For example, a count of 7 shows "7 Music".
            holder.countText.setText("" + audioItems.get(i).count + " Music");
            holder.mainThumb.setVisibility(View.GONE);

            holder.editIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);

            // The edit, click and long-click listeners receive the adapter together with the file,
            // the position or the holder, so each handler can reach the shared lists through the
            // adapter.
            holder.editIcon.setOnClickListener(new AudioFileMenuListener(this, fileItem));

            /**
             * Bind click events..
             */
            holder.itemView.setOnClickListener(new AudioItemClickListener(this, i));

            // The long-click listener gets the whole holder rather than only the position.
            holder.itemView.setOnLongClickListener(new AudioItemLongClickListener(this, holder));

        }

        /**
         * Reads the current audioItems field, so after the list is replaced or filtered, the size
         * follows as soon as the grid is refreshed.
         */
        @Override
        public int getItemCount() {
            return audioItems.size();
        }

        /**
         * Caches the row's views once, so binding does not search the view tree again.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail, mainThumb, editIcon;
            public TextView nameText;
            public TextView countText;


            public ItemViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.dir_thumbnail);
                mainThumb = view.findViewById(R.id.main_thumb);
                editIcon = view.findViewById(R.id.ic_edit);
                nameText = view.findViewById(R.id.dir_name);
                countText = view.findViewById(R.id.photo_cnt);
            }
        }
    }

    /**
     * Runs in the background, deleting from one directory every entry whose path does not end in
     * .png, .jpeg, .jpg or .gif. It then schedules AudioUpdateTask one second later on the thread
     * that ran onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class FileCleanupTask extends AsyncTask<String, Void, String> {

        public String directoryPath;
        public ArrayList<String> deletedPaths = new ArrayList<>();
        public AudioActivity activity = AudioActivity.this;

        /**
         * The directory is fixed at construction. The execute arguments are not read by
         * doInBackground.
         */
        public FileCleanupTask(String directoryPath) {
            this.directoryPath = directoryPath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ArrayList<String> nonImagePaths = new ArrayList<>();
                // listFiles returns null when the path is not a readable directory. The loop then
                // throws, the catch prints it, and nothing is deleted.
                File[] files = new File(directoryPath).listFiles();
                try {

                    for (File f : files) {
                        // The extension test ignores case. For example, "clip.MP3" is marked for
                        // deletion, while "cover.JPG" is kept.
                        if (!f.getAbsolutePath().toLowerCase().endsWith(".png")
                                && (!f.getAbsolutePath().toLowerCase().endsWith(".jpeg"))
                                && (!f.getAbsolutePath().toLowerCase().endsWith(".jpg"))
                                && (!f.getAbsolutePath().toLowerCase().endsWith(".gif"))) {

                            nonImagePaths.add(f.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < nonImagePaths.size(); i++) {
                    File file = new File(nonImagePaths.get(i));
                        // Only paths that start with the external storage root are deleted.
                        // Subdirectories also match the test, but File.delete fails on a non-empty
                        // one.
                        if (nonImagePaths.get(i).startsWith((storageRoot.getAbsolutePath()))) {
                            if (file.delete()) {
                                // Only successful deletions are recorded, so deletedPaths lists
                                // exactly the files that are gone.
                                deletedPaths.add(file.getAbsolutePath());
                            }
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            new Handler().postDelayed(new AudioUpdateTask(this), 1000);
        }

    }


    /**
     * Copies a folder to a new name beside it, then deletes the source. Before that, it records
     * every path inside the source, and when it finishes it schedules AudioFolderScanTask one
     * second later.
     */
    @SuppressLint("StaticFieldLeak")
    public class FolderMoveTask extends AsyncTask<String, Void, String> {

        public String sdcard_path;
        public List<String> pendingPaths = new ArrayList<>();
        public ArrayList<String> collectedPaths = new ArrayList<>();
        public String file_destination;
        public File file_source;
        public AudioActivity activity = AudioActivity.this;

        /**
         * Moves a folder: sdcard_path gives the parent for the destination, folder is the source,
         * and newName is the destination name.
         */
        public FolderMoveTask(Context context, String folderPath, File folder, String newName) {
            // The Context argument is not stored. Only the path, the source folder and the new
            // name are kept.
            sdcard_path = folderPath;
            file_source = folder;
            file_destination = newName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Cleared before each run, so paths from an earlier execution of the same task object
            // do not remain.
            collectedPaths.clear();
        }

        @Override
        public String doInBackground(String... strings) {
            File folder = new File(sdcard_path);
            // Everything before the last slash of sdcard_path. For example,
            // "/storage/emulated/0/Music" gives "/storage/emulated/0".
            String parentPath = folder.getAbsolutePath().substring(0, folder.getAbsolutePath().lastIndexOf("/"));
            File newNameFile = new File("/", file_destination);
            try {
                // The paths are collected before the copy, so they name the source locations that
                // are about to be removed.
                if (file_source.isDirectory()) {
                    collectPaths(file_source);
                }
            } catch (Exception e) {

            }
            // Only sources whose path contains the storage root are touched. The destination is
            // parentPath plus the absolute form of file_destination, so "/New" becomes
            // "/storage/emulated/0/New".
            if (file_source.getAbsolutePath().contains(storageRoot.getAbsolutePath())) {
                try {
                    // The whole tree is copied to the new location first, so the source is never
                    // deleted before a complete copy exists.
                    FileUtils.copyDirectory(file_source, new File(parentPath + newNameFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the copy fails, the task returns without deleting, and the source folder
                    // stays as it was.
                    return null;
                }
                try {
                    // Only after a successful copy is the source tree removed. A failure here is
                    // printed, and data may then exist in both places.
                    FileUtils.deleteDirectory(file_source);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Records paths in post-order, with every child before its directory. For example,
         * "A/x.mp3" is added before "A".
         */
        public void collectPaths(File file) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    collectPaths(f);
                }
            }
            collectedPaths.add(file.getAbsolutePath());
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The follow-up runs one second after the move finishes, on the thread that ran
            // onPostExecute, and receives this task with its collectedPaths.
            new Handler().postDelayed(new AudioFolderScanTask(this), 1000);
        }

    }



}
