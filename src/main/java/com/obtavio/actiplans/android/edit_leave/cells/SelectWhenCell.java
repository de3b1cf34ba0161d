/*
 * Time-picker cell for choosing a time of day, titled with the select_when string and showing the
 * chosen time as text. Its clock icon switches to an idle image after clear and to an active image
 * after setTime. init must run before either of them, because the icon view is looked up there.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.util.StringUtil;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

import org.joda.time.LocalTime;

public final class SelectWhenCell extends CellWithTimePickerFragmentClearable {
    private ImageView icon;

    public SelectWhenCell(Context context) {
        super(context);
    }

    public SelectWhenCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectWhenCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectWhenCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void clear() {
        super.clear();
        // The getDrawable overload that takes a Theme exists from API 21; older versions fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.clock, null));
        } else {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.clock));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getContext().getString(R.string.select_when));
    }

    public void init(Activity activity, ClearFocusDelegate clearFocusDelegate, String titleText, LocalTime value, CellWithTimePickerFragment.CellWithTimePickerListener listener) {
        // The icon is looked up here and not in onFinishInflate, so clear and setTime depend on
        // init having run.
        icon = (ImageView) findViewById(R.id.icon);

        // Hands the parent cell the select_when string, the caller's titleText, the starting value
        // converted to minutes by TimeUtil, and whether the app's time format is 24-hour.
        super.init(
                activity,
                clearFocusDelegate,
                getContext().getString(R.string.select_when),
                titleText,
                TimeUtil.localTimeToMinutes(value),
                Core.getTimeFormatUtil().is24HoursFormat(),
                listener
        );
    }

    @Override
    public void setTime(int hours, int minutes) {
        super.setTime(hours, minutes);

        if (Build.VERSION.SDK_INT >= 21) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.clock_active, null));
        } else {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.clock_active));
        }
    }

    @Override
    protected String getValueText() {
        // Both hours and minutes must be set, since unboxing a null Integer throws a
        // NullPointerException.
        LocalTime time = new LocalTime(hours.intValue(), minutes.intValue());
        return StringUtil.timeToString(time);
    }

    @Override
    protected String getDefaultValueText() {
        return "";
    }
}
