/*
 * Builds a table of selectable leave-type bricks from the active leave types, or from the
 * temporary storage list when none are active, and forwards a picked type to a
 * LeaveTypeSelectListener. init must run first: it stores the listener and focus delegate, loads
 * the list, adds the record's current type if it is missing, builds the bricks through a
 * LeaveTypeBricksAdapter and marks the current type as selected. refresh clears the table and
 * rebuilds it from a reloaded list, and setLeaveType works on the adapter that the last build
 * created.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BaseCell;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.edit_leave.LeaveTypesTempStorage;
import com.obtavio.actiplans.android.edit_leave.blocks.bricks_control.BricksAdapter;
import com.obtavio.actiplans.android.edit_leave.blocks.bricks_control.LeaveTypeBricksAdapter;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

import java.util.List;

public class LeaveTypesTable extends TableLayout implements BaseCell {
    private LeaveTypeSelectListener listener;

    private List<LeaveType> leaveTypes;
    private LeaveTypeBricksAdapter adapter;

    private ClearFocusDelegate clearFocusDelegate;

    public LeaveTypesTable(Context context) {
        super(context);
    }

    public LeaveTypesTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new adapter over leaveTypes and has it fill this table, using the width in pixels
     * of the default display; the listener field is read only when a brick is picked, so it must
     * be set before then.
     */
    private void setupBricks() {
        adapter = new LeaveTypeBricksAdapter(
                getContext(), leaveTypes,
                R.layout.leave_brick,
                getResources().getDimensionPixelSize(R.dimen.min_brick_size));

        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        adapter.fillTable(this, clearFocusDelegate, size.x);

        adapter.setListener(new BricksAdapter.BrickSelectListener<LeaveType>() {
            @Override
            public void brickSelected(LeaveType leaveType) {
                listener.leaveTypeSelected(leaveType);
            }
        });

        // With an empty adapter the table gets a 70 px minimum height, a centred no_leave_types
        // text filling it, and an inflated separator view after that text.
        if (adapter.getCount() == 0) {
            setMinimumHeight(70);

            TextView emptyLeaveTypes = new TextView(getContext());
            emptyLeaveTypes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyLeaveTypes.setGravity(Gravity.CENTER);
            emptyLeaveTypes.setText(getContext().getString(R.string.no_leave_types));
            emptyLeaveTypes.setMinimumHeight(70);
            addView(emptyLeaveTypes);

            LinearLayout separator = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.separator, null, false);
            addView(separator);
        }
    }

    private void initLeaveTypes() {
        leaveTypes = LeaveManager.getActiveLeaveTypes();

        LeaveTypesTempStorage leaveTypesTempStorage = LeaveTypesTempStorage.getInstance();

        // The storage list is used only when the active list is empty and a storage instance
        // exists; otherwise the active list is kept, even when it is empty.
        if (leaveTypes.isEmpty() && leaveTypesTempStorage != null) {
            leaveTypes = leaveTypesTempStorage.getLeaveTypesList();
        }
    }

    public void init(LeaveType leaveType, ClearFocusDelegate clearFocusDelegate, LeaveTypeSelectListener leaveTypeSelectListener) {
        this.listener = leaveTypeSelectListener;
        this.clearFocusDelegate = clearFocusDelegate;

        initLeaveTypes();

        // Keeps the record's own type selectable even when it is not in the loaded list, and adds
        // no duplicate when contains finds it already there.
        if (leaveType != null) {
            if (!leaveTypes.contains(leaveType))
                leaveTypes.add(leaveType);
        }

        setupBricks();
        setLeaveType(leaveType);
    }

    public void refresh() {
        removeAllViews();
        initLeaveTypes();
        setupBricks();
    }

    /**
     * Needs the adapter, so this only works after init or refresh has built the bricks.
     */
    public void setLeaveType(LeaveType leaveType) {
        adapter.setSelectedItem(leaveType);
    }

    private View parentCell;

    @Override
    public void setParentCell(View cell) {
        parentCell = cell;
    }

    @Override
    public View getParentCell() {
        return parentCell;
    }

    public interface LeaveTypeSelectListener {
        void leaveTypeSelected(LeaveType leaveType);
    }
}
