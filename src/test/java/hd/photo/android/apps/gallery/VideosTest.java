/*
 * Drives the app's video screens under Robolectric: the Videos folder tab, one folder's video
 * list, the single-video viewer and the zoomable player. Each flow builds a storage root with
 * Device.setUp and copies a bundled mp4 into folders. It then opens each screen by clicking a tile
 * or button and casting what Device.next returns to the expected activity. The helpers cell, tile
 * and tiles idle and force a layout pass before they read a grid, so its children exist. The
 * fields ext and trips are set by tab and read by list, player and the file assertions, so tab has
 * to run before any of them.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import gallery.listeners.VideoMediaScanListener;

import hd.photo.android.apps.gallery.Activity.*;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;
import hd.photo.android.apps.gallery.videoplayer.view.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class VideosTest {
    /**
     * Base modification time, bumped by 1000 ms per copied file. It is static, so it keeps growing
     * across tests in the same run and each file is always newer than the one before it.
     */
    static long made = 1_600_000_000_000L;
    /**
     * ext is the storage root from Device.setUp and trips is its Movies/Trips folder; tab sets
     * both, except in folderAsksStorageOnce, which sets trips itself.
     */
    File ext, trips;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The Videos tab over the app's 1 s mp4 copied to Movies/Trips (d, a, b: b newest) and Clips (c). */
    VideosActivity tab() throws Exception {
        ext = Device.setUp(null);
        trips = new File(ext, "Movies/Trips");
        // Four paths: three under Movies/Trips and one under Clips. Their order fixes the
        // timestamps, so d is the oldest and b the newest in Trips, and newest-first lists show b,
        // a, d.
        for (String v : "Movies/Trips/d Movies/Trips/a Movies/Trips/b Clips/c".split(" ")) {
            File f = new File(ext, v + ".mp4");
            // Files.copy does not create parent directories; for later files in Trips the
            // directory already exists and mkdirs just returns false.
            f.getParentFile().mkdirs();
            // The asset is reopened for each copy because a stream can be read only once.
            try (InputStream in = app().getAssets().open("Xnak2p12fom_l2020.mp4")) {
                Files.copy(in, f.toPath());
            }
            // The increment happens before it is used. From 1_600_000_000_000, d gets +1000, a
            // +2000, b +3000 and c +4000.
            f.setLastModified(made += 1000);
        }
        // setup() runs create, start and resume, so the grid's loading has begun when idle is
        // called.
        VideosActivity a = Robolectric.buildActivity(VideosActivity.class, new Intent(app(), VideosActivity.class)).setup().get();
        // Idles before returning so callers read the grid after its load rather than during it.
        Device.idle(1000);
        return a;
    }

    VideoListActivity list() throws Exception {
        tile(tab().findViewById(R.id.directories_grid), "Trips").performClick();
        return (VideoListActivity) Device.next();
    }

    ZoomablePlayerScreenActivity player() throws Exception {
        VideoListActivity l = list();
        // Gives ShadowMediaPlayer a 1000 ms duration and no preparation delay for every file in
        // Trips; without an entry the shadow has nothing to play for those sources.
        for (String n : trips.list()) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(new File(trips, n))), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The first cell opens the viewer, and its main_thumb opens the player, which is returned.
        cell(l.findViewById(R.id.directories_grid), 0).performClick();
        Device.next().findViewById(R.id.main_thumb).performClick();
        return (ZoomablePlayerScreenActivity) Device.next();
    }

    /**
     * Returns null past the last laid-out child, which is what ends the loop in tiles.
     */
    static View cell(ViewGroup g, int i) {
        Device.idle(1000);
        // 0 is MeasureSpec.UNSPECIFIED; the explicit 1000x2000 layout is what makes the
        // RecyclerView create and bind its rows.
        g.measure(0, 0);
        g.layout(0, 0, 1000, 2000);
        return g.getChildAt(i);
    }

    static String name(View v) {
        return ((TextView) v).getText().toString();
    }

    static View tile(ViewGroup g, String name) {
        // The loop has no bound: if no tile carries the name, cell eventually returns null and the
        // findViewById call throws a NullPointerException.
        for (int i = 0; ; i++) if (name(cell(g, i).findViewById(R.id.dir_name)).equals(name)) return g.getChildAt(i);
    }

    static String tiles(ViewGroup g) {
        String s = "";
        // Each entry is the folder name and its count text, for example "Trips 3 Videos;". Each
        // cell call idles and lays the grid out again.
        for (int i = 0; cell(g, i) != null; i++) s += name(g.getChildAt(i).findViewById(R.id.dir_name)) + " " + name(g.getChildAt(i).findViewById(R.id.photo_cnt)) + ";";
        return s;
    }

    static View dialog(int id) {
        Device.idle(300);
        // Returns null when the latest dialog has no view with that id.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void ok(int id) {
        dialog(id).performClick();
        // The 3000 ms idle gives the confirmed copy, move, rename or delete time to finish before
        // anything is asserted.
        Device.idle(3000);
    }

    static ListView list(View v) {
        // Depth-first search for the first ListView. A hit is found again by the second call so
        // that it can be returned, and the method returns null when there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (list(((ViewGroup) v).getChildAt(i)) != null) return list(((ViewGroup) v).getChildAt(i));
        return v instanceof ListView ? (ListView) v : null;
    }

    /** Long-presses a folder tile and picks option (0 Delete, 1 Rename) under its edit icon. */
    static void edit(ViewGroup g, String name, int option) {
        // The long press enters selection mode, which is what brings up the ic_edit icon clicked
        // next.
        tile(g, name).performLongClick();
        tile(g, name).findViewById(R.id.ic_edit).performClick();
        Device.idle(500);
        // The same number is passed as the row position and as the id.
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, option, option);
    }

    @Test
    public void videoFolders() throws Exception {
        Device.remoteConfig("ChangeFLAG", 0, "GoogleFLAG", true, "GoogleFullCount", 3, "wpCount", 0);
        VideosActivity a = tab();
        System.clearProperty("gallery.database.json");
        RecyclerView grid = a.findViewById(R.id.directories_grid);
        // Clips sorts ahead of Trips.
        assertEquals("Clips 1 Videos;Trips 3 Videos;", tiles(grid));
        a.findViewById(R.id.iv_search).performClick();
        TextView search = a.findViewById(R.id.ed_search);
        // Matching ignores case: "TRI" still finds Trips.
        search.setText("TRI");
        assertEquals("Trips 3 Videos;", tiles(grid));
        // "x" matches no folder, so the no-results view is shown.
        search.setText("x");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_search).getVisibility());
        a.onBackPressed();
        a.findViewById(R.id.iv_vault).performClick();
        assertEquals(Vault_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.iv_more).performClick();
        // The grid-index submenu item has to be opened before the column choice in it can be
        // picked.
        Device.pick(R.id.cab_gridindex);
        Device.pick(R.id.cab_column2);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        a.findViewById(R.id.iv_create_folder).performClick();
        ((TextView) dialog(R.id.editText)).setText("Fresh");
        ok(R.id.btn_rename);
        // The new folder comes first with one video, which later turns up under Renamed as the
        // asset's file.
        assertEquals("Fresh 1 Videos;Clips 1 Videos;Trips 3 Videos;", tiles(grid));
        edit(grid, "Fresh", 1);
        ((TextView) dialog(R.id.editText)).setText("Renamed");
        ok(R.id.btn_rename);
        edit(grid, "Clips", 0);
        ok(R.id.btn_delete);
        // The delete empties Clips but leaves the directory itself.
        assertEquals(0, new File(ext, "Clips").list().length);
        assertTrue(new File(ext, "Renamed/Xnak2p12fom_l2020.mp4").exists());
        // a name longer than the file system takes: the copy fails and the folder stays; a taken name gets a free one
        edit(grid, "Trips", 1);
        ((TextView) dialog(R.id.editText)).setText("T".repeat(300));
        ok(R.id.btn_rename);
        edit(grid, "Renamed", 1);
        ((TextView) dialog(R.id.editText)).setText("Clips");
        ok(R.id.btn_rename);
        // Trips keeps its name, and Clips still exists as an empty directory, so Renamed becomes
        // Clips(0).
        assertEquals("Clips(0) 1 Videos;Trips 3 Videos;", tiles(grid));

        MyApplication.videoSortMode = 1;
        // With videoSortMode at 1, each of the two clicks starts an activity. The first is checked
        // for the folder path extra and the second for its target class, and the mode ends at 2.
        tile(grid, "Trips").performClick();
        assertEquals(trips.getPath(), shadowOf(a).getNextStartedActivity().getStringExtra("listdata"));
        tile(grid, "Trips").performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, MyApplication.videoSortMode);
        a.onBackPressed();
        // The first back press only shows the exit dialog; the second one finishes the tab.
        assertNotNull(dialog(R.id.iv_yes));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void folderVideos() throws Exception {
        VideoListActivity l = list();
        ViewGroup g = l.findViewById(R.id.directories_grid);
        cell(g, 0).performLongClick();
        // The title shows how many videos are selected.
        assertEquals("1", name(l.titleView));
        l.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(l).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // a scan of a file gone meanwhile reports no uri, and nothing is deleted for it
        MediaScannerConnection.scanFile(l, new String[]{new File(trips, "gone.mp4").getPath()}, null, new VideoMediaScanListener(l));
        Device.idle(100);
        assertFalse(shadowOf(l.getContentResolver()).getDeletedUris().contains(null));
        // Copy and move each open a folder picker where Clips is chosen and confirmed; hide has no
        // picker.
        for (int action : new int[]{R.id.cab_copy, R.id.cab_move, R.id.cab_hide}) {
            cell(g, 0).performLongClick();
            l.findViewById(R.id.iv_more).performClick();
            Device.pick(action);
            if (action == R.id.cab_hide) continue;
            tile((ViewGroup) dialog(R.id.rv_directory), "Clips").performClick();
            ok(R.id.tv_ok);
        }
        Device.idle(3000);
        cell(g, 0).performLongClick();
        l.findViewById(R.id.iv_delete).performClick();
        ok(R.id.btn_delete);
        // The first cell is the newest remaining video. Copy puts b.mp4 in Clips, move sends b
        // there again as b(0).mp4, hide takes a, and the delete removes d, which leaves Trips
        // empty.
        assertEquals("[b(0).mp4, b.mp4, c.mp4] [] [a.mp4] 0", new java.util.TreeSet<>(java.util.Arrays.asList(new File(ext, "Clips").list())) + " "
                + java.util.Arrays.toString(trips.list()) + " " + java.util.Arrays.toString(new File(ext, ".hd.photo.android.apps.gallery/.Videos").list()) + " " + l.mediaItems.size());
        l.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
    }

    @Test
    public void folderAsksStorageOnce() throws Exception {
        trips = new File(Device.setUp(null), "Movies/Trips");
        // With write access denied, opening the list has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<VideoListActivity> c = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(app(), VideoListActivity.class).putExtra("listdata", trips.getPath()).putExtra("directoryname", "Trips")).setup();
        Object asked = shadowOf(c.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // the user denies for good; the dialog closes and the list resumes
        c.get().onRequestPermissionsResult(1200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        c.pause().resume();
        // The same request object after pause and resume means no second request was made.
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());
    }

    static void more(VideoViewrActivity v, int item) {
        v.findViewById(R.id.iv_more).performClick();
        Device.pick(item);
    }

    @Test
    public void videoViewer() throws Exception {
        // Cell 2 is d, the oldest video, so the title reads 3/3.
        cell(list().findViewById(R.id.directories_grid), 2).performClick();
        VideoViewrActivity v = (VideoViewrActivity) Device.next();
        Device.idle(1000);
        assertEquals("3/3", name(v.titleText));
        v.findViewById(R.id.iv_delete).performClick();
        ok(R.id.btn_delete);
        // After d is deleted the viewer counts two videos and the folder holds only a and b.
        assertEquals("2/2 [a.mp4, b.mp4]", name(v.titleText) + " " + new java.util.TreeSet<>(java.util.Arrays.asList(trips.list())));
        v.findViewById(R.id.iv_slideshow).performClick();
        Device.idle(2500);
        // With two videos, 2500 ms is enough for the slideshow to have stopped by itself.
        assertFalse(v.slideshowActive);
        // Page 0 is b, the newest.
        v.viewPager.setCurrentItem(0);
        more(v, R.id.cab_details);
        assertEquals("b.mp4", name(dialog(R.id.tv_name)));
        more(v, R.id.cab_rename);
        // Confirming the rename dialog without editing it makes the name collide, so b.mp4 becomes
        // b(0).mp4, as the play intent later shows.
        ok(R.id.btn_rename);
        assertEquals("1/2", name(v.titleText));
        v.findViewById(R.id.iv_share).performClick();
        // The share goes through a chooser, so the real send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " video/*", send.getAction() + " " + send.getType());
        v.findViewById(R.id.main_thumb).performClick();
        Intent play = shadowOf(v).getNextStartedActivity();
        assertEquals(new File(trips, "b(0).mp4").getPath(), play.getStringExtra("path"));
        // The player is given both remaining videos as its playlist.
        assertEquals(2, play.getStringArrayListExtra("list").size());
        v.onBackPressed();
        Device.idle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
    }

    /** Move and hide of a folder's only video, first to folders on another volume, where renaming fails. */
    @Test
    public void onlyVideoElsewhere() throws Exception {
        tile(tab().findViewById(R.id.directories_grid), "Clips").performClick();
        // A temporary directory under /dev/shm, which is a separate tmpfs mount on Linux.
        Path far = Files.createTempDirectory(Paths.get("/dev/shm"), "far");
        org.apache.commons.io.FileUtils.forceDeleteOnExit(far.toFile());
        Files.copy(new File(ext, "Clips/c.mp4").toPath(), far.resolve("x.mp4"));
        // Far, the move target, and the app's hidden folder both link into that directory.
        Files.createSymbolicLink(new File(ext, "Far").toPath(), far);
        Files.createSymbolicLink(new File(ext, ".hd.photo.android.apps.gallery").toPath(), far);
        cell(Device.next().findViewById(R.id.directories_grid), 0).performClick();
        VideoViewrActivity v = (VideoViewrActivity) Device.next();
        Device.idle(1000);
        more(v, R.id.cab_move);
        tile((ViewGroup) dialog(R.id.rv_directory), "Far").performClick();
        ok(R.id.tv_ok);
        v.findViewById(R.id.iv_effects).performClick();
        Device.idle(1000);
        // While the hidden folder still links into the temporary directory, pressing iv_effects
        // keeps the video listed and still in Clips, and the viewer stays open.
        assertEquals("1 true false", v.mediaItems.size() + " " + new File(ext, "Clips/c.mp4").exists() + " " + v.isFinishing());
        // Deleting the link makes the hidden folder an ordinary path under the storage root again.
        Files.delete(new File(ext, ".hd.photo.android.apps.gallery").toPath());
        v.findViewById(R.id.iv_effects).performClick();
        Device.idle(1000);
        // Now the press leaves c.mp4 under .Videos, and the viewer finishes because its only video
        // is gone.
        assertTrue(v.isFinishing() && new File(ext, ".hd.photo.android.apps.gallery/.Videos/c.mp4").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
    }

    @Test
    public void playVideo() throws Exception {
        // The player starts on the first cell, b.mp4.
        ZoomablePlayerScreenActivity p = player();
        ZoomableVideoPlayer v = p.videoPlayer;
        View controls = v.controlsFrame;
        Device.idle(100);
        assertTrue(v.player.isPlaying());
        assertEquals(View.INVISIBLE, controls.getVisibility());
        v.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        SeekBar seek = controls.findViewById(R.id.seekbar);
        // The seek goes straight to the bar's listener with fromUser true, as if dragged to 400
        // ms.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 400, true);
        Device.idle(100);
        controls.findViewById(R.id.pause_btn).performClick();
        assertTrue(!v.player.isPlaying() && v.getCurrentPosition() >= 400);
        controls.findViewById(R.id.play_btn).performClick();
        controls.findViewById(R.id.imageButton3).performClick();
        Device.idle(100);
        assertEquals("a.mp4", v.getToolbar().getTitle().toString());
        // Skipping to a.mp4 records that file's path under "recent".
        assertEquals(new File(trips, "a.mp4").getPath(), PreferenceManager.getDefaultSharedPreferences(app()).getString("recent", null));
        controls.findViewById(R.id.imageButton2).performClick();
        controls.findViewById(R.id.imageButton2).performClick();
        // The two presses go back to b.mp4 and leave it paused.
        Device.idle(1500);
        assertFalse(v.player.isPlaying());
        assertEquals("b.mp4", v.getToolbar().getTitle().toString());
        controls.findViewById(R.id.play_btn).performClick();
        // Each clip lasts 1000 ms, so 1500 ms of play runs past the end of b.mp4 and playback has
        // moved on to a.mp4.
        Device.idle(1500);
        assertTrue(v.player.isPlaying());
        assertEquals("a.mp4", v.getToolbar().getTitle().toString());
        p.findViewById(R.id.imageButton4).performClick();
        v.performClick();
        // After imageButton4, a tap no longer shows the controls; the fgh button brings them back.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        p.findViewById(R.id.fgh).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        p.findViewById(R.id.fgh).performClick();
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, p.getRequestedOrientation());
        Device.idle(3000);
        assertTrue(p.isFinishing());
    }

    @Test
    public void saveFrame() throws Exception {
        ZoomablePlayerScreenActivity p = player();
        Device.idle(100);
        p.videoPlayer.performClick();
        p.findViewById(R.id.ivmore).performClick();
        assertEquals("Saved..", ShadowToast.getTextOfLatestToast());
        try (Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            File shot = new File(c.getString(c.getColumnIndex("_data")));
            // The grabbed frame is a non-empty jpg saved directly in the storage root, with a name
            // of only word characters and dashes.
            assertTrue(shot.getParentFile().equals(ext) && shot.getName().matches("[\\w-]+\\.jpg") && shot.length() > 0);
            // The stored width has to equal the width of the player's frame view.
            assertEquals(p.playerFrame.getWidth(), c.getInt(c.getColumnIndex("width")));
        }
    }
}
