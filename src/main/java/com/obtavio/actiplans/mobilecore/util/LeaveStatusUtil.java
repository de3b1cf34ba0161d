/*
 * Turns a leave status type into its localized title from the application's string resources.
 */
package com.obtavio.actiplans.mobilecore.util;

import android.content.Context;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;

public class LeaveStatusUtil {
	public static String typeToString(LeaveStatus.Type type) {
		Context context = APApplication.getContext();
		// A null type means no leave; types other than COMING_LATE and LEAVING_EARLY fall through
		// the switch and return null.
		if (type == null)
			return context.getString(R.string.no_leave_title);
		else
			switch (type) {
				case COMING_LATE:
					return context.getString(R.string.coming_late_title);
				case LEAVING_EARLY:
					return context.getString(R.string.leaving_early_title);
			}
		return null;
	}
}
