package com.obtavio.actiplans.mobilecore.model;

import java.util.List;

/**
 * The server's licences and its count of active users.
 */
public class LicensingInfo {
    public List<License> licenses;
    public int activeUsersCount;

    /**
     * Equal by value, so a list read from the server can be compared with the stored one.
     */
    public static class License {
        /**
         * Null when the licence names no limit.
         */
        public Integer usersCount;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            License license = (License) o;
            return usersCount != null ? usersCount.equals(license.usersCount) : license.usersCount == null;
        }

        @Override
        public int hashCode() {
            return usersCount != null ? usersCount.hashCode() : 0;
        }
    }
}
