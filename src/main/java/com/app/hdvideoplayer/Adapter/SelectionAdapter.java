/*
 * A base adapter for the folder and video lists: count and items come straight from the list
 * passed in, and a per-position checked flag decides each row's background until endSelection
 * clears it.
 */
package com.app.hdvideoplayer.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.BaseAdapter;

import com.app.hdvideoplayer.R;

import java.util.List;

/**
 * A list adapter over the activity's own list whose checked rows are marked.
 */
abstract class SelectionAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The caller's list itself, not a copy, so subclass removals change it.
     */
    protected List<T> items;
    /**
     * Keyed by row position, not by item, so a flag stays with whatever item later sits at that
     * position.
     */
    private SparseBooleanArray selection = new SparseBooleanArray();

    SelectionAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return position;
    }

    public void setSelection(int position, boolean checked) {
        selection.put(position, checked);
        notifyDataSetChanged();
    }

    public void endSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

    protected void markSelection(View row, int position) {
        // Colour 0 is fully transparent, which clears the highlight.
        row.setBackgroundColor(selection.get(position) ? ContextCompat.getColor(context, R.color.selected_row) : 0);
    }
}
