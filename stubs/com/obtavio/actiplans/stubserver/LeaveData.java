/*
 * Stand-in for the company's leave server, its data (the endpoint is in StubServer): users,
 * leave types, leave requests, late/early statuses, loaded from the data file
 * (stubs/server-data.json) and kept in memory, and the rules that read and change it.
 */
package com.obtavio.actiplans.stubserver;

import com.obtavio.actiplans.mobilecore.CustomGson;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.model.User;
import com.obtavio.actiplans.mobilecore.network.beans.DailyData;
import com.obtavio.actiplans.mobilecore.network.beans.SubmitResult;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

class LeaveData {
    static final String TOO_EARLY_DATE = "com.obtavio.actiplans.services.TooEarlyDateException";
    /** Days getData gives at least; more when a record lies further ahead. */
    private static final int DAYS = 400;

    /** A user as the data file gives it. */
    static class Account {
        int id;
        String login;
        String password;
        String firstName;
        String lastName;
        String middleName;
        boolean disabled;
    }

    /** The data file; days of requests and statuses are offsets from the day the server starts. */
    private static class FileData {
        String serverUUID;
        LocalDate trialExpirationDate;
        String demoDataName;
        List<Account> users;
        List<LeaveType> leaveTypes;
        List<FileRequest> requests;
        List<FileStatus> statuses;
    }

    private static class FileRequest {
        String login;
        int leaveType;
        int from;
        int to;
        int duration = -1;
        LeaveTrack.ApprovalStatus approval;
        String comment;
    }

    private static class FileStatus {
        String login;
        int day;
        LeaveStatus.Type type;
        LocalTime time;
        String comment;
    }

    /** A leave request of a user: one leave type over fromDate..toDate. */
    private static class Request {
        final int userId;
        final LeaveTrack track;
        final String comment;

        Request(int userId, LeaveTrack track, String comment) {
            this.userId = userId;
            this.track = track;
            this.comment = comment;
        }
    }

    /** A coming-late or leaving-early status of a user on one day. */
    private static class Status {
        final int userId;
        final LocalDate date;
        final LeaveStatus status;
        final String comment;

        Status(int userId, LocalDate date, LeaveStatus status, String comment) {
            this.userId = userId;
            this.date = date;
            this.status = status;
            this.comment = comment;
        }
    }

    final String serverUUID;
    final LocalDate trialExpirationDate;
    final String demoDataName;
    private final List<Account> users;
    private final List<LeaveType> leaveTypes;
    private final List<Request> requests = new ArrayList<>();
    private final List<Status> statuses = new ArrayList<>();
    private int lastRequestId;

    LeaveData(File file) throws IOException {
        FileData data;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            data = CustomGson.get().fromJson(reader, FileData.class);
        }
        serverUUID = data.serverUUID;
        trialExpirationDate = data.trialExpirationDate;
        demoDataName = data.demoDataName;
        users = data.users;
        leaveTypes = data.leaveTypes;
        LocalDate start = LocalDate.now();
        for (FileRequest r : data.requests) {
            LeaveTrack track = new LeaveTrack();
            track.requestId = ++lastRequestId;
            track.leaveTypeId = r.leaveType;
            track.duration = r.duration;
            track.fromDate = start.plusDays(r.from);
            track.toDate = start.plusDays(r.to);
            track.approvalStatus = r.approval;
            requests.add(new Request(account(r.login).id, track, r.comment));
        }
        for (FileStatus s : data.statuses) {
            LeaveStatus status = s.type == LeaveStatus.Type.COMING_LATE
                    ? LeaveStatus.comingLate(s.time) : LeaveStatus.leavingEarly(s.time);
            statuses.add(new Status(account(s.login).id, start.plusDays(s.day), status, s.comment));
        }
    }

    /** Looks the login up case-insensitively; null when unknown. */
    Account account(String login) {
        for (Account account : users) {
            if (account.login.equalsIgnoreCase(login)) {
                return account;
            }
        }
        return null;
    }

    static User user(Account account) {
        User user = new User();
        user.id = account.id;
        user.firstName = account.firstName;
        user.lastName = account.lastName;
        user.middleName = account.middleName;
        return user;
    }

    /** Work minutes of each day from start to end inclusive. */
    static List<Integer> schedule(LocalDate start, LocalDate end) {
        List<Integer> minutes = new ArrayList<>();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            minutes.add(day.getDayOfWeek() >= DateTimeConstants.SATURDAY ? 0 : 480);
        }
        return minutes;
    }

    /** What the account sees from the given day on: at least DAYS days, up to its last record. */
    DailyData dailyData(Account me, LocalDate from) {
        LocalDate last = from.plusDays(DAYS - 1);
        for (Request r : requests) {
            last = r.track.toDate.isAfter(last) ? r.track.toDate : last;
        }
        for (Status s : statuses) {
            last = s.date.isAfter(last) ? s.date : last;
        }
        DailyData data = new DailyData();
        data.leaveTypes = leaveTypes;
        data.workdayDurations = schedule(from, last);
        data.daysInfo = new ArrayList<>();
        for (LocalDate day = from; !day.isAfter(last); day = day.plusDays(1)) {
            data.daysInfo.add(dayInfo(me, day));
        }
        return data;
    }

    /** Null for a day on which nobody has a record. */
    private DayInfo dayInfo(Account me, LocalDate day) {
        DayInfo info = new DayInfo();
        info.myLeaveRecord = record(me, day);
        info.otherLeaveRecords = new ArrayList<>();
        for (Account account : users) {
            LeaveRecord record = account == me ? null : record(account, day);
            if (record != null) {
                info.otherLeaveRecords.add(record);
            }
        }
        return info.myLeaveRecord == null && info.otherLeaveRecords.isEmpty() ? null : info;
    }

    /** The account's record on the day: its status there and the request covering it. */
    LeaveRecord record(Account account, LocalDate day) {
        Status status = status(account.id, day);
        Request request = request(account.id, day);
        if (status == null && request == null) {
            return null;
        }
        LeaveRecord record = new LeaveRecord();
        record.user = user(account);
        record.leaveStatus = status == null ? null : status.status;
        record.leaveTrack = request == null ? null : request.track;
        record.comment = status != null ? status.comment : request.comment;
        record.absentTill = absentTill(account.id, day, record);
        return record;
    }

    /**
     * The last day of the whole-day absence the record is part of (for a leaving-early day, the
     * one that starts the next day); null for a partial one-day absence and a late arrival.
     */
    private LocalDate absentTill(int userId, LocalDate day, LeaveRecord record) {
        LeaveTrack track = record.leaveTrack;
        boolean absent = track != null && (track.duration == -1 || !track.fromDate.equals(track.toDate));
        if (!absent && (record.leaveStatus == null || record.leaveStatus.type != LeaveStatus.Type.LEAVING_EARLY)) {
            return null;
        }
        LocalDate end = absent ? track.toDate : day;
        for (Request next = request(userId, end.plusDays(1)); next != null && next.track.duration == -1;
                next = request(userId, end.plusDays(1))) {
            end = next.track.toDate;
        }
        return absent || end.isAfter(day) ? end : null;
    }

    private Status status(int userId, LocalDate day) {
        for (Status s : statuses) {
            if (s.userId == userId && s.date.equals(day)) {
                return s;
            }
        }
        return null;
    }

    private Request request(int userId, LocalDate day) {
        for (Request r : requests) {
            if (r.userId == userId && overlaps(r, day, day)) {
                return r;
            }
        }
        return null;
    }

    private static boolean overlaps(Request r, LocalDate first, LocalDate last) {
        return !r.track.fromDate.isAfter(last) && !r.track.toDate.isBefore(first);
    }

    private LeaveType leaveType(int id) {
        for (LeaveType type : leaveTypes) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * Makes the status/track/comment the account's record on date (all null: removes the record
     * there), over the track's days for an absence. Requests of the account that this would change
     * or remove, other than the one the track edits, need the confirm flag, and are then removed;
     * a one-day request on the day of a late/early/no-leave record is that day's record itself.
     */
    SubmitResult submit(Account me, LocalDate date, LeaveStatus status, LeaveTrack track, String comment,
                        LocalDate from, boolean confirm) throws StubServer.RpcFault {
        LocalDate today = LocalDate.now();
        if (date.isBefore(today) || track != null && track.fromDate.isBefore(today)) {
            throw new StubServer.RpcFault(TOO_EARLY_DATE, "Leave time cannot be reported for past dates");
        }
        SubmitResult result = new SubmitResult();
        result.code = SubmitResult.Code.OK;
        LeaveType type = track == null ? null : leaveType(track.leaveTypeId);
        if (track != null && type == null) {
            result.code = SubmitResult.Code.LEAVE_TYPE_NOT_EXISTS;
        } else if (type != null && !type.active) {
            result.code = SubmitResult.Code.LEAVE_TYPE_ARCHIVED;
        } else {
            LocalDate first = track == null ? date : track.fromDate;
            LocalDate last = track == null ? date : track.toDate;
            boolean absence = status == null && track != null;
            int id = track == null ? -1 : track.requestId;
            boolean edits = false;
            boolean warn = false;
            for (Request r : requests) {
                if (r.userId == me.id && r.track.requestId == id) {
                    edits = true;
                } else if (r.userId == me.id && overlaps(r, first, last)) {
                    warn |= absence || r.track.fromDate.isBefore(first) || r.track.toDate.isAfter(last);
                }
            }
            if (warn && !confirm) {
                result.code = SubmitResult.Code.LEAVE_REQUEST_DELETE_WARNING;
            } else {
                requests.removeIf(r -> r.userId == me.id && (r.track.requestId == id || overlaps(r, first, last)));
                statuses.removeIf(s -> s.userId == me.id && !s.date.isBefore(first) && !s.date.isAfter(last));
                if (track != null) {
                    track.requestId = edits ? id : ++lastRequestId;
                    track.approvalStatus = LeaveTrack.ApprovalStatus.WAITING_FOR_APPROVAL;
                    requests.add(new Request(me.id, track, comment));
                }
                if (status != null) {
                    statuses.add(new Status(me.id, date, status, comment));
                }
            }
        }
        result.dailyData = dailyData(me, from);
        return result;
    }
}
