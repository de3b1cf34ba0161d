package com.obtavio.actiplans.mobilecore;

import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;

public abstract class SwitchingBetweenDates {

    /**
     * An unchanged edit state always switches to the new date's data. A changed state with no own
     * leave keeps the edits. A changed state with an existing own leave asks the user.
     */
    public void switching() {
        if (getMyLeave() == null) {
            if (getOldEditLeaveState().equals(getCurrEditLeaveState())) { //state was not changed by the user
                switchWithNew();
            } else {
                switchWithOld();
            }
        } else { // with existing my leave record
            if (getOldEditLeaveState().equals(getCurrEditLeaveState())) {
                switchWithNew();
            } else { // we have two states. The user need to confirm making decision
                confirmationSwitching();
            }
        }
    }

    protected abstract void confirmationSwitching();

    protected abstract void switchWithNew();

    protected abstract EditLeaveState getCurrEditLeaveState();

    protected abstract void switchWithOld();

    protected abstract LeaveRecord getMyLeave();

    protected abstract EditLeaveState getOldEditLeaveState();

}
