/*
 * Sets up the shared Core layer with Android versions of its platform hooks when the process
 * starts. It also keeps the application context in a static field, so other classes can reach
 * resources without an Activity. The resource helpers check the SDK level: they call the newer
 * overloads that take a theme where the device supports them, and the deprecated ones otherwise.
 */
package com.obtavio.actiplans.android;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.obtavio.actiplans.android.fcm.ReporterNotificationsImpl;
import com.obtavio.actiplans.android.util.AndroidInternetUtil;
import com.obtavio.actiplans.android.util.AndroidTimeFormatUtil;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.CrashReporter;

public class APApplication extends Application {

	/**
	 * Assigned in onCreate and null until then, so the static helpers below must not run before
	 * the application is created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Core.setOsName("Android");
		Core.setInternetUtil(new AndroidInternetUtil());
		Core.setTimeFormatUtil(new AndroidTimeFormatUtil());
		Core.setIsDebugBuild(false);
		Core.setUserAgent(new AndroidUserAgent());
		Core.setLogger(new AndroidLogger());
		Core.setThreadsManager(new AndroidThreadsManager());
		// getContext() works here only because context was assigned at the top of onCreate.
		Core.setCrashReporter(new CrashReporter(new AndroidErrorReportCreator(), getContext().getFilesDir()));
		Core.updateTimeZone();
		// Data storage is placed under the app's private files directory.
		Core.createDataStorage(context.getFilesDir().getAbsolutePath());
		Core.setReporterNotification(new ReporterNotificationsImpl());
		Core.log("Application initialized");
	}

	public static Context getContext() {
		return context;
	}

	@SuppressWarnings("deprecation")
	public static int getColorFromResourceId(int resourceId) {
		// From API 23 the overload that takes a theme is used, with a null theme; older devices
		// fall back to the deprecated single-argument call.
		if (Build.VERSION.SDK_INT >= 23) {
			return context.getResources().getColor(resourceId, null);
		} else {
			return context.getResources().getColor(resourceId);
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawableFromResourceId(int resourceId) {
		if (Build.VERSION.SDK_INT >= 23) {
			return context.getResources().getDrawable(resourceId, null);
		} else {
			return context.getResources().getDrawable(resourceId);
		}
	}

	@SuppressWarnings("deprecation")
	public static void setDrawableBackground(View view, int resourceId) {
		Drawable drawable;
		if (Build.VERSION.SDK_INT < 22) {
			drawable = context.getResources().getDrawable(resourceId);
		} else {
			drawable = context.getResources().getDrawable(resourceId, null);
		}

		// setBackground exists only from API 16, so older versions need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
