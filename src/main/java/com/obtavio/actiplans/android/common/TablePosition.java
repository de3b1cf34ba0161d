/*
 * Value key for a section and row pair, where two positions are equal when both fields match. Both
 * fields are public and mutable, so changing one after storing the object in a hash collection
 * changes its hash.
 */
package com.obtavio.actiplans.android.common;

public class TablePosition {

    public int section;
    public int row;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TablePosition)) {
            return false;
        }

        TablePosition other = (TablePosition) obj;
        if (row != other.row) {
            return false;
        }

        return (section == other.section);
    }

    /**
     * For example, section 2 and row 3 hash to 3*31+2 = 95.
     */
    @Override
    public int hashCode() {
        return row * 31 + section;
    }

    public TablePosition(int section, int  row) {
        this.section = section;
        this.row = row;
    }
}
