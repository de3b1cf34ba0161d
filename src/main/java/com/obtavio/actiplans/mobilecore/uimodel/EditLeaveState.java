/*
 * Holds the editable state of one leave record and converts it to and from a LeaveRecord. The
 * constructor reads a record into the fields and picks the page: no record gives NO_LEAVE, a track
 * without a status gives ABSENT, and a coming-late or leaving-early status gives the matching
 * page. toLeaveRecord goes the other way, building a status from the page and a track when the
 * state is tracked as a leave type or is absent. The page and absentLeavePage decide which of the
 * public fields the conversion reads. equals compares the edited fields, and clone makes a shallow
 * copy.
 */
package com.obtavio.actiplans.mobilecore.uimodel;

import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

import java.io.Serializable;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class EditLeaveState implements Serializable, Cloneable {
    /**
     * Values for absentLeavePage; SEVERAL_DAYS_PAGE is the only case where toLeaveRecord copies
     * fromDate and toDate into the track.
     */
    public static final int ONE_DAY_PAGE = 0;
    public static final int SEVERAL_DAYS_PAGE = 1;

    public enum PageNumber {
        NO_LEAVE(0), COMING_LATE(1), LEAVING_EARLY(2), ABSENT(3);

        private final int number;

        PageNumber(int number) {
            this.number = number;
        }

        public int toInt() {
            return number;
        }

        /**
         * Wraps n by the number of constants, so 5 becomes 5 % 4 = 1, COMING_LATE; a negative n
         * gives a negative index and throws ArrayIndexOutOfBoundsException.
         */
        public static PageNumber intToPageNumber(int n) {

            int index = n % PageNumber.values().length;

            return PageNumber.values()[index];
        }
    }


    public LeaveType leaveType;

    /**
     * Null means a whole day: a track duration of -1 is read as null with wholeDay true, and
     * toLeaveRecord writes -1 only for an absent whole day.
     */
    public Integer duration;

    public LocalTime fromTime;
    public LocalTime toTime;

    public LocalDate fromDate = null;
    public LocalDate toDate = null;
    public boolean trackAsLeaveType = false;
    /**
     * Starts at NO_LEAVE, so a record whose status matches neither handled type keeps this page.
     */
    private PageNumber pageNumber = PageNumber.NO_LEAVE;

    public boolean wholeDay = true;

    public String comment = "";
    public boolean restored = false;
    public int absentLeavePage = ONE_DAY_PAGE;

    private EditLeaveState() {
    }

    public EditLeaveState(LeaveRecord initialLeaveRecord) {
        initWithLeaveRecord(initialLeaveRecord);
    }

    public void setPageNumber(PageNumber pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Do not use this method unless you are sure you need it. In most cases you have to use
     * the PageNumber enum.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = PageNumber.intToPageNumber(pageNumber);
    }

    public PageNumber getPageNumber() {
        return pageNumber;
    }

    private void initWithLeaveRecord(LeaveRecord leaveRecord) {

        // Reset first, so a record without a track always leaves the one-day page selected.
        absentLeavePage = ONE_DAY_PAGE;

        if (leaveRecord == null) {
            setPageNumber(PageNumber.NO_LEAVE);
        } else {

            // A null comment becomes an empty string, so equals and toLeaveRecord never see null
            // from this path.
            this.comment = leaveRecord.comment == null ? "" : leaveRecord.comment;

            if (leaveRecord.leaveTrack == null) {
                trackAsLeaveType = false;
            } else {

                // A null track fromDate keeps the current value, while toDate is copied even when
                // it is null.
                if (leaveRecord.leaveTrack.fromDate != null) {
                    this.fromDate = leaveRecord.leaveTrack.fromDate;
                }
                this.toDate = leaveRecord.leaveTrack.toDate;

                trackAsLeaveType = true;
                this.duration = leaveRecord.leaveTrack.duration;
                // this.duration is unboxed for this comparison, so the track must supply a
                // non-null duration.
                if (this.duration == -1) {
                    this.duration = null;
                    this.wholeDay = true;
                } else {
                    this.wholeDay = false;
                }

                this.leaveType = LeaveManager.getLeaveType(leaveRecord.leaveTrack.leaveTypeId);
            }

            // A status takes priority: a record with both a track and a status goes to the status
            // branch, though trackAsLeaveType stays true.
            if (leaveRecord.leaveTrack != null && leaveRecord.leaveStatus == null) {

                setPageNumber(PageNumber.ABSENT);

                // Calls equals on fromDate, so an absent track needs a non-null fromDate; equal
                // dates select the one-day page.
                if (leaveRecord.leaveTrack.fromDate.equals(leaveRecord.leaveTrack.toDate)) {
                    absentLeavePage = ONE_DAY_PAGE;
                } else {
                    absentLeavePage = SEVERAL_DAYS_PAGE;
                }

            } else if (leaveRecord.leaveStatus != null) {

                // Both times are copied for any status, but the page changes only for the two
                // types handled below.
                this.toTime = leaveRecord.leaveStatus.toTime;
                this.fromTime = leaveRecord.leaveStatus.fromTime;

                switch (leaveRecord.leaveStatus.type) {

                    case COMING_LATE: {
                        setPageNumber(PageNumber.COMING_LATE);
                        break;
                    }

                    case LEAVING_EARLY: {
                        setPageNumber(PageNumber.LEAVING_EARLY);
                        break;
                    }
                }
            }
        }
    }

    public LeaveRecord toLeaveRecord() {

        LeaveRecord leaveRecord = new LeaveRecord();
        leaveRecord.user = null;

        // With no leave, the record has no comment, status or track.
        if (getPageNumber() == PageNumber.NO_LEAVE) {
            return leaveRecord;
        }

        leaveRecord.comment = comment;

        LeaveStatus leaveStatus = null;
        // Coming late keeps only toTime and leaving early keeps only fromTime; ABSENT leaves the
        // status null.
        switch (getPageNumber()) {

            case COMING_LATE: {
                leaveStatus = LeaveStatus.comingLate(toTime);
                break;
            }

            case LEAVING_EARLY: {
                leaveStatus = LeaveStatus.leavingEarly(fromTime);
                break;
            }
        }
        leaveRecord.leaveStatus = leaveStatus;

        LeaveTrack track = null;
        // A coming-late or leaving-early page still gets a track when trackAsLeaveType is set,
        // which carries a leave type alongside the status.
        if (trackAsLeaveType || getPageNumber() == PageNumber.ABSENT) {
            track = new LeaveTrack();

            // Only an absent whole day uses the -1 marker; any other case passes duration through,
            // and it may be null.
            if (getPageNumber() == PageNumber.ABSENT && wholeDay) {
                track.duration = -1;
            } else {
                track.duration = duration;
            }
            if (leaveType != null) {
                track.leaveTypeId = leaveType.id;
            }
            // A one-day absence gets no dates here, so the dates read by the constructor do not
            // come back for that page.
            if (getPageNumber() == PageNumber.ABSENT && absentLeavePage == SEVERAL_DAYS_PAGE) {
                track.fromDate = fromDate;
                track.toDate = toDate;
            }
        }
        leaveRecord.leaveTrack = track;

        return leaveRecord;
    }


    /**
     * Overloads Object.equals rather than overriding it, so collections and Object-typed calls
     * still compare by identity; restored and absentLeavePage are not compared.
     */
    public boolean equals(EditLeaveState other) {
        if (other == null) {
            return false;
        }

        return (this.comment == null ? other.comment == null : this.comment.equals(other.comment)) &&
                this.wholeDay == other.wholeDay &&
                (this.duration == null ? other.duration == null : this.duration.equals(other.duration)) &&
                (this.fromDate == null ? other.fromDate == null : this.fromDate.equals(other.fromDate)) &&
                (this.fromTime == null ? other.fromTime == null : this.fromTime.equals(other.fromTime)) &&
                (this.leaveType == null ? other.leaveType == null : this.leaveType.equals(other.leaveType)) &&
                (this.toDate == null ? other.toDate == null : this.toDate.equals(other.toDate)) &&
                (this.toTime == null ? other.toTime == null : this.toTime.equals(other.toTime)) &&
                (this.pageNumber == null ? other.pageNumber == null : this.pageNumber.equals(other.pageNumber)) &&
                (this.trackAsLeaveType == other.trackAsLeaveType);
    }

    @Override
    public String toString() {
        return "EditLeaveState{" +
                "pageNumber=" + pageNumber +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", fromDate=" + fromDate +
                ", toDate=" + toDate +
                ", trackAsLeaveType=" + trackAsLeaveType +
                ", duration=" + duration +
                ", wholeDay=" + wholeDay +
                ", comment='" + comment + '\'' +
                ", leaveType=" + leaveType +
                ", restored=" + restored +
                ", absentLeavePage=" + absentLeavePage +
                '}';
    }

    /**
     * Fields are copied by super.clone, so the copy shares the same leaveType and other referenced
     * objects; the catch cannot trigger because the class is Cloneable.
     */
    @Override
    public Object clone() {

        Object object;

        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        return object;
    }
}
