/*
 * Keeps LicensesManagementInfo in one file and never returns null from a read.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.LicensesManagementInfo;

public class LicensesManagementStorage extends FileStorage<LicensesManagementInfo> {

    public final static String SETTINGS_FILE_NAME = "license_management_info";

    public LicensesManagementStorage(String pathDir) {
        super(pathDir, LicensesManagementInfo.class);
    }

    /**
     * A missing file gives a new default object on every call, and it is not saved.
     */
    @Override
    public LicensesManagementInfo getObject() {
        LicensesManagementInfo object = super.getObject();
        return object == null ? new LicensesManagementInfo() : object;
    }

    @Override
    protected String getFileName() {
        return SETTINGS_FILE_NAME;
    }
}
