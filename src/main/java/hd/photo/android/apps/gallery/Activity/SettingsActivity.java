/*
 * Settings screen for the light or dark theme, the vault entry behind an optional interstitial,
 * sharing, rating, the privacy page and a grid size dialog. A theme tap writes NIGHT_MODE to the
 * default preferences, updates MyApplication.nightMode and restarts this activity with
 * "themechangeFLAG" set. Leaving after such a restart finishes the whole task and relaunches
 * PhotosActivity. When started with "DateScreen" and the grid dialog reported a change, leaving
 * instead returns RESULT_OK to the caller.
 */
package hd.photo.android.apps.gallery.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import app.gallery.dialog.GridSortDialog;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import ads.AdManager;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView versionText;
    public ImageView backButton, lightThemeIcon, darkThemeIcon;
    public RelativeLayout shareRow, lockerRow, rateRow, gridRow, privacyPolicyRow;
    public LinearLayout lightThemeLayout,darkThemeLayout;
    /**
     * isNightMode records the mode applied in onCreate and decides which theme tap acts.
     * themeChanged survives the restart through the intent extra, while gridChanged lives only as
     * long as this instance.
     */
    public boolean isNightMode, themeChanged = false, gridChanged = false;
    /**
     * Set from the "DateScreen" extra; a grid change is reported back with RESULT_OK only when
     * this is true.
     */
    public boolean fromDateScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is applied before super.onCreate so the activity inflates with it. Same
        // mapping as MyApplication.onCreate.
        if (MyApplication.getInstance().nightMode) {
            isNightMode = true;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            isNightMode = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try{
            // Read again on every create, so after the self-restart triggered by a theme tap this
            // is true and both exit paths relaunch PhotosActivity.
            themeChanged = getIntent().getBooleanExtra("themechangeFLAG",false);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            fromDateScreen = getIntent().getBooleanExtra("DateScreen",false);
        }catch (Exception e){
            e.printStackTrace();
        }
        versionText = findViewById(R.id.tv_version);
        backButton = findViewById(R.id.iv_back);
        shareRow = findViewById(R.id.rl_share);
        lockerRow = findViewById(R.id.rl_locker);
        rateRow = findViewById(R.id.rl_rate);
        gridRow = findViewById(R.id.rl_grid);
        privacyPolicyRow = findViewById(R.id.rl_privacy_policy);
        lightThemeIcon = findViewById(R.id.iv_theme_light);
        darkThemeIcon = findViewById(R.id.iv_theme_dark);
        lightThemeLayout = findViewById(R.id.lv_theme_light);
        darkThemeLayout = findViewById(R.id.lv_theme_dark);
        // The filled marker goes on the active theme and the empty marker on the other one.
        if (isNightMode) {
            lightThemeIcon.setImageResource(R.drawable.ic_theme_select_empty);
            darkThemeIcon.setImageResource(R.drawable.select);
        } else {
            lightThemeIcon.setImageResource(R.drawable.select);
            darkThemeIcon.setImageResource(R.drawable.ic_theme_select_empty);
        }
        lightThemeLayout.setOnClickListener(this);
        darkThemeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        rateRow.setOnClickListener(this);
        privacyPolicyRow.setOnClickListener(this);
        gridRow.setOnClickListener(this);
        lockerRow.setOnClickListener(this);
        // The version label is a fixed string, not read from the package info.
        versionText.setText("V" + "2.0.0");
        // AdManager fills the lv_nativeads container with a native ad.
        AdManager.showNativeAd(SettingsActivity.this, findViewById(R.id.lv_nativeads));
    }
    @Override
    public void onBackPressed()
    {
        // Activities below this one were created in the old mode, so the whole task is finished
        // and PhotosActivity is started fresh with "themechanged" set to false.
        if(themeChanged){
            startActivity(new Intent(getApplicationContext(), PhotosActivity.class).putExtra("themechanged",false));
            finishAffinity();
            finish();
        }
        else
        {
            // The result must be set before super.onBackPressed finishes the activity. Example:
            // opened from the date screen with the grid size changed once gives RESULT_OK; with
            // the grid unchanged, the caller gets the default canceled result.
            if(fromDateScreen&&gridChanged){
                setResult(Activity.RESULT_OK);
            }
            super.onBackPressed();
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                // This repeats the exit logic of onBackPressed, so a change to one path must be
                // copied to the other.
                if (themeChanged) {
                    startActivity(new Intent(getApplicationContext(), PhotosActivity.class).putExtra("themechanged",false));
                    finishAffinity();
                    finish();
                } else {
                    if(fromDateScreen&&gridChanged){
                        setResult(Activity.RESULT_OK);
                    }
                    // Calls the superclass directly and skips this class's override, which is why
                    // the theme and result checks are repeated just above.
                    super.onBackPressed();
                }
                return;
            case R.id.rl_share:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareMessage = "\n Gallery App and use Photo,Video,Vault with more Features.\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "hd.photo.android.apps.gallery";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sharingIntent, "Share this app via:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.rl_locker:
                // With lockerAdEnabled off, the vault opens directly. With it on, a loaded
                // interstitial is shown and the vault opens when the ad closes. If no ad is
                // loaded, a load is started for next time and the vault opens at once.
                if (MyApplication.lockerAdEnabled) {
                    InterstitialAd interstitialAd = AdManager.interstitialAd;
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // The listener is set again on each tap, so the close callback starts the
                        // vault from this activity instance.
                        interstitialAd.setAdListener(new AdListener() {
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
                            public void onAdClicked() {
                                // Clears the same shared flag that the external-link rows clear.
                                MyApplication.appOpenAdAllowed = false;
                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdClosed() {
                                // A new ad is requested before navigating, because an interstitial
                                // that has been shown cannot be shown again.
                                AdManager.loadInterstitialAd(SettingsActivity.this);
                                try {
                                    startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                        // The vault is started from onAdClosed, not here, so navigation waits
                        // until the user dismisses the ad.
                        interstitialAd.show();
                    } else {
                        AdManager.loadInterstitialAd(SettingsActivity.this);
                        try {
                            startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                } else {
                    try {
                        startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return;
            case R.id.rl_rate:
                try {
                    String url = "https://play.google.com/store/apps/details?id=hd.photo.android.apps.gallery";
                    Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openBrowser);
                    // Like the share and privacy rows, the flag is cleared only if the browser
                    // intent started without throwing.
                    MyApplication.appOpenAdAllowed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.rl_privacy_policy:
                String url = "https://photoviewer.example/privacy_policy";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    MyApplication.appOpenAdAllowed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.lv_theme_light:
                // Tapping the theme that is already active does nothing; the check uses
                // isNightMode as set during creation.
                if (isNightMode) {
                    themeChanged = true;
                    MyApplication myApp = MyApplication.getInstance();
                    myApp.nightMode = false;
                    // apply() writes to disk asynchronously. The in-memory MyApplication.nightMode
                    // is also set, so the restarted activity picks up the new mode without waiting
                    // for the write.
                    SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(myApp).edit();
                    prefs.putBoolean("NIGHT_MODE", false);
                    prefs.apply();
                    // Reusing getIntent keeps the original extras, including "DateScreen", and
                    // adds "themechangeFLAG" = true so the new instance rebuilds the task when it
                    // is left.
                    Intent intent = getIntent();
                    intent.putExtra("themechangeFLAG", themeChanged);

                    // Without the transition animation, the finish-and-restart looks like the
                    // screen redrawing in place.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();

                    startActivity(intent);
                }
                return;
            case R.id.lv_theme_dark:
                if (!isNightMode) {
                    themeChanged = true;
                    MyApplication myApp = MyApplication.getInstance();
                    myApp.nightMode = true;
                    SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(myApp).edit();
                    prefs.putBoolean("NIGHT_MODE", true);
                    prefs.apply();
                    Intent intent = getIntent();
                    intent.putExtra("themechangeFLAG", themeChanged);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);
                }
                return;
            case R.id.rl_grid:

                // The chosen sort value is not used here; only the fact that a change happened is
                // recorded, for the back path.
                GridSortDialog mGridSort = new GridSortDialog(new GridSortDialog.SortListener() {
                    @Override
                    public void onSortChanged(int sortBy) {
                        gridChanged = true;
                    }
                });

                mGridSort.show(getFragmentManager(), "");


                return;
            default:
                return;
        }
    }
}
