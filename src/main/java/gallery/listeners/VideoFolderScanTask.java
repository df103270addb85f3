package gallery.listeners;

import android.util.Log;

import hd.photo.android.apps.gallery.Activity.VideosActivity;

import java.io.File;

public class VideoFolderScanTask implements Runnable {
    public final VideosActivity.MoveFilesTask folderHolder;
    @Override public void run() {
        File listFile = new File(folderHolder.sourcePath);
        // This is the parent directory of sourcePath, cut at the last "/". For example,
        // "/sdcard/A/x.mp4" gives "/sdcard/A".
        String sourcePath = listFile.getAbsolutePath().substring(0, listFile.getAbsolutePath().lastIndexOf("/"));
        File destFile = new File("/", folderHolder.targetName);
        // The absolute form of targetName is appended directly after that parent path.
        File listFile2 = new File(sourcePath + "" + destFile.getAbsolutePath());
        File[] listAllFiles = listFile2.listFiles();
        Log.d("d Update -->>>", "" + listFile2.getAbsolutePath());
        try {
            // The folder itself is queued first. listFiles returns null if the path is not a
            // readable directory; the resulting exception is caught, so only the folder path is
            // queued.
            folderHolder.pendingPaths.add(listFile2.getAbsolutePath());
            for (int i2 = 0; i2 < listAllFiles.length; i2++) {
                folderHolder.filePaths.add(listAllFiles[i2].getAbsolutePath());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        folderHolder.pendingPaths.addAll(folderHolder.filePaths);
        for (int i = 0; i < folderHolder.pendingPaths.size(); ++i) {
            Log.d("Update -->>>", "" + folderHolder.pendingPaths.get(i));
        }
        // pendingPaths now holds the folder followed by everything in filePaths.
        folderHolder.outer.mediaScanner.scan(folderHolder.pendingPaths);
    }
    public VideoFolderScanTask(final VideosActivity.MoveFilesTask par) {this.folderHolder = par;}
}
