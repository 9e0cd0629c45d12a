/*
 * Declares constants REGULAR, CUSTOM and NONE, and caches them as Kotlin EnumEntries.
 */
package sudoku2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PuzzleKind {
    REGULAR,
    CUSTOM,
    NONE;
    private static final EnumEntries<PuzzleKind> ENTRIES = EnumEntriesKt.enumEntries(values());
}
