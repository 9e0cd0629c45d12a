/*
 * A given digit that the player cannot change. Its value is fixed at construction and is what
 * getValue returns. It converts to and from "LC,<value>" through toString and parse; parse accepts
 * only 1 to 9, while the constructor checks nothing.
 */
package sudoku.model;

import java.security.InvalidParameterException;

public class LockedCell extends Cell {
    private int value;

    public LockedCell(int value) {
        this.value = value;
    }

    public LockedCell(LockedCell cell) {
        value = cell.value;
    }

    public static LockedCell parse(String cell) {
        String[] segments = cell.split(",");
        if(!"LC".equals(segments[0])){
            throw new InvalidParameterException("Wrong identity segment.");
        }else if (segments.length != 2) {
            throw new InvalidParameterException("Wrong number of segments in string.");
        }
        int value;
        try{
            value = Integer.valueOf(segments[1]);
            // Throwing here gives out-of-range digits the same error as text that cannot be
            // parsed; "LC,0" and "LC,a" both fail.
            if(value<1 || value>9) throw new Exception();
        } catch (Exception ignored) {
            throw new InvalidParameterException("Invalid 'value' segment.");
        }
        return new LockedCell(value);
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public LockedCell copy() {
        return new LockedCell(this);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        LockedCell that = (LockedCell) obj;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        // The digit itself is the hash, which agrees with equals comparing only the value.
        return value;
    }

    @Override
    public String toString() {
        return "LC,"+value;
    }
}
