/*
 * Keeps a weak handle to the most recently registered Activity and returns it only while it is
 * still alive, so callers get null instead of a finishing or destroyed screen.
 */
package com.obtavio.actiplans.mobilecore.util;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;

public class CurrentActivityManager{

	private static WeakReference<Activity> currentActivityRef;

	public static Activity getCurrentActivity() {
		if (currentActivityRef == null)
			return null;

		Activity activity = currentActivityRef.get();

		if (activity == null || activity.isFinishing())
			return null;

		// isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
		if (Build.VERSION.SDK_INT >= 17)
			if (activity.isDestroyed())
				return null;

		return activity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivityRef = new WeakReference<Activity>(activity);
	}

}
