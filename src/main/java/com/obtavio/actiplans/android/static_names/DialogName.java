/*
 * Fixed string names for the time picker, date picker and list fragment dialogs.
 */
package com.obtavio.actiplans.android.static_names;

public class DialogName {

    public static final String timePicker = "time";
    public static final String datePicker = "datePicker";
    public static final String fragmentWithList = "fragment_with_list";

}
