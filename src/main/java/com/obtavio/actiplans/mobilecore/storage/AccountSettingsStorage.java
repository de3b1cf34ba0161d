/*
 * Keeps AccountSettingsData as JSON in one fixed file under the storage directory, using
 * FileStorage's read, write and delete.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;

public class AccountSettingsStorage extends FileStorage<AccountSettingsData> {

    /**
     * Renaming this value points reads at a different file, so data saved under the old name is no
     * longer found.
     */
    public static final String SETTINGS_FILE_NAME = "account_settings";

    public AccountSettingsStorage(String pathDir) {
        super(pathDir, AccountSettingsData.class);
    }

    @Override
    protected String getFileName() {
        return SETTINGS_FILE_NAME;
    }
}
