/*
 * A dialog fragment that wraps a DatePickerDialog showing a calendar view, checks the chosen date
 * before accepting it, and reports cancel, today and accepted dates to a
 * DatePickerActionsListener. onCreateDialog reads localDate unconditionally, and minDate on
 * Lollipop and later, so both must be set by the caller or restored from the bundle before the
 * dialog is built. The selected date, min date, its message and the today flag survive recreation
 * through the saved bundle; the listener, disabled dates and position live only in fields. The
 * positive button is rewired in show() so that a rejected date raises a toast and keeps the dialog
 * open.
 */
package com.obtavio.actiplans.android.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.util.SizeUtil;
import com.obtavio.actiplans.mobilecore.Dates;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public final class DatePickerFragment extends BaseDialogFragment {

    public static final String SAVED_LOCAL_DATE = "localDate";
    public static final String SAVED_ERROR_BEFORE_MIN_DATE = "errorBeforeMinDateMessageStringId";
    public static final String SAVED_MIN_DATE = "minDate";
    public static final String SAVED_SHOW_TODAY_BTN = "showTodayBtn";
    /**
     * Pattern used for the pre-Lollipop title and for the dates placed into error toasts.
     */
    private static final String DATE_PICKER_TITLE_DATE_FORMAT = "EEEE, MMM d, yyyy";
    private CustomDatePickerDialog datePickerDialog;

    /**
     * Last accepted date; it is also what the picker is reset to when a disabled date is chosen.
     */
    private LocalDate localDate;
    /**
     * Dates the positive button rejects with errorMessage, matched by LocalDate equality.
     */
    private List<LocalDate> disabledDates = new ArrayList<>();

    /**
     * Resolved from the application context when the fragment object is constructed.
     */
    private String errorMessage = APApplication.getContext().getString(R.string.too_old_date);
    private String errorBeforeMinDateMessage;

    private DatePickerActionsListener datePickerActionsListener;

    private LocalDate minDate;

    public enum Position {
        TOP, CENTER
    }

    private Position position = Position.CENTER;

    /**
     * Only the most recent toast is kept, so hideErrorToast cancels just that one.
     */
    private Toast errorToast;

    private boolean showTodayBtn = false;

    public static DatePickerFragment createDatePickerFragment(boolean showTodayBtn) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.showTodayBtn = showTodayBtn;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(SAVED_LOCAL_DATE, localDate);
        savedInstanceState.putSerializable(SAVED_ERROR_BEFORE_MIN_DATE, errorBeforeMinDateMessage);
        savedInstanceState.putSerializable(SAVED_MIN_DATE, minDate);
        savedInstanceState.putBoolean(SAVED_SHOW_TODAY_BTN, showTodayBtn);
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Expects a one-based month as Joda uses; callers coming from the DatePicker add 1 to its
     * zero-based month.
     */
    private void updateTitleAndCurrentDate(int datePickerYear, int datePickerMonth, int datePickerDay) {
        localDate = new LocalDate(datePickerYear, datePickerMonth, datePickerDay);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.setTitle(StringUtil.baseLocalToString(localDate, DATE_PICKER_TITLE_DATE_FORMAT));
        }
    }

    public void setListener(DatePickerActionsListener datePickerActionsListener) {
        this.datePickerActionsListener = datePickerActionsListener;
    }

    /**
     * A null date means today.
     */
    public void setDate(LocalDate localDate) {
        if (localDate == null) {
            this.localDate = LocalDate.now();
        } else {
            this.localDate = localDate;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the fields are back at their defaults, so the values written in
        // onSaveInstanceState are read back before localDate and minDate are used.
        if (savedInstanceState != null) {
            localDate = (LocalDate) savedInstanceState.getSerializable(SAVED_LOCAL_DATE);
            minDate = (LocalDate) savedInstanceState.getSerializable(SAVED_MIN_DATE);
            errorBeforeMinDateMessage = savedInstanceState.getString(SAVED_ERROR_BEFORE_MIN_DATE);
            showTodayBtn = savedInstanceState.getBoolean(SAVED_SHOW_TODAY_BTN, false);
        }


        // No OnDateSetListener is passed; acceptance goes through the positive-button handler in
        // show(). The month is converted to the picker's zero-based form, e.g. March (3) becomes
        // 2.
        datePickerDialog = new CustomDatePickerDialog(
                getActivity(),
                null,
                localDate.getYear(),
                localDate.getMonthOfYear() - 1,
                localDate.getDayOfMonth()
        );

        // From Lollipop on, the picker itself limits dates to the min and max; older versions rely
        // only on the checks in showErrorMessageIfNeeded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.getDatePicker().setMinDate(minDate.toDate().getTime());
            datePickerDialog.getDatePicker().setMaxDate(Dates.getMaxDate().toDate().getTime());
        }

        // The inner dialog keeps its own reference, used when a date is accepted; this and the
        // button handlers below call the listener without a null check, so it must be set.
        datePickerDialog.setListener(datePickerActionsListener);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                datePickerActionsListener.onCancel();
                datePickerDialog.hideErrorToast();
            }
        };
        // cancelButtonTitle comes from BaseDialogFragment; when unset, the platform's Cancel label
        // is used.
        if (cancelButtonTitle == null) {
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getResources().getString(android.R.string.cancel), listener);
        } else {
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonTitle, listener);
        }

        // Stores localDate again and, before Lollipop, puts it into the title.
        updateTitleAndCurrentDate(localDate.getYear(), localDate.getMonthOfYear(), localDate.getDayOfMonth());

        datePickerDialog.getDatePicker().setSpinnersShown(false);
        datePickerDialog.getDatePicker().setCalendarViewShown(true);

        // For API 12 to 20 the calendar view's first weekday is taken from the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            datePickerDialog.getDatePicker().getCalendarView().setFirstDayOfWeek(Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek());


        // TOP anchors the window 40dp below the top edge, centred horizontally; CENTER keeps the
        // default placement.
        if (position == Position.TOP) {
            Window window = datePickerDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            wlp.x = 0;
            wlp.y = SizeUtil.dpToPx(40, getActivity()); // simple fixed position
            datePickerDialog.getWindow().setAttributes(wlp);
        }

        datePickerDialog.setCanceledOnTouchOutside(true);

        if (showTodayBtn) {
            DialogInterface.OnClickListener todayBtnListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    datePickerActionsListener.onToday();
                    datePickerDialog.hideErrorToast();
                }
            };

            // Like the Cancel button, this button closes the dialog after its listener runs.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(R.string.today), todayBtnListener);
        }

        return datePickerDialog;
    }

    /**
     * The message is used as a format string whose placeholder receives the min date formatted
     * with DATE_PICKER_TITLE_DATE_FORMAT.
     */
    public void setMinDate(LocalDate date, String errorBeforeMinDateMessage) {
        this.minDate = date;
        this.errorBeforeMinDateMessage = errorBeforeMinDateMessage;
    }

    public interface DatePickerActionsListener {
        void onCancel();

        void onDateSet(LocalDate date);

        void onToday();
    }

    /**
     * Reads and writes the outer fragment's fields, so localDate, minDate and errorToast are
     * shared with it.
     */
    private class CustomDatePickerDialog extends DatePickerDialog {
        private DatePickerActionsListener listener;

        public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        public void setListener(DatePickerActionsListener listener) {
            this.listener = listener;
        }

        @Override
        public void show() {
            // The positive button exists only once the dialog is shown, so it is looked up after
            // super.show(); replacing its click listener removes the default dismiss, which keeps
            // the dialog open while the date is invalid.
            super.show();

            Button b = getButton(BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideErrorToast();
                    // The picker's month is zero-based, so 1 is added before building the
                    // LocalDate.
                    LocalDate newDate = new LocalDate(getDatePicker().getYear(), getDatePicker().getMonth() + 1, getDatePicker().getDayOfMonth());
                    if (!showErrorMessageIfNeeded(newDate)) {
                        // Only an accepted date updates localDate, which is then sent to the
                        // listener.
                        updateTitleAndCurrentDate(getDatePicker().getYear(), getDatePicker().getMonth() + 1, getDatePicker().getDayOfMonth());
                        setDataToSuccessorAndDismiss();
                    }
                }
            });
        }

        private void setDataToSuccessorAndDismiss() {
            // The dialog is dismissed before the listener is told, and the listener receives
            // localDate as just updated.
            dismiss();
            listener.onDateSet(localDate);
        }

        private void createToastAndShow(String stringWithoutPlaceHolder, LocalDate dateToShow) {
            errorToast = Toast.makeText(getContext(), String.format(stringWithoutPlaceHolder, StringUtil.baseLocalToString(dateToShow, DATE_PICKER_TITLE_DATE_FORMAT)), Toast.LENGTH_LONG);
            errorToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            errorToast.show();
        }

        /**
         * Returns true when the date is rejected. Checks run in order disabled, before min, after
         * max, so a date failing several gets only the first message; only the disabled case
         * resets the picker to the last accepted date, the others leave the rejected date
         * selected.
         */
        private boolean showErrorMessageIfNeeded(LocalDate newDate) {
            if (disabledDates.contains(newDate)) {
                // date is disabled, restore the previous one
                createToastAndShow(errorMessage, newDate);
                datePickerDialog.updateDate(localDate.getYear(), localDate.getMonthOfYear() - 1, localDate.getDayOfMonth());
                return true;

            } else if (minDate != null && newDate.isBefore(minDate)) {
                createToastAndShow(errorBeforeMinDateMessage, minDate);
                return true;

            } else if (newDate.isAfter(Dates.getMaxDate())) {
                // The toast shows the maximum date itself rather than the chosen one.
                createToastAndShow(getString(R.string.too_big_date), Dates.getMaxDate());
                return true;

            }
            return false;
        }

        private void hideErrorToast() {
            if (errorToast != null) {
                errorToast.cancel();
            }
        }

        /**
         * Any touch that reaches the dialog hides the toast; the dialog then handles it, so a touch
         * outside cancels it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            hideErrorToast();
            return super.onTouchEvent(event);
        }
    }
}
