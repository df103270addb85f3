/*
 * Robolectric tests of app start. They check that the saved night-mode preference is applied, and
 * that the splash shows its version text and then starts the photos tab. They also check that
 * image files are grouped into folder tiles, and that every layout file inflates with the widget
 * classes its code casts to. Grids are measured and laid out by hand before children are read.
 */
package hd.photo.android.apps.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;
import hd.photo.android.apps.gallery.Activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationAppliesSavedNightMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Before anything is written, the default night mode is expected to be on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // commit writes at once, so the re-run onCreate below reads false and turns night mode
        // off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("NIGHT_MODE", false).commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void splashShowsVersionAndOpensPhotosTabWhenUnset() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version 2.0.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // Gives the splash's delayed start time to run before reading the next started activity.
        Device.idle(500);
        assertEquals(PhotosActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photosTabListsImageFolders() throws Exception {
        // Fresh storage with three images: Trips holds two and Pets one, so the tiles should read
        // Trips 2 and Pets 1.
        File storage = Device.setUp(null);
        Device.image(new File(storage, "Trips/a.png"));
        Device.image(new File(storage, "Trips/b.png"));
        Device.image(new File(storage, "Pets/c.png"));
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        // Time for the folder scan to fill the grid.
        Device.idle(2000);
        RecyclerView grid = photos.findViewById(R.id.directories_grid);
        // A RecyclerView adds no child views until it is measured and laid out; the 1000 by 2000
        // box must fit both tiles.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.append(((TextView) tile.findViewById(R.id.dir_name)).getText()).append(' ')
                    .append(((TextView) tile.findViewById(R.id.photo_cnt)).getText()).append(';');
        }
        // Name or count text may hold a line break, so newlines become spaces; Pets is expected
        // before Trips.
        assertEquals("Pets 1 Photos;Trips 2 Photos;", tiles.toString().replace("\n", " "));
    }

    @Test
    public void everyLayoutInflatesWithTheViewTypesItsCodeCasts() throws Exception {
        // AppTheme wraps the context so views that need a theme can inflate.
        android.content.Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        for (String name : new File("src/main/res/layout").list()) {
            // Each file name without .xml must be an R.layout field; getField throws when one is
            // missing, which fails the test.
            Field layout = R.layout.class.getField(name.replace(".xml", ""));
            // Inflated against a throwaway parent without attaching it, with the file name as the
            // failure message.
            assertTrue(name, LayoutInflater.from(context).inflate(layout.getInt(null), new FrameLayout(context), false) != null);
        }
        View main = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        // Spot checks that these ids resolve to the widget classes the activities cast them to.
        assertTrue(main.findViewById(R.id.directories_grid) instanceof RecyclerView);
        assertTrue(main.findViewById(R.id.custom_bottom_navigation) instanceof com.google.android.material.bottomnavigation.BottomNavigationView);
        assertTrue(LayoutInflater.from(context).inflate(R.layout.activity_date, null).findViewById(R.id.grid) instanceof hd.photo.android.apps.gallery.lib.PinnedSectionGridView);
        assertTrue(LayoutInflater.from(context).inflate(R.layout.activity_fullscreen, null).findViewById(R.id.bvp) instanceof hd.photo.android.apps.gallery.videoplayer.view.ZoomableVideoPlayer);
        assertTrue(LayoutInflater.from(context).inflate(R.layout.pager_photo_item1, null).findViewById(R.id.photo_full_image) instanceof com.alexvasilkov.gestures.views.GestureImageView);
        assertTrue(LayoutInflater.from(context).inflate(R.layout.resizable_grid_item, null).findViewById(R.id.dynamic_height_image_view) instanceof hd.photo.android.apps.gallery.Extera.DynamicHeightImageView);
    }
}
