/*
 * Tests the status browser under Robolectric: a recent tab read from the WhatsApp status folder, a
 * saved tab read from the app's save folder, and the full-screen pager. Before each test, statuses
 * builds a fresh storage root holding two images, two copies of the bundled mp4 and a text file,
 * which the counts of four show is left out. open reaches WhatsappActivity the way a user does: it
 * clicks the button in PhotosActivity and builds the activity from the intent that was started.
 * Items are found by file name through at, cell, view and page, so no test depends on list order.
 */
package hd.photo.android.apps.gallery;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.status.WhatsappStatusFragment;
import hd.photo.android.apps.gallery.Activity.PhotosActivity;
import hd.photo.android.apps.gallery.Activity.WhatsappActivity;
import hd.photo.android.apps.gallery.Activity.WhatsappStatusViewrActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class WhatsappTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The extension decides how statuses creates each file and what the tests expect of it.
     */
    static final String[] NAMES = {"a1.jpg", "b2.jpg", "c3.mp4", "d4.mp4"};
    File statuses, saved;

    @Before
    public void statuses() throws Exception {
        File root = Device.setUp(null);
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        saved = new File(root, "WhatsAppStatusesDir/Media/WhatsApp");
        statuses.mkdirs();
        for (String n : NAMES) {
            File f = new File(statuses, n);
            if (n.endsWith(".jpg")) {
                Device.image(f);
                continue;
            }
            try (InputStream in = app.getAssets().open("Xnak2p12fom_l2020.mp4")) {
                Files.copy(in, f.toPath());
            }
            // Metadata is registered for the status path and for the saved path too, so copies
            // made by saving also report 320x180.
            for (File v : new File[]{f, new File(saved, n)}) {
                ShadowMediaMetadataRetriever.addMetadata(v.getPath(), METADATA_KEY_VIDEO_WIDTH, "320");
                ShadowMediaMetadataRetriever.addMetadata(v.getPath(), METADATA_KEY_VIDEO_HEIGHT, "180");
            }
        }
        Files.write(new File(statuses, "notes.txt").toPath(), "not a status".getBytes());
    }

    ActivityController<WhatsappActivity> open() {
        // Only the intent is taken from PhotosActivity; the WhatsappActivity under test is built
        // from it.
        Robolectric.buildActivity(PhotosActivity.class).setup().get().findViewById(R.id.lv_whatsapp).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WhatsappActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<WhatsappActivity> c = Robolectric.buildActivity(WhatsappActivity.class, i).setup();
        Device.idle(2000);
        return c;
    }

    static int at(WhatsappStatusFragment f, String name) {
        // Matching on "/" plus the name keeps b2.jpg from matching a name such as xb2.jpg; -1
        // means not found, and cell then fails.
        for (int i = 0; i < f.statusList.size(); i++) if (f.statusList.get(i).path.endsWith("/" + name)) return i;
        return -1;
    }

    static View cell(WhatsappStatusFragment f, int i) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // works only for rows on screen.
        return f.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    static WhatsappStatusViewrActivity view(WhatsappStatusFragment f, String name) {
        cell(f, at(f, name)).findViewById(R.id.dynamic_height_image_view).performClick();
        WhatsappStatusViewrActivity v = (WhatsappStatusViewrActivity) Device.next();
        Device.idle(500);
        return v;
    }

    /** The page on screen. */
    static View page(ViewPager p) {
        // The pager keeps neighbouring pages as children, so the child whose layout-params
        // position equals the current item is the one on screen. That position field is not
        // public, so it is read by reflection.
        for (int i = 0; i < p.getChildCount(); i++) if ((int) ReflectionHelpers.getField(p.getChildAt(i).getLayoutParams(), "position") == p.getCurrentItem()) return p.getChildAt(i);
        return null;
    }

    @Test
    public void listsRecentStatusesOfBothKindsAndEmptySaved() throws Exception {
        WhatsappActivity wa = open().get();
        WhatsappStatusFragment recent = wa.statusFragment;
        assertEquals(4, recent.adapter.getItemCount());
        for (String n : NAMES) {
            int i = at(recent, n);
            boolean image = n.endsWith(".jpg");
            assertEquals(image, recent.statusList.get(i).isImage);
            // Images are expected to report a width of 8, and videos the 320 registered for them.
            assertEquals(image ? 8 : 320, recent.statusList.get(i).width);
            assertEquals(image ? View.GONE : View.VISIBLE, cell(recent, i).findViewById(R.id.iv_play).getVisibility());
        }
        assertEquals(View.GONE, recent.emptyTextView.getVisibility());
        // 30 more images are added, so a reload should list 34.
        for (int i = 0; i < 30; i++) Device.image(new File(statuses, "e" + i + ".jpg"));
        for (int n = 0; n < 2; n++) { // pull to refresh, and scroll while the scan runs
            recent.loadStatuses();
            recent.recyclerView.scrollBy(0, 300);
            // Waits at most 100 rounds of 100 ms, stopping once more than four rows are laid out.
            for (int t = 0; t < 100 && recent.recyclerView.getChildCount() <= 4; t++) Device.idle(100);
        }
        assertEquals(34, recent.adapter.getItemCount());
        wa.findViewById(R.id.lv_tab2).performClick();
        assertEquals(1, wa.viewPager.getCurrentItem());
        assertEquals(0, wa.savedStatusFragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, wa.savedStatusFragment.emptyImageView.getVisibility());
        assertEquals(View.VISIBLE, wa.savedStatusFragment.emptyTextView.getVisibility());
    }

    @Test
    public void viewsStatusFullScreenAndSwipes() {
        WhatsappStatusFragment recent = open().get().statusFragment;
        MyApplication.albumSortMode = MyApplication.sortMode; // the free taps are used up
        // Native ads are off only while the viewer opens, and are turned back on before the
        // checks.
        MyApplication.nativeAdEnabled = false;
        WhatsappStatusViewrActivity v = view(recent, "b2.jpg");
        MyApplication.nativeAdEnabled = true;
        assertEquals(4, v.statusAdapter.getCount());
        for (String n : NAMES) {
            // Pager pages follow the fragment's list, so the index from at is also the page index.
            v.viewPager.setCurrentItem(at(recent, n));
            Device.idle(300);
            View play = page(v.viewPager).findViewById(R.id.exo_player_view);
            assertEquals(n.endsWith(".jpg") ? View.GONE : View.VISIBLE, play.getVisibility());
        }
        // The loop ends on d4.mp4, so its player opens with that path.
        page(v.viewPager).findViewById(R.id.exo_player_view).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("path").endsWith("/d4.mp4"));
    }

    @Test
    public void savesDeletesRepostsAndSharesStatuses() {
        ActivityController<WhatsappActivity> c = open();
        WhatsappStatusFragment recent = c.get().statusFragment;
        for (String n : NAMES) {
            page(view(recent, n).viewPager).findViewById(R.id.ib_save_item).performClick();
            assertTrue(new File(saved, n).exists());
        }
        Device.idle(500);
        // Two images and two videos are registered under the saved folder.
        assertEquals(2, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(2, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));

        View p = null;
        for (String n : NAMES) {
            p = page(view(recent, n).viewPager);
            String type = n.endsWith(".jpg") ? "image/jpg" : "video/mp4";
            p.findViewById(R.id.ib_repost_item).performClick();
            Intent send = shadowOf(app).getNextStartedActivity();
            // Repost targets the com.whatsapp package, and its stream is a content uri under the
            // app's ".provider" authority; plain share leaves the package null.
            assertEquals(Intent.ACTION_SEND + "com.whatsapp" + type, send.getAction() + send.getPackage() + send.getType());
            assertEquals(app.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
            p.findViewById(R.id.ib_share_item).performClick();
            send = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND + null + type, send.getAction() + send.getPackage() + send.getType());
        }
        // With activity checking on, starting an intent that no activity resolves throws, and the
        // app answers with the toast below.
        shadowOf(app).checkActivities(true); // WhatsApp not on this device
        p.findViewById(R.id.ib_repost_item).performClick();
        assertEquals("Whatsapp not installed!", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        c.get().findViewById(R.id.lv_tab2).performClick();
        c.pause().resume();
        Device.idle(1000);
        c.recreate(); // rotation: the system restores both pages
        Device.idle(1000);
        WhatsappStatusFragment savedTab = c.get().savedStatusFragment;
        // After the recreate, the saved tab lists all four saved files.
        assertEquals(4, savedTab.adapter.getItemCount());
        WhatsappStatusViewrActivity v = view(savedTab, "d4.mp4");
        p = page(v.viewPager);
        // The save button is hidden for a status that is already saved.
        assertEquals(View.GONE, p.findViewById(R.id.ib_save_item).getVisibility());
        p.findViewById(R.id.ib_delete_item).performClick();
        assertFalse(new File(saved, "d4.mp4").exists());
        assertEquals("Delete Success", ShadowToast.getTextOfLatestToast());
        assertEquals(3, v.statusAdapter.getCount());
        c.pause().resume();
        Device.idle(1000);
        // The tab only shows the deletion after it reloads on resume.
        assertEquals(3, savedTab.adapter.getItemCount());
    }

    int count(Uri table) {
        // Counts rows whose _data path begins with the saved folder; the trailing % makes the like
        // a prefix match.
        try (Cursor c = app.getContentResolver().query(table, null, "_data like ?", new String[]{saved + "/%"}, null)) {
            return c.getCount();
        }
    }
}
