/*
 * Wraps a HeaderListView and tracks three flags that it reports through StateUserList.
 * mListTouched is whether a finger is down on an item, mListTop is whether the list rests scrolled
 * to its very top, and isLocked is whether the content is being pulled downward while at that top.
 * The touch listener maintains the touched flag and clears the lock on every event. The scroll
 * listener re-derives the lock from the direction of each scroll step. The overscroll listener
 * re-derives it when a touched list overscrolls.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obtavio.actiplans.android.common.HeaderListView;

public class UserListView extends HeaderListView implements
        DayInfoRefreshableView.StateUserList {
    private boolean mListTouched;
    /**
     * Starts true because a new list shows its first item at offset 0.
     */
    private boolean mListTop = true;
    private boolean isLocked = false;

    public UserListView(Context context) {
        super(context);
    }

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds no behaviour of its own, and createListView builds it as the inner list.
     */
    protected class InternalListView2 extends InternalListView {
        public InternalListView2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    @Override
    protected InternalListView createListView(AttributeSet attrs) {
        return new InternalListView2(getContext(), attrs);
    }

    @Override
    public boolean isTouched() {
        return mListTouched;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent me) {
                // Every touch event clears the lock, and only the scroll or overscroll listeners
                // can set it again.
                isLocked = false;
                // A press that lands on no item does not count as touching the list.
                if (( pointToPosition((int) me.getX(), (int) me.getY()) == ListView.INVALID_POSITION)
                        && me.getAction() == MotionEvent.ACTION_DOWN) {
                    mListTouched = false;
                } else
                    if (me.getAction() == MotionEvent.ACTION_DOWN) {
                        mListTouched = true;
                    } else if (me.getAction() == MotionEvent.ACTION_UP
                            || me.getAction() == MotionEvent.ACTION_CANCEL) {
                        mListTouched = false;
                    }
                // Returning false leaves the list's own touch handling, such as scrolling and
                // clicks, in place.
                return false;
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            private int oldTop;
            private int oldFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                View firstChild = view.getChildAt(0);

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // Only once scrolling stops is the top re-checked: no child, or item 0 with
                    // its top at offset 0, counts as the top.
                    if (((firstChild == null) || ((firstChild.getTop() == 0) && (view.getFirstVisiblePosition() == 0))))
                    {
                        mListTop = true;
                    }
                    else
                    {
                        mListTop = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView av, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int top;

                View child = av.getChildAt(0);
                top = (child == null) ? 0 : child.getTop();

                // Within the same first item, a growing top offset means the content is moving
                // down, which keeps the lock only if the list was at its top. A shrinking offset
                // means the content is moving up, which unlocks and leaves the top.
                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top > oldTop) {
                        isLocked = mListTop;
                    } else if (top < oldTop) {
                        isLocked = false;
                        mListTop = false;
                    }
                } else {
                    // A smaller first visible item is also a downward move, and a larger one an
                    // upward move.
                    if (firstVisibleItem < oldFirstVisibleItem) {
                        isLocked = mListTop;
                    } else {
                        isLocked = false;
                        mListTop = false;
                    }
                }

                // These are kept for comparison on the next onScroll call.
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
        });

        setOverScrollListener(new OverscrollListener() {
            @Override
            public void onOverScrolled() {

                // An overscroll only counts while a finger is on the list, and then locks exactly
                // when the list is at its top.
                if (mListTouched)
                {
                    isLocked = mListTop;
                }
            }
        });
    }
}
