package com.obtavio.actiplans.mobilecore.model;

import java.io.Serializable;

/**
 * A person as the server names it; travels inside a LeaveRecord in Intents.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String firstName;
    public String lastName;
    /**
     * May be null or empty.
     */
    public String middleName;
}
