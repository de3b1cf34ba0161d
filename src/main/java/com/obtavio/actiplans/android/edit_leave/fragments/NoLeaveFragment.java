/*
 * Page for a record without any leave, so it has no editable controls. A text view is shown only
 * for a new record, and readiness comes from EditLeaveStateUtil.isEmptyLeaveReadyToSubmit.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.util.EditLeaveStateUtil;

public class NoLeaveFragment extends BaseLeaveFragment {
    private TextView textView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textView = (TextView) view.findViewById(R.id.textView);
        mSwitcher.setText(getContext().getString(R.string.no_leave_title));
    }

    @Override
    protected void updateFields() {
        // A missing delegate is treated like an existing record, which matches isPossibleToSend.
        if (delegate != null && delegate.isNewRecord()) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyAnimationStateChange(boolean active) {
    }

    @Override
    public boolean isPossibleToSend() {
        // Sending is refused only for a new record; when there is no delegate, sending is allowed.
        return delegate == null || !delegate.isNewRecord();
    }

    @Override
    public boolean isReadyToSubmit() {
        return EditLeaveStateUtil.isEmptyLeaveReadyToSubmit();
    }

    @Override
    public void refresh() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_no_leave;
    }

    @Override
    protected void initControls() {
    }
}
