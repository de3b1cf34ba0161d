/*
 * Checks how SectionAdapter maps flat list positions to section headers and rows. An anonymous
 * subclass declares three sections with 3, 1 and 2 rows, and headers only on sections 0 and 2.
 * Every position is then read through getItem, isEnabled and onItemClick, and the collected
 * results are compared with the expected layout.
 */
package com.obtavio.actiplans.android.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The class alone, without the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionAdapterTest {

    /**
     * Sections of 3, 1 and 2 rows; sections 0 and 2 have headers. Flat list: header 0, (0,0..2),
     * (1,0), header 2, (2,0), (2,1) - the order UserListAdapter.getIndex counts in.
     */
    @Test
    public void flatPositionsMapToHeadersAndRows() {
        final int[] rows = {3, 1, 2};
        final List<String> clicked = new ArrayList<>();
        SectionAdapter<String> adapter = new SectionAdapter<String>() {
            public int numberOfSections() { return rows.length; }
            public int numberOfRows(int section) { return rows[section]; }
            public boolean hasSectionHeaderView(int section) { return section != 1; }
            public String getRowItem(TablePosition p) { return p.section + "," + p.row; }
            public View getRowView(TablePosition p, View convertView, ViewGroup parent) { return null; }
            public boolean isRowEnabled(TablePosition p) {
                // isEnabled must answer for headers by itself; any position with a negative row
                // that reaches this method fails the test.
                if (p.row < 0) throw new AssertionError("header asked as a row");
                return true;
            }
            public void onRowItemClick(AdapterView<?> parent, View view, TablePosition p, long id) {
                clicked.add(getRowItem(p));
            }
        };

        // 3 + 1 + 2 = 6 rows, plus 2 headers for sections 0 and 2, gives 8 positions.
        assertEquals(8, adapter.getCount());
        List<String> items = new ArrayList<>();
        List<Boolean> enabled = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
            enabled.add(adapter.isEnabled(i));
            // Header positions are clicked too, yet only 6 clicks are recorded, so a click on a
            // header never reaches onRowItemClick.
            adapter.onItemClick(null, null, i, i);
        }
        // Header positions yield null items, which is why positions 0 and 5 hold null.
        assertEquals(Arrays.asList(null, "0,0", "0,1", "0,2", "1,0", null, "2,0", "2,1"), items);
        assertEquals(Arrays.asList(false, true, true, true, true, false, true, true), enabled);
        assertEquals(Arrays.asList("0,0", "0,1", "0,2", "1,0", "2,0", "2,1"), clicked);
        // Positions 0 and 5 are both headers, and positions 1 and 4 are rows from different
        // sections. The view type therefore depends only on header versus row, and
        // getViewTypeCount is 2.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(5));
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(4));
        assertEquals(2, adapter.getViewTypeCount());
    }
}
