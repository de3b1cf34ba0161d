/*
 * Base for leave-type blocks: it finds and wires a leave-type selector, a duration cell and a
 * comment field, and turns their edits into calls on one LeaveTypeControlListener. Data flows both
 * ways: user edits go out through the listener, while updateAll and the update methods push an
 * EditLeaveState back into the views. init must run before any other method, since every view
 * field is assigned there. The keyboard hooks grow the comment field to fill the space above the
 * keyboard and shrink it back when the keyboard closes.
 */
package com.obtavio.actiplans.android.edit_leave.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BaseSection;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.common.CustomEditText;
import com.obtavio.actiplans.android.edit_leave.LeaveTypeSelector;
import com.obtavio.actiplans.android.edit_leave.cells.CellWithTimePickerFragment;
import com.obtavio.actiplans.android.edit_leave.cells.DurationCell;
import com.obtavio.actiplans.android.util.ViewUtil;
import com.obtavio.actiplans.mobilecore.Constants;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

abstract public class BaseLeaveTypeControl extends BaseSection {
    public interface LeaveTypeControlListener {
        void leaveTypeChanged(LeaveType newLeaveType);

        void durationChanged(Integer duration);

        void onCommentChanged(String newComment);
    }

    /**
     * Protected so subclasses can add it to their animator and give it a parent cell after base
     * init.
     */
    protected DurationCell durationCell;
    private CustomEditText commentsCell;
    /**
     * Read through BaseLeaveTypeControl.this inside the view callbacks, so it must be set before
     * any view can call back.
     */
    protected LeaveTypeControlListener listener;
    protected LeaveTypeSelector leaveTypeSelector;
    protected View parentView;


    public BaseLeaveTypeControl(Context context) {
        super(context);
    }

    public BaseLeaveTypeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLeaveTypeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLeaveTypeControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateDuration(Integer duration) {
            // A null duration clears the cell; otherwise TimeUtil splits the minute count into the
            // hour and minute parts the cell shows, the reverse of the total built in init's time
            // callback.
            if (duration == null)
                durationCell.clear();
            else {
                Integer hours = TimeUtil.getHoursPart(duration), minutes = TimeUtil.getMinutesPart(duration);
                durationCell.setTime(hours, minutes);
            }
    }


    public void updateLeaveType(LeaveType leaveType) {
        leaveTypeSelector.setLeaveType(leaveType);
    }


    public void updateComment(String comment) {
        String currentComment = commentsCell.getText().toString();
        // Equal text is skipped because setText fires the attached TextWatcher, which would report
        // an unchanged comment to the listener and reset the cursor; null always goes through to
        // setText.
        if (comment == null || !comment.equals(currentComment))
            commentsCell.setText(comment);
    }


    public void updateAll(EditLeaveState editLeaveState) {
        updateComment(editLeaveState.comment);
        updateDuration(editLeaveState.duration);
        updateLeaveType(editLeaveState.leaveType);
    }


    public void init(Activity activity, ScrollView scrollView, ClearFocusDelegate clearFocusDelegate, View parentView,
                     EditLeaveState editLeaveState, LeaveTypeControlListener listener) {
        super.init(activity, scrollView);
        this.parentView = parentView;
        // Assigned before the child views are set up so that their callbacks find it.
        this.listener = listener;

        leaveTypeSelector = (LeaveTypeSelector) findViewById(R.id.leave_type_selector);
        leaveTypeSelector.init(editLeaveState.leaveType, activity, scrollView, clearFocusDelegate, new LeaveTypeSelector.LeaveTypeSelectorListener() {
            @Override
            public void leaveTypeChanged(LeaveType leaveType) {
                BaseLeaveTypeControl.this.listener.leaveTypeChanged(leaveType);
            }
        });

        durationCell = (DurationCell) findViewById(R.id.duration_cell);
        durationCell.init(activity, clearFocusDelegate,
                activity.getString(R.string.duration), activity.getString(R.string.duration),
                editLeaveState.duration, new CellWithTimePickerFragment.CellWithTimePickerListener() {
                    @Override
                    public void timeValueChanged(Integer hours, Integer minutes) {
                        // Missing hours or minutes report no duration; otherwise both are folded
                        // into minutes, so 1 h 45 min becomes 1 * 60 + 45 = 105.
                        if (hours == null || minutes == null)
                            BaseLeaveTypeControl.this.listener.durationChanged(null);
                        else
                            BaseLeaveTypeControl.this.listener.durationChanged(hours * 60 + minutes);
                    }

                });

        commentsCell = (CustomEditText) findViewById(R.id.comments);
        commentsCell.init(Constants.MAX_LENGTH);
        commentsCell.setHint(activity.getString(R.string.add_comment));
        // The initial text is set before the watcher is attached, so loading the saved comment is
        // not reported as a user change.
        commentsCell.setText(editLeaveState.comment);
        commentsCell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sends the whole current text, not just the changed range.
                BaseLeaveTypeControl.this.listener.onCommentChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Registers the comment field with the same focus-clearing delegate that the selector and
        // the duration cell receive.
        clearFocusDelegate.addView(commentsCell);
    }

    public void refreshLeaveTypesSelector() {
        leaveTypeSelector.refresh();
    }

    @Override
    public void enableAnimation(boolean enable) {
        super.enableAnimation(enable);
        // The null check covers calls made before init has found the selector.
        if (leaveTypeSelector != null)
            leaveTypeSelector.enableAnimation(enable);
    }


    public void endEdit() {
        // Collapses the leave-type table, which also calls hideControls(true) on the selector.
        leaveTypeSelector.openTable(false);
    }


    /**
     * Stretches the comment field to the height of the window's visible frame above the keyboard,
     * minus the action bar and send button. For example, 800 - 56 - 48 = 696 px. It then scrolls to
     * the cursor line.
     */
    public void onKeyboardOpen(Rect visibleFrame) {
        TypedValue tv = new TypedValue();
        // The actionBarSize theme attribute resolves to a dimension resource id, which is then
        // converted to whole pixels.
        APApplication.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        int sendBtnHeight = (int) APApplication.getContext().getResources().getDimension(R.dimen.send_button_height);
        int newHeight = visibleFrame.height() - actionBarHeight - sendBtnHeight;
        commentsCell.setMinHeight(newHeight);

        // The scroll is posted to the scroll view's queue, so it runs on a later pass of the UI
        // thread, after the height change above has been requested.
        if (getScrollView() != null)
            getScrollView().post(new Runnable() {
                public void run() {
                    // formula for cursor offset: position_in_lines*height_of_line
                    int cursorOffset = commentsCell.getCurrentCursorLine() * commentsCell.getLineHeight();
                    int yPos = ViewUtil.getRelativeTop(commentsCell, getScrollView());
                    getScrollView().smoothScrollTo(0, yPos + cursorOffset);
                }
            });
    }


    public void onKeyboardClose() {
        // Restores the fixed minimum from resources, undoing the stretch made in onKeyboardOpen.
        commentsCell.setMinHeight((int) APApplication.getContext().getResources().getDimension(R.dimen.min_comment_height));
    }
}
