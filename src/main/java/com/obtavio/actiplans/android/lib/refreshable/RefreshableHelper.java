/*
 * Declares callbacks that take a refresh height, supply a header view and receive refresh state
 * changes.
 */
package com.obtavio.actiplans.android.lib.refreshable;

import android.view.View;

public interface RefreshableHelper {
    boolean onInitRefreshHeight(int refreshHeight);

    View onInitRefreshHeaderView();

    void onRefreshStateChanged(View refreshHeaderView, int refreshState);
}
