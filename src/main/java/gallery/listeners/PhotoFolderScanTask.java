/*
 * Rebuilds the renamed photo folder's path, puts that folder into scannedPaths and its direct
 * children into files, then appends files to scannedPaths. It logs each entry and sends a copy of
 * scannedPaths to the activity's media scanner. srcString, location and both lists on the
 * FolderMoveTask must be set before run.
 */
package gallery.listeners;

import android.util.Log;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoFolderScanTask implements Runnable {
    public final PhotosActivity.FolderMoveTask task;

    public PhotoFolderScanTask(PhotosActivity.FolderMoveTask folderMoveTask) {
        this.task = folderMoveTask;
    }

    /**
     * The renamed folder's path is the source's parent plus location. For example, srcString
     * "/sdcard/Pictures/Old" and location "/New" or "New" give "/sdcard/Pictures/New".
     */
    public void run() {
        File file = new File(this.task.srcString);
        String parentPath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/"));
        File newNameFile = new File("/", this.task.location);
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(parentPath);
        pathBuilder.append("");
        pathBuilder.append(newNameFile.getAbsolutePath());
        File renamedFolder = new File(pathBuilder.toString());
        // listFiles returns null when the path is not a readable folder; the loop then throws
        // inside the try, and the scan covers the folder alone plus anything files already held.
        File[] listFiles = renamedFolder.listFiles();
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(renamedFolder.getAbsolutePath());
        Log.d("d Update -->>>", sb.toString());
        try {
            this.task.scannedPaths.add(renamedFolder.getAbsolutePath());
            for (int i = 0; i < listFiles.length; i++) {
                this.task.files.add(listFiles[i].getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.task.scannedPaths.addAll(this.task.files);
        for (int i2 = 0; i2 < this.task.scannedPaths.size(); i2++) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(this.task.scannedPaths.get(i2));
            Log.d("Update -->>>", sb2.toString());
        }
        // The scanner gets a fresh list, so later changes to scannedPaths don't reach it.
        this.task.activity.mediaScanner.scan(new ArrayList<>(this.task.scannedPaths));
    }
}
