/*
 * An unfilled cell that also carries pencil marks: a set of digits 1 to 9 that the player thinks
 * are possible, alongside the supposed answer inherited from EmptyCell. Marks can be added,
 * toggled, removed, cleared or filled with all nine digits. The cell converts to and from the text
 * form "PPC,<supposed>,<mark>,..." through toString and parsePencil. getValue always reports null,
 * so the cell counts as empty whatever proposed value it holds.
 */
package sudoku.model;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CandidateCell extends EmptyCell {

    private Set<Integer> marks;
    public CandidateCell(int supposedValue) {
        super(supposedValue);
        initMarks();
    }
    /**
     * Copies the supposed and proposed values and starts with no marks.
     */
    public CandidateCell(EmptyCell cell) {
        super(cell);
        initMarks();
    }
    public CandidateCell(CandidateCell cell) {
        super(cell);
        // The mark set is copied, so changing the copy's marks leaves the original unchanged.
        marks= new HashSet<>(cell.marks);
    }

    private void initMarks() {
        marks = new HashSet<>();
    }

    /**
     * Example: "PPC,4,1,7" gives supposed value 4 with marks 1 and 7. The supposed value must be 1
     * to 9, so 0 is rejected here. Repeated marks collapse into one, and a mark outside 1 to 9
     * makes addMark throw, which is reported with its segment index.
     */
    public static CandidateCell parsePencil(String candidateCell) {
        String[] segments = candidateCell.split(",");
        if(!"PPC".equals(segments[0])){
            throw new InvalidParameterException("Wrong identity segment.");
        }else if(segments.length < 2) {
            throw new InvalidParameterException("Too little segments in argument.");
        }
        int supposedValue;
        try{
            supposedValue = Integer.valueOf(segments[1]);
            // Throwing here sends an out-of-range number to the same error as text that is not a
            // number.
            if(supposedValue<1 || supposedValue>9) throw new Exception();
        } catch (Exception ignored) {
            throw new InvalidParameterException("Invalid 'supposed value' segment.");
        }
        CandidateCell cell = new CandidateCell(supposedValue);
        for (int i=2; i<segments.length; i++){
            try{
                int mark = Integer.valueOf(segments[i]);
                cell.addMark(mark);
            } catch (Exception ignored) {
                throw new InvalidParameterException("Invalid 'pencil cell' segment at index "+ i+".");
            }
        }
        return cell;
    }

    @Override
    public Integer getValue() {
        // Because this is always null, isEmpty is true and the board treats the cell as unfilled
        // even if a proposed value was set.
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        if(!super.equals(obj)) return false;
        CandidateCell that = (CandidateCell) obj;
        if(getSupposedValue() != that.getSupposedValue()) return false;
        // Set equality ignores order, so marks added in any order compare equal.
        return marks.equals(that.marks);
    }

    @Override
    public int hashCode() {
        // Builds on EmptyCell's hash of the supposed and proposed values, then mixes in the marks.
        int result = super.hashCode();
        result = 31*result + marks.hashCode();
        return result;
    }

    public void fillAll(){
        for (int mark=1; mark<=9; mark++){
            addMark(mark);
        }
    }

    public void addMark(int mark){
        if(mark<1 || mark>9) throw new InvalidParameterException("Invalid digit: "+ mark);
        marks.add(mark);
    }

    public void clearMarks(){
        marks.clear();
    }

    public boolean hasMark(int mark){
        return marks.contains(mark);
    }

    @Override
    public CandidateCell copy() {
        return new CandidateCell(this);
    }

    /**
     * Returns the live set; changes made through it skip addMark's 1 to 9 check.
     */
    public Set<Integer> getMarks() {
        return marks;
    }

    public List<Integer> getSortedMarks(){
        // A sorted copy, separate from the set, so callers can reorder or change it freely.
        List<Integer> list = new ArrayList<>(marks);
        Collections.sort(list);
        return list;
    }

    public boolean removeMark(int mark){
        // Returns false when the mark was not present.
        return marks.remove(mark);
    }

    public void toggleMark(int mark) {
        // A digit outside 1 to 9 is never present, so it goes to addMark and throws.
        if(hasMark(mark)){
            removeMark(mark);
        }else
            addMark(mark);
    }

    @Override
    public String toString() {
        // Marks come out in HashSet order, and parsePencil accepts any order. The proposed value
        // is not part of this text.
        String format = "PPC,"+getSupposedValue();
        for (Integer mark : marks){
            format += ","+mark;
        }
        return format;
    }
}
