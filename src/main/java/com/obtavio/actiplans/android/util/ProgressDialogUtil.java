/*
 * Opens a styled, non-cancelable progress dialog with a message given as a string or a resource
 * id, and hands it back to the caller.
 */
package com.obtavio.actiplans.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ContextThemeWrapper;

import com.obtavio.actiplans.android.R;

public class ProgressDialogUtil {
    public static ProgressDialog showProgressDialog(Activity context, int strId) {
        return showProgressDialog(context, context.getResources().getString(strId));
    }

    public static ProgressDialog showProgressDialog(Activity context, String msg) {
            // The themed context applies the APProgressDialog style to the dialog.
            ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.APProgressDialog));
            // Back and outside touches cannot close it, so the caller must keep the returned
            // dialog and dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            progressDialog.show();
        return progressDialog;
    }
}
