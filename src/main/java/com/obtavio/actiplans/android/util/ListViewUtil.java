package com.obtavio.actiplans.android.util;

import android.view.View;
import android.widget.ListView;

public class ListViewUtil {

    /**
     * gets a View at the given position in a ListView, regardless of whether it is visible or not
     * @param pos the position to view
     * @param listView listView whose view is needed
     * @return view from the listview at the given position
     */
    public static View getViewByPosition(int pos, ListView listView) {
        // Only the visible rows exist as children. Other positions have no view to return.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // For example, first visible 10 with 5 children gives last 14.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Builds a fresh view from the adapter with no recycled view. It is not a child of the
            // list, so changes to it do not appear on screen.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // For example, position 12 with first visible 10 is child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

}
