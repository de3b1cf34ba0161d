/*
 * Holds the text, title, collapse id and date of one notification.
 */
package com.obtavio.actiplans.mobilecore.uimodel;

import org.joda.time.LocalDate;

public class NotificationUI{

    public String text;
    public String title;
    public String collapseId;
    public LocalDate date;

}
