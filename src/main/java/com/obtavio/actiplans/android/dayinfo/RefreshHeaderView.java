/*
 * Header for the pull-to-refresh area. Before a refresh, a ProgressWheel fills as the header is
 * pulled via setProgress; during a refresh, refresh(true) swaps it for the ProgressBar; a text
 * line reports when the last sync happened. Child views are bound in onFinishInflate, so the view
 * must be inflated from a layout containing these ids before any other method is called.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.ProgressWheel;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class RefreshHeaderView extends LinearLayout {

    private ProgressWheel mProgressBeforeRefresh;
    private ProgressBar mProgressBar;

    private TextView mLastSync;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        // LightingColorFilter ignores the multiplier's alpha, so multiplying by zero RGB drops the
        // drawable's own colour and every pixel takes the added colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, 0x00C7FF));
        mProgressBar.setIndeterminate(false);
        mProgressBeforeRefresh = (ProgressWheel) findViewById(R.id.progressBeforeRefresh);
        // The wheel starts empty so a fresh header shows no pull progress.
        mProgressBeforeRefresh.setProgress(0);

        mLastSync = (TextView) findViewById(R.id.text_last_sync);
    }

    public void setLastSyncText(long millis){
        StringBuilder sb = new StringBuilder();
        // Zero or negative millis counts as never synced and shows sync_was_not. Otherwise the
        // date uses pattern "MMM dd" and the time uses the app's current time format, both taken
        // from the same instant in the default time zone.
        if(millis > 0) {
            sb.append(getContext().getString(R.string.last_sync));
            sb.append(" ");
            sb.append(StringUtil.baseLocalToString(new LocalDate(millis), "MMM dd"));
            sb.append(", ");
            sb.append(StringUtil.baseLocalToString(new LocalTime(millis), Core.getTimeFormatUtil().getStringTimeFormat()));
        } else{
            sb.append(getContext().getString(R.string.sync_was_not));
        }
        mLastSync.setText(sb.toString());
    }

    public void refresh(boolean isRefreshing){
        if(isRefreshing){
            mProgressBeforeRefresh.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBeforeRefresh.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * DayInfoRefreshableView passes values scaled to 0–360 here, with 360 at full pull height.
     */
    public void setProgress(int progress){
        mProgressBeforeRefresh.setProgress(progress);
    }

}
