/*
 * Lays out bricks for a list of items as rows of a TableLayout and keeps them in a list whose
 * positions match the item positions. fillTable picks how many bricks fit per row, inflates each
 * brick and calls init on it. It then calls setDataForBrick so the subclass can bind the item at
 * that position. A shared per-brick listener keeps one brick selected at a time, holding it in
 * selectedBrick, and forwards the selected item to the adapter's BrickSelectListener.
 */
package com.obtavio.actiplans.android.edit_leave.blocks.bricks_control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.util.SizeUtil;

import java.util.ArrayList;

public abstract class BricksAdapter<T> {

    /**
     * Brick most recently reported as selected; the brick listener in fillTable updates it.
     */
    protected BaseBrick selectedBrick;
    private Context context;
    private int layoutId;
    private int minSize;
    /**
     * Filled in item order by fillTable, so index j holds the brick for item j.
     */
    protected ArrayList<BaseBrick> bricks;

    private BrickSelectListener listener;

    public BricksAdapter(Context context, int layoutId, int minSize) {
        this.minSize = minSize;
        this.context = context;
        this.layoutId = layoutId;
        bricks = new ArrayList<>();
    }

    /**
     * Subclasses use this to notify the same listener outside a click, e.g. when selection is
     * cleared in code.
     */
    protected BrickSelectListener getSelectValueListener() {
        return listener;
    }

    protected abstract void setDataForBrick(int pos);
    public abstract int getCount();

    public void setListener(BrickSelectListener l) {
        listener = l;
    }

    public abstract void setSelectedItem(T item);


    public void fillTable(TableLayout tableBricks, ClearFocusDelegate delegate, int widthAvailable) {
        // Integer division, e.g. 400 px available with a 100 px minimum gives 4 per row before
        // separators are counted.
        int bricksPerRow = widthAvailable / minSize;

        int separatorWidth = SizeUtil.dpToPx(1, context);
        // A row of n bricks has n-1 one-dp separators; at 2 px per dp and 4 bricks that is 6 px.
        separatorWidth = separatorWidth * (bricksPerRow - 1);//vertical separators

        // Drops one brick when bricks plus separators overflow: 4*100+6 = 406 > 400 gives 3 per
        // row, and separatorWidth stays 6.
        if (bricksPerRow * minSize + separatorWidth > widthAvailable) {
            bricksPerRow --;
        }

        // at least one brick per row, otherwise the rows never advance
        if (bricksPerRow < 1) {
            bricksPerRow = 1;
            separatorWidth = 0;
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        int i = 0;
        while (i < getCount()) {
            BaseBrick brick;
            LinearLayout verticalSeparator;

            // Clamps the last row, which may hold fewer than bricksPerRow bricks.
            int end = getCount() > i + bricksPerRow ? i + bricksPerRow : getCount();

            TableRow row = new TableRow(context);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowParams);

            for (int j = i; j < end; j++) {
                brick = (BaseBrick) inflater.inflate(layoutId, null, false);
                // Splits the width left after separators evenly with integer division: (400-6)/3 =
                // 131 px, and the height is the same.
                int brickWidth = (widthAvailable - separatorWidth) / bricksPerRow;
                brick.setLayoutParams(new TableRow.LayoutParams(brickWidth, brickWidth));
                // init must come before setDataForBrick, because subclasses look up their child
                // views in init.
                brick.init(delegate, new BaseBrick.BrickSelectListener() {

                    @Override
                    public void selected(BaseBrick selected) {
                        // Deselects the previous brick before recording the new one. That keeps a
                        // single brick selected, since BaseBrick reports selection but never
                        // deselection.
                        if (selectedBrick != null) {
                            selectedBrick.setSelected(false);
                        }
                        selectedBrick = selected;

                        if (listener != null) {
                            // The cast is unchecked; it relies on subclasses storing items of type
                            // T in the bricks.
                            listener.brickSelected((T) selectedBrick.getData());
                        }
                    }
                });
                row.addView(brick);

                // A separator follows every brick except the bricksPerRow-th of a row.
                if (j - i < bricksPerRow - 1) {
                    verticalSeparator = (LinearLayout) inflater.inflate(R.layout.separator_vertical, null, false);
                    verticalSeparator.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
                    verticalSeparator.setBackgroundColor(APApplication.getColorFromResourceId(R.color.separator_gray));
                    row.addView(verticalSeparator);
                }

                // Must be added before setDataForBrick(j), which reads the brick back by that
                // index.
                bricks.add(brick);

                setDataForBrick(j);
            }

            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableBricks.addView(row, params);

            // A horizontal separator follows every row, the last included.
            LinearLayout separator = (LinearLayout) inflater.inflate(R.layout.separator, null, false);
            tableBricks.addView(separator);

            i += bricksPerRow;
        }
    }


    public interface BrickSelectListener<T> {
        void brickSelected(T item);
    }

}
