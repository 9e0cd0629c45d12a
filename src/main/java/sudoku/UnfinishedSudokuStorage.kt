/*
 * Reads and writes in-progress Sudoku games through a content provider, finding rows for a
 * difficulty with a "difficulty = ?" selection, and keeps the last paused custom sudoku id in
 * private shared preferences. saveUnfinishedSudoku first queries for an existing row, then updates
 * it or inserts a new one, and skips games whose difficulty is Difficulty.NONE. Inserts stamp
 * time_started and updates stamp time_paused with the current clock.
 */
@file:JvmName("UnfinishedSudokuStorage")

package sudoku

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import sudoku2.Difficulty

fun deleteByDifficulty(context: Context, difficulty: Difficulty) {
    val uri: Uri = UnfinishedSudokuContract.CONTENT_URI
    val selection = "difficulty = ?"
    // The difficulty's toString value is the only selection argument, matching how rows store that
    // column.
    val selectionArgs = Array(1) { difficulty.toString() }
    context.contentResolver.delete(
        uri,
        selection,
        selectionArgs
    )
}

/**
 * A row whose stored state fails to parse counts as absent here, since getUnfinishedSudoku returns
 * null for it.
 */
private fun hasUnfinishedSudoku(context: Context, difficulty: Difficulty): Boolean {
    val unfinishedSudoku: UnfinishedSudoku? =
        getUnfinishedSudoku(context, difficulty)
    return unfinishedSudoku != null
}

fun Context.getLastPausedCustomSudokuId(): Long? {
    // -1 is the default when the key is missing, and any negative stored value is also reported as
    // null.
    val id: Long = getPreferences(this).getLong("last_paused_custom_sudoku_id", -1)

    return if (id < 0) null else id
}

private fun getPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences("unfinished_sudoku_data", Context.MODE_PRIVATE)
}

private fun insertUnfinishedSudoku(context: Context, unfinishedSudoku: UnfinishedSudoku) {
    val data: String = unfinishedSudoku.sudoku.toString()
    val difficulty: String = unfinishedSudoku.difficulty.toString()
    // An unset duration is stored as 0, so -1 becomes 0 while 4200 stays 4200.
    var duration = unfinishedSudoku.duration
    if (duration < 0) {
        duration = 0
    }
    val values = ContentValues()
    values.put("difficulty", difficulty)
    values.put("sudoku_state", data)
    // time_paused is not written on insert; updateUnfinishedSudoku is the first to set it.
    values.put("time_started", System.currentTimeMillis())
    values.put("duration", duration)
    values.put(
        "digit_highlight",
        unfinishedSudoku.digitHighlight
    )
    values.put(
        "automatic_pencil_removal",
        unfinishedSudoku.automaticPencilRemoval
    )
    values.put(
        "remaining_digit_count",
        unfinishedSudoku.remainingDigitCount
    )
    values.put("validation", unfinishedSudoku.validation)
    val uri: Uri = UnfinishedSudokuContract.CONTENT_URI
    context.contentResolver.insert(uri, values)
}

fun getUnfinishedSudoku(context: Context, difficulty: Difficulty): UnfinishedSudoku? {
    val uri: Uri = UnfinishedSudokuContract.CONTENT_URI
    val projection: Array<String>? = null
    val selection: String = "difficulty = ?"
    val selectionArgs: Array<String> = Array(1) { difficulty.toString() }
    val sortOrder: String? = null
    var unfinishedSudoku: UnfinishedSudoku? = null
    // A null projection returns all columns, which fromCursor needs because it looks each one up
    // by name.
    val cursor: Cursor? =
        context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
    if (cursor != null) {
        // Only the first matching row is used; fromCursor closes the cursor itself, so it is
        // closed here only when no row matched.
        if (cursor.moveToFirst()) {
            unfinishedSudoku = UnfinishedSudoku.fromCursor(cursor)
        } else {
            cursor.close()
        }
    }
    return unfinishedSudoku
}

fun saveUnfinishedSudoku(context: Context, unfinishedSudoku: UnfinishedSudoku) {
    if (unfinishedSudoku.difficulty == Difficulty.NONE) {
        return
    }
    // This check runs a full query and parse before every save.
    if (hasUnfinishedSudoku(context, unfinishedSudoku.difficulty)) {
        updateUnfinishedSudoku(context, unfinishedSudoku)
    } else {
        insertUnfinishedSudoku(context, unfinishedSudoku)
    }
}

/**
 * Passing null removes the key, which getLastPausedCustomSudokuId then reports as null; apply
 * writes asynchronously.
 */
fun Context.setLastPausedCustomSudokuId(id: Long?) {
    val editor = getPreferences(this).edit()
    if (id == null) {
        editor.remove("last_paused_custom_sudoku_id")
    } else {
        editor.putLong("last_paused_custom_sudoku_id", id)
    }
    editor.apply()
}

fun pauseUnfinishedSudoku(context: Context, difficulty: Difficulty) {
    val unfinishedSudoku: UnfinishedSudoku? =
        getUnfinishedSudoku(context, difficulty)
    if (unfinishedSudoku != null) {
        // Setting validation to true makes the update below write that column, since updates skip
        // flags that are false.
        unfinishedSudoku.validation = true
        updateUnfinishedSudoku(context, unfinishedSudoku)
    }
}

// Only flags that are set and a non-negative duration are written; other columns keep their stored values.
private fun updateUnfinishedSudoku(context: Context, unfinishedSudoku: UnfinishedSudoku) {
    val data: String = unfinishedSudoku.sudoku.toString()
    val difficulty: String = unfinishedSudoku.difficulty.toString()
    val duration = unfinishedSudoku.duration
    val values = ContentValues()
    values.put("difficulty", difficulty)
    values.put("sudoku_state", data)
    // Every update records the current time as time_paused, including the one made by
    // pauseUnfinishedSudoku.
    values.put("time_paused", System.currentTimeMillis())
    if (unfinishedSudoku.digitHighlight) {
        values.put(
            "digit_highlight",
            unfinishedSudoku.digitHighlight
        )
    }
    if (unfinishedSudoku.automaticPencilRemoval) {
        values.put(
            "automatic_pencil_removal",
            unfinishedSudoku.automaticPencilRemoval
        )
    }
    if (unfinishedSudoku.remainingDigitCount) {
        values.put(
            "remaining_digit_count",
            unfinishedSudoku.remainingDigitCount
        )
    }
    if (unfinishedSudoku.validation) {
        values.put("validation", unfinishedSudoku.validation)
    }
    if (duration >= 0) {
        values.put("duration", duration)
    }
    val uri: Uri = UnfinishedSudokuContract.CONTENT_URI
    val selection: String = "difficulty = ?"
    // Rows are matched by difficulty alone, so this updates every row stored for that difficulty.
    val selectionArgs: Array<String> = Array(1) { difficulty }
    context.contentResolver.update(
        uri,
        values,
        selection,
        selectionArgs
    )
}
