package hd.photo.android.apps.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import device.MediaIndexProvider;

/** The host's part of running the app under Robolectric: what the device and its user would do. */
public final class Device {
    private Device() {}

    /** Registers the media index, grants storage, and copies {@code media} (if any) onto external storage. */
    public static File setUp(File media) throws IOException {
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
        Glide.tearDown(); // a new device: no image an earlier test loaded stays cached under its uri
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        if (media != null) {
            Path from = media.toPath();
            try (Stream<Path> files = Files.walk(from)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path to = storage.toPath().resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to);
                    else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return storage;
    }

    /** Lets the main looper and the background work run for {@code millis}. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    /** The next activity the app started, created and shown as the system would; null if none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves what {@code activity} shows as a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks the item {@code id} of the popup menu on screen. */
    public static void pick(int id) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, 0);
        }
        idle(100);
    }

    /** Writes a small image (JPEG if named .jpg, else PNG) at {@code f}. */
    public static File image(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(f.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        return f;
    }

    /** Points the remote database at a config: ChangeFLAG 1 and the update_1_9_0 node (counts 2, flags off, texts empty), then {@code overrides} as key, value pairs. */
    public static void remoteConfig(Object... overrides) throws IOException {
        Map<String, Object> c = new TreeMap<>();
        for (String k : "GoogAppBanner GoogAppFull GoogAppId GoogAppNative GoogleAppOpen message moreAppLink moreAppicon url".split(" ")) c.put(k, "");
        for (String k : "GoogleFullCount GoogleFullCountUnder album_under appBCount bCount dCount fCount whCount wpCount".split(" ")) c.put(k, 2);
        for (String k : "GoogleFLAG GoogleAppOpneFlag checkMoreApp".split(" ")) c.put(k, false);
        c.put("status", 0);
        c.put("version_code", 1);
        for (int i = 0; i < overrides.length; i += 2) c.put((String) overrides[i], overrides[i + 1]);
        Object flag = c.remove("ChangeFLAG");
        String node = c.entrySet().stream().map(e -> "\"" + e.getKey() + "\":" + (e.getValue() instanceof String ? "\"" + e.getValue() + "\"" : e.getValue()))
                .collect(Collectors.joining(","));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "db.json");
        Files.write(f.toPath(), ("{\"ChangeFLAG\":" + (flag == null ? 1 : flag) + ",\"update_1_9_0\":{" + node + "}}").getBytes());
        System.setProperty("gallery.database.json", f.getPath());
    }

    /**
     * The device's media scanner, which Robolectric's shadow only records: with
     * {@code @Config(shadows = Device.Scanner.class)} scanFile indexes each path through the media
     * index and reports its uri to the callback, on the main looper.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (String path : paths) {
                    Uri uri = MediaStore.scanFile(context.getContentResolver(), new File(path));
                    if (callback != null) callback.onScanCompleted(path, uri);
                }
            });
        }
    }
}
