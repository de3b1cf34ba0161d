/*
 * Lets a cell view store and return its parent cell view.
 */
package com.obtavio.actiplans.android.common;

import android.view.View;

public interface BaseCell {

    void setParentCell(View parentCell);

    View getParentCell();
}
