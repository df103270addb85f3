/*
 * Rebuilds the renamed folder's path from the old path and the new name, adds that folder and then
 * its direct children to collectedPaths, logs each entry, and sends collectedPaths to the
 * activity's media scanner. The FolderMoveTask's paths and both lists must be set before run.
 */
package gallery.listeners;

import android.util.Log;

import hd.photo.android.apps.gallery.Activity.AudioActivity;

import java.io.File;

public class AudioFolderScanTask implements Runnable {
    public final AudioActivity.FolderMoveTask task;

    public AudioFolderScanTask(AudioActivity.FolderMoveTask folderMoveTask) {
        this.task = folderMoveTask;
    }

    /**
     * The renamed folder's path is the source's parent plus file_destination. For example, sdcard_path
     * "/sdcard/Music/Old" and file_destination "/New" give "/sdcard/Music/New".
     */
    public void run() {
        File file = new File(this.task.sdcard_path);
        // Keeps everything before the last slash of the absolute path, and an absolute path always
        // has a slash, so lastIndexOf never returns -1 here.
        String parentPath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/"));
        File newNameFile = new File("/", this.task.file_destination);
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(parentPath);
        pathBuilder.append("");
        pathBuilder.append(newNameFile.getAbsolutePath());
        File renamedFolder = new File(pathBuilder.toString());
        // listFiles returns null when the path is not a readable folder; the loop then throws
        // inside the try, the catch swallows it, and the scan gets the folder without its
        // children.
        File[] listFiles = renamedFolder.listFiles();
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(renamedFolder.getAbsolutePath());
        Log.d("d Update -->>>", sb.toString());
        try {
            this.task.collectedPaths.add(renamedFolder.getAbsolutePath());
            for (int i = 0; i < listFiles.length; i++) {
                this.task.pendingPaths.add(listFiles[i].getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Children are appended after the folder, so the scanner sees the folder first.
        this.task.collectedPaths.addAll(this.task.pendingPaths);
        for (int i2 = 0; i2 < this.task.collectedPaths.size(); i2++) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(this.task.collectedPaths.get(i2));
            Log.d("Update -->>>", sb2.toString());
        }
        this.task.activity.mediaScanner.scan(this.task.collectedPaths);
    }
}
