/*
 * Binds a list of LeaveType items to bricks by position and selects a brick from code by matching
 * its item with equals. Selecting a matching brick goes through BaseBrick.setSelected, so the
 * adapter's shared listener deselects the old brick and reports the new item.
 */
package com.obtavio.actiplans.android.edit_leave.blocks.bricks_control;

import android.content.Context;

import com.obtavio.actiplans.mobilecore.model.LeaveType;

import java.util.List;

public class LeaveTypeBricksAdapter extends BricksAdapter<LeaveType> {
    private List<LeaveType> leaveTypes;

    public LeaveTypeBricksAdapter(Context context, List<LeaveType> leaveTypes, int layoutId, int minSize) {
        super(context, layoutId, minSize);
        this.leaveTypes = leaveTypes;
     }

    @Override
    protected void setDataForBrick(int pos) {
        // Works only because fillTable adds brick j before binding item j, keeping both lists in
        // step.
        bricks.get(pos).setData(leaveTypes.get(pos));
    }

    @Override
    public int getCount() {
        return leaveTypes.size();
    }

    @Override
    public void setSelectedItem(LeaveType item) {
        // Skips the work when the requested item equals the one already held by selectedBrick.
        if (selectedBrick != null && selectedBrick.getData().equals(item)) {
            //same value, no need to change
            return;
        }

        BaseBrick brick;
        for (int i = 0; i < leaveTypes.size(); i++) {
            brick = bricks.get(i);
            // With a null item every brick is deselected and the listener gets null once per
            // brick, e.g. three times for three bricks.
            if (item == null) {
                brick.setSelected(false);
                getSelectValueListener().brickSelected(null);
            } else if (item.equals(brick.getData())) {
                // Reaches the adapter's shared brick listener, which deselects the previous brick,
                // sets selectedBrick and reports the item.
                brick.setSelected(true);
            } else {
                brick.setSelected(false);
            }
        }
    }
}
