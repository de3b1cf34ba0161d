package com.obtavio.actiplans.mobilecore.model;

import com.obtavio.actiplans.mobilecore.LeaveManager;

/**
 * The chosen order of the day list; a fresh instance orders by user name, ascending.
 */
public class InterfaceSettingsData {
    public LeaveManager.OrderBy sortType = LeaveManager.OrderBy.USER;
    public boolean isDescending;
}
