package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device's media index (the "media" provider behind MediaStore), for hosts where
 * nothing answers it. It serves content://media/external/{images,video,audio}/media[/id] from the
 * files on external storage (hidden folders, hidden files and folders with .nomedia left out),
 * in an in-memory SQLite table brought up to date on each query, so any selection and sort order
 * works. openFile(uri) opens a row's file read-only, delete(uri) deletes the rows' files too, and
 * the "scan_file" call that MediaScannerConnection.scanFile(path, mime) makes indexes (or drops)
 * one path and returns its uri.
 * Register it as the device would: Robolectric.setupContentProvider(MediaIndexProvider.class, "media").
 */
public class MediaIndexProvider extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, artist TEXT, bucket_display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String where = where(uri, selection);
        if (where == null) return null;
        Map<String, String> onDisk = new HashMap<>();
        walk(Environment.getExternalStorageDirectory(), onDisk);
        try (Cursor rows = db.query("files", new String[]{"_data", "_size", "date_modified"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                File f = new File(rows.getString(0));
                if (onDisk.remove(f.getPath()) == null) db.delete("files", "_data=?", new String[]{f.getPath()});
                else if (f.length() != rows.getLong(1) || f.lastModified() / 1000 != rows.getLong(2)) index(f, kind(f));
            }
        }
        for (Map.Entry<String, String> e : onDisk.entrySet()) index(new File(e.getKey()), e.getValue());
        Cursor c = db.query("files", projection, where, args(uri, args), null, null, sort);
        c.getCount();
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String where = where(uri, selection);
        if (where == null) return 0;
        try (Cursor rows = db.query("files", new String[]{"_data"}, where, args(uri, args), null, null, null)) {
            while (rows.moveToNext()) new File(rows.getString(0)).delete();
        }
        int n = db.delete("files", where, args(uri, args));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public synchronized Bundle call(String method, String path, Bundle extras) {
        if (!"scan_file".equals(method)) return super.call(method, path, extras);
        File f = new File(path);
        String kind = kind(f);
        Uri uri = null;
        if (kind != null) uri = Uri.withAppendedPath(table(kind), String.valueOf(index(f, kind)));
        else try (Cursor row = db.query("files", new String[]{"kind"}, "_data=?", new String[]{path}, null, null, null)) {
            // a file gone or hidden leaves the index
            if (row.moveToFirst()) kind = row.getString(0);
            db.delete("files", "_data=?", new String[]{path});
        }
        if (kind != null) getContext().getContentResolver().notifyChange(table(kind), null);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uri);
        return out;
    }

    /** Opens the file behind a row's _data, read-only. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String where = where(uri, null);
        if (where != null) try (Cursor row = db.query("files", new String[]{"_data"}, where, args(uri, null), null, null, null)) {
            if (row.moveToFirst()) return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        throw new FileNotFoundException(uri.toString());
    }

    /** The SQL condition for a table or row uri and the caller's selection; null for other uris. */
    private static String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        if (s.size() < 3 || s.size() > 4 || !Arrays.asList("images", "video", "audio").contains(s.get(1)) || !s.get(2).equals("media")) return null;
        String where = s.size() > 3 ? "kind=? AND _id=?" : "kind=?";
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    /** The values of the uri's condition, then the caller's selection args. */
    private static String[] args(Uri uri, String[] args) {
        List<String> s = uri.getPathSegments();
        List<String> all = new ArrayList<>(s.size() > 3 ? Arrays.asList(s.get(1), s.get(3)) : Arrays.asList(s.get(1)));
        if (args != null) all.addAll(Arrays.asList(args));
        return all.toArray(new String[0]);
    }

    private static Uri table(String kind) { return Uri.parse("content://media/external/" + kind + "/media"); }

    private static void walk(File dir, Map<String, String> found) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) walk(f, found);
            else if (kind(f) != null) found.put(f.getPath(), kind(f));
        }
    }

    /** "images", "video" or "audio" for a visible media file on external storage, else null. */
    private static String kind(File f) {
        if (!f.isFile()) return null;
        File root = Environment.getExternalStorageDirectory();
        for (File p = f; !p.equals(root); p = p.getParentFile()) {
            if (p == null || p.getName().startsWith(".") || new File(p.getParentFile(), ".nomedia").exists()) return null;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return IMAGES.contains(ext) ? "images" : VIDEO.contains(ext) ? "video" : AUDIO.contains(ext) ? "audio" : null;
    }

    /** Adds or refreshes the row of a file and returns its _id. */
    private long index(File f, String kind) {
        String name = f.getName();
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("_data", f.getPath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        String artist = null;
        if (kind.equals("audio")) try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
            r.setDataSource(f.getPath());
            artist = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (Exception e) {
            // no readable tags: the index says unknown, as a device's does
        }
        v.put("artist", artist == null ? MediaStore.UNKNOWN_STRING : artist);
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("_size", f.length());
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        if (kind.equals("images")) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            v.put("width", Math.max(o.outWidth, 0));
            v.put("height", Math.max(o.outHeight, 0));
        }
        try (Cursor c = db.query("files", new String[]{"_id"}, "_data=?", new String[]{f.getPath()}, null, null, null)) {
            if (!c.moveToFirst()) return db.insert("files", null, v);
            db.update("files", v, "_id=?", new String[]{c.getString(0)});
            return c.getLong(0);
        }
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
