/*
 * Base of all board cells; a cell is empty when its value is null or 0.
 */
package sudoku.model;

public abstract class Cell {
    public abstract Integer getValue();

    public boolean isEmpty(){
        return getValue() == null || getValue() == 0;
    }

    public abstract Cell copy();
}
