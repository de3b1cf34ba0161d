/*
 * Keeps the leave-type list as a JSON array in one file, never returns null, and uses the file's
 * modification time as the last-sync time.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.google.common.reflect.TypeToken;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class LeaveTypeStorage extends FileStorage<List<LeaveType>> {
    public static final String LEAVE_TYPES_FILE_NAME = "leaves_types";

    public LeaveTypeStorage(String pathDir) {
        // The anonymous TypeToken subclass captures the full List<LeaveType> type, which a plain
        // class literal would lose to erasure.
        super(pathDir, new TypeToken<List<LeaveType>>() {
        }.getType());
    }

    @Override
    public List<LeaveType> getObject() {
        List<LeaveType> object = super.getObject();
        // A missing file gives an empty immutable list, so callers must not add to the result.
        return object == null ? Collections.emptyList() : object;
    }

    @Override
    protected String getFileName() {
        return LEAVE_TYPES_FILE_NAME;
    }

    /**
     * Package-private; DataStorage exposes it. Returns 0 when leave types have never been saved.
     */
    long getLastSync() {
        File file = new File(getFullFileNameStorage());
        if (file.exists()) {
            return file.lastModified();
        }
        return 0;
    }
}
