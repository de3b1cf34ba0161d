/*
 * Base class for a square, selectable grid cell that holds one data item of type T and leaves the
 * selected and unselected look to subclasses. setSelected acts only when the state changes. It
 * runs select() or deselect(), and on becoming selected it reports itself to the
 * BrickSelectListener given to init. init also makes a click select the brick, so init has to run
 * before anything selects the brick.
 */
package com.obtavio.actiplans.android.edit_leave.blocks.bricks_control;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obtavio.actiplans.android.common.BaseRelativeLayoutClickableCell;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;

public abstract class BaseBrick<T> extends BaseRelativeLayoutClickableCell {

    /**
     * Item shown by this brick; subclasses read it in select() and deselect(), so it must be set
     * before either runs.
     */
    protected T data;
    /**
     * Last state applied through setSelected; starts false, so the first setSelected(false) does
     * nothing.
     */
    private boolean selectState;

    protected abstract void select();
    protected abstract void deselect();

    /**
     * Set only in init; setSelected(true) calls it with no null check.
     */
    private BrickSelectListener listener;

    public BaseBrick(Context context) {
        super(context);
    }

    public BaseBrick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBrick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseBrick(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes the cell square on its larger side, e.g. a measured 120x80 becomes 120x120.
        int requestedSize = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(requestedSize, requestedSize);
    }

    @Override
    public final void setSelected(boolean selected) {
        // Skipping repeats means a second click on an already selected brick neither restyles it
        // nor notifies the listener again.
        if (selectState == selected) {
            //no state change
            return;
        }

        if (selected) {
            select();
            // Only selection is reported; deselection is silent, so the listener is what clears
            // the previously selected brick.
            listener.selected(this);
        } else {
            deselect();
        }

        // Recorded after the callbacks, so while the listener runs this brick still reads as
        // unselected.
        selectState = selected;
    }

    public void init(ClearFocusDelegate delegate, BrickSelectListener selectListener) {
        super.init(delegate);

        listener = selectListener;
        // A click can only select; a brick is deselected when another brick's selection reaches
        // the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(true);
            }
        });
    }


    public interface BrickSelectListener {
        void selected(BaseBrick brick);
    }

}
