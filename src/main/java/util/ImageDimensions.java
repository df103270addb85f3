/*
 * Height and width of an image, as read by an implementation.
 */
package util;

public interface ImageDimensions {
    int getHeight();

    int getWidth();
}
