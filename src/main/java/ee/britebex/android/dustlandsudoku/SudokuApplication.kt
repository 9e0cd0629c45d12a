package ee.britebex.android.dustlandsudoku

import ads.AdApplication

/**
 * The manifest's application; SudokuHostActivity reaches it as its AdApplication.
 */
class SudokuApplication : AdApplication()
