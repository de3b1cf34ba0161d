package com.obtavio.actiplans.mobilecore.model;

/**
 * Licence flags kept between sessions; all start false.
 */
public class LicensesManagementInfo {
    public boolean canManageLicenses;
    public boolean noValidLicense;
    public boolean licensePurchased;
}
