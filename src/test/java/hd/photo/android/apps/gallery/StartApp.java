package hd.photo.android.apps.gallery;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import hd.photo.android.apps.gallery.Activity.SplashActivity;

/**
 * Starts the app as the device would and saves a PNG of each screen it reaches (not part of `mvn test`):
 * mvn test -Dtest=StartApp [-Dmedia=FOLDER] [-Dshots=FOLDER]
 * FOLDER of -Dmedia is copied onto external storage first; screens go to -Dshots (default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.Scanner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String media = System.getProperty("media");
        File shots = new File(System.getProperty("shots", "target/screens"));
        shots.mkdirs();
        Device.setUp(media == null ? null : new File(media));
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int n = 1; activity != null && n <= 10; n++) {
            Device.idle(3000);
            File png = new File(shots, n + "-" + activity.getClass().getSimpleName() + ".png");
            Device.screenshot(activity, png);
            System.out.println("screen: " + png);
            activity = Device.next();
        }
    }
}
