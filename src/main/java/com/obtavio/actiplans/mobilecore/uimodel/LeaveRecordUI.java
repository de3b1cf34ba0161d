/*
 * Holds one user's leave entry for display: user id and name, comment, leave status and leave type
 * id. Each field is set once by the constructor and read through getters. equals and hashCode use
 * the same five fields, with nulls treated as equal to nulls.
 */
package com.obtavio.actiplans.mobilecore.uimodel;

import java.io.Serializable;

public class LeaveRecordUI implements Serializable {
    private int userId;
    private String userFullName;
    private String comment;
    private LeaveStatusUI leaveStatus;
    private int leaveTypeId;

    public LeaveRecordUI(int userId, String userFullName, String comment, LeaveStatusUI leaveStatus, int leaveTypeId) {
        this.userId = userId;
        this.userFullName = userFullName;
        this.comment = comment;
        this.leaveStatus = leaveStatus;
        this.leaveTypeId = leaveTypeId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getComment() {
        return comment;
    }

    public LeaveStatusUI getLeaveStatus() {
        return leaveStatus;
    }

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    /**
     * The user id is left out of this text even though equals compares it.
     */
    @Override
    public String toString() {
        return "LeaveRecordUI{" +
                "userFullName='" + userFullName + '\'' +
                ", comment='" + comment + '\'' +
                ", leaveStatus=" + leaveStatus +
                ", leaveTypeId=" + leaveTypeId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a base instance.
        if (o == null || getClass() != o.getClass()) return false;

        LeaveRecordUI that = (LeaveRecordUI) o;

        if (userId != that.userId) return false;
        if (leaveTypeId != that.leaveTypeId) return false;
        if (userFullName != null ? !userFullName.equals(that.userFullName) : that.userFullName != null)
            return false;
        if (comment != null ? !comment.equals(that.comment) : that.comment != null) return false;
        // Status equality depends on LeaveStatusUI.equals, and hashCode below depends on its
        // hashCode.
        return !(leaveStatus != null ? !leaveStatus.equals(that.leaveStatus) : that.leaveStatus != null);

    }

    @Override
    public int hashCode() {
        // Starts from userId and folds in each field with the factor 31, hashing a null field as
        // 0.
        int result = userId;
        result = 31 * result + (userFullName != null ? userFullName.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (leaveStatus != null ? leaveStatus.hashCode() : 0);
        result = 31 * result + leaveTypeId;
        return result;
    }
}
