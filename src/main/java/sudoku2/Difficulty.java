package sudoku2;

/**
 * Declaration order is the order of difficulty (compareTo). Only the playable levels are REGULAR.
 */
public enum Difficulty {
    /**
     * NONE sorts below every playable level, TOO_HARD above them, and CUSTOM above all.
     */
    NONE(PuzzleKind.NONE),
    VERY_EASY(PuzzleKind.REGULAR),
    EASY(PuzzleKind.REGULAR),
    MEDIUM(PuzzleKind.REGULAR),
    HARD(PuzzleKind.REGULAR),
    VERY_HARD(PuzzleKind.REGULAR),
    TOO_HARD(PuzzleKind.NONE),
    CUSTOM(PuzzleKind.CUSTOM);

    private final PuzzleKind kind;

    Difficulty(PuzzleKind kind) {
        this.kind = kind;
    }

    public PuzzleKind getKind() {
        return kind;
    }
}
