/*
 * Keeps per-day durations as a map from a formatted date string to an Integer in one file. Saving
 * also passes the same map to the shared ScheduleManager.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.ScheduleManager;
import com.obtavio.actiplans.mobilecore.util.StringUtil;
import com.google.common.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class ScheduleStorage extends FileStorage<Map<String, Integer>> {
    public final static String SCHEDULE_FILE_NAME = "working_schedule";

    /**
     * Also used outside this class as the key pattern, so changing it breaks lookups against files
     * written with the old keys.
     */
    public final static String keyFormat = "dd MM yyyy";

    public ScheduleStorage(String pathDir) {
        super(pathDir, new TypeToken<Map<String, Integer>>() {
        }.getType());
    }

    @Override
    protected String getFileName() {
        return SCHEDULE_FILE_NAME;
    }

    /**
     * Assigns consecutive days starting at localDate, so a list of 3 durations gives keys for
     * localDate, the next day and the day after. The file is replaced, not merged, so dates
     * outside the range are lost.
     */
    public void saveSchedule(List<Integer> schedule, LocalDate localDate) {
        File file = new File(getFullFileNameStorage());

        Map<String, Integer> scheduleMap = new HashMap<>();
        for (Integer duration : schedule) {
            scheduleMap.put(StringUtil.baseLocalToString(localDate, keyFormat), duration);
            // Reassigns only the local copy; the caller's LocalDate is immutable and stays
            // unchanged.
            localDate = localDate.plusDays(1);
        }
        // The manager is updated before the write, so if the write throws, memory already holds
        // the new schedule.
        ScheduleManager.getManager().updateSchedule(scheduleMap);
        saveObject(scheduleMap, file);
    }
}
