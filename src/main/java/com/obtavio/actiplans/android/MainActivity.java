/*
 * Main screen that shows day information for a displayed date in a swipeable pager, with a
 * pull-down refresh header and a small progress bar for background loads. The displayed date
 * drives a cache of DayInfoUI objects, filled from local storage for that day and its two
 * neighbours, which pager fragments read through getData and which setNewDate and successful
 * requests push back into them. Server loads start from a pull-to-refresh or from PagesUpdater,
 * and their outcome comes back through handleNotification, which posts work to the main-thread
 * handler to reload storage, refresh fragments and stop the progress indicators. onCreate must run
 * before onResume's delayed check, because that check reads minDate and replaces the pager adapter
 * built in onCreate.
 */
package com.obtavio.actiplans.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.obtavio.actiplans.android.bgsync.SyncJobService;
import com.obtavio.actiplans.android.common.APBaseActivity;
import com.obtavio.actiplans.android.common.DatePickerFragment;
import com.obtavio.actiplans.android.common.Observer;
import com.obtavio.actiplans.android.common.ObservingService;
import com.obtavio.actiplans.android.dayinfo.APActionBarFragment;
import com.obtavio.actiplans.android.dayinfo.DateIndicatorFragmentPager;
import com.obtavio.actiplans.android.dayinfo.DayInfoFragment;
import com.obtavio.actiplans.android.dayinfo.DayInfoPagerAdapter;
import com.obtavio.actiplans.android.dayinfo.DayInfoRefreshableView;
import com.obtavio.actiplans.android.dayinfo.RefreshHeaderView;
import com.obtavio.actiplans.android.dayinfo.UserListView;
import com.obtavio.actiplans.android.fcm.FcmManager;
import com.obtavio.actiplans.android.lib.refreshable.RefreshableHelper;
import com.obtavio.actiplans.android.lib.refreshable.RefreshableView;
import com.obtavio.actiplans.android.settings.SettingsActivity;
import com.obtavio.actiplans.android.startup.AccountActivity;
import com.obtavio.actiplans.android.static_names.DialogName;
import com.obtavio.actiplans.android.static_names.MessageName;
import com.obtavio.actiplans.android.util.AlertDialogUtil;
import com.obtavio.actiplans.android.util.Notifications;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.DataRequestInfo;
import com.obtavio.actiplans.mobilecore.Dates;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.PagesUpdater;
import com.obtavio.actiplans.mobilecore.TrialExpirationAlertDelegate;
import com.obtavio.actiplans.mobilecore.model.ServerInfo;
import com.obtavio.actiplans.mobilecore.network.exceptions.LoginException;
import com.obtavio.actiplans.mobilecore.uimodel.DayInfoUI;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalDate;

/**
 * Acts as host for the day fragments, as controller for PagesUpdater and as an observer registered
 * with ObservingService for request notifications.
 */
public class MainActivity extends APBaseActivity implements DayInfoFragment.DayInfoFragmentHost, PagesUpdater.PagesControlDelegate, Observer {

    /**
     * Shared key for the saved-state bundle and for launch or new-intent extras, so a caller can
     * open the screen on a chosen date.
     */
    public static final String DISPLAYED_DATE_KEY = "displayed_date";
    public static final int REQUEST_SETTINGS = 1;
    private static final String SAVED_STATE_MIN_DATE = "min_date";
    /**
     * Built during construction, so it posts to the main looper; notification handling uses it to
     * move UI work onto that thread.
     */
    private Handler mHandler = new Handler();
    private LocalDate mDisplayedDate;
    private DateIndicatorFragmentPager mDayInfoPager;
    private DayInfoRefreshableView mRefreshableView;
    private ProgressBar mSmallProgressBar;
    private DayInfoPagerAdapter mDayInfoPagerAdapter;
    private APActionBarFragment mApActionBarFragment;
    /**
     * Day cache keyed by date; values may be null, because loadDayDataFromStorage stores whatever
     * LeaveManager returns, and getData treats a null value as missing.
     */
    private HashMap<LocalDate, DayInfoUI> mData = new HashMap<>();
    /**
     * Earliest selectable date as it was when the pager was built; onResume compares it with
     * Dates.getMinDate() to detect that the minimum has moved forward.
     */
    private LocalDate minDate;
    private PagesUpdater mPagesUpdater;
    private PagerCallbacks mDayInfoPagerCallbacks = new PagerCallbacks();
    /**
     * Cleared while a refresh is running and checked in dispatchTouchEvent.
     */
    private boolean mTouchInputEnabled = true;

    @Override
    public void handleNotification(String tag, final Object data) {
        // Only the three request tags are handled; any other tag is ignored.
        switch (tag) {
            case Notifications.REQUEST_SUCCESS:
                dataReceived();
                break;
            case Notifications.REQUEST_STARTED:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // While the pull header is out (refreshTouched, set in
                        // STATE_NOT_ARRIVED), the header already shows activity, so the small bar
                        // stays hidden.
                        if (!refreshTouched) {
                            setVisibilitySmallProgress(true);
                        }
                    }
                });
                break;
            case Notifications.REQUEST_FAILED:
                // Drops queued runnables, including a pending REQUEST_STARTED post, so the small
                // bar is not shown again after the failure is handled.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completeProgress();
                        if (data != null) {
                            DataRequestInfo dataRequestInfo = (DataRequestInfo) data;
                            // The account-disabled error is reported here only when something
                            // other than this activity started the request.
                            if (dataRequestInfo.requestInitiator.get() != MainActivity.this && dataRequestInfo.exception instanceof LoginException.AccountDisabled) {
                                AndroidErrorHandler.handleServerCommunicationError(dataRequestInfo.exception, MainActivity.this);
                            }
                        }
                    }
                });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addObserver call in onCreate so notifications stop reaching a destroyed
        // instance.
        ObservingService.getService().removeObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObservingService.getService().addObserver(this);
        setContentView(R.layout.activity_main);
        // Restored instance: take the date and minimum from the bundle, falling back to today and
        // the current minimum when either is absent.
        if (savedInstanceState != null) {
            mDisplayedDate = (LocalDate) savedInstanceState.getSerializable(DISPLAYED_DATE_KEY);
            if (mDisplayedDate == null) {
                mDisplayedDate = LocalDate.now();
            }
            // A date picker restored by the fragment manager is reattached to this instance's
            // listener; without it, choosing a date in the recreated dialog would not reach
            // setNewDate.
            DatePickerFragment datePickerFragment = (DatePickerFragment) getFragmentManager().findFragmentByTag(DialogName.datePicker);
            if (datePickerFragment != null)
                datePickerFragment.setListener(mDayInfoPagerCallbacks.datePickerListener);
            minDate = (LocalDate) savedInstanceState.getSerializable(SAVED_STATE_MIN_DATE);
            if (minDate == null) {
                minDate = Dates.getMinDate();
            }
        } else {
            // Fresh start: use the date passed in the launch intent, otherwise today.
            Intent intent = getIntent();
            if (intent != null) {
                LocalDate extra = (LocalDate) intent.getSerializableExtra(DISPLAYED_DATE_KEY);
                if (extra != null)
                    mDisplayedDate = extra;
                else mDisplayedDate = LocalDate.now();
            } else {
                mDisplayedDate = LocalDate.now();
            }
            minDate = Dates.getMinDate();
        }

        mSmallProgressBar = (ProgressBar) findViewById(R.id.progress_small);
        mDayInfoPager = (DateIndicatorFragmentPager) findViewById(R.id.day_info_pager);
        mRefreshableView = (DayInfoRefreshableView) findViewById(R.id.main_refresh_view);
        mApActionBarFragment = (APActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
        // LightingColorFilter multiplies each pixel by the first colour and then adds the second;
        // multiplying by black zeroes the source, so the spinner draws in the added colour.
        mSmallProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, 0x00C7FF));
        mPagesUpdater = new PagesUpdater(this);
        mApActionBarFragment.setActionListener(new APActionBarFragment.ActionListener() {
            @Override
            public void onSelectOrder(LeaveManager.OrderBy order, boolean isDescendingOrder) {
                loadDayDataFromStorage();
                Collection<DayInfoFragment> dayInfoFragments = mDayInfoPagerAdapter.getFragments();
                for (DayInfoFragment dayInfoFragment : dayInfoFragments) {
                    dayInfoFragment.setOrderBy(order);
                    dayInfoFragment.setData(mData.get(dayInfoFragment.getDayInfoDate()));
                    dayInfoFragment.scrollListToTop();
                }
            }
        });

        mApActionBarFragment.setActionSettingsStart(new APActionBarFragment.ActionSettingsStart() {
            @Override
            public void settingsStart() {
                Intent intent = new Intent(APApplication.getContext(), SettingsActivity.class);
                startActivityForResult(intent, REQUEST_SETTINGS);
            }
        });

        // The cache is filled before the adapter is built, so fragments it creates for the
        // displayed day and its neighbours usually find data without a storage lookup in getData.
        loadDayDataFromStorage();
        // One page on each side matches the three-day window kept by loadDayDataFromStorage.
        mDayInfoPager.setOffscreenPageLimit(1);
        mDayInfoPagerAdapter = new DayInfoPagerAdapter(getSupportFragmentManager(),
                mDayInfoPager, mDisplayedDate, mDayInfoPagerCallbacks);

        mDayInfoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pull-to-refresh is allowed only while the page sits exactly in place, so a
                // horizontal swipe in progress cannot start a vertical refresh pull.
                mRefreshableView.enable(positionOffsetPixels == 0);
            }

            @Override
            public void onPageSelected(int position) {
                // After a swipe, the displayed date follows the new page and the refresh view is
                // rebound to that page's list.
                DayInfoFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    mDisplayedDate = fragment.getDayInfoDate();
                    bindRefreshableAndUserList((UserListView) fragment.getView().findViewById(R.id.list_leave_items));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Re-enables the pull once swiping settles, in case the last onPageScrolled ended
                // at a non-zero offset.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mRefreshableView.enable(true);
                }
            }
        });
        mRefreshableView.setRefreshableHelper(refreshableHelper);
        ServerInfo serverInfo = Core.getStorage().getServerInfoStorage().getObject();
        // The flag is cleared and saved before the alert appears, so the demo-data welcome shows
        // only once.
        if (serverInfo != null && serverInfo.reportDemoDataLoaded) {
            serverInfo.reportDemoDataLoaded = false;
            Core.getStorage().getServerInfoStorage().saveObject(serverInfo);
            AlertDialogUtil.alert(this, getString(R.string.demo_data_loaded), getString(R.string.welcome));
        }
        if (FcmManager.checkPlayServices(this)) {
            // Token regeneration runs on a single worker thread, and only when account settings
            // are stored.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (Core.getStorage().getAccountSettingsStorage().getObject() != null) {
                        FcmManager.regenerateTokenIfNeeded();
                    }
                }
            });
            // The worker ends once the task has run.
            executor.shutdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background sync job is unscheduled while this screen is in front; the call is
        // guarded to API level 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SyncJobService.unschedule(this);
        }
        Core.showTrialExpirationNotificationIfNecessary(new TrialExpirationAlertDelegate() {
            @Override
            public void alert(String message) {
                AlertDialogUtil.alert(MainActivity.this, message);
            }
        });
        // A fresh Handler is used, so removeCallbacksAndMessages on mHandler cannot cancel this
        // delayed check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the minimum date has moved later, the pager is rebuilt from the new minimum;
                // for example, if the minimum advanced 30 days and the displayed date was 10 days
                // past the old minimum, the displayed date is clamped to the new minimum.
                if (minDate.isBefore(Dates.getMinDate())) {
                    minDate = Dates.getMinDate();
                    if (mDisplayedDate.isBefore(Dates.getMinDate())) {
                        mDisplayedDate = Dates.getMinDate();
                    }
                    mDayInfoPagerAdapter = new DayInfoPagerAdapter(getSupportFragmentManager(),
                            mDayInfoPager, mDisplayedDate, mDayInfoPagerCallbacks);
                    mDayInfoPager.setCurrentIndicator(mDisplayedDate);
                }
                // Runs on every resume, after any rebuild, so PagesUpdater can decide whether a
                // silent server load is due.
                mPagesUpdater.silentUpdateIfNecessary();
            }
        }, 100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without a date extra leaves the current date and cache alone.
        LocalDate newDate = (LocalDate) intent.getSerializableExtra(DISPLAYED_DATE_KEY);
        if (newDate != null)
            setNewDate(newDate);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both dates are saved so onCreate can restore the same page and minimum.
        outState.putSerializable(DISPLAYED_DATE_KEY, mDisplayedDate);
        outState.putSerializable(SAVED_STATE_MIN_DATE, minDate);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void handleCrashReportComplete() {

    }

    /**
     * May return null when the adapter has not yet created a fragment for the current position.
     */
    private DayInfoFragment getCurrentFragment() {
        return mDayInfoPagerAdapter.getFragment(mDayInfoPager.getCurrentItem());
    }



    @Override
    public void enableRefreshableView(boolean enable) {
        mRefreshableView.enable(enable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a refresh runs (STATE_REFRESHING clears the flag), every touch is swallowed.
        // Returning true marks it handled so nothing below sees it.
        if (mTouchInputEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A leave-record result jumps to the returned date; a settings result reporting a changed
        // user or server resets to today, and setNewDate also clears the cache holding the old
        // account's data.
        if (requestCode == DayInfoFragment.MY_LEAVE_RECORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK &&
                    data != null) {
                LocalDate newDate = (LocalDate) data.getSerializableExtra(MessageName.DATE_MY_LEAVE_RECORD);
                if (newDate != null)
                    setNewDate(newDate);
            }
        } else if (requestCode == REQUEST_SETTINGS) {
            if (resultCode == AccountActivity.RESULT_USER_OR_SERVER_CHANGED) {
                setNewDate(LocalDate.now());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public LeaveManager.OrderBy getOrderBy() {
        return mApActionBarFragment.getOrderBy();
    }

    @Override
    public DayInfoUI getData(LocalDate date) {
        DayInfoUI dayInfoUI = mData.get(date);
        if (dayInfoUI == null) {
            dayInfoUI = LeaveManager.getDayInfoUI(date, mApActionBarFragment.getOrderBy(), mApActionBarFragment.isDescending());
            if (dayInfoUI != null)
                mData.put(date, dayInfoUI);
        }
        return dayInfoUI;
    }

    /**
     * Order matters: the cache is cleared before the window around the new date is loaded, the
     * pager moves, and only then are the existing fragments given data.
     */
    private void setNewDate(LocalDate date) {
        mDisplayedDate = date;
        mData.clear();
        loadDayDataFromStorage();
        mDayInfoPager.setCurrentIndicator(date);
        updateFragments();
    }

    /**
     * Only fragments still added to the activity are updated; a fragment whose date lies outside
     * the three-day window receives whatever the cache holds, which may be null.
     */
    private void updateFragments() {
        Collection<DayInfoFragment> dayInfoFragments = mDayInfoPagerAdapter.getFragments();
        for (DayInfoFragment dayInfoFragment : dayInfoFragments) {
            DayInfoUI dayInfoUI = mData.get(dayInfoFragment.getDayInfoDate());
            if (dayInfoFragment.isAdded()) {
                dayInfoFragment.setData(dayInfoUI);
            }
        }
    }

    /**
     * Adapter callbacks; when a fragment's view does not exist yet, work is deferred through a
     * one-shot listener that removes itself after the view is created.
     */
    private class PagerCallbacks implements DayInfoPagerAdapter.DayInfoPagerCallbacks {
        DatePickerFragment.DatePickerActionsListener datePickerListener = new DatePickerFragment.DatePickerActionsListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onDateSet(LocalDate date) {
                setNewDate(date);
            }

            @Override
            public void onToday() {
                setNewDate(LocalDate.now());
            }
        };

        @Override
        public void instantiateCurrentFragment(final DayInfoFragment instantiatedFragment) {
            if (instantiatedFragment.getView() == null) {
                instantiatedFragment.addCallbacksListener(new DayInfoFragment.CallbacksListener() {
                    @Override
                    public void onFragmentViewCreated(DayInfoFragment fragment) {
                        currentFragmentReady(fragment);
                        fragment.removeCallbacksListener(this);
                    }
                });
            } else {
                currentFragmentReady(instantiatedFragment);
            }
        }

        @Override
        public void onDestroyItem(LocalDate date) {
            // Evicts the cached day when its page is destroyed, keeping the cache close to the
            // pages that are alive.
            mData.remove(date);
        }

        @Override
        public void onInstantiatedFragment(final DayInfoFragment instantiatedFragment) {
            if (instantiatedFragment.getView() == null) {
                instantiatedFragment.addCallbacksListener(new DayInfoFragment.CallbacksListener() {
                    @Override
                    public void onFragmentViewCreated(DayInfoFragment fragment) {
                        fragmentReady(fragment);
                        fragment.removeCallbacksListener(this);
                    }
                });
            } else {
                fragmentReady(instantiatedFragment);
            }
        }

        private void fragmentReady(DayInfoFragment instantiatedFragment) {
            // Tapping a fragment's date title opens a picker preset to the displayed date, bounded
            // by the current minimum with a too-old message, and tagged so onCreate can find it
            // after recreation.
            instantiatedFragment.setDateTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerFragment datePickerDialogFragment =
                            DatePickerFragment.createDatePickerFragment(true);
                    datePickerDialogFragment.setDate(mDisplayedDate);
                    datePickerDialogFragment.setMinDate(Dates.getMinDate(), getString(R.string.too_old_date));
                    datePickerDialogFragment.setListener(datePickerListener);
                    datePickerDialogFragment.show(getFragmentManager(), DialogName.datePicker);
                }
            });
        }

        private void currentFragmentReady(final DayInfoFragment fragment) {
            bindRefreshableAndUserList((UserListView) fragment.getView().findViewById(R.id.list_leave_items));
        }
    }


    @Override
    public synchronized void loadDayDataFromServer() {
        loadDayDataFromServer(true);
    }

    /**
     * The activity passes itself to LeaveManager; REQUEST_FAILED compares a request's initiator
     * with this activity.
     */
    private void loadDayDataFromServer(boolean manualUpdate) {
        LeaveManager.retrieveAndSaveDayData(this, manualUpdate, false, Core.getStorage().getAccountSettingsStorage().getObject());
    }

    /**
     * Shared end of both success and failure: closes the refresh header, hides the small bar and
     * re-allows the pull.
     */
    private void completeProgress() {
        mRefreshableView.onCompleteRefresh();
        setVisibilitySmallProgress(false);
        mRefreshableView.enable(true);
    }

    private void loadDayDataFromStorage() {
        // The loop runs while nearFrom is not after nearTo, because compareTo below 1 means less
        // than or equal; for a displayed date D it stores D-1, D and D+1, so exactly three
        // entries.
        LocalDate nearFrom = mDisplayedDate.minusDays(1);
        LocalDate nearTo = mDisplayedDate.plusDays(1);
        while (nearFrom.compareTo(nearTo) < 1) {
            mData.put(nearFrom, LeaveManager.getDayInfoUI(nearFrom, mApActionBarFragment.getOrderBy(), mApActionBarFragment.isDescending()));
            nearFrom = nearFrom.plusDays(1);
        }

    }

    /**
     * The visible small bar is used as the sign that a server request is already running.
     */
    private boolean isSmallProgressWorking() {
        return mSmallProgressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisibilitySmallProgress(boolean show) {
        if (show) {
            mSmallProgressBar.setVisibility(View.VISIBLE);
        } else {
            mSmallProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Created as a field initializer but only used after onCreate hands it to mRefreshableView, so
     * that field is set by the time its callbacks run.
     */
    private RefreshableHelper refreshableHelper = new RefreshableHelper() {
        private RefreshHeaderView header;

        @Override
        public View onInitRefreshHeaderView() {
            header = (RefreshHeaderView) LayoutInflater.from(MainActivity.this).inflate(R.layout.refresh_head, null);
            // Hidden until the pull reaches STATE_NOT_ARRIVED.
            header.setVisibility(View.GONE);
            return header;
        }

        @Override
        public boolean onInitRefreshHeight(int refreshHeight) {
            // The header collapses to zero at rest and is held at the header dimension both when
            // the pull arrives and while refreshing.
            mRefreshableView.setRefreshNormalHeight(0);
            mRefreshableView.setRefreshingHeight(getResources().getDimensionPixelSize(R.dimen.height_refresh_header));
            mRefreshableView.setRefreshArrivedStateHeight(getResources().getDimensionPixelSize(R.dimen.height_refresh_header));
            return false;
        }

        @Override
        public void onRefreshStateChanged(View refreshHeaderView, int newState) {
            switch (newState) {
                // refresh triggered: block input and start loading
                case RefreshableView.STATE_REFRESHING:
                    mTouchInputEnabled = false;
                    header.refresh(true);
                    // A pull does not start a second request while the small bar shows one in
                    // progress.
                    if (!isSmallProgressWorking()) {
                        loadDayDataFromServer(true);
                    }
                    break;
                // back to normal: restore input and hide the header
                case RefreshableView.STATE_NORMAL:
                    mTouchInputEnabled = true;
                    Collection<DayInfoFragment> dayInfoFragments = mDayInfoPagerAdapter.getFragments();
                    for (DayInfoFragment dayInfoFragment : dayInfoFragments) {
                        dayInfoFragment.setListItemClicksEnabled(true);
                    }
                    header.setVisibility(View.GONE);
                    header.refresh(false);
                    // The pull hid the small bar; it is shown again if a background update is
                    // still running.
                    if (LeaveManager.isUpdateInProgress()) {
                        setVisibilitySmallProgress(true);
                    }
                    refreshTouched = false;
                    break;
                // header pulled down: show it with the last sync time
                case RefreshableView.STATE_NOT_ARRIVED:
                    // List clicks are turned off during a pull so a drag is not taken as tapping a
                    // list item.
                    dayInfoFragments = mDayInfoPagerAdapter.getFragments();
                    for (DayInfoFragment dayInfoFragment : dayInfoFragments) {
                        dayInfoFragment.setListItemClicksEnabled(false);
                    }
                    header.setVisibility(View.VISIBLE);
                    header.refresh(false);
                    // The header shows the time of the last stored sync while it is pulled down.
                    long lastSyncTime = Core.getStorage().getLastSync();
                    header.setLastSyncText(lastSyncTime);
                    setVisibilitySmallProgress(false);
                    refreshTouched = true;
                    break;
            }
        }
    };

    /**
     * True while the pull header is out; REQUEST_STARTED reads it to keep the small bar hidden,
     * and STATE_NORMAL clears it.
     */
    private boolean refreshTouched = false;

    private void bindRefreshableAndUserList(UserListView listView) {
        mRefreshableView.setStateUserList(listView);
    }

    private void dataReceived() {
        // Pending posts such as a queued REQUEST_STARTED are dropped, then the window is reloaded
        // from storage, pushed to fragments and the indicators are stopped, all on the main
        // thread.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadDayDataFromStorage();
                updateFragments();
                completeProgress();
            }
        });
    }

}
