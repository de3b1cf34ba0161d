/*
 * Holds the current user's own leave summary for display: a status text, an approval status and a
 * no-leave flag. noLeave builds the empty case from a localized title.
 */
package com.obtavio.actiplans.mobilecore.uimodel;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;

import java.io.Serializable;

public class MyLeaveRecordUI implements Serializable {
    private String leaveStatusString;
    private LeaveTrack.ApprovalStatus approvalStatus;
    /**
     * The initializer has no effect on what instances hold, because the only constructor always
     * assigns this field.
     */
    private boolean noLeavePlanned = false;

    /**
     * The no-leave instance has a null approval status, so callers reading it must check
     * isNoLeavePlanned or handle null.
     */
    public static MyLeaveRecordUI noLeave() {
        return new MyLeaveRecordUI(
                APApplication.getContext().getString(R.string.no_leave_title), null, true);
    }

    public MyLeaveRecordUI(String leaveStatusString, LeaveTrack.ApprovalStatus approvalStatus,
                           boolean noLeavePlanned) {
        this.leaveStatusString = leaveStatusString;
        this.approvalStatus = approvalStatus;
        this.noLeavePlanned = noLeavePlanned;
    }

    public String getLeaveStatusString() {
        return leaveStatusString;
    }

    public LeaveTrack.ApprovalStatus getApprovalStatus() {
        return approvalStatus;
    }

    public boolean isNoLeavePlanned() {
        return noLeavePlanned;
    }

    @Override
    public String toString() {
        return "MyLeaveRecordUI{" +
                "leaveStatusString='" + leaveStatusString + '\'' +
                ", approvalStatus=" + approvalStatus +
                ", noLeavePlanned=" + noLeavePlanned +
                '}';
    }
}
