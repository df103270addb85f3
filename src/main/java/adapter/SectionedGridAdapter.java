package adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import hd.photo.android.apps.gallery.lib.PinnedSectionGridView;

import java.util.ArrayList;

/**
 * Wraps a grid adapter and puts a header row before each section. A header starts a new row and
 * is drawn across the whole row; the rest of that row and the end of each section's last row are
 * filled with invisible cells. Item cells keep the base adapter's positions.
 */
public class SectionedGridAdapter extends BaseAdapter {
    public static final int ITEM = 0, HEADER = 1, HEADER_FILLER = 2, ITEM_FILLER = 3;

    public static class Section {
        public int firstPosition;
        public CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public Context context;
    public BaseAdapter baseAdapter;
    public int headerLayout, headerTextId, themeColor;
    public Section[] sections = new Section[0];
    public PinnedSectionGridView gridView;
    /** One {kind, base position or section index} pair per grid cell. */
    public ArrayList<int[]> cells = new ArrayList<>();

    public SectionedGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayout, int headerLayoutId, int headerTextId, int themeColor) {
        this.context = context;
        this.baseAdapter = baseAdapter;
        this.headerLayout = headerLayout;
        this.headerTextId = headerTextId;
        this.themeColor = themeColor;
        // Selection changes redraw the base adapter; the grid listens only to this one.
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setGridView(PinnedSectionGridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Lays the cells out again from sections and the grid's column count. With 3 columns and
     * sections at 0 and 2 of 4 items: header, 2 fillers, items 0 and 1, 1 filler, header,
     * 2 fillers, items 2 and 3.
     */
    public void updateSections() {
        int columns = Math.max(gridView.numColumns, 1);
        cells = new ArrayList<>();
        int next = 0;
        for (int position = 0; position < baseAdapter.getCount(); position++) {
            while (next < sections.length && sections[next].firstPosition <= position) {
                while (cells.size() % columns != 0) {
                    cells.add(new int[]{ITEM_FILLER, position - 1});
                }
                cells.add(new int[]{HEADER, next});
                while (cells.size() % columns != 0) {
                    cells.add(new int[]{HEADER_FILLER, next});
                }
                next++;
            }
            cells.add(new int[]{ITEM, position});
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        int[] cell = cells.get(position);
        return cell[0] == ITEM ? baseAdapter.getItem(cell[1]) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return cells.get(position)[0] == ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return baseAdapter.getViewTypeCount() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        int[] cell = cells.get(position);
        return cell[0] == ITEM ? baseAdapter.getItemViewType(cell[1]) : baseAdapter.getViewTypeCount() + cell[0] - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] cell = cells.get(position);
        if (cell[0] == ITEM || cell[0] == ITEM_FILLER) {
            // A filler is a hidden copy of the row's last item, so the row keeps its height.
            View view = baseAdapter.getView(cell[1], convertView, parent);
            view.setVisibility(cell[0] == ITEM ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
        if (convertView == null) {
            // Measured as wide as the grid, so the header in the first column covers the row.
            convertView = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = Math.max(MeasureSpec.getSize(widthMeasureSpec),
                            gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight());
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            LayoutInflater.from(context).inflate(headerLayout, (ViewGroup) convertView, true);
        }
        TextView title = convertView.findViewById(headerTextId);
        title.setText(sections[cell[1]].title);
        title.setTextColor(themeColor);
        convertView.setVisibility(cell[0] == HEADER ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
