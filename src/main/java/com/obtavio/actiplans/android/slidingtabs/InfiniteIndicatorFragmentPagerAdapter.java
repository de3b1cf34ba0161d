/*
 * Adapter that builds each page from an indicator value of type T derived from the page position,
 * rather than from a fragment type index. The pager steps mCurrentIndicator on each selection and
 * resets it through jumpTo. mOnScreenPages maps each instantiated position to its indicator;
 * instantiateItem fills it and destroyItem empties it.
 */
package com.obtavio.actiplans.android.slidingtabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.TreeMap;

/**
 * The helper class to be used to create fragment pagers with custom tab control instead of default one.
 */
public abstract class InfiniteIndicatorFragmentPagerAdapter<T> extends InfiniteFragmentViewPagerAdapter {

    protected T mCurrentIndicator;
    protected SimpleIndicatorFragmentPager mFragmentPager;
    protected TreeMap<Integer, T> mOnScreenPages = new TreeMap<Integer, T>();

    public InfiniteIndicatorFragmentPagerAdapter(FragmentManager fm,
                                                 SimpleIndicatorFragmentPager fragmentPager,
                                                 T startIndicator) {
        super(fm);
        mCurrentIndicator = startIndicator;
        mFragmentPager = fragmentPager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object obj = super.instantiateItem(container, position);
        // The first indicator stored for a position is kept when the same position is instantiated
        // again.
        if (!mOnScreenPages.containsKey(position)) {
            mOnScreenPages.put(position, getIndicatorFromPagePosition(position));
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mOnScreenPages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Replaces the inherited getItem, so createFragment is not called here; initFragment still
        // runs through the inherited instantiateItem.
        return getItem(getIndicatorFromPagePosition(position));
    }

    @Override
    public Fragment createFragment(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFragmentTypesCount() {
        throw new UnsupportedOperationException();
    }

    void setCurrentIndicator(T indicator) {
        mCurrentIndicator = indicator;
    }

    /**
     * Forgets every cached position, so only the target is known when the pager moves there.
     */
    void jumpTo(int pos) {
        mCurrentIndicator = getIndicatorFromPagePosition(pos);
        mOnScreenPages.clear();
        mOnScreenPages.put(pos, mCurrentIndicator);
    }

    public T getCurrentIndicator() {
        return mCurrentIndicator;
    }

    protected abstract T getIndicatorFromPagePosition(int position);
    public abstract Fragment getItem(T indicator);
    public abstract T getPreviousRelativeCurrentIndicator();
    public abstract T getNextRelativeCurrentIndicator();
}
