/*
 * Drives the date tab (DateActivity) and its full-screen viewer (DateViewrActivity) under
 * Robolectric against three real files: two photos and a video, spread over today and yesterday.
 * The setup pins the clock, writes the files, stubs the remote config and resets the layout
 * statics, because those statics otherwise carry over between tests. The tests wait for
 * asynchronous loading with until, find grid cells through the adapter, and drive popup menus and
 * dialogs through the Device helpers. Between them, the tests check grouping and ordering, column
 * choice, multi-select actions and a failed copy to a full disk. They also check that state
 * survives recreation, and the viewer's swipe, edit, rename and delete flows, including the result
 * it passes back to the grid.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import adapter.SectionedGridAdapter;
import hd.photo.android.apps.gallery.Activity.DateActivity;
import hd.photo.android.apps.gallery.Activity.DateViewrActivity;
import hd.photo.android.apps.gallery.videoplayer.view.ZoomablePlayerScreenActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class DateTabTest {
    File root, a, b, v;

    @Before
    public void media() throws Exception {
        // A fixed clock lets the "Today" and "Yesterday" section titles be asserted exactly; b is
        // set a full day of milliseconds earlier, so it lands in the second section.
        long now = new GregorianCalendar(2024, 5, 15, 12, 0).getTimeInMillis();
        SystemClock.setCurrentTimeMillis(now);
        // No media folder is passed, so external storage starts empty and holds only the files
        // written below.
        root = Device.setUp(null);
        a = photo("DCIM/Camera/a.jpg", now);
        b = photo("Pictures/b.png", now - 86400000L);
        v = new File(root, "Movies/v.mp4");
        v.getParentFile().mkdirs();
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("Xnak2p12fom_l2020.mp4"), v.toPath());
        // One minute before now keeps the video in today's section, between a (now) and b
        // (yesterday), which gives the order a, v, b.
        v.setLastModified(now - 60000);
        // dCount 3 is later seen in the stored config JSON; the other keys keep remoteConfig's
        // defaults.
        Device.remoteConfig("appBCount", 3, "dCount", 3);
        // Both statics are reset because an earlier test, or the activity itself, may have changed
        // them; layoutMode is asserted to become 3 once the activity starts.
        MyApplication.mediaSortMode = MyApplication.layoutMode = 1;
    }

    File photo(String path, long time) throws Exception {
        File f = Device.image(new File(root, path));
        f.setLastModified(time);
        return f;
    }

    static void until(BooleanSupplier done) {
        // Polls up to 300 times with 100 ms of idling each, about 30 s of simulated time, then
        // asserts, so a condition that never holds fails here rather than hanging.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Device.idle(100);
        assertTrue(done.getAsBoolean());
    }

    static DateActivity date() {
        DateActivity d = Robolectric.buildActivity(DateActivity.class, new Intent(RuntimeEnvironment.getApplication(), DateActivity.class)).setup().get();
        until(() -> d.gridView.getChildCount() > 0);
        return d;
    }

    static List<String> paths(DateActivity d) {
        List<String> p = new ArrayList<>();
        for (DateActivity.MediaItem i : d.items) p.add(i.path);
        return p;
    }

    /** The grid cell that shows file f, once the grid shows it. */
    static View cell(DateActivity d, File f) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        until(() -> {
            for (int i = 0; i < d.gridView.getChildCount(); i++) {
                // Child i of the grid is adapter position firstVisible + i, so a scrolled grid
                // still maps each child to the right item.
                Object item = d.gridView.getAdapter().getItem(d.gridView.getFirstVisiblePosition() + i);
                if (item != null && ((DateActivity.MediaItem) item).path.equals(f.getPath())) found[0] = d.gridView.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void click(View view) {
        view.performClick();
        Device.idle(100);
    }

    /** A view of the dialog on screen. */
    static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Long-presses f and picks action from the more menu; copy and move then pick folder. */
    static void act(DateActivity d, File f, int action, String folder) {
        // The long-press starts selection mode with f selected; the more button then opens the
        // popup menu that pick reads.
        cell(d, f).performLongClick();
        click(d.moreButton);
        Device.pick(action);
        // Actions without a folder step (hide, or a copy whose dialog the caller handles) stop
        // after the menu pick.
        if (folder == null) return;
        ViewGroup list = (ViewGroup) dialog(R.id.rv_directory);
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The folder list fills in asynchronously, so rows are polled; polling stops once
                // the matching row's click reports that a listener handled it.
                if (((TextView) list.getChildAt(i).findViewById(R.id.dir_name)).getText().toString().equals(folder)) return list.getChildAt(i).performClick();
            }
            return false;
        });
        click(dialog(R.id.tv_ok));
    }

    @Test
    public void allMediaByDayNewestFirst() {
        DateActivity d = date();
        // Newest first: a (now), v (a minute ago), then b (yesterday).
        assertEquals(Arrays.asList(a.getPath(), v.getPath(), b.getPath()), paths(d));
        SectionedGridAdapter s = (SectionedGridAdapter) d.gridView.getAdapter();
        assertEquals("Today", s.sections[0].title);
        assertEquals("Yesterday", s.sections[1].title);
        // Positions 0 and 1 are today's two items, so yesterday's section starts at 2.
        assertEquals(2, s.sections[1].firstPosition);
        assertEquals(5, d.gridView.getNumColumns());
        assertTrue(d.getSharedPreferences("CatchPreferance", 0).getString("StoreData", "").contains("\"dCount\":3"));
        assertEquals(3, MyApplication.layoutMode);
        click(d.moreButton);
        Device.pick(R.id.cab_column);
        // The third radio option picks two columns, which must hold for a later launch too.
        click(((ViewGroup) dialog(R.id.dialog_radio_sorting)).getChildAt(2));
        assertEquals(2, d.gridView.getNumColumns());
        // Each back press raises the "AppScreen" counter, so three presses store 3.
        for (int i = 0; i < 3; i++) d.onBackPressed();
        assertEquals(3, d.getSharedPreferences("AppScreen", 0).getInt("count", 0));
        // Clearing the property and resetting layoutMode shows that the two columns come from
        // stored state, not from the remote config or the earlier static value.
        System.clearProperty("gallery.database.json");
        MyApplication.layoutMode = 1;
        assertEquals(2, date().gridView.getNumColumns());
        assertEquals(3, MyApplication.layoutMode);
    }

    @Test
    public void selectAndAct() throws Exception {
        DateActivity d = date();
        cell(d, a).performLongClick();
        // The long-press alone selects one item; check-all then selects all three.
        assertEquals("1", d.countText.getText().toString());
        click(d.checkAllButton);
        assertEquals("3", d.countText.getText().toString());
        click(d.shareButton);
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        act(d, a, R.id.cab_copy, null);
        // Pressing OK with no folder chosen is refused with a toast and leaves the dialog open, so
        // it is dismissed here by hand.
        click(dialog(R.id.tv_ok));
        assertEquals("please select folder frist!", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        click(d.backButton);
        File copy = new File(root, "Pictures/a.jpg"), again = new File(root, "Pictures/a(0).jpg");
        // Copying a into Pictures twice checks name clashes: the second copy becomes a(0).jpg, and
        // the source stays in place both times.
        for (File f : new File[]{copy, again}) {
            act(d, a, R.id.cab_copy, "Pictures");
            until(() -> paths(d).contains(f.getPath()) && a.exists());
        }
        act(d, v, R.id.cab_move, "Pictures");
        File moved = new File(root, "Pictures/v.mp4");
        until(() -> paths(d).contains(moved.getPath()) && !v.exists());
        act(d, b, R.id.cab_hide, null);
        // Hiding moves b into the app's hidden photos folder and drops it from the grid.
        until(() -> !paths(d).contains(b.getPath()) && new File(root, ".hd.photo.android.apps.gallery/.Photos/b.png").exists());
        cell(d, copy).performLongClick();
        // Once selection mode is on, a plain click adds a cell, so the count becomes 2.
        click(cell(d, again));
        assertEquals("2", d.countText.getText().toString());
        click(d.deleteButton);
        click(dialog(R.id.btn_delete));
        // After the delete, only a and the moved video remain, and both copies are gone from disk.
        until(() -> paths(d).equals(Arrays.asList(a.getPath(), moved.getPath())) && !copy.exists() && !again.exists());
        // The back button goes away with selection mode once the delete ends it.
        assertEquals(View.GONE, d.backButton.getVisibility());
        // a folder on a disk with one free page: the copy fails part-way, leaves nothing and is not told as done
        File full = new File(root, "Full");
        full.mkdirs();
        // An 8 KiB tmpfs mount needs the host's mount command and the privilege to run it; the
        // assertion fails the test if the mount does not succeed.
        assertEquals(0, new ProcessBuilder("mount", "-t", "tmpfs", "-o", "size=8k", "tmpfs", full.getPath()).inheritIO().start().waitFor());
        try {
            Device.image(new File(full, "f.png"));
            // Growing a by 8192 bytes means it cannot fit next to f.png, so the copy must fail
            // part-way.
            Files.write(a.toPath(), new byte[8192], StandardOpenOption.APPEND);
            ShadowToast.reset();
            act(d, a, R.id.cab_copy, "Full");
            Device.idle(2000);
            // Only f.png is left, so a failed copy leaves no partial file behind.
            assertEquals("[f.png]", Arrays.toString(full.list()));
            assertFalse(ShadowToast.showedToast("Items Paste Successfully"));
        } finally {
            // Unmounting in finally keeps the tmpfs from outliving the test even when an assertion
            // fails.
            new ProcessBuilder("umount", full.getPath()).inheritIO().start().waitFor();
        }
    }

    @Test
    public void keepsMediaWhenRotated() {
        ActivityController<DateActivity> c = Robolectric.buildActivity(DateActivity.class, new Intent(RuntimeEnvironment.getApplication(), DateActivity.class)).setup();
        until(() -> paths(c.get()).size() == 3);
        // recreate rebuilds the activity as a rotation would, and the media list must reload to
        // all three items.
        c.recreate();
        until(() -> paths(c.get()).size() == 3);
        cell(c.get(), a).performClick();
        // The click's intent is fed to a new viewer so its own recreation can be checked too.
        ActivityController<DateViewrActivity> w = Robolectric.buildActivity(DateViewrActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup();
        until(() -> w.get().mediaList.size() == 3);
        w.recreate();
        until(() -> w.get().mediaList.size() == 3);
        assertEquals("1/3", w.get().tvTitle.getText().toString());
    }

    @Test
    public void viewSwipeAndEdit() {
        DateActivity d = date();
        cell(d, a).performClick();
        DateViewrActivity w = (DateViewrActivity) Device.next();
        // The pager holds the current page and its neighbour, so the photo view may be in either
        // child; the visible one is chosen.
        until(() -> w.viewPager.getChildCount() == 2);
        assertEquals("1/3", w.tvTitle.getText().toString());
        View photo = w.viewPager.getChildAt(0).findViewById(R.id.photo_view);
        if (photo.getVisibility() != View.VISIBLE) photo = w.viewPager.getChildAt(1).findViewById(R.id.photo_view);
        // The photo view's maximum zoom is 4.
        assertEquals(4f, ((SubsamplingScaleImageView) photo).getMaxScale(), 0);
        click(photo);
        // One tap hides the toolbar and a second tap brings it back.
        assertEquals(View.GONE, w.l_toolbar.getVisibility());
        click(photo);
        assertEquals(View.VISIBLE, w.l_toolbar.getVisibility());
        click(w.imgEdit);
        assertEquals(a.getPath(), shadowOf(w).getNextStartedActivity().getStringExtra("selectedImage"));
        click(w.imgShare);
        Intent share = shadowOf(w).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Page 2 is the video v, where editing is refused and the thumbnail starts the player with
        // a list holding only that video.
        w.viewPager.setCurrentItem(1);
        assertEquals("2/3", w.tvTitle.getText().toString());
        click(w.imgEdit);
        assertEquals("Only Photos Support.", ShadowToast.getTextOfLatestToast());
        click(w.imgMainThumb);
        Intent play = shadowOf(w).getNextStartedActivity();
        assertEquals(ZoomablePlayerScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(v.getPath(), play.getStringExtra("path"));
        assertEquals(Arrays.asList(v.getPath()), play.getSerializableExtra("list"));
        click(w.imgSlideshow);
        assertEquals(View.GONE, w.l_toolbar.getVisibility());
        // The slideshow hides the toolbar and advances from item 1 to item 2; back then ends it.
        assertEquals(2, w.viewPager.getCurrentItem());
        w.onBackPressed();
        assertEquals(View.VISIBLE, w.l_toolbar.getVisibility());
        click(w.imgMore);
        Device.pick(R.id.cab_details);
        // Item 2 is b, so details and rename act on b.png, and the rename keeps the extension.
        assertEquals("b.png", ((TextView) dialog(R.id.tv_name)).getText().toString());
        click(w.imgMore);
        Device.pick(R.id.cab_rename);
        ((TextView) dialog(R.id.editText)).setText("c");
        click(dialog(R.id.btn_rename));
        File c = new File(b.getParent(), "c.png");
        assertTrue(c.exists() && !b.exists());
        w.viewPager.setCurrentItem(0);
        click(w.imgDelete);
        click(dialog(R.id.btn_delete));
        assertFalse(a.exists());
        // Deleting the first page leaves two items, and the title renumbers to 1/2.
        assertEquals("1/2", w.tvTitle.getText().toString());
        w.onBackPressed();
        // The viewer's result is handed to the grid, which must then list the video and the
        // renamed c.png, without a.
        shadowOf(d).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), null);
        until(() -> paths(d).equals(Arrays.asList(v.getPath(), c.getPath())));
    }
}
