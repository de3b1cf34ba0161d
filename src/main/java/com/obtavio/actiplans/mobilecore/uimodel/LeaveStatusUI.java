/*
 * Describes a leave status for display as a type, a description string and an indicator kind.
 * getSectionTitle maps the type to a localized section title through the application context.
 */
package com.obtavio.actiplans.mobilecore.uimodel;

import android.content.Context;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;

public class LeaveStatusUI {

    public enum TypeIndicator {
        RIGHT_SIDE, LEFT_SIDE, EMPTY, PARTIAL, DOTTED
    }

    /**
     * The three absence kinds share one section title in getSectionTitle.
     */
    public enum LeaveStatusType {
        COMING_LATE,
        LEAVING_EARLY,
        LEFT_FOR_A_DAY,
        ABSENT_PARTIAL_DAY,
        ABSENT_SEVERAL_DAYS
    }

    private LeaveStatusType type;
    private String statusDescription;
    private TypeIndicator typeIndicator;

    public LeaveStatusUI(LeaveStatusType type, String statusDescription, TypeIndicator typeIndicator) {
        this.type = type;
        this.statusDescription = statusDescription;
        this.typeIndicator = typeIndicator;
    }

    public LeaveStatusType getType() {
        return type;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public TypeIndicator getTypeIndicator() {
        return typeIndicator;
    }

    public String getSectionTitle() {

        String titleVal = null;

        Context context = APApplication.getContext();

        // A null type makes this switch throw NullPointerException before any title is looked up.
        switch (type) {
            case COMING_LATE:
                titleVal = context.getString(R.string.coming_late);
                break;
            case LEAVING_EARLY:
                titleVal = context.getString(R.string.leaving_early);
                break;
            case ABSENT_PARTIAL_DAY:
            // A partial-day, one-day or several-day absence all map to the same absent-for-today
            // title.
            case LEFT_FOR_A_DAY:
            case ABSENT_SEVERAL_DAYS:
                titleVal = context.getString(R.string.absent_for_today);
                break;
        }

        // Rejects a type that matched no case rather than returning a null title.
        if (titleVal == null) {
            throw new IllegalStateException("Title is not set value");
        }

        return titleVal;
    }

    @Override
    public String toString() {
        return "LeaveStatusUI{" +
                "type=" + type +
                ", statusDescription='" + statusDescription + '\'' +
                ", typeIndicator=" + typeIndicator +
                '}';
    }
}
