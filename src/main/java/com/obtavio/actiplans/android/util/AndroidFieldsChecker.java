/*
 * Shows FieldsChecker validation errors as an untitled alert and forwards the alert's dismissal to
 * the listener carried in the error data.
 */
package com.obtavio.actiplans.android.util;

import android.app.Activity;

import com.obtavio.actiplans.mobilecore.util.FieldsChecker;
import com.obtavio.actiplans.mobilecore.util.FieldsCheckerData;

public class AndroidFieldsChecker extends FieldsChecker {

    private Activity context;

    public AndroidFieldsChecker(Activity context) {
        this.context = context;
    }

    @Override
    public void showAlert(final FieldsCheckerData object) {
        // If another alert is already on screen, this one is dropped by AlertDialogUtil and
        // object.listener.onDismiss is never called.
        AlertDialogUtil.alert(context, object.errorString, null, new AlertDialogUtil.AlertListener() {
            @Override
            public void alertDismissed() {
                if(object.listener != null) {
                    object.listener.onDismiss();
                }
            }
        });
    }
}
