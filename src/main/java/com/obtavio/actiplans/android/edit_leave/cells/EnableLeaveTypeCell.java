/*
 * A switch row whose icon and title colour follow the switch state. Each state change, including
 * the initial one from init, first reaches the listener through CellWithSwitch and then swaps the
 * icon and colour.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;

public class EnableLeaveTypeCell extends CellWithSwitch {
    private ImageView icon;
    private TextView title;

    public EnableLeaveTypeCell(Context context) {
        super(context);
    }

    public EnableLeaveTypeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableLeaveTypeCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EnableLeaveTypeCell(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onCheckedStateChanged(boolean isChecked) {
        // The listener is told before the icon and colour change.
        super.onCheckedStateChanged(isChecked);

        // Checked shows the active icon with a main-text title, and unchecked shows the plain icon
        // with a gray title. API 21 and up load the drawable through the getDrawable overload that
        // takes a theme, passed as null.
        if (isChecked) {
            if (Build.VERSION.SDK_INT >= 21) {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.aplans_active, null));
            } else {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.aplans_active));
            }
            title.setTextColor(getResources().getColor(R.color.main_text));
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.aplans, null));
            } else {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.aplans));
            }
            title.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }

    @Override
    public void init(boolean isChecked, CellWithSwitchListener listener) {
        // The views are bound before super.init, because super.init calls onCheckedStateChanged,
        // which uses them.
        title = ((TextView) findViewById(R.id.title));
        icon = ((ImageView) findViewById(R.id.icon));

        super.init(isChecked, listener);
    }
}
