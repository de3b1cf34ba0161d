/*
 * Exercises DataStorage on a temporary directory through Core. open makes Core create a new
 * storage on the same directory and returns it, so a value read after open proves it reached the
 * files, not just memory. One test checks what each store gives when nothing is saved and that
 * saving null clears an object. The other saves one object of each kind, reopens the storage and
 * compares the objects field by field, including Joda dates, times and enums. isOpen checks on
 * Linux that reading a day file leaves no descriptor open.
 */
package com.obtavio.actiplans.mobilecore.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.DeviceTokenInfo;
import com.obtavio.actiplans.mobilecore.model.InterfaceSettingsData;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.model.LicensingInfo;
import com.obtavio.actiplans.mobilecore.model.ServerInfo;
import com.obtavio.actiplans.mobilecore.model.User;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StoragesTest {

    /**
     * TemporaryFolder gives each test an empty directory and deletes it afterwards, so files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A new DataStorage on the same directory, as after an app restart. */
    private DataStorage open() {
        Core.createDataStorage(dir.getRoot().getAbsolutePath());
        return Core.getStorage();
    }

    /** Whether this process still holds the file open, from Linux's list of its descriptors. */
    private static boolean isOpen(File file) throws IOException {
        // /proc/self/fd lists one symbolic link per descriptor this process holds, each pointing
        // at its target. It exists only on Linux, and the target is compared with the canonical
        // path because the links point at resolved paths.
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    if (Files.readSymbolicLink(descriptor).equals(file.getCanonicalFile().toPath())) {
                        return true;
                    }
                } catch (IOException closedMeanwhile) {
                    // The listing's own descriptor is gone by the time it is read.
                }
            }
        }
        // No descriptor points at the file.
        return false;
    }

    @Test
    public void emptyOrClearedStoresGiveTheDefaults() {
        DataStorage storage = open();
        // With nothing saved, the account, server info, licensing info and a day's info are null,
        // whereas the leave-type list is empty rather than null.
        assertNull(storage.getAccountSettingsStorage().getObject());
        assertNull(storage.getServerInfoStorage().getObject());
        assertNull(storage.getLicensingInfoStorage().getObject());
        assertNull(storage.getDayInfoStorage().getDayInfo(new LocalDate(2030, 3, 1)));
        assertTrue(storage.getLeaveTypeStorage().getObject().isEmpty());
        // Interface settings come back as a default object, USER order ascending, rather than
        // null.
        assertEquals(LeaveManager.OrderBy.USER, storage.getInterfaceSettingsStorage().getObject().sortType);
        assertFalse(storage.getInterfaceSettingsStorage().getObject().isDescending);
        // Licence management and sync status default to false flags.
        assertFalse(storage.getLicensesManagementStorage().getObject().noValidLicense);
        assertFalse(storage.getSyncStatusStorage().isMustUpdate());

        DeviceTokenInfo token = new DeviceTokenInfo();
        token.deviceToken = "t1";
        storage.getDeviceTokenInfoStorage().saveObject(token);
        // The token is written through one storage and read through a freshly opened one.
        assertEquals("t1", open().getDeviceTokenInfoStorage().getObject().deviceToken);
        // The older storage object still writes to the same files: saving null through it clears
        // the token, as the next fresh storage reads null.
        storage.getDeviceTokenInfoStorage().saveObject(null);
        assertNull(open().getDeviceTokenInfoStorage().getObject());
    }

    @Test
    public void storedObjectsReadBackWithDatesTimesAndEnums() throws Exception {
        DataStorage storage = open();
        // The day file is named by its ISO date, 2030-03-01, which the checks below read directly.
        LocalDate day = new LocalDate(2030, 3, 1);

        DayInfo info = new DayInfo();
        info.myLeaveRecord = new LeaveRecord();
        // comingLate sets only toTime, so fromTime must come back null, not as a default time.
        info.myLeaveRecord.leaveStatus = LeaveStatus.comingLate(new LocalTime(10, 30));
        LeaveRecord other = new LeaveRecord();
        other.leaveTrack = new LeaveTrack();
        // The whole-day duration of -1 and the five-day range from day to day plus 4 must come
        // back unchanged.
        other.leaveTrack.duration = -1;
        other.leaveTrack.fromDate = day;
        other.leaveTrack.toDate = day.plusDays(4);
        other.leaveTrack.approvalStatus = LeaveTrack.ApprovalStatus.APPROVED;
        other.absentTill = day.plusDays(4);
        info.otherLeaveRecords = Collections.singletonList(other);
        storage.getDayInfoStorage().saveDayInfo(day, info);

        LeaveType sick = new LeaveType();
        sick.id = 2;
        sick.name = "Sick leave";
        sick.active = true;
        storage.getLeaveTypeStorage().saveObject(Collections.singletonList(sick));

        // Settings are taken from getObject, changed and saved back, since on empty storage
        // getObject already returns a default object.
        InterfaceSettingsData settings = storage.getInterfaceSettingsStorage().getObject();
        settings.sortType = LeaveManager.OrderBy.LEAVE_STATUS;
        settings.isDescending = true;
        storage.getInterfaceSettingsStorage().saveObject(settings);

        AccountSettingsData account = new AccountSettingsData("", "JDoe", "secret", "http://127.0.0.1:8080");
        account.setUser(new User());
        account.getUser().firstName = "John";
        storage.getAccountSettingsStorage().saveObject(account);

        ServerInfo server = new ServerInfo();
        server.trialExpirationDate = day.plusDays(7);
        storage.getServerInfoStorage().saveObject(server);

        LicensingInfo licensing = new LicensingInfo();
        licensing.licenses = Collections.singletonList(new LicensingInfo.License());
        licensing.licenses.get(0).usersCount = 10;
        storage.getLicensingInfoStorage().saveObject(licensing);
        storage.getSyncStatusStorage().setMustUpdate(true);

        // Everything from here is read through a new storage, so nothing comes from the objects
        // still in memory.
        storage = open();
        DayInfo read = storage.getDayInfoStorage().getDayInfo(day);
        // Once getDayInfo has returned, the day file must no longer be held open.
        assertFalse(isOpen(new File(dir.getRoot(), "2030-03-01")));
        assertEquals(LeaveStatus.Type.COMING_LATE, read.myLeaveRecord.leaveStatus.type);
        assertEquals(new LocalTime(10, 30), read.myLeaveRecord.leaveStatus.toTime);
        assertNull(read.myLeaveRecord.leaveStatus.fromTime);
        LeaveRecord readOther = read.otherLeaveRecords.get(0);
        assertEquals(-1, readOther.leaveTrack.duration);
        assertEquals(day, readOther.leaveTrack.fromDate);
        assertEquals(day.plusDays(4), readOther.leaveTrack.toDate);
        assertEquals(LeaveTrack.ApprovalStatus.APPROVED, readOther.leaveTrack.approvalStatus);
        assertEquals(day.plusDays(4), readOther.absentTill);
        // The day file holds the same date and time strings the server speaks.
        String json = new String(Files.readAllBytes(new File(dir.getRoot(), "2030-03-01").toPath()), "UTF-8");
        // The JSON must hold 10:30 and 2030-03-01, not a longer form such as Joda's
        // LocalTime.toString with seconds. The file content is the failure message.
        assertTrue(json, json.contains("\"toTime\":\"10:30\"") && json.contains("\"fromDate\":\"2030-03-01\""));

        List<LeaveType> types = storage.getLeaveTypeStorage().getObject();
        assertEquals("Sick leave", types.get(0).name);
        assertTrue(types.get(0).active);
        assertEquals(LeaveManager.OrderBy.LEAVE_STATUS, storage.getInterfaceSettingsStorage().getObject().sortType);
        assertTrue(storage.getInterfaceSettingsStorage().getObject().isDescending);
        assertEquals("JDoe", storage.getAccountSettingsStorage().getObject().getUsername());
        assertEquals("John", storage.getAccountSettingsStorage().getObject().getUser().firstName);
        assertEquals(day.plusDays(7), storage.getServerInfoStorage().getObject().trialExpirationDate);
        // LicensesManager compares a fresh list with the stored one to see if licences changed.
        assertEquals(licensing.licenses, storage.getLicensingInfoStorage().getObject().licenses);
        // The must-update flag also survives the reopen.
        assertTrue(storage.getSyncStatusStorage().isMustUpdate());
    }
}
