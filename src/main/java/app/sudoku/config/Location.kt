package app.sudoku.config

/** Where a game was started, as reported to analytics. */
enum class Location(val analyticsName: String) {
    /**
     * Reports use these strings, so renaming a constant leaves them unchanged.
     */
    MAIN_MENU("main_menu"),
    CUSTOM_SUDOKU_LIBRARY("custom_sudoku_library"),
}
