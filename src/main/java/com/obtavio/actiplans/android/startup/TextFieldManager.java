/*
 * Gives the EditText focus and then calls KeyboardUtil.forceToggleKeyboardVisibility for the
 * activity.
 */
package com.obtavio.actiplans.android.startup;

import android.app.Activity;
import android.widget.EditText;

import com.obtavio.actiplans.android.util.KeyboardUtil;

public class TextFieldManager {

    public static void activateField(Activity activity, EditText editText) {
        editText.requestFocus();
        KeyboardUtil.forceToggleKeyboardVisibility(activity);
    }
}
