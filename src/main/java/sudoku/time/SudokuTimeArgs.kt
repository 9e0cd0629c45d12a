/*
 * Describes a query filter made of a difficulty plus four assist flags, and SudokuTimeStore.query
 * matches stored rows on all five fields.
 */
package sudoku.time

import sudoku2.Difficulty

class SudokuTimeArgs(
		val difficulty: Difficulty,
		val digitHighlight: Boolean,
		val remainingDigitCount: Boolean,
		val automaticPencilRemoval: Boolean,
		val validated: Boolean,
) {
	override fun equals(other : Any?) : Boolean
	{
		if (this === other)
			return true
		if (other !is SudokuTimeArgs)
			return false
		// Difficulty is compared by reference identity rather than equals, while the four flags
		// compare by value.
		if (difficulty !== other.difficulty)
			return false
		if (digitHighlight != other.digitHighlight)
			return false
		if (remainingDigitCount != other.remainingDigitCount)
			return false
		if (automaticPencilRemoval != other.automaticPencilRemoval)
			return false
		return validated == other.validated
	}
	
	override fun hashCode() : Int
	{
		// Fields are combined in declaration order with multiplier 31, so reordering them changes
		// the hash.
		var result = difficulty.hashCode()
		result = 31 * result + digitHighlight.hashCode()
		result = 31 * result + remainingDigitCount.hashCode()
		result = 31 * result + automaticPencilRemoval.hashCode()
		result = 31 * result + validated.hashCode()
		return result
	}
	
	override fun toString() =
			"SudokuTimeArgs(" +
			"difficulty=$difficulty, " +
			"isDigitHighlight=$digitHighlight, " +
			"isRemainingDigit=$remainingDigitCount, " +
			"isAutomaticPencilRemoval=$automaticPencilRemoval, " +
			"isValidated=$validated)"
}
