package com.obtavio.actiplans.android.edit_leave.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.obtavio.actiplans.android.R;

/**
 * A row with a Switch that reports its checked state. init() must run first, and its listener must
 * not be null, because onCheckedStateChanged calls it without a check.
 */
public class CellWithSwitch extends RelativeLayout {
    public interface CellWithSwitchListener {
        void checkedStateChanged(boolean isChecked);
    }

    private Switch switchControl;

    private CellWithSwitchListener listener;

    public CellWithSwitch(Context context) {
        super(context);
    }

    public CellWithSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellWithSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CellWithSwitch(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * If the state changes after init, the change listener fires and reports it.
     * jumpDrawablesToCurrentState skips the toggle animation.
     */
    public void updateCheckedState(boolean isChecked) {
        switchControl.setChecked(isChecked);
        switchControl.jumpDrawablesToCurrentState();
    }

    protected void onCheckedStateChanged(boolean isChecked) {
        listener.checkedStateChanged(isChecked);
    }

    public void init(boolean isChecked, CellWithSwitchListener listener) {
        this.listener = listener;

        switchControl = (Switch) findViewById(R.id.switchControl);
        // The state is set before the change listener is attached, so the only initial report is
        // the explicit onCheckedStateChanged below.
        updateCheckedState(isChecked);

        onCheckedStateChanged(isChecked);

        switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckedStateChanged(isChecked);
            }
        });
    }
}
