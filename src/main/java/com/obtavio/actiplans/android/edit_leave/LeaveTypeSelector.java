/*
 * Wraps a collapsible leave-type picker made of a header cell that shows the chosen type and a
 * table of types below it. init wires the two together: choosing a row in the table updates the
 * header cell and then forwards the choice to the selector's listener, and tapping the header
 * toggles the table through openTable. setLeaveType and refresh go straight to the table, so init
 * must run first or they hit a null table.
 */
package com.obtavio.actiplans.android.edit_leave;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BaseSection;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.edit_leave.cells.CellWithLeaveType;
import com.obtavio.actiplans.android.edit_leave.cells.LeaveTypesTable;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

public class LeaveTypeSelector extends BaseSection {
    public interface LeaveTypeSelectorListener {
        void leaveTypeChanged(LeaveType leaveType);
    }

    private CellWithLeaveType cellWithLeaveType;
    private LeaveTypesTable table;
    private LeaveTypeSelectorListener listener;


    public LeaveTypeSelector(Context context) {
        super(context);
    }

    public LeaveTypeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaveTypeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeaveTypeSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes the negated flag to the inherited hideControls, so opening means hideControls(false),
     * and tells the header cell whether it is open.
     */
    public void openTable(boolean open) {
        hideControls(!open);
        cellWithLeaveType.open(open);
    }

    public void setLeaveType(LeaveType leaveType) {
        table.setLeaveType(leaveType);
    }

    public void refresh() {
        table.refresh();
    }

    public void init(LeaveType initialLeaveType, Activity activity, ScrollView scrollView, ClearFocusDelegate clearFocusDelegate,
                     LeaveTypeSelectorListener listener) {
        super.init(activity, scrollView);
        this.listener = listener;
        cellWithLeaveType = (CellWithLeaveType) findViewById(R.id.select_leave_type_cell);
        cellWithLeaveType.init(clearFocusDelegate);
        table = (LeaveTypesTable) findViewById(R.id.leaveTable);
        // The table gets its parent cell before its own init runs.
        table.setParentCell(cellWithLeaveType);
        table.init(initialLeaveType, clearFocusDelegate, new LeaveTypesTable.LeaveTypeSelectListener() {
            @Override
            public void leaveTypeSelected(LeaveType leaveType) {
                cellWithLeaveType.setLeaveType(leaveType);
                // Runs after the header cell has been updated, and reads the listener field
                // assigned at the start of init.
                LeaveTypeSelector.this.listener.leaveTypeChanged(leaveType);
            }
        });
        this.animator.addView(table);
        // The table is registered with the inherited animator with animation off; enableAnimation
        // on the section can turn it on later.
        this.animator.setAnimationEnabled(false);
        cellWithLeaveType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the table: a GONE table opens, and any other visibility, visible or
                // invisible, closes it.
                openTable(table.getVisibility() == GONE);
            }
        });
    }
}
