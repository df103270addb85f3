/*
 * Gathers the destination folder and every file in it into the move task's pendingPaths, then
 * passes that list to the activity's mediaScanner. The folder is the parent of sourcePath joined
 * with targetName.
 */
package gallery.listeners;

import android.util.Log;

import hd.photo.android.apps.gallery.Activity.VideosActivity;

import java.io.File;

public class VideoFolderScanTask implements Runnable {
    public final VideosActivity.MoveFilesTask task;
    @Override public void run() {
        File sourceFile = new File(task.sourcePath);
        // Example: sourcePath /sdcard/DCIM/a.mp4 and targetName Moved give folderPath
        // /sdcard/DCIM, targetDir /Moved, so folder is /sdcard/DCIM/Moved.
        String folderPath = sourceFile.getAbsolutePath().substring(0, sourceFile.getAbsolutePath().lastIndexOf("/"));
        File targetDir = new File("/", task.targetName);
        File folder = new File(folderPath + "" + targetDir.getAbsolutePath());
        File[] listAllFiles = folder.listFiles();
        Log.d("d Update -->>>", "" + folder.getAbsolutePath());
        try {
            task.pendingPaths.add(folder.getAbsolutePath());
            // listFiles returns null if the folder is missing or is not a directory. The resulting
            // NullPointerException is caught after the folder itself was added, so only the folder
            // path gets scanned.
            for (int i = 0; i < listAllFiles.length; i++) {
                task.filePaths.add(listAllFiles[i].getAbsolutePath());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        task.pendingPaths.addAll(task.filePaths);
        for (int i = 0; i < task.pendingPaths.size(); ++i) {
            Log.d("Update -->>>", "" + task.pendingPaths.get(i));
        }
        task.outer.mediaScanner.scan(task.pendingPaths);
    }
    public VideoFolderScanTask(final VideosActivity.MoveFilesTask task) {this.task = task;}
}
