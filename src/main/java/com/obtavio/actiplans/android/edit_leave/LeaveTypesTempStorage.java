/*
 * Holds one process-wide list of leave types behind a static instance that initInstance replaces
 * on every call; getInstance returns null until initInstance has run once.
 */
package com.obtavio.actiplans.android.edit_leave;

import android.os.Bundle;

import com.obtavio.actiplans.android.static_names.SavedInstanceName;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

import java.util.ArrayList;

/*
Keeps the list of leave types, restored from the saved instance state if one is given.
*/

public class LeaveTypesTempStorage {
    private static LeaveTypesTempStorage instance;
    private ArrayList<LeaveType> leaveTypes = new ArrayList<>();


    private LeaveTypesTempStorage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing count defaults to 0, which gives an empty list; each entry is read under
            // the key formatted with its index, and a missing entry adds null.
            int leaveTypesCount = savedInstanceState.getInt(SavedInstanceName.leaveTypesCount, 0);
            for (int i = 0; i < leaveTypesCount; i++)
                leaveTypes.add((LeaveType) savedInstanceState.getSerializable(
                        String.format(SavedInstanceName.leaveTypeWithNum, i)));
        }
    }


    public static void initInstance(Bundle savedInstanceState) {
        instance = new LeaveTypesTempStorage(savedInstanceState);
    }

    public static LeaveTypesTempStorage getInstance() {
        return instance;
    }

    /**
     * Returns the stored list itself, so changes made by one caller are seen by every later
     * getInstance caller.
     */
    public ArrayList<LeaveType> getLeaveTypesList() {
        return leaveTypes;
    }

}
