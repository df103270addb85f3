package util;

import android.graphics.BitmapFactory;

/**
 * Reads the size of an image file from its header only; both are -1 when it cannot be decoded.
 */
public class ImageFileDimensions implements ImageDimensions {
    private final BitmapFactory.Options options = new BitmapFactory.Options();

    public ImageFileDimensions(String path) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
    }

    @Override
    public int getHeight() {
        return options.outHeight;
    }

    @Override
    public int getWidth() {
        return options.outWidth;
    }
}
