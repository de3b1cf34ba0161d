/*
 * Creates one instance of each typed file store, all rooted at the same directory, and hands them
 * out through getters. The stores share no in-memory state and each manages its own file or files,
 * so only the file names keep them apart. The last-sync time is taken from the leave-types file.
 */
package com.obtavio.actiplans.mobilecore.storage;

public class DataStorage {
    private DayInfoStorage dayInfoStorage;
    private LeaveTypeStorage leaveTypeStorage;
    private AccountSettingsStorage accountSettingsStorage;
    private ServerInfoStorage serverInfoStorage;
    private ScheduleStorage scheduleStorage;
    private InterfaceSettingsStorage interfaceSettingsStorage;
    private LicensesManagementStorage licensesManagementStorage;
    private LicensingInfoStorage licensingInfoStorage;
    private DeviceTokenInfoStorage deviceTokenInfoStorage;
    private SyncStatusStorage syncStatusStorage;

    /**
     * Construction only records the path; no file is read or created until a store is used.
     */
    public DataStorage(String pathDir) {
        dayInfoStorage = new DayInfoStorage(pathDir);
        leaveTypeStorage = new LeaveTypeStorage(pathDir);
        accountSettingsStorage = new AccountSettingsStorage(pathDir);
        serverInfoStorage = new ServerInfoStorage(pathDir);
        scheduleStorage = new ScheduleStorage(pathDir);
        interfaceSettingsStorage = new InterfaceSettingsStorage(pathDir);
        licensesManagementStorage = new LicensesManagementStorage(pathDir);
        licensingInfoStorage = new LicensingInfoStorage(pathDir);
        deviceTokenInfoStorage = new DeviceTokenInfoStorage(pathDir);
        syncStatusStorage = new SyncStatusStorage(pathDir);
    }

    public DayInfoStorage getDayInfoStorage() {
        return dayInfoStorage;
    }

    public LeaveTypeStorage getLeaveTypeStorage() {
        return leaveTypeStorage;
    }

    public AccountSettingsStorage getAccountSettingsStorage() {
        return accountSettingsStorage;
    }

    public ServerInfoStorage getServerInfoStorage() {
        return serverInfoStorage;
    }

    public ScheduleStorage getScheduleStorage() {
        return scheduleStorage;
    }

    public InterfaceSettingsStorage getInterfaceSettingsStorage() {
        return interfaceSettingsStorage;
    }

    public LicensesManagementStorage getLicensesManagementStorage() {
        return licensesManagementStorage;
    }

    public LicensingInfoStorage getLicensingInfoStorage() {
        return licensingInfoStorage;
    }

    public DeviceTokenInfoStorage getDeviceTokenInfoStorage() {
        return deviceTokenInfoStorage;
    }

    public SyncStatusStorage getSyncStatusStorage() {
        return syncStatusStorage;
    }

    /**
     * The time is the modification time of the leave-types file in epoch milliseconds, or 0 if
     * that file is absent, so any save of leave types resets it.
     */
    public long getLastSync() {
        return leaveTypeStorage.getLastSync();
    }
}
