/*
 * Carries the record of one finished game. Difficulty, end time and duration are fixed at
 * construction, while the four assist flags default to false and are set afterwards.
 */
package sudoku.time

import sudoku2.Difficulty

class SudokuTime {
	val difficulty : Difficulty
	val timeEnded : Long
	val duration : Long
	/**
	 * Stays -1 for a record built without an id; only the four-argument constructor sets it, which
	 * is the one used when rows are read back from the store.
	 */
	var id = -1
		private set
	var digitHighlightEnabled = false
	var remainingDigitCountEnabled = false
	var automaticPencilRemovalEnabled = false
	var validationUsed = false
	
	constructor(difficulty : Difficulty, timeEnded : Long, duration : Long)
	{
		this.difficulty = difficulty
		this.timeEnded = timeEnded
		this.duration = duration
	}
	
	constructor(id : Int, difficulty : Difficulty, timeEnded : Long, duration : Long)
	{
		this.id = id
		this.difficulty = difficulty
		this.timeEnded = timeEnded
		this.duration = duration
	}
	
	override fun toString() = "SudokuTime{" +
			"id=" + id +
			", difficulty=" + difficulty +
			", timeEnded=" + timeEnded +
			", duration=" + duration +
			", isDigitHighlightEnabled=" + digitHighlightEnabled +
			", isRemainingDigitCountEnabled=" + remainingDigitCountEnabled +
			", isAutomaticPencilRemovalEnabled=" + automaticPencilRemovalEnabled +
			", isValidationUsed=" + validationUsed +
			'}'
}
