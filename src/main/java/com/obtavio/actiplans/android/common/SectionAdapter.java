/*
 * Turns the subclass's sections into the flat positions a ListView asks for. getCount sums them,
 * and getItem, getView, getItemViewType, isEnabled and onItemClick each convert the position with
 * getTablePosition, which walks the sections from the first one on every call. Header cells yield
 * no item, use their own view type and are disabled, so clicks reach onRowItemClick only for rows.
 */
package com.obtavio.actiplans.android.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter over sections of rows. The flat list holds, for each section in order, its header
 * cell when hasSectionHeaderView says so, then its rows. Subclasses address cells by
 * TablePosition.
 */
public abstract class SectionAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ROW = 1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(TablePosition position, View convertView, ViewGroup parent);

    public abstract T getRowItem(TablePosition position);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, TablePosition position, long id) {
    }

    public boolean isRowEnabled(TablePosition position) {
        return true;
    }

    /**
     * Section and row of a flat list position; row -1 is the section's header. Null past the end.
     */
    TablePosition getTablePosition(int position) {
        // Say section 0 has a header and two rows, and section 1 has three rows and no header.
        // Position 4 becomes 3 after the header, then 1 after section 0's rows, so it maps to
        // section 1, row 1.
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) {
                    return new TablePosition(section, -1);
                }
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows) {
                return new TablePosition(section, position);
            }
            position -= rows;
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Must count the same cells that getTablePosition walks; the example there gives 1 + 2 + 3
        // = 6.
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        TablePosition tablePosition = getTablePosition(position);
        return tablePosition.row < 0 ? null : getRowItem(tablePosition);
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so a row's id changes when cells are added or removed
        // before it.
        return position;
    }

    // Headers and rows are recycled separately: each kind reuses any convertView it is given.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Both type values must stay below the count of 2 that getViewTypeCount returns.
        return getTablePosition(position).row < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TablePosition tablePosition = getTablePosition(position);
        if (tablePosition.row < 0) {
            return getSectionHeaderView(tablePosition.section, convertView, parent);
        }
        return getRowView(tablePosition, convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, and isEnabled turns
        // headers off.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        TablePosition tablePosition = getTablePosition(position);
        return tablePosition.row >= 0 && isRowEnabled(tablePosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TablePosition tablePosition = getTablePosition(position);
        // A click on a header is dropped here, on top of headers being disabled.
        if (tablePosition.row >= 0) {
            onRowItemClick(parent, view, tablePosition, id);
        }
    }
}
