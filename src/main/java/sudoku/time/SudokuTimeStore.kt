/*
 * Reads, trims, inserts and deletes finished-game times through the content provider at
 * SudokuTimeContract.CONTENT_URI. query selects the rows that match every field of a
 * SudokuTimeArgs, sorted by ascending duration. It returns the first MAX_KEPT rows as SudokuTime
 * objects and deletes every later row, so each filter keeps only its fastest times. insert writes
 * a SudokuTime and returns the new row id, and fromCursor rebuilds one SudokuTime from the current
 * cursor row.
 */
package sudoku.time

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import java.util.LinkedList
import sudoku2.Difficulty

@Suppress("MemberVisibilityCanBePrivate")
object SudokuTimeStore {
	
	@JvmStatic
	fun query(args : SudokuTimeArgs, context : Context) : List<SudokuTime>
	{
		val times = ArrayList<SudokuTime>()
		// Because of the !!, a null cursor from the resolver throws NullPointerException instead
		// of producing an empty list.
		val cursor = context.contentResolver.query(
				SudokuTimeContract.CONTENT_URI,
				null,
				"difficulty = ? AND "
						+ "digit_highlight = ? AND "
						+ "remaining_digit_count = ? AND "
						+ "automatic_pencil_removal = ? AND "
						+ "validation = ?",
				arrayOf(
						args.difficulty.toString(),
						toFlag(args.digitHighlight),
						toFlag(args.remainingDigitCount),
						toFlag(args.automaticPencilRemoval),
						toFlag(args.validated)
				),
				"duration ASC"
		)!!
		// With no matching rows, the cursor is closed and an empty list is returned without any
		// deletions.
		if (!cursor.moveToFirst())
		{
			cursor.close()
			return times
		}
		val extraTimeIds = LinkedList<Int>()
		var i = 0
		do {
			// i is incremented before the test, so rows 1 to MAX_KEPT are kept; with 13 matching
			// rows, rows 11 to 13 have their ids queued for deletion.
			if (++i <= MAX_KEPT)
				times.add(fromCursor(cursor))
			else
			{
				val id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))
				extraTimeIds.add(id)
			}
		} while (cursor.moveToNext())
		cursor.close()
		// Deletion starts only after the cursor is closed, with one provider delete call for each
		// queued id.
		while (extraTimeIds.peek() != null)
		{
			val id = extraTimeIds.poll()
			delete(id, context)
		}
		return times
	}
	
	private fun fromCursor(cursor : Cursor) : SudokuTime
	{
		val iId = cursor.getColumnIndex(BaseColumns._ID)
		val iDifficulty = cursor.getColumnIndex("difficulty")
		val iTimeEnded = cursor.getColumnIndex("time_ended")
		val iDuration = cursor.getColumnIndex("duration")
		val iDigitHighlight = cursor.getColumnIndex("digit_highlight")
		val iRemainingDigitCount = cursor.getColumnIndex("remaining_digit_count")
		val iAutomaticPencilRemoval = cursor.getColumnIndex("automatic_pencil_removal")
		val iValidation = cursor.getColumnIndex("validation")
		val id = cursor.getInt(iId)
		// Throws IllegalArgumentException if the stored text is not a Difficulty name; insert
		// stores toString(), which must match for this to work.
		val difficulty = Difficulty.valueOf(cursor.getString(iDifficulty))
		val timeEnded = cursor.getLong(iTimeEnded)
		val duration = cursor.getLong(iDuration)
		// Any positive stored integer reads as true.
		val digitHighlight = cursor.getInt(iDigitHighlight) > 0
		val remainingDigitCount = cursor.getInt(iRemainingDigitCount) > 0
		val automaticPencilRemoval = cursor.getInt(iAutomaticPencilRemoval) > 0
		val validation = cursor.getInt(iValidation) > 0
		val sudokuTime = SudokuTime(id, difficulty, timeEnded, duration)
		sudokuTime.digitHighlightEnabled = digitHighlight
		sudokuTime.remainingDigitCountEnabled = remainingDigitCount
		sudokuTime.automaticPencilRemovalEnabled = automaticPencilRemoval
		sudokuTime.validationUsed = validation
		return sudokuTime
	}
	
	private fun toFlag(value : Boolean) = if (value) "1" else "0"
	
	@JvmStatic
	fun insert(sudokuTime : SudokuTime, context : Context) : Int
	{
		val values = ContentValues()
		values.put("difficulty", sudokuTime.difficulty.toString())
		// time_ended is stored as text, while duration is stored as a long.
		values.put("time_ended", sudokuTime.timeEnded.toString())
		values.put("duration", sudokuTime.duration)
		values.put("digit_highlight", sudokuTime.digitHighlightEnabled)
		values.put("remaining_digit_count", sudokuTime.remainingDigitCountEnabled)
		values.put("automatic_pencil_removal", sudokuTime.automaticPencilRemovalEnabled)
		values.put("validation", sudokuTime.validationUsed)
		val row = context.contentResolver.insert(SudokuTimeContract.CONTENT_URI, values)
				?: return -1
		// The new id comes from the last path segment of the returned row URI, and a null URI, a
		// missing segment or a non-numeric segment all give -1.
		val idString : String = row.lastPathSegment ?: return -1
		try	{ return idString.toInt() }
		catch (e : Exception) { return -1 }
	}
	
	@JvmStatic
	fun delete(id : Int, context : Context)
	{
		context.contentResolver.delete(SudokuTimeContract.CONTENT_URI, "${BaseColumns._ID} = ?", arrayOf(id.toString()))
	}
	
	private const val MAX_KEPT = 10
}
