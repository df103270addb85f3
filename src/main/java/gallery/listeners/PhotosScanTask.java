/*
 * Groups the image rows of a MediaStore cursor by parent folder into shared DirectoryItem entries
 * on PhotosActivity, counting images per folder, then refreshes the adapter. A row whose folder is
 * not yet listed starts a new entry only if its size is positive; otherwise its path is queued.
 * The queued paths go to MediaScannerConnection, and each Uri the scan returns is deleted through
 * the ContentResolver. run touches the adapter directly, so by Android's rules it belongs on the
 * UI thread.
 */
package gallery.listeners;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

import java.io.File;
import java.util.ArrayList;

import models.DirectoryItem;

public class PhotosScanTask implements Runnable {
    public final PhotosActivity photosActivity;
    public final Cursor cursor;

    @Override
    public void run() {
        String data;
        boolean directoryExists;
        int dataColumnIndex, dataRowId;
        File directory;
        long size;

        ArrayList<String> arrayList = new ArrayList<>();
        // Both lists are replaced before scanning and receive the same DirectoryItem objects, so a count
        // change on one shows in the other.
        photosActivity.displayedItems = new ArrayList<>();
        photosActivity.allItems = new ArrayList<>();
        try {
            // With an empty cursor, getString throws inside the loop's try, continue jumps to
            // moveToNext, and moveToNext returns false, so both lists stay empty.
            cursor.moveToFirst();

            // getColumnIndex returns -1 for a missing column. The DATA read then fails in the try
            // below, and that row is skipped.
            dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

            dataRowId = 0;
            directoryExists = false;
            do {
                try {
                    data = cursor.getString(dataColumnIndex);
                    directory = new File(cursor.getString(dataColumnIndex)).getParentFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    // In a do-while, continue jumps to the moveToNext condition, so the bad row is
                    // skipped rather than retried.
                    continue;
                }
                // This is a linear search of the folders found so far, ignoring case: /DCIM/Camera
                // and /dcim/camera count as one folder. A match records its index in dataRowId.
                for (int i = 0; i < photosActivity.displayedItems.size(); i++) {
                    try {
                        if (photosActivity.displayedItems.get(i).path.equalsIgnoreCase(directory.getAbsolutePath())) {
                            directoryExists = true;
                            dataRowId = i;
                            break;
                        }
                        directoryExists = false;
                    } catch (Exception ignored) {
                    }
                }

                // Only a folder's first row needs a positive size. For example, a first row of
                // size 0 is queued and creates nothing, and the next row of size 2048 creates the
                // folder with count 1.
                if (directoryExists) {
                    try {
                        photosActivity.displayedItems.get(dataRowId).count += 1;
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        size = cursor.getLong(sizeColumnIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (size > 0) {
                        try {
                            // The count starts at 1, and the entry keeps data, the first image
                            // path seen in that folder.
                            DirectoryItem album = new DirectoryItem(directory.getName(), directory.getAbsolutePath(), data, 1);
                            photosActivity.displayedItems.add(album);
                            photosActivity.allItems.add(album);
                        } catch (Exception ignored) {
                        }
                    } else {
                        // empty files are collected for a rescan below
                        arrayList.add(data);
                    }
                }
            } while (cursor.moveToNext());
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even if scanning threw, so the adapter shows whatever was added before the
        // failure.
        photosActivity.adapter.notifyDataSetChanged();
        try {
            String[] arrayFilePaths = arrayList.toArray(new String[0]);
            try {
                MediaScannerConnection.scanFile(photosActivity.getApplicationContext(), arrayFilePaths, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        if (uri != null) {
                            photosActivity.getContentResolver().delete(uri, null, null);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PhotosScanTask(final PhotosActivity photosActivity1, Cursor cursor1) {
        photosActivity = photosActivity1;
        cursor = cursor1;
    }
}
