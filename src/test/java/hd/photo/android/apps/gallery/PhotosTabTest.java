/*
 * Exercises the photos tab, the grid of folder tiles, through Robolectric. Storage holds Trips,
 * with a.png and b.png (b newer by 60 s), and Pets, with c.png. Loaders run on background threads,
 * so start() and until() poll, 100 ms at a time for up to 100 rounds, before any assertion.
 * tearDown restores the MyApplication statics and the system property that tests change, because
 * these outlive a single test. Small helpers find tiles by name, drive the folder sheet and the
 * rename dialog, and read preferences.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.Activity.PhotosActivity;
import model.AppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class PhotosTabTest {
    File ext;
    PhotosActivity tab;

    @Before public void setUp() throws Exception {
        ext = Device.setUp(null);
        Device.image(new File(ext, "Trips/a.png")).setLastModified(1_600_000_000_000L);
        Device.image(new File(ext, "Trips/b.png")).setLastModified(1_600_000_060_000L);
        Device.image(new File(ext, "Pets/c.png"));
    }

    @After public void tearDown() {
        System.clearProperty("gallery.database.json");
        MyApplication.notificationData = new AppInfo();
        MyApplication.previewEnabled = false;
        // The chained assignment restores both statics to 2.
        MyApplication.thumbnailSizeMode = MyApplication.viewMode = 2;
    }

    void start() { tab = Robolectric.buildActivity(PhotosActivity.class).setup().get(); until(() -> !tab.displayedItems.isEmpty()); }

    /** Runs the app until {@code done} holds (the loaders query on background threads). */
    static void until(BooleanSupplier done) {
        // Waits at most 100 × 100 ms, then asserts, so a condition that never holds fails the test
        // instead of hanging it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Device.idle(100);
        assertTrue(done.getAsBoolean());
    }

    static SharedPreferences prefs(String name) { return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0); }

    static void click(View v) { v.performClick(); Device.idle(200); }

    void back() { tab.onBackPressed(); Device.idle(200); }

    String names() { return tab.displayedItems.stream().map(d -> d.name).sorted().collect(Collectors.joining(",")); }

    /**
     * The GridLayoutManager's span count is the number of columns the grid shows.
     */
    int columns() { return ((GridLayoutManager) ((RecyclerView) tab.findViewById(R.id.directories_grid)).getLayoutManager()).getSpanCount(); }

    View tile(String name) {
        RecyclerView grid = tab.findViewById(R.id.directories_grid);
        // Measuring and laying out at 1000×2000 makes the RecyclerView create its child views so
        // they can be searched.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The loop has no bound: a name with no tile ends with getChildAt returning null and the
        // test failing inside text.
        for (int i = 0; ; i++) if (text(grid.getChildAt(i), R.id.dir_name).equals(name)) return grid.getChildAt(i);
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * A null view and id 0 with position i are enough for the list's item-click handling used
     * here.
     */
    static void pick(ListView list, int i) { list.performItemClick(null, i, 0); Device.idle(200); }

    /** Long press on the folder, its edit icon, option {@code i} of the sheet. */
    void folderOption(String name, int i) {
        tile(name).performLongClick();
        click(tile(name).findViewById(R.id.ic_edit));
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_lib_listView), i);
    }

    static Dialog type(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText(text);
        click(d.findViewById(R.id.btn_rename));
        return d;
    }

    @Test public void foldersShowAsTilesAndOpenTheirList() {
        start();
        // Trips is the folder with count 2, and its thumbnail is b.png, the newer of its two
        // photos.
        assertEquals(new File(ext, "Trips/b.png").getPath(), tab.allItems.stream().filter(d -> d.count == 2).findFirst().get().thumbnailPath);
        // Opens Trips twice, checking that each tap sends the same request.
        for (int tap = 0; tap < 2; tap++) {
            tile("Trips").performClick();
            Intent i = shadowOf(tab).getNextStartedActivityForResult().intent;
            assertEquals(ImageListActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("1 Trips " + new File(ext, "Trips"), i.getIntExtra("mediatype", 0) + " " + i.getStringExtra("directoryname") + " " + i.getStringExtra("listdata"));
        }
        assertEquals(2, MyApplication.videoSortMode); // opens are counted up to the limit fCount (thumbnailSizeMode, 2)
    }

    @Test public void searchKeepsMatchingFoldersAndBackClearsIt() {
        start();
        click(tab.findViewById(R.id.iv_search));
        EditText search = tab.findViewById(R.id.ed_search);
        // Matching ignores case, so tRI keeps Trips.
        search.setText("tRI");
        assertEquals("Trips", names());
        search.setText("zoo");
        assertEquals("", names());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_search).getVisibility());
        // Back closes search, empties the field and shows both folders again.
        back();
        assertEquals("", search.getText().toString());
        assertEquals("Pets,Trips", names());
    }

    @Test public void columnChoiceChangesGridAndIsKept() {
        start();
        click(tab.findViewById(R.id.iv_more));
        // Picks item 0 and then item 1 of the latest popup; the result is 2 columns, stored in
        // MainGridCount and read back by a fresh start().
        for (int item : new int[]{0, 1}) pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        assertEquals(2, prefs("MainGridCount").getInt("count", 0));
        assertEquals(2, columns());
        start();
        assertEquals(2, columns());
    }

    @Test public void newFolderNeedsANameAndShowsInGrid() {
        start();
        click(tab.findViewById(R.id.iv_create_folder));
        // An empty name sets an error on the field instead of creating a folder.
        assertEquals("Enter Folder Name", ((EditText) type("").findViewById(R.id.editText)).getError().toString());
        type("Family");
        // The new folder gets an image file written into it, so it has content and appears as a
        // tile.
        assertTrue(new File(ext, "Family/Xnak2p12fom_l082.png").length() > 0);
        until(() -> names().equals("Family,Pets,Trips"));
        click(tab.findViewById(R.id.iv_create_folder));
        // Creating Trips, which already exists, adds another image to that folder, so its tile
        // reads 3 Photos.
        type("Trips");
        until(() -> text(tile("Trips"), R.id.photo_cnt).equals("3 Photos"));
    }

    @Test public void folderMenuRenamesAndDeletes() {
        start();
        // Option 1 of the folder sheet opens rename; afterwards no fragment is registered under
        // the tag dialog.
        folderOption("Trips", 1);
        Device.idle(1000);
        assertNull(tab.getFragmentManager().findFragmentByTag("dialog"));
        type("Holiday");
        until(() -> names().equals("Holiday,Pets"));
        assertFalse(new File(ext, "Trips").exists());
        // Both photos move with the folder into Holiday.
        assertEquals(2, new File(ext, "Holiday").list().length);
        // a name longer than the file system takes: the copy fails and the folder keeps its photo
        folderOption("Pets", 1);
        type("T".repeat(300));
        Device.idle(2000);
        assertTrue(new File(ext, "Pets/c.png").exists());
        // Option 0 opens delete; confirming it removes the folder's photo and its tile.
        folderOption("Pets", 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        until(() -> names().equals("Holiday"));
        assertFalse(new File(ext, "Pets/c.png").exists());
    }

    @Test public void backCountsInAppScreenAndOffersExit() {
        start();
        // A single back press opens the exit dialog (the one with iv_yes) and raises the AppScreen
        // count to 2.
        back();
        assertEquals(2, prefs("AppScreen").getInt("count", 0));
        assertFalse(prefs("AppScreenOpen").contains("count"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_yes));
    }

    @Test public void remoteConfigFillsSettingsAndShowsUpdateOnce() throws Exception {
        // The arguments are key and value pairs for the remote config; fCount 4 ends up in
        // thumbnailSizeMode, and version_code 12 is the version the update notice records.
        Device.remoteConfig("ChangeFLAG", 7, "appBCount", 3, "checkMoreApp", true, "fCount", 4, "message", "New version", "status", 3, "version_code", 12);
        start();
        SharedPreferences cache = prefs("CatchPreferance");
        // The raw config is cached as JSON text in CatchPreferance under StoreData.
        assertTrue(cache.getString("StoreData", "").contains("\"fCount\":4"));
        assertEquals(4, MyApplication.thumbnailSizeMode);
        assertEquals(3, MyApplication.viewMode);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_ads).getVisibility());
        // The neutral button turns the notice off and records version 12, which keeps it from
        // reappearing for that version.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(prefs("update_dialog").getBoolean("show", true));
        assertEquals(12, prefs("update_dialog").getInt("version", 0));
        // next start: the cached config is applied, the same notice stays away, a new ChangeFLAG drops the cache
        MyApplication.notificationData = new AppInfo();
        ShadowDialog.reset();
        start();
        // notificationData was reset, so status 3 here must come from the cached config.
        assertEquals(3, MyApplication.notificationData.status);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(7, cache.getLong("changeFLAG", 0));
        assertEquals("", cache.getString("StoreData", null));
    }

    @Test public void scrollingTheGridHidesAndShowsTheBottomBar() {
        start();
        View bar = tab.findViewById(R.id.custom_bottom_navigation);
        RecyclerView grid = tab.findViewById(R.id.directories_grid);
        float shown = bar.getY();
        // Drives nested scrolling by hand: 30 px down hides the bar by at least its height, and 30
        // px back up returns it to within half a pixel of where it was.
        assertTrue(grid.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        grid.dispatchNestedPreScroll(0, 30, new int[2], null);
        Device.idle(500);
        assertTrue(bar.getY() >= shown + bar.getHeight());
        grid.dispatchNestedPreScroll(0, -30, new int[2], null);
        Device.idle(500);
        assertEquals(shown, bar.getY(), 0.5f);
    }
}
