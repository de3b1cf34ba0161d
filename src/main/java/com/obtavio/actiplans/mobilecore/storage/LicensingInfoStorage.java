/*
 * Keeps LicensingInfo as JSON in one fixed file; a read returns null when nothing has been saved.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.LicensingInfo;

public class LicensingInfoStorage extends FileStorage<LicensingInfo> {

    public static final String FILE_NAME = "licensing_info";

    public LicensingInfoStorage(String pathDir) {
        super(pathDir, LicensingInfo.class);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }
}
