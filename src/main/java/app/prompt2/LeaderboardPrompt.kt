/*
 * Shows a list of recorded solve times for one set of game settings. The title is a random
 * congratulation, and the header gives the difficulty and bubbles marking which assists and
 * validation the settings include. LeaderboardPromptArgs supplies the query for SudokuTimeStore,
 * the id of the record to highlight, and a callback. loadContent finds the views, binds content
 * including the list adapter, and then registers the header themeables. Each list row is themed
 * and registered separately inside the adapter's getView, and onClosed runs from onHidden.
 */
package app.prompt2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.sudoku.util.getDifficultyName
import prompt.BasePrompt
import prompt.PromptArgs
import app.theme.Theme
import app.util2.fitListHeight
import app.util2.formatDate
import app.util2.formatElapsed
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.bubble.BubbleView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.text.TextView
import sudoku.time.SudokuTime
import sudoku.time.SudokuTimeStore
import java.util.Random

class LeaderboardPrompt(
    args: PromptArgs,
    leaderboardArgs: LeaderboardPromptArgs,
    theme: Theme
) :
    BasePrompt(args, theme){


    override val layoutResId = R.layout.leaderboard_prompt
    private lateinit var titleTextView: TextView
    private lateinit var difficultyTextView: TextView
    private lateinit var assistsTextView: TextView
    private lateinit var highlightDigitBubble: BubbleView
    private lateinit var remainingDigitCountBubble: BubbleView
    private lateinit var automaticPencilRemovalBubble: BubbleView
    private lateinit var validationTextView: TextView
    private lateinit var validationBubble: BubbleView
    private lateinit var listView: ListView

    private lateinit var closeButton: ThemeableButton

    /**
     * Unpacked once at construction, so the inner adapter can read activeId directly.
     */
    private val onClosed = leaderboardArgs.onClosed
    private val activeId = leaderboardArgs.activeId
    private val sudokuTimeArgs = leaderboardArgs.sudokuTimeArgs

    private fun applyTheme() {
        addThemeables(
            difficultyTextView,
            assistsTextView,
            highlightDigitBubble,
            remainingDigitCountBubble,
            automaticPencilRemovalBubble,
            validationTextView,
            validationBubble,
            titleTextView,
            closeButton
        )
    }

    private fun findViews() {
        titleTextView = findView(R.id.leaderboard_title)
        difficultyTextView = findView(R.id.leaderboard_prompt_difficulty)
        assistsTextView = findView(R.id.leaderboard_prompt_assists_text)
        highlightDigitBubble = findView(R.id.leaderboard_prompt_assist_1)
        remainingDigitCountBubble = findView(R.id.leaderboard_prompt_assist_2)
        automaticPencilRemovalBubble = findView(R.id.leaderboard_prompt_assist_3)
        validationTextView = findView(R.id.leaderboard_prompt_validation_text)
        validationBubble = findView(R.id.leaderboard_prompt_validation)
        listView = findView(R.id.leaderboard_list)
        closeButton = findView(R.id.leaderboard_prompt_close)
    }

    /**
     * The localized difficulty name is inserted into the template string with String.format.
     */
    private fun formatDifficulty(): String {
        val difficultyStr = sudokuTimeArgs.difficulty.getDifficultyName(activity)
        return String.format(activity.getString(R.string.leaderboard_prompt_difficulty_template),
            difficultyStr)
    }

    private fun pickCongratulation(): String {
        val congratulations = appResources.getStringArray(R.array.congratulations)
        // Passing size - 1 as an inclusive max covers every index; with 5 strings this calls
        // nextInt(5) and yields 0..4. An empty array gives nextInt(0), which throws
        // IllegalArgumentException.
        val choice = randomInt(0, congratulations.size - 1)
        return congratulations[choice]
    }

    /**
     * Both bounds are inclusive: min 2 and max 4 give nextInt(3) + 2, so the result is 2..4. A new
     * Random is created on every call.
     */
    private fun randomInt(min: Int, max: Int) : Int {
        val r = Random()
        return r.nextInt(max + 1 - min) + min
    }

    private fun close() {
        finish()
    }

    /**
     * Declared inner so rows can use the prompt's theme, addThemeables, appLocale and activeId.
     */
    private inner class LeaderboardAdapter internal constructor(
        context: Context,
        textViewResourceId: Int,
        records: List<SudokuTime>
    ) : ArrayAdapter<SudokuTime>(context, textViewResourceId, records) {

        private fun inflateItem(parent: ViewGroup): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return inflater.inflate(R.layout.leaderboard_prompt_element, parent, false)
        }

        /**
         * Recycled convertViews are reused, and theming plus addThemeables run on every call,
         * including for recycled rows.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflateItem(parent)
            val date = view.findViewById<View>(R.id.leaderboard_element_date) as TextView
            date.theme = theme
            addThemeables(date)

            val time = view.findViewById<View>(R.id.leaderboard_element_time) as TextView
            time.theme = theme
            addThemeables(time)

            // A null item leaves the row themed but with whatever text it already had.
            val item = getItem(position) ?: return view

            // The rank is position + 1, so the first row reads "1. " followed by the date.
            date.text = "${position + 1}. ${formatDate(item.timeEnded, this@LeaderboardPrompt.appLocale)}"
            time.text = item.duration.formatElapsed()
            // Only the row whose id equals activeId is highlighted; an id that matches no record
            // highlights nothing.
            val isActiveRecord = item.id == this@LeaderboardPrompt.activeId

            date.setHighlighted(isActiveRecord)
            time.setHighlighted(isActiveRecord)
            return view
        }
    }

    private fun populateList() {
        listView.adapter = LeaderboardAdapter(
            activity,
            R.layout.leaderboard_prompt_element,
            SudokuTimeStore.query(sudokuTimeArgs, activity)
        )
        listView.fitListHeight()
    }

    private fun bindContent() {
        titleTextView.text = pickCongratulation()
        difficultyTextView.text = formatDifficulty()

        // Each bubble's active state mirrors one flag of the same args used to query the list.
        highlightDigitBubble.setActive(sudokuTimeArgs.digitHighlight)
        remainingDigitCountBubble.setActive(sudokuTimeArgs.remainingDigitCount)
        automaticPencilRemovalBubble.setActive(sudokuTimeArgs.automaticPencilRemoval)
        validationBubble.setActive(sudokuTimeArgs.validated)

        closeButton.setOnClickListener {
            close()
        }

        populateList()
    }

    override fun loadContent() {
        findViews()
        bindContent()
        applyTheme()
    }

    /**
     * onClosed fires from onHidden after the base handling, not from close(), so it is tied to the
     * prompt being hidden.
     */
    override fun onHidden() {
        super.onHidden()

        onClosed()
    }


}
