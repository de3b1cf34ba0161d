/*
 * Provides a RelativeLayout used as a labelled button on the start screen; all four constructors
 * only pass their arguments to the superclass. init looks up the child TextView with id text and
 * sets its label, so it has to be called after the layout containing this view has been inflated.
 */
package com.obtavio.actiplans.android.startup;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;

public final class StartScreenButton extends RelativeLayout {

    /**
     * Null until init runs.
     */
    private TextView text;

    public StartScreenButton(Context context) {
        super(context);
    }

    public StartScreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartScreenButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StartScreenButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * findViewById returns null if the child is not yet inflated, and setText would then throw.
     */
    public void init(String string) {
        text = (TextView) findViewById(R.id.text);

        text.setText(string);
    }
}
