/*
 * Supplies the tips ViewPager with a fixed four pages, creating each one through
 * TipFragment.newInstance with its position. TipsActivity reads COUNT_PAGE_TIPS for its page
 * counter text.
 */
package com.obtavio.actiplans.android.startup.tips;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TipsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must stay in step with the four layouts in TipFragment.newInstance and the four indicators
     * in TipsActivity.
     */
    public static final int COUNT_PAGE_TIPS = 4;

    private Context mContext;

    public TipsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TipFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return COUNT_PAGE_TIPS;
    }
}
