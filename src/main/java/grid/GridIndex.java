package grid;

/**
 * Index arithmetic of the 9x9 board: index = row * 9 + column; squares (boxes) are numbered
 * row-major, and so are the positions inside a square.
 */
public final class GridIndex {
    private GridIndex() {
    }

    public static int indexOf(int row, int column) {
        return row * 9 + column;
    }

    public static int fromPosition(Position position) {
        return indexOf(position.row, position.col);
    }

    /** Board index of the k-th cell of the square. */
    public static int fromSquare(int square, int k) {
        // Square 5, k 7: row 3 + 2 = 5, column 6 + 1 = 7, index 52.
        return indexOf(square / 3 * 3 + k / 3, square % 3 * 3 + k % 3);
    }

    public static int row(int index) {
        return index / 9;
    }

    public static int column(int index) {
        return index % 9;
    }

    public static int box(int index) {
        // Index 52 is row 5, column 7, so box 1 * 3 + 2 = 5.
        return row(index) / 3 * 3 + column(index) / 3;
    }
}
