/*
 * Shows one-button alerts and yes/no confirmations over an Activity. Every alert overload ends in
 * the four-argument alert, which uses the shared alertShown flag to keep a second alert from
 * opening while one is up. The flag is cleared by OK, by cancel or when the dialog window
 * detaches, and then the optional AlertListener is called. The confirm overloads end in the
 * four-argument confirm, which has no such guard, so confirmations can stack over each other or
 * over an alert.
 */
package com.obtavio.actiplans.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obtavio.actiplans.android.R;

public class AlertDialogUtil {

    /**
     * Set while an alert from alert(...) is on screen. It is cleared by the OK button, by
     * cancelling or when the alert's window goes, and is shared by every caller.
     */
    public static boolean alertShown = false;
    public interface AlertListener {
        void alertDismissed();
    }

    public static void alert(Activity context, String msg, String title)
    {
        alert(context, msg, title, null);
    }

    /**
     * Builds and shows the alert, then watches its window so that alertShown also resets on paths
     * that skip the button and cancel callbacks.
     */
    private static void createAndShow(AlertDialog.Builder builder) {
        AlertDialog alert = builder.create();
        alert.show();
        // A window removed without OK or cancel, as when its activity is destroyed with the alert
        // up, clears the flag too.
        alert.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                alertShown = false;
            }
        });
    }

    /**
     * A call made while alertShown is true is dropped: no dialog appears, and the listener given
     * here is never called.
     */
    public static void alert(Activity context, final String msg, final String title, final AlertListener listener)
    {
        if(alertShown) {
            return;
        }
        // The flag is set before the dialog is built, so a nested or repeated call is refused from
        // this point on.
        alertShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // OK is placed as the negative button. Because the alert is cancelable, back or an outside
        // touch goes through the cancel listener instead, and it does the same cleanup.
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setNegativeButton(context.getString(R.string.ok),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                                // The flag is cleared before the listener runs, so an alert opened
                                // from alertDismissed is not dropped as a duplicate.
                                alertShown = false;
                                if(listener != null) {
                                    listener.alertDismissed();
                                }
                            }
                        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Same order as the OK path: clear first, then notify, so a listener can chain
                // another alert.
                alertShown = false;
                if(listener != null) {
                    listener.alertDismissed();
                }
            }
        });
        createAndShow(builder);

    }

    public static void alert(Activity context, final String msg)
    {
        alert(context, msg, "");
    }

    /**
     * A null titleId gives a null title. The two-argument String overload passes "" instead.
     */
    public static void alert(Activity context, final int msgId, Integer titleId)
    {
        alert(context, context.getResources().getString(msgId),
                titleId != null ? context.getResources().getString(titleId) : null);
    }

    public static void alert(Activity context, final int msgId)
    {
        alert(context, msgId, null);
    }

    // Listener for simple confirmation alerts:
    public interface ConfirmationListener {
        void confirmed();
        void declined();
    }

    // Displays a yes/no alert and calls said listener:
    public static void confirm(Activity context, String title, String msg, final ConfirmationListener confirmationListener) {
        // The builder stays cancelable by default, so dismissing with back or an outside touch
        // calls neither confirmed nor declined.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(msg)
                .setPositiveButton(context.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                confirmationListener.confirmed();
                            }
                        })
                .setNegativeButton(context.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                confirmationListener.declined();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * An empty title is passed, so the dialog shows the message alone.
     */
    public static void confirm(Activity context, String msg, ConfirmationListener confirmationListener){
        confirm(context, "", msg, confirmationListener);
    }

    public static void confirm(Activity context, int msgId, ConfirmationListener confirmationListener) {
        confirm(context, context.getResources().getString(msgId), confirmationListener);
    }

}
