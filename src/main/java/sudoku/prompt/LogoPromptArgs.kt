/*
 * Holds the logo inflater and prompt arguments passed to LogoPromptScreen, with value equality
 * over both fields.
 */
package sudoku.prompt

import app.theme.ThemedViewInflater
import prompt.PromptArgs

class LogoPromptArgs(
		val logoInflater : ThemedViewInflater,
		val promptArgs : PromptArgs,
) {
	override fun equals(other : Any?) : Boolean
	{
		if (this === other)
			return true
		if (other !is LogoPromptArgs)
			return false
		if (logoInflater != other.logoInflater)
			return false
		if (promptArgs != other.promptArgs)
			return false
		return true
	}
	
	override fun hashCode() : Int
	{
		var result = logoInflater.hashCode()
		// Both fields are folded in with multiplier 31, matching the two fields that equals
		// compares.
		result = 31 * result + promptArgs.hashCode()
		return result
	}
	
	override fun toString() = "LogoPromptArgs(logoInflater=$logoInflater, promptArgs=$promptArgs)"
}
