/*
 * Drives the folder's photo list screen, the full-screen viewer and the editor through Robolectric
 * against three real JPEG files. The tests check files on disk, activity fields and started
 * intents. Before each test, media() rebuilds storage through Device.setUp and writes c, a and b
 * with modification times two, one and zero minutes before a fixed instant, so b is the newest.
 * The helpers build on each other: list() opens the screen for DCIM/Trip, viewer() taps a cell and
 * takes the next started activity, act() long-presses a cell and picks an iv_more item, and
 * pickFolder() confirms a choice in the folder picker fragment.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.dialog.FolderPickerDialog;
import gallery.listeners.PhotoFileMenuListener;
import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.Activity.ImageViewrActivity;
import hd.photo.android.apps.gallery.Activity.PhotosActivity;
import hd.photo.android.apps.gallery.PhotoEditer.EditImageActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class PhotoListViewerTest {
    /**
     * dir is the listed folder and a, b, c are its photos; album is the target that copy and move
     * create or use, and vault is the hidden folder that hiding writes into.
     */
    File dir, a, b, c, album, vault;

    @Before
    public void media() throws Exception {
        File root = Device.setUp(null);
        // The field is static and shared, so it is set before every test rather than left over
        // from an earlier one.
        MyApplication.selectedGridColumns = 5; // as PhotosActivity leaves it
        dir = new File(root, "DCIM/Trip");
        album = new File(root, "Album");
        vault = new File(root, ".hd.photo.android.apps.gallery/.Photos");
        dir.mkdirs();
        // The files are created in the order c, a, b, but the list sorts them by modification
        // time; b, zero minutes ago, lands in cell 0 and c in cell 2.
        c = photo("c.jpg", 2);
        a = photo("a.jpg", 1);
        b = photo("b.jpg", 0);
    }

    File photo(String name, int minutesAgo) throws Exception {
        File f = Device.image(new File(dir, name));
        // Example: minutesAgo 2 gives 1_600_000_000_000 - 120000 = 1_599_999_880_000 ms. The long
        // literal 60000L keeps the multiplication in long arithmetic.
        f.setLastModified(1_600_000_000_000L - minutesAgo * 60000L);
        return f;
    }

    ImageListActivity list() {
        // The three extras tell ImageListActivity which media kind, title and folder path to load;
        // PhotosTabTest expects the photos tab to send these same three.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class)
                .putExtra("mediatype", 1).putExtra("directoryname", dir.getName()).putExtra("listdata", dir.getPath());
        ImageListActivity l = Robolectric.buildActivity(ImageListActivity.class, i).setup().get();
        // Loading continues after setup, so the helper waits before callers read gridView.
        Device.idle(1000);
        return l;
    }

    ImageViewrActivity viewer(ImageListActivity l, int cell) {
        l.gridView.getChildAt(cell).performClick();
        // Device.next returns the started screen as a plain Activity, hence the cast.
        ImageViewrActivity v = (ImageViewrActivity) Device.next();
        Device.idle(1000);
        return v;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Device.idle(100);
    }

    static View view(int id) {
        // Reads from whichever dialog opened last, so call it only while the intended dialog is
        // the latest one.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Long-presses cell {@code i}, then picks item {@code id} of iv_more. */
    static void act(ImageListActivity l, int i, int id) {
        l.gridView.getChildAt(i).performLongClick();
        click(l, R.id.iv_more);
        Device.pick(id);
    }

    /** Picks folder {@code name} in the open folder picker and confirms. */
    static void pickFolder(Activity l, String name) {
        // The picker fragment is registered under an empty tag, and every lookup here uses that
        // tag.
        FolderPickerDialog f = (FolderPickerDialog) l.getFragmentManager().findFragmentByTag("");
        // Clicks each row whose folderName matches. With no match nothing is chosen, and okText
        // then shows the select-folder toast, as the move test checks.
        for (int i = 0; i < f.bucketName.size(); i++)
            if (f.bucketName.get(i).folderName.equals(name)) f.cameraBucketList.findViewHolderForAdapterPosition(i).itemView.performClick();
        f.okText.performClick();
        // Copying and moving finish after the click, so this waits longer than the plain click
        // helper does.
        Device.idle(3000);
    }

    @Test
    public void listsNewestFirstAndKeepsColumns() throws Exception {
        // b is rewritten as a solid red JPEG so its first pixel can be compared with the
        // thumbnail's. JPEG is lossy, so the expected pixel is decoded from the file rather than
        // taken from Color.RED.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(b)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageListActivity l = list();
        assertEquals(3, l.gridView.getCount());
        // Index 0 is b and index 2 is c, which shows newest-first order by modification time.
        assertEquals(b.getPath(), l.imageItems.get(0).path);
        // the cell shows the photo, read through its content uri
        ImageView cell = l.gridView.getChildAt(0).findViewById(R.id.dir_thumbnail);
        assertEquals(BitmapFactory.decodeFile(b.getPath()).getPixel(0, 0), ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(c.getPath(), l.imageItems.get(2).path);
        click(l, R.id.iv_more);
        Device.pick(R.id.cab_column);
        ((RadioGroup) view(R.id.dialog_radio_sorting)).getChildAt(1).performClick();
        assertEquals(1, l.getSharedPreferences("GridCount", 0).getInt("count", -1));
        assertEquals(1, list().gridView.getNumColumns());
    }

    @Test
    public void selectsThenSharesCopiesMovesDeletes() {
        ImageListActivity l = list();
        // The title shows the selected count: 3 after cab_select, then 2 once cell 0 is tapped
        // again.
        act(l, 0, R.id.cab_select);
        assertEquals("3", l.titleView.getText().toString());
        l.gridView.getChildAt(0).performClick();
        assertEquals("2", l.titleView.getText().toString());
        // iv_checkall selects all three again, so the share carries every uri in grid order, with
        // c's at index 2.
        click(l, R.id.iv_checkall);
        click(l, R.id.iv_share);
        Intent share = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(l.imageItems.get(2).uri, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(2));
        assertFalse(l.adapter.selectionMode);

        // Copies into a new folder: the picker's new-folder button opens a name dialog, where
        // Album is typed and confirmed before it is picked.
        act(l, 0, R.id.cab_copy);
        ((FolderPickerDialog) l.getFragmentManager().findFragmentByTag("")).newFolderButton.performClick();
        Device.idle(100);
        ((EditText) view(R.id.editText)).setText("Album");
        view(R.id.btn_rename).performClick();
        Device.idle(1000);
        pickFolder(l, "Album");
        // Only b, in cell 0, is copied, and copying leaves the source in place.
        assertArrayEquals(new String[]{"b.jpg"}, album.list());
        assertTrue(b.exists());
        // Cell 1 is still a, since b stays first after the copy.
        act(l, 1, R.id.cab_move);
        FolderPickerDialog f = (FolderPickerDialog) l.getFragmentManager().findFragmentByTag("");
        f.cameraBucketList.findViewHolderForAdapterPosition(0).itemView.performClick(); // Album, then Trip
        f.searchInput.setText("tri"); // Album is filtered out, so nothing stays chosen
        f.okText.performClick();
        assertEquals("please select folder frist!", ShadowToast.getTextOfLatestToast());
        f.searchInput.setText("");
        Device.idle(100);
        // With the filter cleared, Album is picked again and the move goes through.
        pickFolder(l, "Album");
        assertTrue(new File(album, "a.jpg").exists() && !a.exists());
        // After the move only b and c remain; deleting b leaves a single cell.
        l.gridView.getChildAt(0).performLongClick();
        click(l, R.id.iv_delete);
        view(R.id.btn_delete).performClick();
        Device.idle(3000);
        assertFalse(b.exists());
        assertEquals(1, l.gridView.getCount());
    }

    @Test
    public void viewsSwipesTogglesBarsAndSlides() {
        // Cell 1 is a, the second newest, so the title counts 2/3.
        ImageViewrActivity v = viewer(list(), 1);
        assertEquals("2/3", v.titleView.getText().toString());
        v.viewPager.setCurrentItem(0);
        assertEquals("1/3", v.titleView.getText().toString());
        // Tapping the full image toggles the toolbar, first to gone and then back to visible.
        v.viewPager.findViewById(R.id.photo_full_image).performClick();
        assertEquals(View.GONE, v.toolbarLayout.getVisibility());
        v.viewPager.findViewById(R.id.photo_full_image).performClick();
        assertEquals(View.VISIBLE, v.toolbarLayout.getVisibility());
        // Starting the slideshow advances one page at once, from 0 to 1. Back stops it and shows
        // the toolbar again. A second start from page 1 reaches page 2, the last, and the
        // slideshow is expected to have stopped within 2 s.
        click(v, R.id.iv_slideshow);
        assertEquals(1, v.viewPager.getCurrentItem());
        v.onBackPressed();
        assertEquals(View.VISIBLE, v.toolbarLayout.getVisibility());
        click(v, R.id.iv_slideshow);
        assertEquals(2, v.viewPager.getCurrentItem());
        Device.idle(2000);
        assertFalse(v.slideshowRunning);
    }

    @Test
    public void viewerRenamesDetailsSharesSetsDeletesHides() {
        ImageViewrActivity v = viewer(list(), 0);
        // Page 1 is a, so the rename dialog offers its name without the extension.
        v.viewPager.setCurrentItem(1);
        click(v, R.id.iv_more);
        Device.pick(R.id.cab_rename);
        assertEquals("a", text(R.id.editText));
        ((EditText) view(R.id.editText)).setText("b");
        view(R.id.btn_rename).performClick();
        Device.idle(1000);
        File renamed = new File(dir, "b(0).jpg");
        assertTrue(renamed.exists() && !a.exists());
        // The viewer's list is updated in place, so the current page now points at the new path.
        assertEquals(renamed.getPath(), v.photos.get(v.viewPager.getCurrentItem()).path);

        click(v, R.id.iv_more);
        Device.pick(R.id.cab_details);
        assertEquals("b(0).jpg", text(R.id.tv_name));
        // This small generated file shows a size of 0Kb.
        assertEquals("0Kb", text(R.id.tv_size));
        view(R.id.btn_ok).performClick();

        // uri is read before the actions because share and set-as must both target the current
        // page's photo.
        Uri uri = v.photos.get(1).uri;
        click(v, R.id.iv_share);
        // Share and set-as go through a chooser, so the real intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(v, R.id.iv_more);
        Device.pick(R.id.cab_set_as_wallpapers);
        Intent set = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals(uri, set.getData());
        assertEquals("image/*", set.getType());

        // Deleting the renamed file leaves b and c. iv_effects then hides the current photo, c,
        // into the vault folder, leaving one photo.
        click(v, R.id.iv_delete);
        view(R.id.btn_delete).performClick();
        Device.idle(1000);
        assertFalse(renamed.exists());
        click(v, R.id.iv_effects);
        assertTrue(new File(vault, "c.jpg").exists());
        assertEquals(1, v.photos.size());
        // Back after changes reports RESULT_OK to the screen that opened the viewer.
        v.onBackPressed();
        Device.idle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
    }

    @Test
    public void viewerMovesAndItsBackButtonReportsTheChange() throws Exception {
        // A photo already in Album makes that folder exist and appear in the picker before the
        // move.
        Device.image(new File(album, "d.jpg"));
        ImageViewrActivity v = viewer(list(), 0);
        click(v, R.id.iv_more);
        Device.pick(R.id.cab_move);
        pickFolder(v, "Album");
        assertTrue(new File(album, "b.jpg").exists() && !b.exists());
        // b leaves the viewer's list, so 2 of the 3 photos remain.
        assertEquals(2, v.photos.size());
        click(v, R.id.iv_back);
        Device.idle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
    }

    @Test
    public void dialogsOutliveRecreation() {
        ImageListActivity l = list();
        act(l, 0, R.id.cab_move);
        l.recreate();
        Device.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // its listener is gone, so it closes
        l = list();
        l.gridView.getChildAt(0).performLongClick();
        click(l, R.id.iv_delete);
        l.recreate();
        Device.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Unlike the move and delete dialogs, the details dialog is shown again after recreation,
        // still for a, the photo in cell 1.
        ImageViewrActivity v = viewer(list(), 1);
        click(v, R.id.iv_more);
        Device.pick(R.id.cab_details);
        v.recreate();
        Device.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("a.jpg", text(R.id.tv_name));
    }

    @Test
    public void editsRotatesAndSavesBeside() {
        ImageListActivity l = list();
        click(viewer(l, 0), R.id.iv_edit_button);
        EditImageActivity e = (EditImageActivity) Device.next();
        e.rotateButton.performClick();
        assertEquals(8, e.bitmap.getHeight());
        e.saveButton.performClick();
        Device.idle(2000);
        // Saving writes a new file beside the original rather than replacing it. The list grows to
        // 4, and the newest entry's name starts with b_.
        assertEquals(4, l.imageItems.size());
        assertTrue(l.imageItems.get(0).path.startsWith(dir + "/b_"));
    }

    @Test
    public void folderRenamedToATakenNameLeavesThatFolderAlone() throws Exception {
        // Album already holds a.jpg, and the test renames Trip to that taken name.
        File taken = Device.image(new File(dir.getParentFile(), "Album/a.jpg")).getParentFile();
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        // The listener is built directly for Trip and invoked with a null view, which opens the
        // folder menu; item 1 of that menu opens the rename dialog.
        new PhotoFileMenuListener(photos.adapter, dir).onClick(null);
        Device.idle(100);
        ((ListView) view(R.id.bottom_lib_listView)).performItemClick(null, 1, 0);
        Device.idle(100);
        ((EditText) view(R.id.editText)).setText("Album");
        view(R.id.btn_rename).performClick();
        Device.idle(3000);
        // Album still holds only its own a.jpg, and Trip no longer exists.
        assertArrayEquals(new String[]{"a.jpg"}, taken.list());
        assertFalse(dir.exists());
    }

    @Test
    public void opensContentAndFileUrisFromOtherApps() {
        // scanFile yields a content uri for a, and the loop also tries a file uri for c.
        Uri content = MediaStore.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), a);
        for (Uri uri : new Uri[]{content, Uri.fromFile(c)}) {
            ImageViewrActivity v = Robolectric.buildActivity(ImageViewrActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            Device.idle(1000);
            // Either way the viewer loads the whole folder of 3 photos and opens on the photo that
            // was passed in.
            assertEquals(3, v.photos.size());
            assertEquals(uri == content ? a : c, new File(v.photos.get(v.viewPager.getCurrentItem()).path));
        }
    }
}
