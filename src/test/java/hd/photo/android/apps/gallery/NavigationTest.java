/*
 * Drives the app's navigation from its splash screen: which tab it opens from the saved start
 * setting, and bottom-bar tab switching that saves the next start. It also covers the settings
 * screen (theme, grid, outward links, vault), the promotion strip and server notice fed from a
 * stubbed remote config, and the exit dialog on back. Each test reaches activities through start,
 * which runs the splash, and Device.next, which builds whatever was started last. The tests assert
 * on started intents, shared preferences and dialogs. tearDown restores the static MyApplication
 * fields and the config property, because they outlive a single test.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import hd.photo.android.apps.gallery.Activity.*;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;
import model.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String PLAY = "https://play.google.com/store/apps/details?id=hd.photo.android.apps.gallery";

    @Before public void setUp() throws Exception { Device.setUp(null); }

    @After public void tearDown() {
        System.clearProperty("gallery.database.json");
        MyApplication.notificationData = new AppInfo();
        MyApplication.previewEnabled = false;
        MyApplication.appOpenAdAllowed = MyApplication.appOpenAdEnabled = true;
        MyApplication.selectedGridColumns = 0;
        MyApplication.albumSortMode = 1;
    }

    private SharedPreferences prefs(String name) { return app.getSharedPreferences(name, 0); }

    /** Starts the app at its launcher screen and returns the tab it opens (null if none). */
    private static Activity start() {
        // The splash is given 300 ms of idling to start a tab and is then taken through its
        // lifecycle to destroy, so it does not linger into the next start.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Device.idle(300);
        Activity tab = Device.next();
        splash.pause().stop().destroy();
        return tab;
    }

    private Intent nextIntent() { return shadowOf(app).getNextStartedActivity(); }

    private static void click(Activity a, int id) { a.findViewById(id).performClick(); Device.idle(100); }

    @Test public void splashOpensSavedStartTab() {
        int[] saved = {0, 2, 3};
        // A saved 3 starts no activity within the splash's idle time, so start returns null and
        // the expected class is null.
        Class<?>[] tab = {DateActivity.class, VideosActivity.class, null};
        for (int i = 0; i < saved.length; i++) {
            prefs("AppScreenOpen").edit().putInt("count", saved[i]).commit();
            Activity a = start();
            assertEquals(tab[i], a == null ? null : a.getClass());
        }
    }

    @Test public void bottomBarSwitchesTabsAndSavesNextStart() {
        Activity tab = start();
        int[] items = {R.id.action_audio, R.id.action_videos, R.id.action_all, R.id.action_photos, R.id.action_videos};
        Class<?>[] opens = {AudioActivity.class, VideosActivity.class, DateActivity.class, PhotosActivity.class, VideosActivity.class};
        // -1 means the key is still unset, so the audio tab does not change the saved start tab,
        // while videos, all and photos store 2, 0 and 1.
        int[] saved = {-1, 2, 0, 1, 2};
        for (int i = 0; i < items.length; i++) {
            click(tab, items[i]);
            // Each bottom-bar switch finishes the current tab and starts a new one, which becomes
            // the tab for the next click.
            assertTrue(tab.isFinishing());
            tab = Device.next();
            assertEquals(opens[i], tab.getClass());
            assertEquals(saved[i], prefs("AppScreenOpen").getInt("count", -1));
        }
        assertTrue(start() instanceof VideosActivity);
    }

    @Test public void settingsThemeGridLinksAndVault() {
        Activity photos = start();
        click(photos, R.id.iv_setting);
        Activity settings = Device.next();
        click(settings, R.id.lv_theme_dark);
        // Choosing dark starts nothing, while light finishes and restarts settings and stores
        // night mode off.
        assertNull(nextIntent());
        click(settings, R.id.lv_theme_light);
        assertTrue(settings.isFinishing());
        settings = Device.next();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("NIGHT_MODE", true));

        click(settings, R.id.rl_grid);
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radio_sorting);
        // The third radio option stores a grid count of 2.
        group.getChildAt(2).performClick();
        assertEquals(2, prefs("GridCount").getInt("count", -1));

        click(settings, R.id.rl_share);
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(PLAY));
        click(settings, R.id.rl_rate);
        assertEquals(PLAY, nextIntent().getDataString());
        click(settings, R.id.rl_privacy_policy);
        assertEquals("https://photoviewer.example/privacy_policy", nextIntent().getDataString());
        click(settings, R.id.rl_locker);
        // The locker entry launches the vault activity; it is only checked as an intent, not
        // built.
        assertEquals(Vault_Activity.class.getName(), nextIntent().getComponent().getClassName());

        settings.onBackPressed();
        assertTrue(Device.next() instanceof PhotosActivity);
    }

    /** The remote database: a config asking for the strip ({@code more}) and a server notice of type {@code status}. */
    private void database(boolean more, int status) throws Exception {
        File png = Device.image(new File(app.getCacheDir(), "p.png"));
        // The icon points at a locally written PNG via a file URI, so the strip's image loads
        // without network access; version_code 11 is passed along with the notice fields.
        Device.remoteConfig("checkMoreApp", more, "message", "Moved", "moreAppLink", "https://more.example/app", "moreAppicon", png.toURI().toString(),
                "status", status, "url", "https://new.example/app", "version_code", 11);
    }

    @Test public void promotionStripOpensMoreAndServerNoticeShows() throws Exception {
        database(true, 0);
        Activity photos = start();
        Device.idle(500);
        // 0 is View.VISIBLE: the strip shows when checkMoreApp is true.
        assertEquals(0, photos.findViewById(R.id.rl_ads).getVisibility());
        click(photos, R.id.rl_ads);
        Activity more = Device.next();
        assertTrue(more instanceof MoreActivity);
        ImageView poster = more.findViewById(R.id.iv_poster);
        // The poster is polled for up to about 5 s of idling because it is not set as soon as the
        // screen opens.
        for (int i = 0; i < 50 && poster.getDrawable() == null; i++) Device.idle(100);
        assertNotNull(poster.getDrawable());
        click(more, R.id.tv_updatebtn);
        assertEquals("https://more.example/app", nextIntent().getDataString());
        click(more, R.id.iv_close);
        assertTrue(more.isFinishing());

        // Clearing the stored copy of the config makes the next start read the new database rather
        // than the one stored by the previous start.
        prefs("CatchPreferance").edit().clear().commit();
        database(false, 1);
        photos = start();
        Device.idle(500);
        // A notice of status 1 finishes the tab and opens the notice screen with the configured
        // message and update link.
        assertTrue(photos.isFinishing());
        Activity notice = Device.next();
        assertEquals("Moved", ((TextView) notice.findViewById(R.id.tv_subtext)).getText().toString());
        click(notice, R.id.tv_updatebtn);
        assertEquals("https://new.example/app", nextIntent().getDataString());
        notice.onBackPressed();
        // Back on the notice screen does not finish it.
        assertFalse(notice.isFinishing());
    }

    private static void back(Activity a, int button) {
        a.onBackPressed();
        Device.idle(100);
        // Back is expected to show a dialog; the given button is then clicked in it.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Device.idle(100);
    }

    @Test public void backShowsExitDialogWhileCounterAllows() {
        Activity photos = start();
        back(photos, R.id.iv_no);
        assertTrue(photos.isFinishing());

        // Clearing the "AppScreen" counter lets the exit dialog appear again on the next back.
        prefs("AppScreen").edit().clear().commit();
        photos = start();
        back(photos, R.id.iv_yes);
        assertFalse(photos.isFinishing());
        assertEquals(PLAY, nextIntent().getDataString());
        // Choosing yes opens the store page and records rate_dialog, after which back exits at
        // once without a dialog.
        assertTrue(photos.getPreferences(0).getBoolean("rate_dialog", false));
        ShadowDialog.reset();
        photos.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(photos.isFinishing());
    }
}
