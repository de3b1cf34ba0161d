/*
 * Wraps InputMethodManager to hide, show or toggle the soft keyboard, and guesses whether the
 * keyboard is visible from how much the content view has shrunk.
 */
package com.obtavio.actiplans.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the keyboard for the given window token whatever way it was
        // shown.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void forceToggleKeyboardVisibility(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flips the keyboard: it is forced up when hidden, and hidden when it was shown
        // implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static boolean isSoftKeyboardVisible(Activity activity) {
        View rootView = activity.findViewById(android.R.id.content);
        // The keyboard shrinks the content view, so the gap between the root and content heights
        // stands in for its size. For example, a root of 1920px and content of 1100px give 820px,
        // which is above 200dp (600px at density 3).
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        if (heightDiff < SizeUtil.dpToPx(200, activity)) {
            return false;
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // A large gap alone is not enough. True is returned only if an input method is also
            // accepting text.
            return inputMethodManager.isAcceptingText();
        }
    }

}
