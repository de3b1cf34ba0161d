/*
 * Base dialog fragment that keeps a title and a cancel button title and writes both into the saved
 * state bundle under SAVED_TITLE and SAVED_CANCEL_BUTTON_TITLE. dismissDialogAfterRestore removes
 * a dialog found by its tag.
 */
package com.obtavio.actiplans.android.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public abstract class BaseDialogFragment extends DialogFragment {
    public static final String SAVED_CANCEL_BUTTON_TITLE = "cancelButtonTitle";
    public static final String SAVED_TITLE = "title";

    protected String title;
    protected String cancelButtonTitle = null;

    public void setCancelButtonTitle(String cancelButtonTitle) {
        this.cancelButtonTitle = cancelButtonTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SAVED_CANCEL_BUTTON_TITLE, cancelButtonTitle);
        outState.putSerializable(SAVED_TITLE, title);
    }

    public static void dismissDialogAfterRestore(String tag, FragmentManager fm) {
        // If no fragment has the tag, nothing happens. A fragment with the tag that is not a
        // DialogFragment makes this cast throw.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
            fm.beginTransaction().remove(dialog).commit();
            // Applies the removal now, so the fragment is gone when the method returns.
            fm.executePendingTransactions();
        }
    }
}
