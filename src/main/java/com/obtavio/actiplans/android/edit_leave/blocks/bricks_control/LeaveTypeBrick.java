package com.obtavio.actiplans.android.edit_leave.blocks.bricks_control;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.AssociatedResourcesTypesLeave;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

/**
 * Brick for a LeaveType that shows its name and an icon and swaps to active icon and background
 * resources when selected.
 */
public class LeaveTypeBrick extends BaseBrick<LeaveType> {

    private TextView titleView;
    private ImageView icon;

    public LeaveTypeBrick(Context context) {
        super(context);
    }

    public LeaveTypeBrick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaveTypeBrick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeaveTypeBrick(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses the two-argument getDrawable with a null theme from API 21 and the older one-argument
     * form below that. data must already be set, because its iconId picks the active icon.
     */
    @Override
    protected void select() {
        if (Build.VERSION.SDK_INT >= 21) {
            setBackground( getResources().getDrawable(R.drawable.selected_leave_type_background, null));
            icon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getIconActiveResourceId(data.iconId), null));
        } else {
            setBackgroundResource(R.drawable.selected_leave_type_background);
            icon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getIconActiveResourceId(data.iconId)));
        }
    }

    /**
     * Removes the background (null, or resource 0 before API 21) and restores the normal icon for
     * the same iconId.
     */
    @Override
    protected void deselect() {
        if (Build.VERSION.SDK_INT >= 21) {
            setBackground(null);
            icon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getIconResourceId(data.iconId), null));
        } else {
            setBackgroundResource(0);
            icon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getIconResourceId(data.iconId)));
        }
    }

    /**
     * Calls super first so data is stored before the views are filled; titleView and icon must
     * already be found, so init has to come first.
     */
    @Override
    public void setData(LeaveType data) {
        super.setData(data);

        titleView.setText(data.name);

        if (Build.VERSION.SDK_INT >= 21) {
            icon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getIconResourceId(data.iconId), null));
        } else {
            icon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getIconResourceId(data.iconId)));
        }
    }

    /**
     * Child views are found after the base init; before this call titleView and icon are null.
     */
    @Override
    public void init(ClearFocusDelegate delegate, BaseBrick.BrickSelectListener selectListener) {
        super.init(delegate, selectListener);
        titleView = (TextView) findViewById(R.id.leaveName);
        icon = (ImageView) findViewById(R.id.leaveIcon);
    }
}
