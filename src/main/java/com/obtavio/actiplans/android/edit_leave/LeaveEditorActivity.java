/*
 * Edits or creates a leave request in a swipeable pager that holds one page per
 * EditLeaveState.PageNumber value, such as absent, coming late or leaving early, with a custom
 * action bar holding the date title, cancel and calendar buttons, and a send button. The activity
 * owns one EditLeaveState. It hands that state to each page when the page is set up, takes it back
 * from a page when the page is left, sent or paused, and pushes it to every live page through
 * updateAll. A date change goes through SwitchingBetweenDates, which weighs the current state
 * against oldEditLeaveState, a baseline copy. Sending turns the state into a LeaveRecord and
 * submits it through LeaveManager, and the activity finishes with a date in its result intent.
 */
package com.obtavio.actiplans.android.edit_leave;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.obtavio.actiplans.android.AndroidErrorHandler;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.APBaseActivity;
import com.obtavio.actiplans.android.common.BaseDialogFragment;
import com.obtavio.actiplans.android.common.BaseLeaveRecordsAdapter;
import com.obtavio.actiplans.android.common.BasePagerFragment;
import com.obtavio.actiplans.android.common.DatePickerFragment;
import com.obtavio.actiplans.android.common.LeaveRecordAlertFragment;
import com.obtavio.actiplans.android.common.SendButton;
import com.obtavio.actiplans.android.common.SeveralDaysOverSeveralDaysLeaveRecordsAdapter;
import com.obtavio.actiplans.android.common.SingleDayOverSeveralDaysLeaveRecordsAdapter;
import com.obtavio.actiplans.android.edit_leave.fragments.AbsentLeaveFragment;
import com.obtavio.actiplans.android.edit_leave.fragments.BaseLeaveFragment;
import com.obtavio.actiplans.android.edit_leave.fragments.EarlyLeaveFragment;
import com.obtavio.actiplans.android.edit_leave.fragments.LateLeaveFragment;
import com.obtavio.actiplans.android.edit_leave.fragments.NoLeaveFragment;
import com.obtavio.actiplans.android.slidingtabs.InfiniteFragmentViewPager;
import com.obtavio.actiplans.android.slidingtabs.InfiniteFragmentViewPagerAdapter;
import com.obtavio.actiplans.android.static_names.DialogName;
import com.obtavio.actiplans.android.static_names.MessageName;
import com.obtavio.actiplans.android.static_names.SavedInstanceName;
import com.obtavio.actiplans.android.util.AlertDialogUtil;
import com.obtavio.actiplans.android.util.ProgressDialogUtil;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.LeaveRecordCommonDataDelegate;
import com.obtavio.actiplans.mobilecore.SwitchingBetweenDates;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.network.beans.SubmitResult;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;
import com.obtavio.actiplans.mobilecore.util.DateUtil;
import com.obtavio.actiplans.mobilecore.util.LeaveRecordUtil;
import com.obtavio.actiplans.mobilecore.util.LeaveStatusUtil;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Activity with fragments which helps to edit or add requests
 */
public class LeaveEditorActivity extends APBaseActivity implements LeaveRecordCommonDataDelegate {
    /**
     * One key serves both ways: onCreate reads the starting LocalDate from the launching intent
     * under it, and onBackPressed and a successful send put the current date back under it in the
     * result intent.
     */
    private static final String COMMON_MY_LEAVE_RECORD = "date_my_leave_record";

    private SendButton sendButton;
    private LocalDate leaveDate;
    private Integer requestId;

    private EditLeaveState editLeaveState;
    private EditLeaveState oldEditLeaveState;
    private Boolean isNewRecord;

    private InfiniteFragmentViewPager viewPager;
    private LeaveEditorAdapter adapter;
    private TextView dateTitle;

    /**
     * Set to true once a send fails with a server result code, and saved across recreation. While
     * it is set, Back returns RESULT_OK with the current date instead of the default back
     * handling.
     */
    private boolean isNeedRefreshInterface = false;
    private static final String dateFormat = "E, MMM d";
    /**
     * Only a confirmed pick does anything here. It hands the date to setNewDate; cancel and today
     * leave the editor as it is.
     */
    private DatePickerFragment.DatePickerActionsListener datePickerListener = new DatePickerFragment.DatePickerActionsListener() {
        @Override
        public void onDateSet(LocalDate date) {
            setNewDate(date);
        }

        @Override
        public void onCancel() { }

        @Override
        public void onToday() { }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager may bring back these dialogs, but the listeners
        // are wired only onto dialogs created in this class, so the restored dialogs are
        // dismissed.
        BaseDialogFragment.dismissDialogAfterRestore(DialogName.timePicker, getFragmentManager());
        BaseDialogFragment.dismissDialogAfterRestore(DialogName.datePicker, getFragmentManager());
        BaseDialogFragment.dismissDialogAfterRestore(DialogName.fragmentWithList, getFragmentManager());

        // Gets the bundle that onSaveInstanceState fills with the active leave types count and one
        // entry per type. On a first launch the bundle is null.
        LeaveTypesTempStorage.initInstance(savedInstanceState);

        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowCustomEnabled(true);

            View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_edit_leave, null);

            ab.setCustomView(actionBarView);
            dateTitle = (TextView)actionBarView.findViewById(R.id.title);
            Button cancelButton =  (Button)actionBarView.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionBarView.findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends editing on the visible page before the picker opens, because setNewDate
                    // later reads that page's EditLeaveState when a date is picked.
                    adapter.getFragment(viewPager.getCurrentItem()).endEdit();
                    DatePickerFragment datePickerFragment = new DatePickerFragment();
                    datePickerFragment.setDate(leaveDate);
                    // Today is the earliest date the picker allows, and the too_old_date text is
                    // given for earlier picks.
                    datePickerFragment.setMinDate(LocalDate.now(), getString(R.string.too_old_date));
                    datePickerFragment.setListener(datePickerListener);
                    datePickerFragment.show(getFragmentManager(), DialogName.datePicker);
                }
            });
            // From Lollipop on, the custom view's parent is a Toolbar. Its content insets are
            // zeroed so the custom bar fills the whole width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Toolbar parent = (Toolbar) actionBarView.getParent();
                parent.setContentInsetsAbsolute(0,0); // set padding to 0
            }

        }
        setContentView(R.layout.activity_leave_editor);

        LocalDate date;
        LeaveRecord leaveRecord;

        // After a recreation the saved date wins over the intent's date, since the user may have
        // moved to another day with the calendar button.
        if (savedInstanceState != null) {
            date = (LocalDate)savedInstanceState.getSerializable(SavedInstanceName.date);
        } else {
            date = (LocalDate) getIntent().getSerializableExtra(COMMON_MY_LEAVE_RECORD);
        }

        // The record is always read from the intent, so after a date switch it may not match the
        // restored state; only the else branch uses it.
        leaveRecord = (LeaveRecord)getIntent().getSerializableExtra(MessageName.leaveRecord);

        // Restores the working state, the baseline, the request id and the new-record flag exactly
        // as onSaveInstanceState wrote them, and marks the working state as restored.
        if (savedInstanceState != null) {
            isNeedRefreshInterface = savedInstanceState.getBoolean(SavedInstanceName.isNeedRefreshInterface, false);
            isNewRecord = (Boolean) savedInstanceState.getSerializable(SavedInstanceName.isNewRecord);
            requestId = (Integer)savedInstanceState.getSerializable(SavedInstanceName.requestId);
            editLeaveState = (EditLeaveState)savedInstanceState.getSerializable(SavedInstanceName.editLeaveState);
            editLeaveState.restored = true;
            oldEditLeaveState = (EditLeaveState)savedInstanceState.getSerializable(SavedInstanceName.oldEditLeaveState);
        } else {
            // On a first launch, a missing record means a new request. The working state and the
            // baseline are two separate objects built from the same record, so edits to one do not
            // show in the other.
            isNewRecord = leaveRecord == null;
            requestId = LeaveRecordUtil.getRequestIdFromRecord(leaveRecord);
            editLeaveState = new EditLeaveState(leaveRecord);
            oldEditLeaveState = new EditLeaveState(leaveRecord);
        }

        // The baseline's fromDate is set to the shown date on both paths, so SwitchingBetweenDates
        // compares against the day actually on screen.
        oldEditLeaveState.fromDate = date;
        // Must run before any send or back press, because updateTitle is the only place that
        // assigns leaveDate.
        updateTitle(date);

        viewPager = (InfiniteFragmentViewPager) this.findViewById(R.id.container);
        // Keeps up to two pages on each side alive, so the adapter's map holds more fragments than
        // just the visible one.
        viewPager.setOffscreenPageLimit(2);

        adapter = new LeaveEditorAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Opens on the page that matches the state's page number. For a record with an absent
        // leave, for example, that is the ABSENT page.
        viewPager.setCurrentItem(editLeaveState.getPageNumber().toInt());
        viewPager.setOnPageChangeListener(new InfiniteFragmentViewPager.OnInfinitePageChangeListener() {
            private boolean needUpdate = true;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //reset scroll to 0 after page switching
                ScrollView scrollView = (ScrollView)adapter.getFragment(position).getView().findViewById(R.id.scroll);
                scrollView.scrollTo(0, 0);

                // The page being left holds the newest edits, so its state becomes the activity's
                // state before that page is deactivated. Only then is the page number set to the
                // new position. Swiping from ABSENT to COMING_LATE, for example, keeps the absent
                // page's edits and records COMING_LATE as the page.
                if (viewPager.getPreviousPosition() != null) {
                    BaseLeaveFragment fragment = adapter.getFragment(viewPager.getPreviousPosition());
                    if (fragment != null) {
                        editLeaveState = fragment.getEditLeaveState();
                        fragment.setActive(false);
                        fragment.endEdit();
                    }
                }
                editLeaveState.setPageNumber(position);
                if (adapter.getFragment(position) != null) {
                    adapter.getFragment(position).setActive(true);
                }
            }

            // For a normal swipe, DRAGGING arrives with the flag set and triggers updateAll. The
            // following SETTLING and IDLE each take the else branch, so the next drag triggers it
            // again.
            @Override
            public void onPageScrollStateChanged(int state) {
                // The first non-idle state of a gesture pushes the latest state to all live
                // pages. Any later state change re-arms the flag.
                if (state != ViewPager.SCROLL_STATE_IDLE && needUpdate) {
                    needUpdate = false;
                    adapter.updateAll();
                } else {
                    needUpdate = true;
                }
            }
        });

        sendButton = ((SendButton)findViewById(R.id.sendButton));
        sendButton.init(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the visible page's state after ending its edit, so the record sent
                // reflects the latest input on screen.
                BaseLeaveFragment navFragment = adapter.getFragment(viewPager.getCurrentItem());
                navFragment.endEdit();
                editLeaveState = navFragment.getEditLeaveState();
                // Only a several-days absence is length checked. If fromDate to toDate spans more
                // than a year, an alert is shown and nothing is sent.
                if (editLeaveState.getPageNumber() == EditLeaveState.PageNumber.ABSENT && editLeaveState.absentLeavePage == EditLeaveState.SEVERAL_DAYS_PAGE) {
                    if(DateUtil.isPeriodGreaterThanYear(editLeaveState.fromDate, editLeaveState.toDate)) {
                        AlertDialogUtil.alert(LeaveEditorActivity.this,
                                getString(R.string.request_is_too_long),
                                getString(R.string.request_is_too_long_title));
                        return;
                    }
                }
                LeaveRecord leaveRecord = editLeaveState.toLeaveRecord();

                // A record with a track carries the id of the request being edited, which is taken
                // from the opening record or from the record of the day switched to.
                if (leaveRecord.leaveTrack != null) {
                    leaveRecord.leaveTrack.requestId = requestId;
                }
                // The first attempt never permits deleting overlapping requests. Deletion is
                // allowed only after the user confirms it in the warning dialog.
                submitRecord(leaveRecord, false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a failed send, the server data may differ from what the caller shows, so Back
        // returns RESULT_OK with the current date to prompt a refresh.
        if (isNeedRefreshInterface) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(COMMON_MY_LEAVE_RECORD, leaveDate);
            setResult(RESULT_OK, returnIntent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes the error handling to the UI thread. When this is called from a runnable already on
     * that thread, runOnUiThread runs it at once.
     */
    private void processException(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidErrorHandler.handleServerCommunicationError(e, LeaveEditorActivity.this);
            }
        });
    }

    /**
     * Reads the visible page's state first so that the switch logic sees the latest edits. myLeave
     * is null both when the day has no info and when the day has no own leave. switching() in
     * SwitchingBetweenDates chooses which of the hooks below to run.
     */
    private void setNewDate(final LocalDate date) {
        editLeaveState = adapter.getFragment(viewPager.getCurrentItem()).getEditLeaveState();
        DayInfo dayInfo = LeaveManager.getDayInfo(date);
        final LeaveRecord myLeave = dayInfo != null ? dayInfo.myLeaveRecord : null;

        new SwitchingBetweenDates(){
            @Override
            protected LeaveRecord getMyLeave() {
                return myLeave;
            }

            @Override
            protected EditLeaveState getCurrEditLeaveState() {
                return editLeaveState;
            }

            @Override
            protected EditLeaveState getOldEditLeaveState() {
                return oldEditLeaveState;
            }

            // Drops the current edits and loads the new day's own leave, or an empty state when
            // there is none. The local variable shadows the field, but setNewLeaveRecord stores it
            // in the field, so the clone makes the baseline equal to the new state.
            @Override
            protected void switchWithNew() {
                updateTitle(date);
                EditLeaveState editLeaveState = new EditLeaveState(myLeave);
                setNewLeaveRecord(myLeave, editLeaveState);
                LeaveEditorActivity.this.oldEditLeaveState = (EditLeaveState) LeaveEditorActivity.this.editLeaveState.clone();
            }

            // Keeps the current edits but takes the new-record flag and request id from the new
            // day's leave, while the baseline stays unchanged.
            @Override
            protected void switchWithOld() {
                updateTitle(date);
                setNewLeaveRecord(myLeave, LeaveEditorActivity.this.editLeaveState);
            }

            // Asks the user before dropping edits. Declining leaves the date, the title and the
            // state as they were.
            @Override
            protected void confirmationSwitching() {
                AlertDialogUtil.confirm(LeaveEditorActivity.this, getString(R.string.confirmation), getString(R.string.confirm_new_date), new AlertDialogUtil.ConfirmationListener() {
                    @Override
                    public void confirmed() {
                        switchWithNew();
                    }

                    @Override
                    public void declined() {

                    }
                });
            }
        }.switching();
    }

    /**
     * Shows a progress dialog and submits the record together with leaveDate, the delete
     * permission and the account settings. Each callback moves its work onto the UI thread before
     * touching the views.
     */
    private void submitRecord(final LeaveRecord submitRecord, boolean isAllowToDelete) {
        final ProgressDialog progressDialog = ProgressDialogUtil.showProgressDialog(this, getString(R.string.sending));
        LeaveManager.submitLeaveRecord(submitRecord, leaveDate, isAllowToDelete, new LeaveManager.LeaveRecordSendingListener() {
            @Override
            public void onSent() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();

                        Intent returnIntent = new Intent();
                        // The date put in the result comes from DateUtil.getReturnDate, which gets
                        // both the sent record and the date being edited.
                        returnIntent.putExtra(COMMON_MY_LEAVE_RECORD, DateUtil.getReturnDate(submitRecord, leaveDate));
                        setResult(RESULT_OK, returnIntent);
                        LeaveEditorActivity.this.finish();
                    }
                });
            }

            @Override
            public void onErrorOccurred(final SubmitResult.Code result){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any error code refreshes every live page and sets the refresh flag.
                        // Codes that are neither mapped to a message below nor a delete warning
                        // show nothing further.
                        progressDialog.dismiss();
                        adapter.refreshAll();
                        isNeedRefreshInterface = true;

                        String message = null;
                        switch (result) {
                            case LEAVE_TYPE_NOT_EXISTS:
                                message = getString(R.string.no_such_leave);
                                break;

                            case LEAVE_TYPE_ARCHIVED:
                                message = getString(R.string.leave_type_archived);
                                break;

                            case LEAVE_REQUEST_APPROVED_AND_FINISHED:
                                message = getString(R.string.cannot_modify_approved_finished_request);
                                break;
                        }
                        if (message != null) {
                            AlertDialogUtil.alert(LeaveEditorActivity.this, message);
                            return;
                        }

                        // The server reports that sending would delete existing requests. A list
                        // dialog shows the requests affected, and its submit button resends the
                        // same record with deletion allowed, which opens a new progress dialog.
                        if (result.equals(SubmitResult.Code.LEAVE_REQUEST_DELETE_WARNING)) {
                            final LeaveRecordAlertFragment leaveRecordAlertFragment = new LeaveRecordAlertFragment();
                            View.OnClickListener submitButtonListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitRecord(submitRecord, true);
                                    leaveRecordAlertFragment.dismiss();
                                }
                            };

                            View.OnClickListener cancelButtonListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    leaveRecordAlertFragment.dismiss();
                                }
                            };

                            // This local variable shadows the pager adapter field inside this
                            // block.
                            BaseLeaveRecordsAdapter adapter;
                            final String title;

                            // A record with a track but no status is handled as a several-days
                            // request and is listed against the records it crosses. Otherwise the
                            // dialog lists the leave already held on leaveDate, with an empty
                            // manager list.
                            if (submitRecord.leaveStatus == null
                                    && submitRecord.leaveTrack != null) {
                                List<LeaveRecord> mergedLeaves = new ArrayList<>();
                                mergedLeaves.add(submitRecord);

                                adapter = new SeveralDaysOverSeveralDaysLeaveRecordsAdapter(
                                        LeaveRecordUtil.getRecordsListWhichCrossRecord(submitRecord),
                                        mergedLeaves, submitButtonListener, cancelButtonListener);

                                title = getString(R.string.several_days_title);
                            } else {
                                LeaveRecord myLeaveRecord = LeaveManager.getDayInfo(leaveDate).myLeaveRecord;
                                List<LeaveRecord> mergedLeaves = new ArrayList<>();
                                mergedLeaves.add(myLeaveRecord);
                                List<LeaveRecord> managerLeaves = new ArrayList<>();

                                adapter = new SingleDayOverSeveralDaysLeaveRecordsAdapter(
                                        managerLeaves,
                                        mergedLeaves, submitButtonListener, cancelButtonListener);

                                // The title wraps the status type name in bold tags. When the
                                // record has no status, typeToString receives null.
                                title
                                        = ( getString(R.string.one_day_title_p1) +
                                        " <b>" + LeaveStatusUtil.typeToString(submitRecord.leaveStatus != null
                                        ? submitRecord.leaveStatus.type
                                        : null) +
                                        "</b> " + getString(R.string.one_day_title_p2) );
                            }

                            // The title is set after show, so it is applied to a dialog that is
                            // already shown.
                            leaveRecordAlertFragment.setAdapter(adapter);
                            leaveRecordAlertFragment.show(getFragmentManager(), DialogName.fragmentWithList);
                            leaveRecordAlertFragment.setTitle(title);
                        }
                    }
                });
            }
            @Override
            public void onExceptionOccurred(final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the progress dialog before the error handler runs.
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        processException(e);
                    }
                });
            }
        }, Core.getStorage().getAccountSettingsStorage().getObject());
    }

    /**
     * The state must be assigned before updateAll, because updateAll pushes the field to every
     * live page. The pager then moves to the page that the new state names.
     */
    private void setNewLeaveRecord(LeaveRecord leaveRecord, EditLeaveState editLeaveState) {
        this.editLeaveState = editLeaveState;
        isNewRecord = leaveRecord == null;
        requestId = LeaveRecordUtil.getRequestIdFromRecord(leaveRecord);
        adapter.updateAll();
        viewPager.setCurrentItem(this.editLeaveState.getPageNumber().toInt());
    }

    /**
     * Sets both the shown title and leaveDate, the date that submitRecord and the result intents
     * use.
     */
    private void updateTitle(LocalDate date) {
        leaveDate = date;
        dateTitle.setText(StringUtil.baseLocalToString(leaveDate, dateFormat));
    }

    /**
     * Pulls the visible page's state here so that onSaveInstanceState saves the latest edits
     * rather than those of the last page change.
     */
    @Override
    public void onPause() {
        super.onPause();
        BaseLeaveFragment fragment =  adapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            editLeaveState = fragment.getEditLeaveState();
        }
    }

    /**
     * Saves every field that onCreate reads back. The active leave types are written as a count
     * plus one entry per index, and onCreate passes the same bundle to
     * LeaveTypesTempStorage.initInstance.
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SavedInstanceName.editLeaveState, editLeaveState);
        outState.putSerializable(SavedInstanceName.oldEditLeaveState, oldEditLeaveState);
        outState.putSerializable(SavedInstanceName.date, leaveDate);
        outState.putSerializable(SavedInstanceName.requestId, requestId);
        outState.putSerializable(SavedInstanceName.isNewRecord, isNewRecord);
        outState.putBoolean(SavedInstanceName.isNeedRefreshInterface, isNeedRefreshInterface);

        List<LeaveType> leaveTypes = LeaveManager.getActiveLeaveTypes();
        outState.putInt(SavedInstanceName.leaveTypesCount, leaveTypes.size());
        for(int i = 0; i < leaveTypes.size(); i++) {
            LeaveType leaveType = leaveTypes.get(i);
            // Each type gets its own key, made by formatting leaveTypeWithNum with the index i.
            outState.putSerializable(String.format(SavedInstanceName.leaveTypeWithNum, i), leaveType);
        }
    }

    @Override
    public LocalDate getLeaveRecordDate() {
        return leaveDate;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public boolean isNewRecord() {
        return isNewRecord;
    }

    @Override
    protected void handleCrashReportComplete() {
    }

    /**
     * Keeps a map from pager position to live page. Entries are added when a page is set up and
     * removed when the pager destroys it, so lookups return null for pages that are not alive.
     */
    private class LeaveEditorAdapter extends InfiniteFragmentViewPagerAdapter {
        private HashMap<Integer, BaseLeaveFragment> fragments = new HashMap<Integer, BaseLeaveFragment>();

        public LeaveEditorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected void initFragment(Object fragment, int position) {
            final BaseLeaveFragment leaveFragment = (BaseLeaveFragment)fragment;
            leaveFragment.init(position, editLeaveState, viewPager.getCurrentItem() == position, new BaseLeaveFragment.ReadyStateListener() {
                @Override
                public void readyToSend(boolean ready) {
                    sendButton.setEnabled(ready && leaveFragment.isPossibleToSend());
                }
            }, LeaveEditorActivity.this);

            // The visible page sets the send button's state at once, without waiting for its first
            // ready callback.
            if (viewPager.getCurrentItem() == position) {
                sendButton.setEnabled(leaveFragment.isReadyToSubmit() && leaveFragment.isPossibleToSend());
            }
            fragments.put(position, leaveFragment);

            // The page's arrow buttons move the pager one position back or forward.
            leaveFragment.setNavArrows(new BasePagerFragment.NavigationArrows() {
                @Override
                public void onNext() {
                    viewPager.moveForward();
                }

                @Override
                public void onPrev() {
                    viewPager.moveBack();
                }
            });
        }

        /**
         * Maps a position to a page class through PageNumber. Any value other than ABSENT,
         * COMING_LATE and LEAVING_EARLY gets a NoLeaveFragment.
         */
        @Override
        public Fragment createFragment(int index) {
            BaseLeaveFragment fragment;
            switch (EditLeaveState.PageNumber.intToPageNumber(index)) {
                case ABSENT:
                    fragment = new AbsentLeaveFragment();
                    break;
                case COMING_LATE:
                    fragment = new LateLeaveFragment();
                    break;
                case LEAVING_EARLY:
                    fragment = new EarlyLeaveFragment();
                    break;
                default:
                    fragment = new NoLeaveFragment();
                    break;
            }
            return fragment;
        }

        public BaseLeaveFragment getFragment(int position) {
            return fragments.get(position);
        }

        /**
         * Pushes the activity's state to a single page, if that page is alive.
         */
        public void update(int position) {
            BaseLeaveFragment fragment = getFragment(position);
            if (fragment != null) {
                fragment.setEditLeaveState(editLeaveState);
            }
        }

        public void updateAll() {
            for(BaseLeaveFragment fragment : fragments.values()) {
                fragment.setEditLeaveState(editLeaveState);
            }
        }

        /**
         * Asks each live page to refresh. This is used after a failed send.
         */
        public void refreshAll() {
            for(BaseLeaveFragment fragment : fragments.values()) {
                fragment.refresh();
            }
        }

        /**
         * Removing the entry before the fragment is torn down keeps getFragment from returning a
         * destroyed page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * One fragment type exists per PageNumber value, matching the cases in createFragment.
         */
        @Override
        public int getFragmentTypesCount() {
            return EditLeaveState.PageNumber.values().length;
        }
    }
}
