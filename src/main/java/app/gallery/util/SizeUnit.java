/*
 * Byte sizes of binary units, each 1024 times the one before.
 */
package app.gallery.util;

public enum SizeUnit {
    KB(1024L), MB(1024L * 1024), GB(1024L * 1024 * 1024);

    public final long bytes;

    SizeUnit(long bytes) {
        this.bytes = bytes;
    }
}
