/*
 * A cell whose value the player supplies. getValue returns proposedValue, which is null until set,
 * while supposedValue holds the expected digit. isCorrect compares the two, and equals, hashCode,
 * copy and the text form all cover both values. CandidateCell extends it with pencil marks.
 */
package sudoku.model;

import java.security.InvalidParameterException;

public class EmptyCell extends Cell {
    private int supposedValue;
    private Integer proposedValue;

    public EmptyCell(int supposedValue) {
        this.supposedValue = supposedValue;
    }
    public EmptyCell(EmptyCell cell) {
        this.supposedValue = cell.supposedValue;
        this.proposedValue = cell.proposedValue;
    }

    /**
     * The proposed value comes first, then the supposed one. toPuzzle uses this to carry a given
     * digit as the proposal with supposed value 0.
     */
    public EmptyCell(Integer proposedValue, int supposedValue) {
        this.proposedValue = proposedValue;
        this.supposedValue = supposedValue;
    }

    /**
     * Format is "PC,<supposed 0-9>,<proposed>", e.g. "PC,5,3", where 0 is the unknown answer of a
     * board made by empty, fromGrid or toPuzzle. toString writes "PC,5,null" for an unset proposal,
     * and that reads back as null.
     */
    public static EmptyCell parse(String cell) {
        String[] segments = cell.split(",");
        if(!"PC".equals(segments[0])){
            throw new InvalidParameterException("Wrong identity segment.");
        }else if (segments.length != 3) {
            throw new InvalidParameterException("Wrong number of segments in string.");
        }
        int supposedValue;
        try{
            supposedValue = Integer.valueOf(segments[1]);
            // Accepts 0 to 9, one more than the 1 to 9 allowed by the locked and pencil parsers.
            if(supposedValue<0 || supposedValue>9) throw new Exception();
        } catch (Exception ignored) {
            throw new InvalidParameterException("Invalid 'supposed value' segment.");
        }
        Integer proposedValue = null;
        try{
            // A third segment that is not an integer, such as "null" or "x", becomes null instead
            // of failing. An integer is kept without a range check, so "PC,5,42" parses.
            proposedValue = Integer.valueOf(segments[2]);
        } catch (Exception ignored) {
        }
        EmptyCell emptyCell = new EmptyCell(supposedValue);
        emptyCell.setProposedValue(proposedValue);
        return emptyCell;
    }

    public Integer getValue() {
        return proposedValue;
    }

    @Override
    public EmptyCell copy() {
        return new EmptyCell(this);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        EmptyCell that = (EmptyCell) obj;
        if(supposedValue != that.supposedValue) return false;
        // Null-safe, so two cells with no proposal and the same supposed value are equal.
        return proposedValue != null ? proposedValue.equals(that.proposedValue) : that.proposedValue == null;
    }

    public int getSupposedValue() {
        return this.supposedValue;
    }
    public boolean isCorrect(){
        // An unset proposal counts as correct, so a cell the player has not filled never fails
        // this check.
        if (proposedValue == null) return true;
        // proposedValue is unboxed, so this compares digits rather than Integer identity.
        return proposedValue == supposedValue;
    }

    public void setProposedValue(Integer proposedValue) {
        this.proposedValue = proposedValue;
    }

    @Override
    public int hashCode() {
        int result = supposedValue;
        // An unset proposal hashes as 0, in line with equals treating two nulls as equal.
        result = 31 * result + (proposedValue != null ? proposedValue.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PC,"+supposedValue+","+proposedValue;
    }
}
