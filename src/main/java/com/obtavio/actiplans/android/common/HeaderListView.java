package com.obtavio.actiplans.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list over a SectionAdapter whose top shows the header of the section the first visible cell
 * belongs to.
 */
public class HeaderListView extends FrameLayout {
    private InternalListView mListView;
    private SectionAdapter<?> mAdapter;
    private AbsListView.OnScrollListener mOnScrollListener;
    private OverscrollListener mOverscrollListener;
    private boolean mItemClicksEnabled = true;
    private View mPinnedHeader;
    private int mPinnedSection = -1;

    public HeaderListView(Context context) {
        super(context);
        init(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Runs from the constructors; the list exists once it returns.
     */
    protected void init(Context context, AttributeSet attrs) {
        mListView = createListView(attrs);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedHeader(firstVisibleItem);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClicksEnabled) {
                    mAdapter.onItemClick(parent, view, position, id);
                }
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The list takes the same attributes as this view, its id included.
     */
    protected InternalListView createListView(AttributeSet attrs) {
        return new InternalListView(getContext(), attrs);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(SectionAdapter<?> adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
        updateHeader();
    }

    /**
     * The listener is told of the list's scrolling after the pinned header follows it.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOverScrollListener(OverscrollListener listener) {
        mOverscrollListener = listener;
    }

    /**
     * The list fills this view, so both share coordinates.
     */
    public int pointToPosition(int x, int y) {
        return mListView.pointToPosition(x, y);
    }

    /**
     * Rebuilds the pinned header after the adapter's data or order changed.
     */
    public void updateHeader() {
        mPinnedSection = -1;
        updatePinnedHeader(mListView.getFirstVisiblePosition());
    }

    /**
     * False while the list is pulled by a refresh gesture: item clicks are ignored until true.
     */
    public void setItemClicksEnabled(boolean enabled) {
        mItemClicksEnabled = enabled;
    }

    private void updatePinnedHeader(int firstVisiblePosition) {
        TablePosition position = mAdapter == null ? null : mAdapter.getTablePosition(firstVisiblePosition);
        int section = position != null && mAdapter.hasSectionHeaderView(position.section) ? position.section : -1;
        if (section == mPinnedSection) {
            return;
        }
        mPinnedSection = section;
        if (mPinnedHeader != null) {
            removeView(mPinnedHeader);
        }
        mPinnedHeader = section < 0 ? null : mAdapter.getSectionHeaderView(section, mPinnedHeader, this);
        if (mPinnedHeader != null) {
            addView(mPinnedHeader);
        }
    }

    public interface OverscrollListener {
        void onOverScrolled();
    }

    /**
     * Reports each overscroll, at the top or bottom edge, to the OverscrollListener.
     */
    protected class InternalListView extends ListView {
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            if (mOverscrollListener != null) {
                mOverscrollListener.onOverScrolled();
            }
        }
    }
}
