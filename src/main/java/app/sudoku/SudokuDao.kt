package app.sudoku

/**
 * Access to the custom_sudoku table; CustomSudokuDao is the Room implementation.
 */
interface SudokuDao {
    suspend fun getAll(): List<CustomSudoku>

    /**
     * Returns the id given to the inserted row.
     */
    suspend fun insert(customSudoku: CustomSudoku): Long

    suspend fun delete(customSudoku: CustomSudoku)

    suspend fun update(customSudoku: CustomSudoku)

    /**
     * Returns null when no row has this id.
     */
    suspend fun getById(id: Long): CustomSudoku?
}
