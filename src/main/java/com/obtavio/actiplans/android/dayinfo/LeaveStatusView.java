/*
 * Shows a leave status as a description text plus a coloured indicator bar. init binds the text
 * and indicator child views and resolves the green and gray colours; updateView then sets the text
 * and picks the indicator background from the status's indicator type. The right-side, left-side
 * and dotted indicators come from drawable resources, partial is layered in code from the two
 * colours, and empty is plain gray.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveRecordUI;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveStatusUI;

public class LeaveStatusView extends LinearLayout {
    private TextView how;
    private View indicatorLeave;

    private int colorGreen;
    private int colorGray;

    private static final String DATE_FORMAT = "MMM, dd";

    public LeaveStatusView(Context context) {
        super(context);
    }

    public LeaveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before updateView and after the children exist; until then how and indicatorLeave
     * are null.
     */
    public void init() {
        how = (TextView) findViewById(R.id.text_view_how);
        indicatorLeave = findViewById(R.id.indicator_leave);

        colorGreen = getContext().getResources().getColor(R.color.status_indicator_green);
        colorGray = getContext().getResources().getColor(R.color.status_indicator_gray);
    }

    /**
     * @param leave The data with which to update the view */
    public void updateView(LeaveRecordUI leave) {
        // leave and its status are dereferenced without a null check.
        LeaveStatusUI leaveStatus = leave.getLeaveStatus();

        how.setText(leaveStatus.getStatusDescription());

        // A type not matched by these cases leaves the indicator's previous background in place.
        switch (leaveStatus.getTypeIndicator()) {
            case RIGHT_SIDE:
                indicatorLeave.setBackgroundDrawable(getComingLateIndicator());
                break;
            case LEFT_SIDE:
                indicatorLeave.setBackgroundDrawable(getLeavesIndicator());
                break;
            case PARTIAL:
                indicatorLeave.setBackgroundDrawable(getPartialIndicator());
                break;
            case EMPTY:
                indicatorLeave.setBackgroundColor(colorGray);
                break;
            case DOTTED:
                indicatorLeave.setBackgroundDrawable(getDottedLineIndicator());
                break;
        }
    }


    private Drawable getLeavesIndicator() {
        Drawable drawable;
        // The overload taking a Theme exists from API 21 (Lollipop); older versions use the
        // one-argument form, and null means no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(R.drawable.leaves_gradient, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.leaves_gradient);
        }

        return drawable;
    }

    private Drawable getComingLateIndicator() {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(R.drawable.coming_late_gradient, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.coming_late_gradient);
        }

        return drawable;
    }

    /**
     * A full-width gray layer sits under a green layer that covers only the middle half. Example:
     * width 100 gives greenLayerWidth 50 and an inset of 25 on each side, so green spans 25 to 75.
     */
    private Drawable getPartialIndicator() {
        GradientDrawable greenShape = new GradientDrawable();
        greenShape.setShape(GradientDrawable.RECTANGLE);
        greenShape.setColor(colorGreen);

        GradientDrawable grayShape = new GradientDrawable();
        grayShape.setShape(GradientDrawable.RECTANGLE);
        grayShape.setColor(colorGray);

        Drawable[] array = new Drawable[2];
        array[0] = grayShape;
        array[1] = greenShape;

        LayerDrawable layeredDrawable = new LayerDrawable(array);
        final int layerId = 1;
        // Reads the layout params width, so the indicator needs a fixed pixel width. An odd width
        // such as 101 gives 50 and an inset of 25, so green spans 25 to 76, slightly off centre.
        // MATCH_PARENT or WRAP_CONTENT give an inset of 0, making green fill the whole bar.
        final int greenLayerWidth = indicatorLeave.getLayoutParams().width / 2;
        final int inset = greenLayerWidth / 2;
        // The gray layer keeps full bounds, so it shows on both sides of the green one.
        layeredDrawable.setLayerInset(0, 0, 0, 0, 0);
        layeredDrawable.setLayerInset(layerId, inset, 0, inset, 0);

        return layeredDrawable;
    }

    /**
     * Same API-level split as the gradient indicators, resolved through the context's resources.
     */
    private Drawable getDottedLineIndicator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getContext().getResources().getDrawable(R.drawable.indicator_dotted, null);
        } else {
            return getContext().getResources().getDrawable(R.drawable.indicator_dotted);
        }
    }
}
