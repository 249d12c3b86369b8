package com.brasano.tid_widgets.components;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that shows full-width header rows above its items and takes part in nested scrolling,
 * so it can scroll inside a bottom sheet. Headers are added to {@link #headerViewInfos} before
 * {@link #setAdapter(ListAdapter)}, which then wraps the adapter in a {@link HeaderViewGridAdapter}.
 */
public class NestedHeaderGridView extends GridView {

    /** The header rows, in display order. */
    public final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<>();

    public NestedHeaderGridView(Context context) {
        super(context);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    public NestedHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    public NestedHeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    /** A header row: its view, the container laid out in the grid, its item and whether it can be selected. */
    public static class FixedViewInfo {
        public View view;
        public ViewGroup viewContainer;
        public Object data;
        public boolean isSelectable;
    }

    /** Holds a header across the whole width of the grid, whichever column it is laid out in. */
    public class FullWidthFixedViewLayout extends FrameLayout {

        public FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = NestedHeaderGridView.this.getMeasuredWidth()
                    - NestedHeaderGridView.this.getPaddingLeft() - NestedHeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!headerViewInfos.isEmpty()) {
            HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(headerViewInfos, adapter);
            wrapper.setNumColumns(getNumColumns());
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only once measured; the header rows are padded to it.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter && ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Puts each header in the first cell of its own row and fills the rest of that row with empty
     * cells; the wrapped adapter's items follow.
     */
    public static class HeaderViewGridAdapter implements WrapperListAdapter {

        public final DataSetObservable dataSetObservable = new DataSetObservable();
        private final List<FixedViewInfo> headers;
        private final ListAdapter adapter;
        private int numColumns = 1;

        public HeaderViewGridAdapter(List<FixedViewInfo> headers, ListAdapter adapter) {
            this.headers = headers;
            this.adapter = adapter;
        }

        /** @return whether the count of columns changed */
        boolean setNumColumns(int columns) {
            columns = Math.max(columns, 1);
            if (columns == numColumns) {
                return false;
            }
            numColumns = columns;
            dataSetObservable.notifyChanged();
            return true;
        }

        private int headerCells() {
            return headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter != null ? adapter.getCount() : 0);
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                return position % numColumns == 0 ? headers.get(position / numColumns).data : null;
            }
            return adapter != null ? adapter.getItem(position - headerCells()) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            return item >= 0 && adapter != null ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                return position % numColumns == 0 && headers.get(position / numColumns).isSelectable;
            }
            return adapter == null || adapter.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                ViewGroup header = headers.get(position / numColumns).viewContainer;
                if (position % numColumns == 0) {
                    return header;
                }
                // An empty cell as high as its header keeps the row's height.
                View filler = convertView != null ? convertView : new View(parent.getContext());
                filler.setMinimumHeight(header.getHeight());
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return position % numColumns == 0 ? IGNORE_ITEM_VIEW_TYPE : getViewTypeCount() - 1;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return (adapter != null ? adapter.getViewTypeCount() : 0) + 1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            dataSetObservable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
