/*
 * A pager keyed by LocalDate, where a date's page position is its day offset from
 * Dates.getMinDate().
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.obtavio.actiplans.android.slidingtabs.SimpleIndicatorFragmentPager;
import com.obtavio.actiplans.mobilecore.Dates;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Fragment pager indexed by date.
 */
public class DateIndicatorFragmentPager extends SimpleIndicatorFragmentPager<LocalDate> {

    public DateIndicatorFragmentPager(Context context) {
        super(context);
    }

    public DateIndicatorFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemPosFromIndicator(LocalDate indicator) {
        // For example, the minimum date maps to 0 and the minimum date plus 3 days maps to 3.
        return Days.daysBetween(Dates.getMinDate(), indicator).getDays();
    }
}
