/*
 * Shows the result screen after a sudoku is solved: the puzzle name, a random congratulations
 * line, the solve time and, when an earlier record exists, a comparison against it. Times are Long
 * values formatted with formatElapsed, and a lower time counts as better. loadContent finds the
 * views, fills them in populate, then registers them through addThemeables. The onClosed callback
 * runs from onHidden, after the base class's own hide handling, not from the close button.
 */
package app.prompt2

import android.view.View
import app.theme.Theme
import app.util2.formatElapsed
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.drawable.ThemeableDrawable
import ee.britebex.android.view.text.TextView
import prompt.BasePrompt
import prompt.PromptArgs
import java.util.Random

class SudokuFinishedPrompt(
    private val sudokuName: String,
    private val time: Long,
    private val previousRecord: Long?,
    private val onClosed: () -> Unit,
    args: PromptArgs,
    theme: Theme
) : BasePrompt(args, theme) {

    override val layoutResId = R.layout.custom_sudoku_finished_prompt

    private lateinit var congratulationsText: TextView
    private lateinit var sudokuNameText: TextView
    private lateinit var currentTimeSection: View
    private lateinit var currentTimeLabel: TextView
    private lateinit var currentRecordIcon: ThemeableDrawable
    private lateinit var currentTimeText: TextView
    private lateinit var previousTimeSection: View
    private lateinit var previousTimeLabel: TextView
    private lateinit var previousRecordIcon: ThemeableDrawable
    private lateinit var previousTimeText: TextView
    private lateinit var closeButton: ThemeableButton

    private fun bindViews() {
        addThemeables(
            congratulationsText,
            sudokuNameText,
            currentTimeLabel,
            currentRecordIcon,
            currentTimeText,
            previousTimeLabel,
            previousRecordIcon,
            previousTimeText,
            closeButton
        )
    }

    private fun findViews() {
        congratulationsText = findView(R.id.congratulations)
        sudokuNameText = findView(R.id.sudoku_name)
        currentTimeSection = findView(R.id.current_time_section)
        currentTimeLabel = findView(R.id.current_time_label)
        currentRecordIcon = findView(R.id.current_record_icon)
        currentTimeText = findView(R.id.current_time)
        previousTimeSection = findView(R.id.previous_time_section)
        previousTimeLabel = findView(R.id.previous_time_label)
        previousRecordIcon = findView(R.id.previous_record_icon)
        previousTimeText = findView(R.id.previous_time)
        closeButton = findView(R.id.close_button)
    }

    /**
     * Picks a random entry of the localized congratulations array; with five entries the range is
     * 0 to 4, so nextInt(5) is used. An empty array gives the range 0 to -1, where nextInt(0)
     * throws IllegalArgumentException.
     */
    private fun pickCongratulationsText(): String {
        return getLocalizedStringArray(R.array.congratulations).let {
            it[randomIntInRange(0, it.size - 1)]
        }
    }

    // Both bounds are inclusive
    private fun randomIntInRange(min: Int, max: Int) = Random().nextInt(max + 1 - min) + min

    private fun dismissPrompt() {
        finish()
    }

    /**
     * Used when there is no earlier record: the whole previous-time section is hidden and the
     * current time is labelled as the new record.
     */
    private fun showNewRecord() {
        previousTimeSection.visibility = View.GONE
        currentTimeLabel.setText(getLocalizedString(R.string.new_record))
    }

    /**
     * Used when the new time beats the old one: the old record is shown as the previous record
     * without its icon, and the current time carries the new record label.
     */
    private fun showPreviousRecord(time: Long) {
        previousTimeText.setText(time.formatElapsed())
        previousRecordIcon.visibility = View.GONE
        currentTimeLabel.setText(getLocalizedString(R.string.new_record))
        previousTimeLabel.setText(getLocalizedString(R.string.previous_record))
    }

    /**
     * Used when the time ties or misses the record: the existing record keeps its icon, the
     * current time's icon is hidden, and it is labelled as the player's time.
     */
    private fun showCurrentRecord(time: Long) {
        previousTimeText.setText(time.formatElapsed())
        currentRecordIcon.visibility = View.GONE
        currentTimeLabel.setText(getLocalizedString(R.string.your_time))
        previousTimeLabel.setText(getLocalizedString(R.string.current_record))
    }

    override fun loadContent() {
        findViews()
        populate()
        bindViews()
    }

    override fun onHidden() {
        super.onHidden()
        onClosed()
    }

    private fun populate() {
        sudokuNameText.setText(sudokuName)
        congratulationsText.setText(pickCongratulationsText())
        currentTimeText.setText(time.formatElapsed())

        closeButton.setOnClickListener {
            dismissPrompt()
        }
        // A tie goes to the else branch; for example time 95000 against previousRecord 100000
        // calls showPreviousRecord, while 100000 against 100000 calls showCurrentRecord.
        if (previousRecord == null) {
            showNewRecord()
        } else if (time < previousRecord) {
            showPreviousRecord(previousRecord)
        } else {
            showCurrentRecord(previousRecord)
        }
    }
}
