/*
 * Keeps InterfaceSettingsData in one file. Reads are cached in memory and fall back to a fresh
 * default object when nothing is stored.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.InterfaceSettingsData;

public class InterfaceSettingsStorage extends FileStorage<InterfaceSettingsData> {

    /**
     * Set at most once by getObject, from the file or a default, and never touched by saveObject.
     */
    private InterfaceSettingsData data;

    public InterfaceSettingsStorage(String pathDir) {
        super(pathDir, InterfaceSettingsData.class);
    }

    /**
     * Every call after the first returns the same instance. A missing file gives a new default,
     * which is not written to disk until saveObject is called.
     */
    @Override
    public InterfaceSettingsData getObject() {
        if (data == null) {
            data = super.getObject();
        }
        if (data == null) {
            data = new InterfaceSettingsData();
        }
        return data;
    }

    @Override
    protected String getFileName() {
        return "interface_settings";
    }
}
