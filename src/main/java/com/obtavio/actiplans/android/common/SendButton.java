/*
 * A RelativeLayout used as a send control that greys out its label and icon while disabled and
 * forwards clicks only while enabled. Its label and icon are looked up by id in init, so init must
 * run before setEnabled, which reads both views.
 */
package com.obtavio.actiplans.android.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;

@SuppressWarnings("unused")
public final class SendButton extends RelativeLayout {

    private TextView textView;
    private ImageView icon;

    private boolean isEnabled = true;

    public SendButton(Context context) {
        super(context);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SendButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Enabling gives the label white text and removes the icon's tint. Disabling tints both with
     * send_button_disabled_info; SRC_ATOP keeps the icon's shape and replaces its colour.
     * Clickability always follows the enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            textView.setTextColor(Color.WHITE);
            icon.getDrawable().clearColorFilter();
            setClickable(true);
        } else {
            textView.setTextColor(getResources().getColor(R.color.send_button_disabled_info));
            icon.getDrawable().setColorFilter(getResources().getColor(R.color.send_button_disabled_info), PorterDuff.Mode.SRC_ATOP);
            setClickable(false);
        }
    }

    /**
     * The layout's children must already be inflated for the id lookups to find them. The wrapper
     * checks isEnabled() at click time, so a disabled button never reaches the given listener.
     */
    public void init(final OnClickListener listener) {
        textView = (TextView) findViewById(R.id.sendText);
        icon = (ImageView) findViewById(R.id.sendIcon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    listener.onClick(v);
                }
            }
        });
    }
}
