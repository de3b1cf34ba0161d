/*
 * A page fragment showing leave information for one required date: a date switcher header, the
 * user's own leave record, and a header list of other users' leave records. The host activity must
 * implement DayInfoFragmentHost. In onActivityCreated it supplies the ordering and the day's data,
 * which setData pushes into the switcher, the own-record view and the list adapter. Registered
 * CallbacksListeners are told when the view has been created. The switcher's previous and next
 * buttons are hidden at the ends of the allowed date range.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BasePagerFragment;
import com.obtavio.actiplans.android.common.HeaderListView;
import com.obtavio.actiplans.android.common.switcher.DateSwitcherView;
import com.obtavio.actiplans.mobilecore.Dates;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.uimodel.DayInfoUI;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveRecordUI;
import com.obtavio.actiplans.mobilecore.uimodel.MyLeaveRecordUI;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.LocalDate;

public class DayInfoFragment extends BasePagerFragment {

	private LocalDate mDayInfoDate;
	private DateSwitcherView mDateSwitcher;

	private HeaderListView mListView;
	private UserListAdapter mAdapter;

	private MyLeaveRecordView mMyLeaveView;

	public static final String ORDER_BY = "order_by";
	private LeaveManager.OrderBy mOrderBy = LeaveManager.OrderBy.USER;

	private DayInfoUI mDayInfo;

	public static final int MY_LEAVE_RECORD_REQUEST_CODE = 10;

	private View.OnClickListener mMyLeaveViewClickListener;

	/**
	 * Created lazily by the first addCallbacksListener.
	 */
	private List<CallbacksListener> mCallbacksListeners;
	private DayInfoFragmentHost mHost;
	public static final String DAY_INFO_DATE = "day_info_date";

	/**
	 * Keeps the date in the arguments, so it survives fragment recreation; onCreate throws without
	 * it.
	 */
	public static DayInfoFragment newInstance(LocalDate dayInfoDate) {
		Bundle arguments = new Bundle();
		arguments.putSerializable(DAY_INFO_DATE, dayInfoDate);
		DayInfoFragment fragment = new DayInfoFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			mDayInfoDate = (LocalDate) arguments.getSerializable(DAY_INFO_DATE);
			// The order read here is later overwritten by the host's value in onActivityCreated.
			if (arguments.containsKey(ORDER_BY)) {
				mOrderBy = (LeaveManager.OrderBy) arguments.getSerializable(ORDER_BY);
			}
		}
		if (mDayInfoDate == null) {
			throw new IllegalArgumentException("Required date argument");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The own-record view is reset on both resume and stop.
		mMyLeaveView.reset();
	}

	@Override
	public void onStop() {
		super.onStop();
		mMyLeaveView.reset();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement DayInfoFragmentHost.
		mHost = (DayInfoFragmentHost) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mHost = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so every view setData touches already exists.
		mOrderBy = mHost.getOrderBy();
		mDayInfo = mHost.getData(mDayInfoDate);
		setData(mDayInfo);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The switcher created by the base class is cast to DateSwitcherView; the layout must
		// supply that type.
		mDateSwitcher = (DateSwitcherView) mSwitcher;

		mListView = (HeaderListView) v.findViewById(R.id.list_leave_items);
		mListView.getListView().setId(R.id.list_view);

		mMyLeaveView = (MyLeaveRecordView) v.findViewById(R.id.my_leave_view);
		// Applies a click listener that setMyLeaveViewClickListener stored before the view
		// existed.
		mMyLeaveView.setOnClickListener(mMyLeaveViewClickListener);

		// The previous button is hidden when the date is on or before the minimum date. INVISIBLE
		// keeps its space, so the title does not shift.
		if (Dates.getMinDate().compareTo(mDayInfoDate) >= 0) {
			mDateSwitcher.getPrevious().setVisibility(View.INVISIBLE);
		} else {
			mDateSwitcher.getPrevious().setVisibility(View.VISIBLE);
		}

		// The next button is hidden when the date is on or after the maximum date.
		if (Dates.getMaxDate().compareTo(mDayInfoDate) <= 0) {
			mDateSwitcher.getNext().setVisibility(View.INVISIBLE);
		} else {
			mDateSwitcher.getNext().setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_day_info;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dispatchViewCreated();
	}

	/**
	 * With null info, a placeholder "no leave" record is shown and the list gets null data. The
	 * own-record view is made visible only when info is present.
	 */
	public void setData(DayInfoUI info) {
		mDayInfo = info;
		setupSwitcher();
		MyLeaveRecordUI myLeaveRecord = new MyLeaveRecordUI(getString(R.string.no_leave_title),
				null, true);
		List<List<LeaveRecordUI>> otherLeaveRecords = null;

		if (mDayInfo != null) {
			otherLeaveRecords = mDayInfo.otherLeaveRecords;
			myLeaveRecord = mDayInfo.myLeaveRecord;
			mMyLeaveView.setVisibility(View.VISIBLE);
		}

		// The first call creates the adapter. Later calls update its order and data, refresh the
		// list and then update the list header.
		if (mAdapter == null) {
			mAdapter = new UserListAdapter(getActivity().getApplicationContext(), otherLeaveRecords, mOrderBy);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setOrderBy(mOrderBy);
			mAdapter.setData(otherLeaveRecords);
			mAdapter.notifyDataSetChanged();
			mListView.updateHeader();
		}

		mMyLeaveView.init(myLeaveRecord);
		// The top separator appears only when there is at least one group of other records. The
		// check is skipped while getView is null.
		if (getView() != null) {
			if (otherLeaveRecords != null && otherLeaveRecords.size() > 0) {
				getView().findViewById(R.id.separator_top).setVisibility(View.VISIBLE);
			} else {
				getView().findViewById(R.id.separator_top).setVisibility(View.GONE);
			}
		}
	}

	public LocalDate getDayInfoDate() {
		return mDayInfoDate;
	}

	public interface DayInfoFragmentHost {
		DayInfoUI getData(LocalDate date);
		LeaveManager.OrderBy getOrderBy();
	}

	public interface CallbacksListener {
		void onFragmentViewCreated(DayInfoFragment fragment);
	}

	/**
	 * Listeners are kept in insertion order, and the same listener can be added twice.
	 */
	public void addCallbacksListener(CallbacksListener listener) {
		if (mCallbacksListeners == null) {
			mCallbacksListeners = new LinkedList<>();
		}
		mCallbacksListeners.add(listener);
	}

	public void removeCallbacksListener(CallbacksListener listener) {
		if (mCallbacksListeners != null) {
			mCallbacksListeners.remove(listener);
		}
	}

	public void dispatchViewCreated() {
		if (mCallbacksListeners != null) {
			// Iterates over a copy, so a listener may remove itself during the callback.
			for (CallbacksListener l : new LinkedList<>(mCallbacksListeners)) {
				l.onFragmentViewCreated(this);
			}
		}
	}

	/**
	 * Before the view exists, the listener is stored and applied in onCreateView; afterwards it is
	 * set on the view directly.
	 */
	public void setMyLeaveViewClickListener(View.OnClickListener listener) {
		if (mMyLeaveView != null) {
			mMyLeaveView.setOnClickListener(listener);
		} else {
			mMyLeaveViewClickListener = listener;
		}
	}

	/**
	 * When arguments exist, the order is also written into them under ORDER_BY, where onCreate
	 * reads it.
	 */
	public void setOrderBy(LeaveManager.OrderBy orderBy){
		mOrderBy = orderBy;
		Bundle arguments = getArguments();
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putSerializable(ORDER_BY, orderBy);
	}

	public void setListItemClicksEnabled(boolean enabled) {
		mListView.setItemClicksEnabled(enabled);
	}

	/**
	 * Empty means no info at all, or no own record together with a null or empty list of other
	 * records.
	 */
	public boolean isDataEmpty(){
		return mDayInfo == null || (mDayInfo.myLeaveRecord == null
				&& (mDayInfo.otherLeaveRecords == null || mDayInfo.otherLeaveRecords.isEmpty()));
	}

	public DateSwitcherView getDateSwitcher() {
		return mDateSwitcher;
	}

	public void setDateTitleClickListener(View.OnClickListener listener){
		mDateSwitcher.setTitleOnClickListener(listener);
	}

	public void scrollListToTop() {
		mListView.getListView().setSelection(0);
	}

	/**
	 * Does nothing before the view is created.
	 */
	private void setupSwitcher() {
		if (mDateSwitcher != null) {
			mDateSwitcher.setDate(mDayInfoDate);
		}
	}
}
