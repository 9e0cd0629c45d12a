package sudoku2;

public enum PuzzleKind {
    REGULAR,
    CUSTOM,
    NONE;
    /**
     * Built once from values(), so it lists the constants in declaration order.
     */
    private static final eb.a_2 ENTRIES = eb.b_2.a(values());
}
