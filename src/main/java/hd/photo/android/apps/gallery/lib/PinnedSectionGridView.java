package hd.photo.android.apps.gallery.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the date screen. It remembers the requested column count at once, because
 * GridView itself settles it only at the next layout, and SectionedGridAdapter pads its rows
 * with that count.
 */
public class PinnedSectionGridView extends GridView {
    public int numColumns;

    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }
}
