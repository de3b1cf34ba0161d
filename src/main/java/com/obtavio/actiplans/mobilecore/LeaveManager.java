/*
 * Keeps the locally stored leave data in step with the server and prepares it for display. A sync
 * (retrieveAndSaveDayData) or a leave submission each runs on a new thread, calls the server
 * through ServerFacade, and then replaces the whole local store via saveDailyData, which holds a
 * shared mutex. A static flag guarded by requestLock lets only one sync run at a time; a sync
 * asked for meanwhile is kept as one pending request and started when the current one ends. Stored
 * day data is converted to UI models and split into sorted groups by user, leave type or status.
 */
package com.obtavio.actiplans.mobilecore;

import com.obtavio.actiplans.android.common.ObservingService;
import com.obtavio.actiplans.android.util.Notifications;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.network.Server;
import com.obtavio.actiplans.mobilecore.network.ServerFacade;
import com.obtavio.actiplans.mobilecore.network.beans.DailyData;
import com.obtavio.actiplans.mobilecore.network.beans.SubmitResult;
import com.obtavio.actiplans.mobilecore.network.exceptions.InteractingException;
import com.obtavio.actiplans.mobilecore.network.exceptions.RpcException;
import com.obtavio.actiplans.mobilecore.uimodel.DayInfoUI;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveRecordUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.Instant;
import org.joda.time.LocalDate;

public class LeaveManager {

    /**
     * Sort key for getDayInfoUI: USER gives a single group, while LEAVE_TYPE and LEAVE_STATUS give
     * one group per type or status section.
     */
    public static enum OrderBy {
        USER, LEAVE_TYPE, LEAVE_STATUS
    }

    /**
     * Callbacks for submitLeaveRecord, invoked on the submitting worker thread rather than the
     * main thread: onSent for code OK, onErrorOccurred for any other code, and the inherited
     * onExceptionOccurred when anything in the request throws.
     */
    public static interface LeaveRecordSendingListener extends BaseRequestListener {
        void onSent();
        void onErrorOccurred(SubmitResult.Code resultCode);
    }

    /**
     * requestLock guards dataUpdateInProgress and scheduledRequest; mutex serializes reads of
     * stored leave types against the delete-and-rewrite in saveDailyData.
     */
    private static final Lock requestLock = new ReentrantLock();
    private static final Object mutex = new Object();
    /**
     * Epoch milliseconds of the latest server attempt; volatile because worker threads write it
     * and other threads read it, and it stays 0 until the first attempt.
     */
    private static volatile long lastAttemptRequest;

    /**
     * Holds at most one pending sync: the first call made during a running sync is kept and later
     * ones are dropped.
     */
    private static ScheduledRequestInfo scheduledRequest = null;
    private static boolean dataUpdateInProgress = false;

    /**
     * Read under the lock so the caller sees the value last written by a worker thread.
     */
    public static boolean isUpdateInProgress() {
        requestLock.lock();
        try {
            return LeaveManager.dataUpdateInProgress;
        } finally {
            requestLock.unlock();
        }
    }

    public static DayInfo getDayInfo(LocalDate day) {
        return Core.getStorage().getDayInfoStorage().getDayInfo(day);
    }

    /**
     * A leaving-early record needs its last absent day after tomorrow, any other record after
     * today; with today Monday and absentTill Tuesday, a normal record gives true and a
     * leaving-early one false. A null absentTill always gives false.
     */
    public static boolean isTomorrowWholeDayLeave(LeaveRecord record) {
        if (record.leaveStatus != null && record.leaveStatus.type.equals(LeaveStatus.Type.LEAVING_EARLY)) {
            return record.absentTill != null && record.absentTill.isAfter(LocalDate.now().plusDays(1));
        }
        return record.absentTill != null && record.absentTill.isAfter(LocalDate.now());
    }

    /**
     * The first list in otherLeaveRecords is taken as the flat list of records, and the whole
     * field is replaced by the grouped result of sorting.
     */
    public static DayInfoUI getDayInfoUI(LocalDate day, OrderBy orderBy, boolean descending) {
        DayInfoUI dayInfoUI = ModelConverter.dayInfo2dayInfoUI(getDayInfo(day), day);
        if(!dayInfoUI.otherLeaveRecords.isEmpty()) {
            dayInfoUI.otherLeaveRecords = sorting(dayInfoUI.otherLeaveRecords.get(0), orderBy, descending);
        }
        return dayInfoUI;
    }

    public static List<LeaveType> getAllLeaveTypes() {
        // Locks mutex so a read never lands between the delete and the save in saveDailyData.
        synchronized (mutex) {
            return Core.getStorage().getLeaveTypeStorage().getObject();
        }
    }

    /**
     * Keeps the order of the stored list, which getComparatorByType also uses as its rank order.
     */
    public static List<LeaveType> getActiveLeaveTypes() {
        List<LeaveType> types = getAllLeaveTypes();
        List<LeaveType> filtered = new ArrayList<>();
        for (LeaveType type : types) {
            if (type.active) {
                filtered.add(type);
            }
        }
        return filtered;
    }

    /**
     * Linear search by id; returns null when storage holds no list or no type matches.
     */
    public static LeaveType getLeaveType(int typeId) {
        List<LeaveType> types = Core.getStorage().getLeaveTypeStorage().getObject();
        if (types != null) {
            for (LeaveType currentType : types) {
                if (currentType.id == typeId) {
                    return currentType;
                }
            }
        }
        return null;
    }

    public static long getLastAttemptRequest() {
        return lastAttemptRequest;
    }


    /**
     * Starts a new thread and returns at once. The server response's daily data replaces the local
     * store whatever the result code, and only then is the listener told.
     */
    public static void submitLeaveRecord(final LeaveRecord leaveRecord, final LocalDate currentDate,
                                         final boolean allowToDelete,
                                         final LeaveRecordSendingListener listener, final AccountSettingsData requestAccountSettingsData) {
        Thread th = new Thread() {
            public void run() {
                // Today's date at run time, sent as the request date and also used as the first
                // day when the returned days are saved.
                final LocalDate requestDate = LocalDate.now();
                try {
                    // A track without a start date is set to cover only currentDate; this changes
                    // the caller's record object.
                    if (leaveRecord.leaveTrack != null && leaveRecord.leaveTrack.fromDate == null) {
                        leaveRecord.leaveTrack.fromDate = currentDate;
                        leaveRecord.leaveTrack.toDate = currentDate;
                    }

                    ServerFacade.IRequest requester = new ServerFacade.IRequest() {
                        @Override
                        public void requestAndHandlingResponse(Server serv) throws InteractingException {

                            SubmitResult result = serv.submitLeave(currentDate, leaveRecord.leaveStatus, leaveRecord.leaveTrack,
                                    leaveRecord.comment, requestDate, allowToDelete);

                            // Saved before notifying, so a listener that reloads data sees the
                            // server's answer even for a non-OK code.
                            saveDailyData(result.dailyData, requestDate);
                            if (result.code.equals(SubmitResult.Code.OK))
                                listener.onSent();
                            else
                                listener.onErrorOccurred(result.code);

                        }
                    };
                    requestServer(requester, requestAccountSettingsData);
                } catch (Exception e) {
                    Core.log("ERROR: " + e);
                    listener.onExceptionOccurred(e);
                }
            }
        };
        th.start();
    }

    /**
     * Fetches everything from Dates.getMinDate() on. The lock is taken and released by hand so the
     * check and the set of the in-progress flag happen as one step.
     */
    public static void retrieveAndSaveDayData(final Object requestObject, final boolean showAlertIfError,
                                              final boolean contextChanged, final AccountSettingsData requestAccountSettingsData) {
        final LocalDate dateFrom = Dates.getMinDate();
        requestLock.lock();

        // While a sync runs, this call is stored as the pending one (unless one is already stored)
        // and returns; its initiator is reached through the notifications of the later run.
        if (dataUpdateInProgress) {
            if (scheduledRequest == null) {
                scheduledRequest = new ScheduledRequestInfo(
                        requestObject, showAlertIfError, contextChanged, requestAccountSettingsData);
            }
            requestLock.unlock();
            return;
        }
        dataUpdateInProgress = true;
        ObservingService.getService().postNotification(Notifications.REQUEST_STARTED, null);
        // The start notification is posted before the lock is released.
        requestLock.unlock();
        Core.log("LeaveManager: Starting sync");
        Thread th = new Thread() {
            public void run() {
                try {
                    ServerFacade.IRequest  request = new ServerFacade.IRequest() {
                        @Override
                        public void requestAndHandlingResponse(Server serv) throws RpcException {
                            DailyData data = serv.getData(dateFrom, null);
                            saveDailyData(data, dateFrom);
                            requestLock.lock();
                            // Cleared before REQUEST_SUCCESS is posted, so an observer reacting to
                            // it can start a new sync at once rather than being queued.
                            dataUpdateInProgress = false;
                            requestLock.unlock();
                            Core.log("LeaveManager: Sync complete");

                            ObservingService.getService().postNotification(
                                    Notifications.REQUEST_SUCCESS,
                                    new DataRequestInfo(null, requestObject, showAlertIfError, contextChanged));
                        }

                    };
                    requestServer(request, requestAccountSettingsData);
                } catch (Exception e) {
                    // Any failure of the fetch or the save ends up here: the flag is cleared and
                    // REQUEST_FAILED carries the exception.
                    Core.log("LeaveManager: ERROR: " + e);
                    requestLock.lock();
                    dataUpdateInProgress = false;
                    requestLock.unlock();
                    ObservingService.getService().postNotification(
                            Notifications.REQUEST_FAILED,
                            new DataRequestInfo(e, requestObject, showAlertIfError, contextChanged));
                } finally {
                    // Runs after success and failure alike. The pending request is copied and
                    // cleared under the lock, and the lock is released before the call, which
                    // takes it again and only starts another thread. Its initiator may be null by
                    // now, being held weakly.
                    requestLock.lock();
                    if (scheduledRequest != null) {
                        ScheduledRequestInfo scheduledReq = scheduledRequest;
                        scheduledRequest = null;
                        Object requestInitiator = scheduledReq.getRequestInitiator();
                        boolean contextChanged = scheduledReq.contextChanged;
                        boolean showAlertIfError = scheduledReq.showAlertIfError;
                        AccountSettingsData settings = scheduledReq.accountSettingsData;
                        requestLock.unlock();
                        retrieveAndSaveDayData(requestInitiator, showAlertIfError, contextChanged, settings);
                    } else {
                        requestLock.unlock();
                    }
                }
            }
        };
        th.start();
    }

    /**
     * Day info, schedule and leave types are all deleted first, so null data leaves them empty.
     * The k-th entry of daysInfo is stored under fromDate plus k days; null entries skip their
     * date without shifting later ones, so [a, null, c] from March 1 puts a on March 1 and c on
     * March 3. The sync flag is cleared and ScheduleManager reset in every case.
     */
    private static void saveDailyData(DailyData data, LocalDate fromDate) {

        synchronized (mutex) {
            Core.getStorage().getDayInfoStorage().deleteStorage();
            Core.getStorage().getScheduleStorage().deleteStorage();
            Core.getStorage().getLeaveTypeStorage().deleteStorage();
            if (data != null) {
                Core.getStorage().getScheduleStorage().saveSchedule(data.workdayDurations, fromDate);
                Core.getStorage().getLeaveTypeStorage().saveObject(data.leaveTypes);
                LocalDate currentDate = fromDate;
                for (DayInfo dayInfo : data.daysInfo) {
                    if (dayInfo != null) {
                        Core.getStorage().getDayInfoStorage().saveDayInfo(currentDate, dayInfo);
                    }
                    currentDate = currentDate.plusDays(1);
                }
            }
            Core.getStorage().getSyncStatusStorage().setMustUpdate(false);
            ScheduleManager.resetManager();
        }
    }

    /**
     * The timestamp is set before the call, so failed attempts are recorded too; a new facade is
     * made for each request.
     */
    private static void requestServer(ServerFacade.IRequest request, AccountSettingsData requestAccountSettingsData) throws InteractingException {
        ServerFacade facade = new ServerFacade();
        lastAttemptRequest = Instant.now().getMillis();
        facade.requestServer(request, requestAccountSettingsData);
    }

    /**
     * Orders by full name with String.compareTo; descending negates the result.
     */
    private static Comparator<LeaveRecordUI> getComparatorByName(final boolean descending) {
        return new Comparator<LeaveRecordUI>(){
            @Override
            public int compare(LeaveRecordUI left, LeaveRecordUI right) {
                if (descending)
                    return - left.getUserFullName().compareTo(right.getUserFullName());
                else
                    return left.getUserFullName().compareTo(right.getUserFullName());
            }
        };
    }

    /**
     * Ranks are the positions of types in the stored list, taken once when the comparator is made.
     * With types [id 5, id 9], ranks are 5→0 and 9→1, so ascending puts 5 before 9. An id missing
     * from the list gets -1 and sorts after all known types ascending and before them descending;
     * two unknown ids compare equal.
     */
    private static Comparator<LeaveRecordUI> getComparatorByType(final boolean descending) {
        return new Comparator<LeaveRecordUI>(){
            private HashMap<Integer, Integer> typeRanks;

            {
                this.typeRanks = new HashMap<>();
                int i = 0;
                for (LeaveType type: getAllLeaveTypes()) {
                    this.typeRanks.put(type.id, i++);
                }
            }

            @Override
            public int compare(LeaveRecordUI left, LeaveRecordUI right) {
                int leftNum;
                if (this.typeRanks.containsKey(left.getLeaveTypeId()))
                    leftNum = this.typeRanks.get(left.getLeaveTypeId());
                else
                    leftNum = -1;
                int rightNum;
                if (this.typeRanks.containsKey(right.getLeaveTypeId()))
                    rightNum = this.typeRanks.get(right.getLeaveTypeId());
                else
                    rightNum = -1;
                // Ranks are small non-negative list positions, so the subtraction cannot overflow.
                if (leftNum != -1 && rightNum != -1) {
                    if (descending)
                        return rightNum - leftNum;
                    else
                        return leftNum - rightNum;
                } else {
                    if (leftNum == -1) {
                        if (rightNum == -1)
                            return 0;
                        else
                            return descending ? -1 : 1;
                    } else {
                        return descending ? 1: -1;
                    }
                }

            }
        };
    }

    /**
     * Orders by the status's section title, so statuses sharing a title compare equal.
     */
    private static Comparator<LeaveRecordUI> getComparatorByStatus(final boolean descending) {
        return new Comparator<LeaveRecordUI>(){
            @Override
            public int compare(LeaveRecordUI left, LeaveRecordUI right) {
                String leftTitle = left.getLeaveStatus().getSectionTitle();
                String rightTitle = right.getLeaveStatus().getSectionTitle();
                if (descending)
                    return - leftTitle.compareTo(rightTitle);
                else
                    return leftTitle.compareTo(rightTitle);
            }
        };
    }

    /**
     * Returns a list of groups; null or empty input gives no groups. USER sorts the input in place
     * and returns it as the only group. The other keys sort the input in place and walk it,
     * opening a new group whenever the key differs from the current group's first record, which
     * works because equal keys are adjacent after sorting: type ids [5, 5, 9] give [[5, 5], [9]].
     * Each group is then sorted by name ascending, so descending affects only the order of groups.
     */
    private static List<List<LeaveRecordUI>> sorting(List<LeaveRecordUI> leavers, OrderBy orderBy, boolean descending) {

        List<List<LeaveRecordUI>> sortedList = new ArrayList<>();
        if (leavers == null || leavers.isEmpty()) {
            return sortedList;
        }

        switch (orderBy) {
            case USER: {
                Collections.sort(leavers, getComparatorByName(descending));
                sortedList.add(leavers);
                break;
            }
            case LEAVE_TYPE: {
                Collections.sort(leavers, getComparatorByType(descending));
                // The first group starts empty, so the first record enters it through the else
                // branch.
                sortedList.add(new ArrayList<LeaveRecordUI>());
                List<LeaveRecordUI> currentGroup = new ArrayList<>();
                int currentGroupIndex = 0;
                for (LeaveRecordUI rec : leavers) {
                    int typeId = rec.getLeaveTypeId();
                    currentGroup = sortedList.get(currentGroupIndex);
                    if (currentGroup.size() > 0) {
                        if (typeId == currentGroup.get(0).getLeaveTypeId()) {
                            currentGroup.add(rec);
                        } else {
                            currentGroupIndex++;
                            sortedList.add(new ArrayList<LeaveRecordUI>());
                            sortedList.get(currentGroupIndex).add(rec);
                        }
                    } else {
                        sortedList.get(currentGroupIndex).add(rec);
                    }
                }
                for (List<LeaveRecordUI> subList:sortedList) {
                    // Inside a group names are always ascending, whatever descending says.
                    Collections.sort(subList, getComparatorByName(false));
                }
                break;
            }
            case LEAVE_STATUS: {
                Collections.sort(leavers, getComparatorByStatus(descending));
                sortedList.add(new ArrayList<LeaveRecordUI>());
                List<LeaveRecordUI> currentGroup;
                int currentGroupIndex = 0;
                for (LeaveRecordUI rec : leavers) {
                    currentGroup = sortedList.get(currentGroupIndex);
                    if (currentGroup.size() > 0) {
                        if (rec.getLeaveStatus().getSectionTitle().equals(currentGroup.get(0).getLeaveStatus().getSectionTitle())) {
                            currentGroup.add(rec);
                        } else {
                            currentGroupIndex++;
                            sortedList.add(new ArrayList<LeaveRecordUI>());
                            sortedList.get(currentGroupIndex).add(rec);
                        }
                    } else {
                        sortedList.get(currentGroupIndex).add(rec);
                    }
                }
                for (List<LeaveRecordUI> subList:sortedList) {
                    Collections.sort(subList, getComparatorByName(false));
                }
                break;
            }
        }
        return sortedList;
    }

    /**
     * Pending sync arguments; the initiator is held through a WeakReference so the pending request
     * does not keep it from being collected, and getRequestInitiator returns null after that.
     */
    private static class ScheduledRequestInfo {
        private WeakReference<Object> requestInitiator;
        public boolean showAlertIfError;
        public boolean contextChanged;
        public AccountSettingsData accountSettingsData;

        public ScheduledRequestInfo(Object requestInitiator, boolean showAlertIfError, boolean contextChanged, AccountSettingsData requestAccountSettingsData) {
            this.requestInitiator = new WeakReference<>(requestInitiator);
            this.showAlertIfError = showAlertIfError;
            this.contextChanged = contextChanged;
            this.accountSettingsData = requestAccountSettingsData;
        }

        public Object getRequestInitiator() {
            return this.requestInitiator.get();
        }
    }
}
