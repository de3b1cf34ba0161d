/*
 * Date bounds run from today to ten years ahead, using Joda's default zone.
 */
package com.obtavio.actiplans.mobilecore;

import org.joda.time.LocalDate;

public class Dates {
    public static LocalDate getMinDate() {
        return LocalDate.now();
    }

    public static LocalDate getMaxDate() {
        return LocalDate.now().plusYears(10);
    }
}
