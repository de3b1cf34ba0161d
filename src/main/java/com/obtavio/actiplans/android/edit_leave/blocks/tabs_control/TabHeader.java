/*
 * Tab button that shows an upper-cased bold title and tells its owner its index when clicked. Its
 * checked state is kept by the control that owns it, not by the click itself. Checking swaps
 * between a checked and an unchecked background drawable.
 */
package com.obtavio.actiplans.android.edit_leave.blocks.tabs_control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;

import com.obtavio.actiplans.android.R;

public class TabHeader extends Button implements Checkable {

    /**
     * Kept apart from View's selected and pressed states; only setChecked and toggle change it.
     */
    private boolean checked = false;
    /**
     * Index reported to the click listener; the owning control passes the tab's position.
     */
    private int number;

    public TabHeader(Context context) {
        super(context);
    }

    public TabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(final int number, String text, final TabHeaderClickListener listener) {

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+ this removes the default state-list animator, so pressing shows no
            // raised-button animation.
            setStateListAnimator(null);
        }

        this.number = number;
        setText(text.toUpperCase());

        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_4));
        setTypeface(null, Typeface.BOLD);

        // Starts with the unchecked look even before setChecked is called.
        setBackgroundResource(R.drawable.tab_selector);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told the index only; the tab does not check itself here.
                listener.clicked(number);
            }
        });
    }

    /**
     * Swaps the background drawable but does not refresh drawable state or notify anyone.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            setBackgroundResource(R.drawable.tab_selector_checked);
        } else {
            setBackgroundResource(R.drawable.tab_selector);
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public interface TabHeaderClickListener {
        void clicked(int number);
    }
}
