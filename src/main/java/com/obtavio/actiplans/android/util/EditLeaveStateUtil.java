/*
 * Holds the checks that decide whether a leave being edited can be submitted, with one check for
 * each kind of leave.
 */
package com.obtavio.actiplans.android.util;

import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;

public class EditLeaveStateUtil {

    /**
     * Gives true only when the state and its leave type exist, both dates are set if
     * isCheckSelectedDates asks for them, and either wholeDay is set or a duration is given. A
     * null state gives false.
     */
    public static boolean isAbsentLeaveReadyToSubmit(EditLeaveState editLeaveState, boolean isCheckSelectedDates) {
        boolean result = false;
        if (editLeaveState != null && editLeaveState.leaveType != null) {
            if(isCheckSelectedDates) {
                if (editLeaveState.toDate == null || editLeaveState.fromDate == null) {
                    return false;
                }
            }
            if (editLeaveState.wholeDay || editLeaveState.duration != null) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isCommonLeaveReadyToSubmit(EditLeaveState editLeaveState) {
        // editLeaveState must be non-null. When trackAsLeaveType is false, the result is always
        // true, whatever the duration or leave type.
        if (editLeaveState.trackAsLeaveType && (editLeaveState.duration == null || editLeaveState.leaveType == null)) {
            return false;
        }
        return true;
    }

    public static boolean isEmptyLeaveReadyToSubmit() {
        return true;
    }

}
