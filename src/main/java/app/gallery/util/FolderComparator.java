/*
 * Sorts folders by folderName ignoring case, so "camera" and "Camera" compare as equal and keep
 * their order in a stable sort.
 */
package app.gallery.util;

import java.util.Comparator;

import app.gallery.dialog.FolderPickerDialog;

/**
 * Orders folders by name, ignoring case.
 */
public class FolderComparator implements Comparator<FolderPickerDialog.Folder> {
    @Override
    public int compare(FolderPickerDialog.Folder a, FolderPickerDialog.Folder b) {
        return a.folderName.compareToIgnoreCase(b.folderName);
    }
}
