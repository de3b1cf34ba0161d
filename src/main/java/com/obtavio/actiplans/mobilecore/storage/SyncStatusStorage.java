/*
 * Keeps a sync status flag in one file, with non-null reads and a setter that writes straight to
 * disk.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.SyncStatusInfo;

public class SyncStatusStorage extends FileStorage<SyncStatusInfo> {

    private static final String FILE_NAME = "sync_status_info";

    public SyncStatusStorage(String pathDir) {
        super(pathDir, SyncStatusInfo.class);
    }

    /**
     * Reads the file on each call, and a missing file gives a default SyncStatusInfo.
     */
    @Override
    public SyncStatusInfo getObject() {
        SyncStatusInfo object = super.getObject();
        return object == null ? new SyncStatusInfo() : object;
    }

    /**
     * Before any save, returns whatever mustUpdate holds on a default SyncStatusInfo.
     */
    public boolean isMustUpdate() {
        return getObject().mustUpdate;
    }

    /**
     * Reads, changes and rewrites the whole object, so any other fields on disk are kept.
     */
    public void setMustUpdate(boolean mustUpdate) {
        SyncStatusInfo object = getObject();
        object.mustUpdate = mustUpdate;
        saveObject(object);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }
}
