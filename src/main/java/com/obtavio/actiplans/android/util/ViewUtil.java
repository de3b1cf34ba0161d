package com.obtavio.actiplans.android.util;

import android.view.View;

public class ViewUtil {
    // Get view's top position relative to another given view
    public static int getRelativeTop(View view, View ancestor) {
        // ancestor must be an ancestor of view. The getTop offsets are summed up the parent
        // chain until it is reached.
        if (view.getParent() == ancestor) {
            return view.getTop();
        } else {
            return view.getTop() + getRelativeTop((View) view.getParent(), ancestor);
        }
    }
}
