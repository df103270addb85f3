/*
 * Covers the hidden vault: PIN setup, unlock, change and disable, the recovery question, hiding
 * photos and videos, browsing and unhiding, and cases where moves fail. Screens started by other
 * screens are taken with Device.next(). Results a device would deliver are passed back by hand
 * through receiveResult, which is why firstUse() and back() forward the child's result code.
 * Hidden files sit under VAULT on external storage in .Photos and .Videos, and indexed() counts
 * MediaStore image and video rows to check what the media index still lists.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.Activity.PhotosActivity;
import hd.photo.android.apps.gallery.Vault.VaultViewrActivity;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;
import recovery.RecoveryDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class VaultTest {
    /**
     * The path is relative to external storage; .Photos and .Videos are appended to it.
     */
    static final String VAULT = ".hd.photo.android.apps.gallery/";
    File ext;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ext = Device.setUp(null);
        // Default preferences hold firstTime, pinEnable, recovery_set and the recovery answer,
        // stored under password.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Photos tab iv_vault -> the vault. */
    static Vault_Activity openVault() {
        Robolectric.buildActivity(PhotosActivity.class).setup().get().findViewById(R.id.iv_vault).performClick();
        // The vault then starts the PIN screen, so callers take it with another Device.next().
        return (Vault_Activity) Device.next();
    }

    static void enter(Activity pin, String keys) {
        // Each key is found by its tag, the character itself, anywhere in the window.
        for (char k : keys.toCharArray()) pin.getWindow().getDecorView().findViewWithTag("" + k).performClick();
    }

    /** Sets PIN 1234 (after a mismatched confirmation, refused) and answers the recovery question. */
    static Vault_Activity firstUse(String answer) {
        Vault_Activity vault = openVault();
        Activity pin = Device.next();
        // 1234 followed by the mismatched confirmation 1235 is refused and the screen stays open;
        // the matching pair 1234 1234 then closes it.
        enter(pin, "12341235");
        assertFalse(pin.isFinishing());
        enter(pin, "12341234");
        // The PIN screen's result is not routed to the vault automatically, so it is delivered
        // here.
        shadowOf(vault).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), null);
        answer(vault, answer);
        return vault;
    }

    static void answer(Vault_Activity vault, String answer) {
        Device.idle(100);
        RecoveryDialog recovery = (RecoveryDialog) vault.getFragmentManager().findFragmentByTag("");
        recovery.answerInput.setText(answer);
        ((ViewGroup) recovery.answerInput.getParent()).getChildAt(2).performClick();
    }

    /** Leaves child by its on-screen back arrow and hands its result to vault. */
    static void back(Vault_Activity vault, Activity child) {
        click(child, R.id.iv_back);
        // The child's result is delivered by hand, as in firstUse.
        shadowOf(vault).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
        Device.idle(500);
    }

    File media(String path, long time) throws Exception {
        File f = Device.image(new File(ext, path));
        // For .mp4 paths, the generated image is overwritten with a bundled video asset, so the
        // file holds real video.
        if (path.endsWith(".mp4")) try (FileOutputStream out = new FileOutputStream(f)) {
            RuntimeEnvironment.getApplication().getAssets().open("Xnak2p12fom_l2020.mp4").transferTo(out);
        }
        // The time is set after the file is written, because writing would change it; a larger
        // value means newer.
        f.setLastModified(time);
        return f;
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void menu(Activity screen, int item) {
        click(screen, R.id.iv_more);
        Device.pick(item);
    }

    static View cell(GridView grid, int i) {
        // getView with no convert view builds a cell without any layout pass, which is enough to
        // click it.
        return grid.getAdapter().getView(i, null, grid);
    }

    static int indexed() {
        int n = 0;
        // Images and videos are separate MediaStore tables, so the result is the sum of both row
        // counts.
        for (android.net.Uri table : new android.net.Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI})
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null)) {
                n += c.getCount();
            }
        return n;
    }

    /** A cancelled PIN and an empty recovery answer are refused; a vault left without one asks for it again, after the PIN. */
    @Test
    public void firstUseSetsPinAndRecovery() {
        Vault_Activity cancelled = openVault();
        Activity pin = Device.next();
        // Backing out of the first PIN screen sets neither firstTime nor pinEnable.
        pin.onBackPressed();
        shadowOf(cancelled).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), null);
        assertFalse(prefs.getBoolean("firstTime", false) || prefs.getBoolean("pinEnable", false));
        // An empty answer still saves the PIN, but recovery_set stays false.
        firstUse("").finish();
        assertTrue(prefs.getBoolean("firstTime", false));
        assertFalse(prefs.getBoolean("recovery_set", false));
        Vault_Activity vault = openVault();
        // With a PIN set, the vault asks for the PIN first and then, because recovery is still
        // unset, asks the question again.
        enter(Device.next(), "1234");
        answer(vault, "Blue");
        assertEquals("Blue", prefs.getString("password", null));
        assertTrue(prefs.getBoolean("recovery_set", false));
    }

    @Test
    public void openChangeAndDisablePin() {
        firstUse("Blue").finish();
        openVault();
        // Backing out of the unlock screen also finishes the vault, reached here through the
        // static MyApplication.vaultActivity.
        Device.next().onBackPressed();
        assertTrue(MyApplication.vaultActivity.isFinishing());
        Vault_Activity vault = openVault();
        Activity pin = Device.next();
        // A wrong PIN keeps the screen open.
        enter(pin, "9999");
        assertFalse(pin.isFinishing());
        enter(pin, "1234");
        assertTrue(pin.isFinishing());
        assertFalse(vault.isFinishing());
        menu(vault, R.id.change_password);
        // The old PIN 1234, then the new PIN 5678 entered twice.
        enter(Device.next(), "123456785678");
        menu(vault, R.id.disable_password);
        openVault();
        // Once the PIN is disabled, opening the vault starts no PIN screen.
        assertNull(Device.next());
    }

    /** Picks the newest device item in the vault's add_photos/add_videos picker and hides it. */
    static void hideVia(Vault_Activity vault, int item) {
        menu(vault, item);
        Activity picker = Device.next();
        Device.idle(500);
        click(picker, R.id.iv_more);
        // Confirming with nothing chosen shows the toast and hides nothing.
        assertEquals("Please select one or more items.", ShadowToast.getTextOfLatestToast());
        cell(picker.findViewById(R.id.directories_grid), 0).performClick();
        click(picker, R.id.iv_more);
        Device.idle(1500);
        back(vault, picker);
    }

    @Test
    public void hideFromVaultPickersAndListScreen() throws Exception {
        // Times are 3000 s for a, 2000 s for v and 1000 s for b. The photo picker's newest item is
        // a and the video picker's is v, which leaves b for the list screen.
        File a = media("Pics/a.png", 3000_000), b = media("Pics/b.png", 1000_000), v = media("Movies/v.mp4", 2000_000);
        Vault_Activity vault = firstUse("Blue");
        hideVia(vault, R.id.add_photos);
        assertEquals(1, vault.fileItems.size());
        hideVia(vault, R.id.add_videos);
        assertFalse(a.exists() || v.exists());
        assertTrue(new File(ext, VAULT + ".Videos/v.mp4").exists());
        assertEquals(2, vault.fileItems.size());
        Intent i = new Intent(vault, ImageListActivity.class).putExtra("mediatype", 1).putExtra("directoryname", "Pics").putExtra("listdata", b.getParent());
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, i).setup().get();
        Device.idle(1000);
        cell(list.gridView, 0).performLongClick();
        menu(list, R.id.cab_hide);
        Device.idle(1500);
        assertTrue(new File(ext, VAULT + ".Photos/b.png").exists());
        // With all three files hidden, neither MediaStore table lists any row.
        assertEquals(0, indexed());
    }

    @Test
    public void browseAndViewHiddenFiles() throws Exception {
        File old = media(VAULT + ".Photos/old.png", 1000_000);
        media(VAULT + ".Videos/v.mp4", 2000_000);
        media(VAULT + ".Photos/new.png", 3000_000);
        Vault_Activity vault = firstUse("Blue");
        // The vault grid is newest first: new.png, v.mp4, old.png, so index 1 is the video.
        assertEquals(new File(ext, VAULT + ".Videos/v.mp4").getPath(), vault.fileItems.get(1).path);
        cell(vault.gridView, 0).performClick();
        VaultViewrActivity viewer = (VaultViewrActivity) Device.next();
        Device.idle(500);
        assertEquals("1/3", viewer.titleView.getText().toString());
        click(viewer, R.id.photo_view);
        assertEquals(View.GONE, viewer.toolbarLayout.getVisibility());
        viewer.viewPager.setCurrentItem(1);
        assertEquals("2/3", viewer.titleView.getText().toString());
        // Page 1 is the video, which shows mainThumb.
        assertEquals(View.VISIBLE, viewer.mainThumb.getVisibility());
        click(viewer, R.id.iv_share);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("v.mp4"));
        click(viewer, R.id.iv_slideshow);
        // The slideshow moves from page 1 to 2 at once and hides the toolbar.
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals(View.GONE, viewer.toolbarLayout.getVisibility());
        viewer.onBackPressed();
        assertEquals(View.VISIBLE, viewer.toolbarLayout.getVisibility());
        click(viewer, R.id.iv_slideshow);
        Device.idle(2100);
        assertFalse(viewer.slideshowRunning);
        // The current page is old.png, the last one; deleting it leaves 2 items after back.
        click(viewer, R.id.iv_delete);
        Device.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertFalse(old.exists());
        back(vault, viewer);
        assertEquals(2, vault.fileItems.size());
    }

    /** Picks the only folder FolderPickerDialog lists. */
    static void pickFolder() {
        Device.idle(1000);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView folders = picker.findViewById(R.id.rv_directory);
        folders.measure(0, 0);
        folders.layout(0, 0, 1000, 2000);
        // Child 0 is the only folder row, and the layout above creates it.
        folders.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        Device.idle(1500);
    }

    @Test
    public void unhideToPickedFolder() throws Exception {
        media("Pics/keep.png", 1000_000);
        media(VAULT + ".Photos/h.png", 2000_000);
        media(VAULT + ".Videos/v.mp4", 3000_000);
        Vault_Activity vault = firstUse("Blue");
        // Cell 0 is v.mp4, the newest, and iv_effects unhides it; cell 0 is then h.png, unhidden
        // through the grid's menu. Both go to Pics, the one folder listed because keep.png is
        // there.
        cell(vault.gridView, 0).performClick();
        Activity viewer = Device.next();
        Device.idle(500);
        click(viewer, R.id.iv_effects);
        pickFolder();
        back(vault, viewer);
        cell(vault.gridView, 0).performLongClick();
        click(vault, R.id.iv_more);
        pickFolder();
        assertTrue(new File(ext, "Pics/h.png").exists() && new File(ext, "Pics/v.mp4").exists());
        assertEquals(0, vault.fileItems.size());
        // keep.png, h.png and v.mp4 are all indexed again, 3 rows in total.
        assertEquals(3, indexed());
    }

    /** A slideshow still running when the viewer goes away stops with it. */
    @Test
    public void slideshowStopsWithViewer() throws Exception {
        media(VAULT + ".Photos/a.png", 1000_000);
        media(VAULT + ".Photos/b.png", 2000_000);
        ActivityController<VaultViewrActivity> viewer = Robolectric.buildActivity(VaultViewrActivity.class).setup();
        Device.idle(500);
        click(viewer.get(), R.id.iv_slideshow);
        assertTrue(viewer.get().slideshowRunning);
        // Destroying the activity must remove the pending slideshow runnable from its handler.
        viewer.pause().stop().destroy();
        assertFalse(viewer.get().handler.hasCallbacks(viewer.get().slideshowRunnable));
    }

    /** A reload fills the grid's list only when done: the grid never reads it half filled, and two reloads at once list each file once. */
    @Test
    public void reloadsListEachFileOnce() throws Exception {
        media(VAULT + ".Photos/a.png", 1000_000);
        Vault_Activity vault = firstUse("Blue");
        ArrayDeque<Runnable> background = new ArrayDeque<>();
        // Background tasks are queued instead of run, so both reloads start before either one
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        vault.onActivityResult(111, Activity.RESULT_OK, null);
        vault.onActivityResult(111, Activity.RESULT_OK, null);
        // While the reloads are pending, the grid and its adapter still report the same count.
        assertEquals(vault.gridView.getCount(), vault.adapter.getCount());
        while (!background.isEmpty()) background.poll().run();
        Device.idle(100);
        // After both queued tasks run, a.png is listed once.
        assertEquals(1, vault.fileItems.size());
    }

    /** A folder on another volume (a memory file system), where a rename from external storage fails. */
    @Rule
    public TemporaryFolder otherVolume = new TemporaryFolder(new File("/dev/shm"));

    /** Renames that fail leave the files where they were: the pickers say hiding failed, and the viewer keeps the file. */
    @Test
    public void failedMovesAreNotShownAsDone() throws Exception {
        // Card links to the other volume, so files under ext/Card live on a different file system
        // and a rename into the vault fails.
        Files.createSymbolicLink(new File(ext, "Card").toPath(), otherVolume.getRoot().toPath());
        File p = media("Card/p.png", 1000_000), v = media("Card/v.mp4", 2000_000);
        media(VAULT + ".Photos/h.png", 3000_000);
        Vault_Activity vault = firstUse("Blue");
        hideVia(vault, R.id.add_photos);
        assertEquals("Items Hide Failed", ShadowToast.getTextOfLatestToast());
        hideVia(vault, R.id.add_videos);
        assertEquals("Items Hide Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(p.exists() && v.exists());
        cell(vault.gridView, 0).performClick();
        VaultViewrActivity viewer = (VaultViewrActivity) Device.next();
        Device.idle(500);
        click(viewer, R.id.iv_effects);
        pickFolder();
        // Unhiding from the viewer fails too, so its one item stays and the viewer stays open.
        assertEquals(1, viewer.items.size());
        assertFalse(viewer.isFinishing());
    }
}
