/*
 * Holds an optional LocalDate, shows it through the subclass's getValueText, and opens a
 * DatePickerFragment when the cell is tapped. The picked date comes back through setDate, which
 * reports changes to one CellWithDatePickerListener; a cancel is handed to the subclass's
 * onCancel. init must run before setDate or clear, because both write to valueText, which
 * CellWithDialogFragment.init binds.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.common.DatePickerFragment;
import com.obtavio.actiplans.android.static_names.DialogName;

import org.joda.time.LocalDate;

public abstract class CellWithDatePickerFragment extends CellWithDialogFragment {
    public interface CellWithDatePickerListener {
        void dateChanged(LocalDate date);
    }

    private CellWithDatePickerListener listener;
    protected LocalDate date;
    /**
     * Lower bound passed to the picker together with the subclass's error message; setMinDate may
     * set it to null, and then the picker opens on the current date alone.
     */
    private LocalDate minDate = new LocalDate(1970,1,1);
    private LocalDate defaultDate = null;

    @Override
    public void clear() {
        super.clear();
        date = null;
        // Unlike setDate, this reports null even when no date was set, so each clear call gives
        // the listener one callback.
        if (listener != null) {
            listener.dateChanged(null);
        }
    }

    public CellWithDatePickerFragment(Context context) {
        super(context);
    }

    public CellWithDatePickerFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellWithDatePickerFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CellWithDatePickerFragment(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setMinDate(LocalDate minDate) {
        this.minDate = minDate;
    }

    public void setDate(LocalDate date) {
        if (date == null) {
            clear();
            return;
        }

        // Only a real change updates the field, notifies the listener and rewrites the text, so
        // setting the same date again does nothing. The listener hears the new date before the
        // text changes.
        if (!date.equals(this.date)) {
            this.date = date;

            if (listener != null) {
                listener.dateChanged(date);
            }

            valueText.setText(getValueText());
        }
    }

    public LocalDate getDate() {
        return date;
    }

    /**
     * The initialDate argument is only the initial value. The defaultDate field, which is set by
     * setDefaultDate, is the date the picker opens on when nothing is chosen.
     */
    protected void init(final Activity activity,
                        ClearFocusDelegate clearFocusDelegate,
                        String titleText,
                        LocalDate initialDate,
                        CellWithDatePickerListener listener) {
        // super.init binds valueText first, because setDate and clear below write to it. The
        // listener is stored before them, so on first init it receives the initial date, or null
        // when there is none.
        super.init(titleText, clearFocusDelegate);
        this.listener = listener;

        if (initialDate != null) {
            setDate(initialDate);
        } else {
            clear();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setMinDate(minDate, getBeforeMinDateErrorMessage());

                // Starting date for the picker. With a date set it is the later of date and
                // minDate, so a date ten days before minDate opens on minDate. With no date it is
                // defaultDate, or else minDate. A null minDate opens on date, which may itself be
                // null.
                LocalDate chosenDate =
                        minDate == null ? date :
                        date != null ?
                                (minDate.isBefore(CellWithDatePickerFragment.this.date) ?
                                        CellWithDatePickerFragment.this.date : CellWithDatePickerFragment.this.minDate) :
                        CellWithDatePickerFragment.this.defaultDate != null ? CellWithDatePickerFragment.this.defaultDate : minDate;

                datePickerFragment.setDate(chosenDate);
                datePickerFragment.setListener(new DatePickerFragment.DatePickerActionsListener() {
                    @Override
                    public void onDateSet(LocalDate date) {
                        setDate(date);
                    }

                    @Override
                    public void onCancel() {
                        CellWithDatePickerFragment.this.onCancel();
                    }

                    @Override
                    public void onToday() {
                    }
                });

                setCancelButtonTitle(datePickerFragment);
                datePickerFragment.show(activity.getFragmentManager(), DialogName.datePicker);
            }
        });
    }

    public void setDefaultDate(LocalDate defaultDate) {
        this.defaultDate = defaultDate;
    }

    protected abstract String getBeforeMinDateErrorMessage();
}
