/*
 * Shows a chosen LeaveType as its name and small icon, and toggles an opened flag on each tap. The
 * name's colour reflects both the flag and whether a type is set. A listener given through
 * setOnClickListener is stored and called after the toggle by a click listener that init installs
 * on the view itself, so init must run before taps are handled.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.AssociatedResourcesTypesLeave;
import com.obtavio.actiplans.android.common.BaseRelativeLayoutClickableCell;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

public class CellWithLeaveType extends BaseRelativeLayoutClickableCell {
    private TextView leaveName;
    private ImageView leaveIcon;
    private LeaveType leaveType;

    public CellWithLeaveType(Context context) {
        super(context);
    }

    public CellWithLeaveType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellWithLeaveType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CellWithLeaveType(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Toggled on each tap and set directly by open; read only by updateIndicator.
     */
    private boolean isOpened = false;
    private OnClickListener listener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    public void clear() {
        leaveType = null;

        leaveName.setText(APApplication.getContext().getString(R.string.undefined));
        leaveIcon.setImageDrawable(null);

        updateIndicator();
    }

    public void setLeaveType(LeaveType leaveType)
    {
        this.leaveType = leaveType;
        // A null type goes through clear, which resets the name to the undefined text and removes
        // the icon; updateIndicator then runs a second time with the same result.
        if (leaveType != null)
        {
            leaveName.setText(leaveType.name);

            // API 21 and up use the getDrawable overload that takes a theme, here null.
            if (Build.VERSION.SDK_INT >= 21)
            {
                leaveIcon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getSmallIconResourceId(leaveType.iconId), null));
            }
            else
            {
                leaveIcon.setImageDrawable(getResources().getDrawable(AssociatedResourcesTypesLeave.getSmallIconResourceId(leaveType.iconId)));
            }
        }
        else
        {
            clear();
        }

        updateIndicator();
    }

    public void open(boolean open)
    {
        isOpened = open;
        updateIndicator();
    }

    /**
     * Opened with a type gives green, opened without a type red, closed with a type main text, and
     * closed without a type gray.
     */
    private void updateIndicator() {
        int colorId;
        if (isOpened) {
            if (leaveType != null) {
                colorId = R.color.green_text;
            } else {
                colorId = android.R.color.holo_red_dark;
            }
        } else {
            if (leaveType != null) {
                colorId = R.color.main_text;
            } else {
                colorId = R.color.gray_text;
            }
        }

        int color;
        // getColor with a theme argument exists from API 23; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 23) {
            color = getResources().getColor(colorId, null);
        } else {
            color = getResources().getColor(colorId);
        }
        leaveName.setTextColor(color);
    }

    @Override
    public void init(ClearFocusDelegate clearFocusDelegate)
    {
        // leaveName and leaveIcon are bound before clear, which writes to both.
        super.init(clearFocusDelegate);

        ((TextView) findViewById(R.id.type_of_leave)).setText(APApplication.getContext().getString(R.string.type_of_leave));
        leaveName = (TextView) findViewById(R.id.text);
        leaveName.setText(APApplication.getContext().getString(R.string.undefined));

        leaveIcon = (ImageView) findViewById(R.id.leaveIcon);
        clear();

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpened = !isOpened;

                updateIndicator();

                if (listener != null) {
                    listener.onClick(CellWithLeaveType.this);
                }
            }
        });
    }

    public LeaveType getLeaveType() {
        return leaveType;
    }
}
