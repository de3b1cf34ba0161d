/*
 * Base for the app's activities. Each one is locked to portrait, checks for a pending crash report
 * on creation, records itself as the current activity on resume, and hides the soft keyboard when
 * paused or on back press. Subclasses supply handleCrashReportComplete.
 */
package com.obtavio.actiplans.android.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obtavio.actiplans.android.AndroidErrorHandler;
import com.obtavio.actiplans.android.util.AlertDialogUtil;
import com.obtavio.actiplans.android.util.KeyboardUtil;
import com.obtavio.actiplans.mobilecore.ErrorHandler;
import com.obtavio.actiplans.mobilecore.util.CurrentActivityManager;

public abstract class APBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handleCrashReportIfPresent();
    }

    private void handleCrashReportIfPresent() {
        AndroidErrorHandler.handleCrashReportIfPresent(this, new ErrorHandler.ErrorHandlerListener() {
            @Override
            public void handleComplete() {
                // Posting through runOnUiThread makes the subclass hook run on the UI thread,
                // whichever thread calls handleComplete.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleCrashReportComplete();
                    }
                });
            }
        });
    }

    /**
     * Called on the UI thread once crash report handling is complete.
     *
     * Implement this method to provide custom actions.
     */
    abstract protected void handleCrashReportComplete();

    @Override
    protected void onResume() {
        super.onResume();

        // AndroidErrorReceiver reads this through CurrentActivityManager to choose the activity
        // that shows server error alerts.
        CurrentActivityManager.setCurrentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        hideKeyboard();
    }

    protected final void hideKeyboard() {
        // Check if a view has focus:
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            KeyboardUtil.hideKeyboard(this, view.getWindowToken());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared alertShown flag whenever any activity built on this base is destroyed.
        AlertDialogUtil.alertShown = false;
    }
}
