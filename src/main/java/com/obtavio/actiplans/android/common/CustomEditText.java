/*
 * An EditText that can cap its length and that routes text-change events through one internal
 * forwarding watcher. After init() registers that forwarding watcher, any watcher passed to
 * addTextChangedListener is stored instead of registered, and the forwarding watcher relays each
 * callback to it. A later watcher replaces the earlier one, so only one external watcher is ever
 * notified. Watchers passed in before init() are only stored, so they receive no events until
 * init() has run.
 */
package com.obtavio.actiplans.android.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

    /**
     * The single externally supplied watcher; it gets events only through baseTextWatcher, never
     * directly from the superclass.
     */
    private TextWatcher usersTextWatcher;

    private TextWatcher baseTextWatcher;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any existing input filters with one length limit, e.g. 140 stops input beyond 140
     * characters. Each init call registers a further forwarding watcher.
     */
    public void init(final int maxCharacters) {
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxCharacters)
        });
        init();
    }

    public void init() {
        baseTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (usersTextWatcher != null) {
                    // Hands the watcher getText() rather than s, so it sees the widget's current
                    // Editable.
                    usersTextWatcher.onTextChanged(getText(), start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (usersTextWatcher != null) {
                    usersTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (usersTextWatcher != null) {
                    usersTextWatcher.afterTextChanged(editable);
                }
            }
        };
        addTextChangedListener(baseTextWatcher);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (baseTextWatcher == watcher) { // only the internal forwarding watcher is registered
            super.addTextChangedListener(watcher);
        } else { // other watchers receive events through the forwarding watcher
            usersTextWatcher = watcher;
        }
    }

    /**
     * Returns the zero-based layout line holding the selection start, or -1 when the text has no
     * selection.
     */
    public int getCurrentCursorLine() {
        int selectionStart = Selection.getSelectionStart(getText());
        // getLayout() is null until the view has been laid out, so the line lookup below needs a
        // completed layout.
        Layout layout = getLayout();

        if (selectionStart != -1) {
            return layout.getLineForOffset(selectionStart);
        }

        return -1;
    }

}
