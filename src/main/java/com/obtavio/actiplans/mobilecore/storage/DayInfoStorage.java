/*
 * Stores one DayInfo per date. Each is kept as JSON in its own file named after the date, inside
 * the shared storage directory, instead of in a single fixed file.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.DayInfo;

import java.io.File;

import org.joda.time.LocalDate;

public class DayInfoStorage extends FileStorage<DayInfo> {
    public DayInfoStorage(String pathDir) {
        super(pathDir, DayInfo.class);
    }

    /**
     * Overwrites any earlier entry for the same date.
     */
    public void saveDayInfo(LocalDate date, DayInfo info) {
        File file = new File(getDayInfoFileNameStorage(date));
        saveObject(info, file);
    }

    /**
     * Returns null when nothing has been saved for that date.
     */
    public DayInfo getDayInfo(LocalDate date) {
        File file = new File(getDayInfoFileNameStorage(date));
        return getObject(file);
    }

    @Override
    protected String getFileName() {
        return null;
    }

    /**
     * Deletes only those files whose name parses as a LocalDate, which leaves the other stores'
     * files in the same directory untouched.
     */
    @Override
    public void deleteStorage() {
        for (File file : new File(pathDir).listFiles()) {
            String name = file.getName();
            try {
                // The parsed value is thrown away; the constructor serves only as a test, throwing
                // IllegalArgumentException for names such as "account_settings".
                new LocalDate(name);
            } catch (IllegalArgumentException e) {
                continue;
            }

            file.delete();
        }
    }

    /**
     * There is no single file for this store, so the inherited no-argument getObject and
     * saveObject fail here; callers must use the date-taking methods.
     */
    @Override
    protected String getFullFileNameStorage() {
        throw new NoSuchMethodError();
    }

    /**
     * Joda's LocalDate.toString gives ISO yyyy-MM-dd, which is the form the parse check in
     * deleteStorage accepts.
     */
    private String getDayInfoFileNameStorage(LocalDate date) {
        return pathDir + "/" + date;
    }
}
