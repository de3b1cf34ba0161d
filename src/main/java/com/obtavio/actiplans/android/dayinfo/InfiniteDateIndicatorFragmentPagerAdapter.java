/*
 * Binds the generic indicator pager adapter to LocalDate by mapping each page position to a date
 * counted from today.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.support.v4.app.FragmentManager;

import com.obtavio.actiplans.android.slidingtabs.InfiniteIndicatorFragmentPagerAdapter;
import com.obtavio.actiplans.android.slidingtabs.SimpleIndicatorFragmentPager;

import org.joda.time.LocalDate;

public abstract class InfiniteDateIndicatorFragmentPagerAdapter extends
        InfiniteIndicatorFragmentPagerAdapter<LocalDate> {

    public InfiniteDateIndicatorFragmentPagerAdapter(FragmentManager fm, SimpleIndicatorFragmentPager fragmentPager, LocalDate currentIndicator) {
        super(fm, fragmentPager, currentIndicator);
    }

    @Override
    protected LocalDate getIndicatorFromPagePosition(int position){
        // Position 0 is today and position n is n days later, e.g. 3 is three days ahead; the
        // result shifts with the day it is called.
        return LocalDate.now().plusDays(position);
    }
}
