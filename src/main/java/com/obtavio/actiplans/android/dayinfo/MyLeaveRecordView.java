/*
 * Shows the user's own leave for a day: a status text, an approval label and icon, and an edit
 * button, over a background that marks whether a leave exists. init binds the child views, fills
 * them from a MyLeaveRecordUI (null means no leave) and applies the resting background through
 * reset. The wrapped click listener switches to a pressed background before the caller's listener
 * runs. Within this class reset runs only from init, so the pressed look stays until reset or init
 * is called again.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.uimodel.MyLeaveRecordUI;

public class MyLeaveRecordView extends RelativeLayout {
    private TextView mLeaveStatus;
    private ImageButton mEditLeaveRecord;

    private TextView mApprovalStatus;
    private ImageView mApprovalStatusIcon;

    private MyLeaveRecordUI mLeaveRecord;
    private View mMainView;

    private boolean isHighlighted = false;
    /**
     * True only for a record that is not the no-leave-planned placeholder; this chooses between
     * the highlighted and plain background pairs.
     */
    private boolean mIsLeaveExists;

    public MyLeaveRecordView(Context context) {
        super(context);
    }

    public MyLeaveRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(MyLeaveRecordUI leave){
        mLeaveStatus = (TextView) findViewById(R.id.text_view_my_leave_status);
        mEditLeaveRecord = (ImageButton) findViewById(R.id.button_edit_my_leave_record);

        mApprovalStatusIcon = (ImageView)findViewById(R.id.image_my_approval_status);
        mApprovalStatus = (TextView)findViewById(R.id.text_view_my_approval_status);

        mLeaveRecord = leave;

        // Everything is made visible first; the approval pair is then hidden when there is no
        // status to show.
        mEditLeaveRecord.setVisibility(View.VISIBLE);
        mApprovalStatusIcon.setVisibility(View.VISIBLE);
        mApprovalStatus.setVisibility(View.VISIBLE);

        // Null records, no-leave-planned records and null approval statuses all hide the approval
        // pair, so the switch below never receives null.
        if (mLeaveRecord == null || mLeaveRecord.isNoLeavePlanned() || mLeaveRecord.getApprovalStatus() == null) {
            mApprovalStatusIcon.setVisibility(View.GONE);
            mApprovalStatus.setVisibility(View.GONE);
        } else {
            mApprovalStatusIcon.setVisibility(View.VISIBLE);
            mApprovalStatus.setVisibility(View.VISIBLE);
            // A status other than these two leaves the label's text, colour and icon as they were,
            // while still visible.
            switch (mLeaveRecord.getApprovalStatus()) {
                case WAITING_FOR_APPROVAL:
                    mApprovalStatus.setText(getContext().getString(R.string.approval_status_waiting));
                    mApprovalStatus.setTextColor(getResources().getColor(R.color.approval_status_waiting));
                    mApprovalStatusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.approval_a));
                    break;
                case APPROVED:
                    mApprovalStatus.setText(getContext().getString(R.string.approval_status_approved));
                    mApprovalStatus.setTextColor(getResources().getColor(R.color.approval_status_approved));
                    mApprovalStatusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.approval_b));
                    break;
            }
        }

        if (mLeaveRecord != null) {
            mLeaveStatus.setText(mLeaveRecord.getLeaveStatusString());
        } else {
            // A null record borrows the text of MyLeaveRecordUI.noLeave(), so it reads the same as
            // an explicit no-leave record.
            mLeaveStatus.setText(MyLeaveRecordUI.noLeave().getLeaveStatusString());
        }


        // reset and the click wrapper both use mMainView, so clicking before init would
        // dereference null.
        mMainView = findViewById(R.id.main_view_group);

        mIsLeaveExists = (mLeaveRecord != null && !mLeaveRecord.isNoLeavePlanned());

        reset();
    }

    @Override
    public void setOnClickListener(final OnClickListener listener){
        // The pressed background is set even when listener is null, so clicks still give visual
        // feedback.
        super.setOnClickListener(new OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         isHighlighted = true;
                                         int bgRes = (mIsLeaveExists ? R.drawable.background_my_leave_highlighted_pressed : R.drawable.background_my_leave_pressed);
                                         mMainView.setBackgroundResource(bgRes);
                                         if (listener != null) {
                                             listener.onClick(view);
                                         }
                                     }
                                 });
    }

    protected void reset(){
        isHighlighted = false;
        int bgRes = (mIsLeaveExists ? R.drawable.background_my_leave_highlighted : R.drawable.background_my_leave);
        mMainView.setBackgroundResource(bgRes);
    }


}
