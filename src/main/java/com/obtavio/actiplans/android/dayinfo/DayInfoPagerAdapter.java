/*
 * Supplies one DayInfoFragment per calendar day to a SimpleIndicatorFragmentPager, with the page
 * count covering every day from Dates.getMinDate() to Dates.getMaxDate() inclusive. The
 * constructor attaches itself as the pager's adapter and sets the starting date. As each page is
 * instantiated it records the fragment by position, wires the leave view's click to open
 * LeaveEditorActivity and the nav arrows to move the pager, and notifies DayInfoPagerCallbacks.
 * destroyItem drops the map entry and reports the page's date, so the map holds only pages that
 * are currently instantiated.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.obtavio.actiplans.android.common.BasePagerFragment;
import com.obtavio.actiplans.android.edit_leave.LeaveEditorActivity;
import com.obtavio.actiplans.android.slidingtabs.SimpleIndicatorFragmentPager;
import com.obtavio.actiplans.android.static_names.MessageName;
import com.obtavio.actiplans.mobilecore.Dates;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;

import java.util.Collection;
import java.util.HashMap;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DayInfoPagerAdapter extends InfiniteDateIndicatorFragmentPagerAdapter {

    /**
     * Keyed by pager position; entries are added in instantiateItem and removed in destroyItem, so
     * getFragment returns null for a position that is not instantiated.
     */
    private HashMap<Integer, DayInfoFragment> mFragments = new HashMap<Integer, DayInfoFragment>();

    private DayInfoPagerCallbacks mCallbacks;

    public DayInfoPagerAdapter(FragmentManager fm, SimpleIndicatorFragmentPager fragmentPager, LocalDate currentIndicator, DayInfoPagerCallbacks callbacks) {
        super(fm, fragmentPager, currentIndicator);

        mCallbacks = callbacks;

        // The adapter registers itself with the pager, so callers only construct it.
        fragmentPager.setAdapter(this);
        fragmentPager.setCurrentIndicator(currentIndicator);
    }

    @Override
    public LocalDate getNextRelativeCurrentIndicator() {
        // Steps one calendar day from mCurrentIndicator; Joda handles month and year rollover, so
        // Dec 31 plus one day gives Jan 1.
        return mCurrentIndicator.plusDays(1);
    }

    @Override
    public LocalDate getPreviousRelativeCurrentIndicator() {
        return mCurrentIndicator.minusDays(1);
    }

    @Override
    public Fragment getItem(LocalDate date) {
        return DayInfoFragment.newInstance(date);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast relies on getItem, which always builds a DayInfoFragment here.
        final DayInfoFragment fragment = (DayInfoFragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);

        fragment.setMyLeaveViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is looked up at click time, so it reflects LeaveManager's data then,
                // not when the page was built; with no DayInfo for the date a null record is sent
                // and the date extra alone identifies the day.
                final DayInfo offline = LeaveManager.getDayInfo(fragment.getDayInfoDate());
                final LeaveRecord record = (offline != null ? offline.myLeaveRecord : null);
                Intent intent = new Intent(mFragmentPager.getContext(), LeaveEditorActivity.class);
                intent.putExtra(MessageName.leaveRecord, record);
                intent.putExtra(MessageName.DATE_MY_LEAVE_RECORD, fragment.getDayInfoDate());
                // The result comes back to the hosting activity's onActivityResult with request
                // code MY_LEAVE_RECORD_REQUEST_CODE.
                fragment.getActivity().startActivityForResult(intent, DayInfoFragment.MY_LEAVE_RECORD_REQUEST_CODE);
            }
        });

        fragment.setNavArrows(new BasePagerFragment.NavigationArrows() {
            @Override
            public void onNext() {
                mFragmentPager.moveForward();
            }

            @Override
            public void onPrev() {
                mFragmentPager.moveBack();
            }
        });

        // Only the page at the pager's current item gets instantiateCurrentFragment; every page,
        // current or not, then goes through onInstantiatedFragment.
        if (position == mFragmentPager.getCurrentItem()) {
            mCallbacks.instantiateCurrentFragment(fragment);
        }

        onInstantiatedFragment(fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);

        // The date is read from mOnScreenPages before super.destroyItem is called.
        mCallbacks.onDestroyItem(mOnScreenPages.get(position));

        super.destroyItem(container, position, object);
    }

    public void setCallbacks(DayInfoPagerCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    public DayInfoFragment getFragment(int position){
        return this.mFragments.get(position);
    }

    public Collection<DayInfoFragment> getFragments(){
        return this.mFragments.values();
    }

    @Override
    public int getCount() {
        // daysBetween counts the gaps between the two dates, so 1 is added to include both ends:
        // min Jan 1 and max Jan 3 give 2 + 1 = 3 pages.
        return Days
                .daysBetween(Dates.getMinDate(), Dates.getMaxDate())
                .getDays() + 1;
    }

    /**
     * Null-checked because setCallbacks can replace the callbacks with any value, including null.
     */
    private void onInstantiatedFragment(DayInfoFragment fragment) {
        if (mCallbacks != null) {
            mCallbacks.onInstantiatedFragment(fragment);
        }
    }

    public interface DayInfoPagerCallbacks {
        void instantiateCurrentFragment(DayInfoFragment fragment);

        void onInstantiatedFragment(DayInfoFragment fragment);

        void onDestroyItem(LocalDate date);
    }
}
