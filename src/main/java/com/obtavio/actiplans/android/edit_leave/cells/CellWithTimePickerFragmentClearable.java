/*
 * A time cell whose dialog cancel button carries the clear label and whose cancel empties the
 * value. A cancel therefore goes through clear, which reports (null, null) to the listener only if
 * a time was set.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BaseDialogFragment;

public abstract class CellWithTimePickerFragmentClearable extends CellWithTimePickerFragment {
    public CellWithTimePickerFragmentClearable(Context context) {
        super(context);
    }

    public CellWithTimePickerFragmentClearable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellWithTimePickerFragmentClearable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CellWithTimePickerFragmentClearable(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onCancel() {
        clear();
    }

    @Override
    protected void setCancelButtonTitle(BaseDialogFragment dialogFragment) {
        // The label is applied before show() is called in the click handler of
        // CellWithTimePickerFragment.
        dialogFragment.setCancelButtonTitle(getContext().getString(R.string.clear));
    }
}
