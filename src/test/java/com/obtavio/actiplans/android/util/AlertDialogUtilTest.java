/*
 * Checks that AlertDialogUtil shows one alert at a time, reading dialogs through Robolectric's
 * latest-dialog shadow. shown idles the main looper so a pending alert is posted before it is
 * read, and ok taps the negative button, which serves as OK, then idles again.
 */
package com.obtavio.actiplans.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.obtavio.actiplans.android.startup.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** One alert at a time: how an alert ends decides when the next one may show. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilTest {

    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog alert) {
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okTellsTheListenerOnceAndAWindowGoneWithoutOkFreesTheNextAlert() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A one-element array lets the lambda count its calls; after OK the count must be exactly
        // one.
        int[] dismissed = {0};
        AlertDialogUtil.alert(activity, "first", "", () -> dismissed[0]++);
        ok(shown());
        assertEquals(1, dismissed[0]);

        AlertDialogUtil.alert(activity, "second");
        AlertDialog second = shown();
        // The system takes the window away, as when the activity is destroyed with the alert up.
        second.getWindow().getWindowManager().removeViewImmediate(second.getWindow().getDecorView());
        // If the removed window still counted as showing, the third alert would never appear and
        // the latest dialog would still be the second.
        AlertDialogUtil.alert(activity, "third");
        AlertDialog third = shown();
        assertEquals("third", shadowOf(third).getMessage().toString());
        ok(third);
    }
}
