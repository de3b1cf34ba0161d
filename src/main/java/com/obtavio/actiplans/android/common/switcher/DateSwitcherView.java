/*
 * A switcher view whose title shows a LocalDate in a short weekday-and-month form. It also shows
 * an extra state label when the schedule reports zero work duration for that date. Saved state
 * reuses the parent's Bundle and adds the date under its own key. On restore, setDate runs again,
 * so the title and the label are recomputed instead of taken from saved text.
 */
package com.obtavio.actiplans.android.common.switcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.ScheduleManager;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

import org.joda.time.LocalDate;

public class DateSwitcherView extends TextSwitcherView {

    public static final String DATE = "date";
    /**
     * Joda-style pattern passed to StringUtil.baseLocalToString for the title text.
     */
    private static final String dateFormat = "E, MMM d";

    private LocalDate mDate;
    private TextView mDateStateView;

    public DateSwitcherView(Context context) {
        this(context, null);
    }

    public DateSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.switcher_title);
        mDateStateView = (TextView) findViewById(R.id.switcher_date_state);
    }

    /**
     * The date is stored even before inflation, when both views are still null. In that case only
     * getDate reflects it until setDate is called again.
     */
    public void setDate(LocalDate date) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(StringUtil.baseLocalToString(date, dateFormat));
        }

        mDate = date;

        if (mDateStateView != null) {
            // the state label is shown only for days without working time
            Integer workDuration = ScheduleManager.getManager().getWorkDurationForDate(mDate);
            // The label is visible only when the reported duration is exactly 0. Any other value,
            // for example 480, hides it with GONE, so it takes no layout space.
            if (workDuration == 0) {
                mDateStateView.setVisibility(VISIBLE);
            } else {
                mDateStateView.setVisibility(GONE);
            }
        }
    }

    public LocalDate getDate() {
        return mDate;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The cast relies on TextSwitcherView.onSaveInstanceState always returning a Bundle.
        Bundle bundle = (Bundle) super.onSaveInstanceState();
        bundle.putSerializable(DATE, mDate);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        Bundle bundle = (Bundle) state;
        LocalDate date = (LocalDate) bundle.getSerializable(DATE);
        // This replaces the title text that super restored with the formatted date and
        // re-evaluates the state label.
        setDate(date);
    }
}
