package com.obtavio.actiplans.mobilecore.model;

import java.io.Serializable;

/**
 * Equal by id, so copies read from storage at different times match.
 */
public class LeaveType implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    /**
     * 1 to 24, picks the colour and icons.
     */
    public int iconId;
    public boolean active;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((LeaveType) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
