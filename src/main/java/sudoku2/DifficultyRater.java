/*
 * Rates a puzzle two ways, by how many cells are given and by which solving stage completes it,
 * and checks both ratings against a band chosen for a target difficulty. compareDifficulty gets
 * the band from bandFor and computes both ratings. The band's compareBand returns zero only when
 * the two ratings equal its two bounds. The technique rating runs SudokuSolver strategies on a
 * candidate model built from the grid, moving to stronger strategy sets only when the weaker ones
 * leave the grid incomplete.
 */
package sudoku2;

import grid.SudokuGrid;

public abstract class DifficultyRater {

    /**
     * Any difficulty not listed, including NONE and TOO_HARD, falls to NoneBand.
     */
    private static RatingBand bandFor(Difficulty difficulty) {
        switch (difficulty) {
            case VERY_EASY -> {
                return new VeryEasyBand();
            }
            case EASY -> {
                return new EasyBand();
            }
            case MEDIUM -> {
                return new MediumBand();
            }
            case HARD -> {
                return new HardBand();
            }
            case VERY_HARD -> {
                return new VeryHardBand();
            }
            default -> {
                return new NoneBand();
            }
        }
    }

    private static int countGivens(SudokuGrid puzzle) {
        return 81 - puzzle.getEmptyCells().size();
    }

    public static Difficulty difficultyFromGivens(SudokuGrid puzzle) {
        int givens = countGivens(puzzle);
        // The thresholds are checked from fewest givens up, so each branch covers a range: under
        // 33 is HARD, 33 to 35 MEDIUM, 36 to 44 EASY, 45 to 57 VERY_EASY and 58 or more NONE. For
        // example, 40 givens gives EASY. VERY_HARD is never returned here.
        if (givens < 33) return Difficulty.HARD;
        if (givens < 36) return Difficulty.MEDIUM;
        if (givens < 45) return Difficulty.EASY;
        if (givens < 58) return Difficulty.VERY_EASY;
        return Difficulty.NONE;
    }

    private static abstract class RatingBand {
        private final Difficulty lowerBound;
        private final Difficulty upperBound;

        protected RatingBand(Difficulty lowerBound, Difficulty upperBound) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        /**
         * Compares by enum declaration order. The givens rating must equal the lower bound before
         * the technique rating counts, and then the sign against the upper bound decides. For
         * MediumBand, givens MEDIUM with techniques MEDIUM gives zero, while givens EASY returns
         * EASY compared with MEDIUM whatever the techniques say.
         */
        public int compareBand(Difficulty givensDifficulty, Difficulty techDifficulty) {
            int lowerCheck = givensDifficulty.compareTo(lowerBound);
            return lowerCheck == 0 ? techDifficulty.compareTo(upperBound) : lowerCheck;
        }
    }

    private static class NoneBand extends RatingBand {
        public NoneBand() {
            super(Difficulty.NONE, Difficulty.EASY);
        }
    }

    private static class VeryEasyBand extends RatingBand {
        public VeryEasyBand() {
            super(Difficulty.VERY_EASY, Difficulty.EASY);
        }
    }

    private static class EasyBand extends RatingBand {
        public EasyBand() {
            super(Difficulty.EASY, Difficulty.EASY);
        }
    }

    private static class MediumBand extends RatingBand {
        public MediumBand() {
            super(Difficulty.MEDIUM, Difficulty.MEDIUM);
        }
    }

    private static class HardBand extends RatingBand {
        public HardBand() {
            super(Difficulty.HARD, Difficulty.HARD);
        }
    }

    private static class VeryHardBand extends RatingBand {
        public VeryHardBand() {
            super(Difficulty.HARD, Difficulty.VERY_HARD);
        }
    }

    /**
     * Returns the weakest stage that completes the grid. Box placements alone give EASY and one
     * pass of basic strategies gives MEDIUM. Repeating basic strategies and locked candidates
     * until nothing changes gives HARD, and adding the subset strategies gives VERY_HARD. A grid
     * still incomplete after that is TOO_HARD.
     */
    public static Difficulty difficultyFromTechniques(SudokuGrid puzzle) {
        sudoku.model.Sudoku candidateSudoku = sudoku.model.Sudoku.fromGrid(puzzle, null);
        boolean changed;
        SudokuSolver.applyBoxPlacements(candidateSudoku);
        if (candidateSudoku.isComplete()) return Difficulty.EASY;

        SudokuSolver.initCandidates(candidateSudoku);

        SudokuSolver.applyBasicStrategies(candidateSudoku);
        if (candidateSudoku.isComplete()) {
            return Difficulty.MEDIUM;
        }

        do {
            changed = SudokuSolver.applyBasicStrategies(candidateSudoku);
            // This is a separate if rather than folded into changed, so every strategy still runs
            // on each pass even when an earlier one already reported a change.
            if (SudokuSolver.applyLockedCandidates(candidateSudoku)) changed = true;
        } while (changed);

        if (candidateSudoku.isComplete()) {
            return Difficulty.HARD;
        }

        do {
            changed = SudokuSolver.applySubsetsOfThree(candidateSudoku);
            if (SudokuSolver.applySubsetsOfTwo(candidateSudoku)) changed = true;
            if (SudokuSolver.applyLockedCandidates(candidateSudoku)) changed = true;
            if (SudokuSolver.applyBasicStrategies(candidateSudoku)) changed = true;
        } while (changed);

        if (candidateSudoku.isComplete()) {
            return Difficulty.VERY_HARD;
        }

        return Difficulty.TOO_HARD;
    }

    /**
     * Compares the rated difficulty of the given puzzle with the band of the
     * target difficulty; zero means the puzzle falls inside that band.
     */
    public static int compareDifficulty(SudokuGrid puzzle, Difficulty targetDifficulty) {
        RatingBand band = bandFor(targetDifficulty);
        return band.compareBand(
                difficultyFromGivens(puzzle),
                difficultyFromTechniques(puzzle));
    }
}
