/*
 * A mutable row and column; GridIndex.fromPosition turns it into an index.
 */
package grid;

public class Position {
    public int row;
    public int col;

    public Position(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
