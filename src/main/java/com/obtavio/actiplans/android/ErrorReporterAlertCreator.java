/*
 * Builds a dialog that asks whether to send an error report. Choosing send shows a progress dialog
 * and posts the report on a new thread, which keeps network work off the UI thread. A failure
 * shows a toast that is posted back to the UI thread. Both buttons end in the optional listener's
 * alertDismissed, which callers use to continue.
 */
package com.obtavio.actiplans.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obtavio.actiplans.android.util.AlertDialogUtil;
import com.obtavio.actiplans.android.util.ProgressDialogUtil;
import com.obtavio.actiplans.mobilecore.network.Site;

public class ErrorReporterAlertCreator {

	public static AlertDialog createReporterAlert (final Activity activity, String title, String message, 
			final String report, final AlertDialogUtil.AlertListener listener) {
		return new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(activity.getString(R.string.send_report), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog progressDialog = ProgressDialogUtil.showProgressDialog(activity, activity.getString(R.string.sending_report));
				new Thread() {
					@Override
					public void run() {
						try {
							new Site().sendErrorReport(report);
						} catch (Exception e) {
							// A Toast has to be shown on the UI thread, so it is posted through
							// runOnUiThread.
							showReportFailedToast(activity);
						}
						// Runs on the worker thread after both success and failure, before the
						// progress dialog is dismissed.
						if (listener != null) {
							listener.alertDismissed();
						}
						progressDialog.dismiss();
					}
				}.start();
			}
		})
		.setNegativeButton(activity.getString(R.string.do_not_send),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (listener != null) {
					listener.alertDismissed();
				}
			}
		}).create();
	}
	
	private static void showReportFailedToast(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, activity.getString(R.string.error_report_send_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
