package com.obtavio.actiplans.android.slidingtabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * The helper class to implement endless scroll in FragmentViewPager.
 * Override createFragment and getFragmentTypesCount instead of getItem
 * and getCount methods. Use it instead of FragmentStatePagerAdapter or
 * FragmentPagerAdapter.
 */
public abstract class InfiniteFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    protected FragmentManager fragmentManager;
    /**
     * Number of copies of each page type. With 3 types, getCount returns 15000.
     */
    private static final int VERY_BIG_VALUE = 5000;

    public InfiniteFragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);

        this.fragmentManager = fm;
    }

    /**
     * An additional method to perform its custom initializations of instantiated fragment object.
     * This method is called both if fragment was instantiated in new or in existing instance.
     */
    protected void initFragment(Object obj, int position) {}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For a new fragment, super.instantiateItem calls getItem, which already ran initFragment.
        // initFragment therefore runs twice on new fragments and must tolerate repeats.
        Object fragment = super.instantiateItem(container, position);
        initFragment(fragment, position);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        initFragment(fragment, position);
        return fragment;
    }

    public abstract Fragment createFragment(int position);

    /**
     * Must be above zero. Zero makes getCount 0, and the pager's modulo by it throws
     * ArithmeticException.
     */
    public abstract int getFragmentTypesCount();

    @Override
    public int getCount() {
        return getFragmentTypesCount() * VERY_BIG_VALUE;
    }
}
