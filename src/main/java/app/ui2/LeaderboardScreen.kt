/*
 * Shows a leaderboard of stored sudoku finish times, filtered by difficulty, by three assist flags
 * and by a validation flag, and lets the user delete single entries. loadContent binds the views,
 * adds an empty list footer, runs the first query and then registers the themed views.
 * onContentReady then pads the root for the system bars and sizes the footer. Every filter change
 * or delete goes through refreshLeaderboard, which fades the container out, queries
 * SudokuTimeStore again, swaps the adapter's items, switches the empty-state text and fades back
 * in. The filter state lives in the bubble views and the difficulty field, and buildFilter reads
 * them at each query.
 */
package app.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import app.prefs.readInt
import app.prompt.SimplePromptArgs
import app.prompt.SimplePromptFragment
import app.prompt2.LeaderboardAssistsPrompt
import app.prompt2.LeaderboardAssistsPromptArgs
import app.screen.AdScreen
import app.screen.ScreenArgs
import app.settings.getBoolean
import app.theme.Theme
import app.util2.applyInsetsPadding
import app.util2.formatDate
import app.util2.formatElapsed
import app.util2.setHeightOrHide
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.bubble.BubbleView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.text.TextView
import sudoku.time.SudokuTime
import sudoku.time.SudokuTimeArgs
import sudoku.time.SudokuTimeStore
import sudoku2.Difficulty

class LeaderboardScreen(args: ScreenArgs, theme: Theme) : AdScreen(args, theme) {
    companion object {
        private val tag = LeaderboardScreen::class.java.simpleName
    }

    private lateinit var rootContainer: View
    private lateinit var titleText: TextView
    private lateinit var difficultySelector: SwipeSelectorView
    private lateinit var listView: ListView
    private lateinit var noTimesText: TextView
    private lateinit var leaderboardContainer: View
    private lateinit var assistsText: TextView
    private lateinit var highlightBubble: BubbleView
    private lateinit var remainingDigitBubble: BubbleView
    private lateinit var automaticPencilBubble: BubbleView
    private lateinit var validationText: TextView
    private lateinit var validationBubble: BubbleView
    private lateinit var assistContainer: View
    private lateinit var validationContainer: View
    private lateinit var adapter: LeaderboardAdapter
    private lateinit var sudokuTimes: List<SudokuTime>

    /**
     * Read from the stored selector index and clamped to 0..4, so a stored 7 gives VERY_HARD and a
     * stored -1 gives VERY_EASY, and NONE is never chosen here.
     */
    private var difficulty = difficultyFromIndex(readInt(R.string.selector_difficulty, activity).coerceIn(0, 4))

    private lateinit var listViewFooter: View

    /**
     * The footer starts at height 0 and onContentReady sets it to the bottom inset, so the last
     * rows can scroll clear of the bottom bar. Call this after bindViews has set listView and
     * before onContentReady runs.
     */
    private fun addListFooter() {
        listViewFooter = View(activity).apply {
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0)
        }
        listView.addFooterView(listViewFooter)
    }

    /**
     * Passes true so the list keeps its scroll position after the row vanishes.
     */
    private fun deleteTime(timeId: Int) {
        deleteSudokuTime(timeId)
        refreshLeaderboard(true)
    }

    private fun deleteSudokuTime(timeId: Int) {
        SudokuTimeStore.delete(timeId, activity)
    }

    /**
     * Alpha is reset to 0 first so the fade always starts from transparent. Clearing the listener
     * drops any listener left on the view's shared animator.
     */
    private fun fadeInContainer() {
        leaderboardContainer.visibility = View.VISIBLE
        leaderboardContainer.alpha = 0f
        leaderboardContainer.animate().alpha(1f).setListener(null).start()
    }

    /**
     * The three assist bubbles start from the app settings, so the first list matches the assists
     * the player has turned on. The validation bubble keeps its layout state. This must run before
     * any buildFilter call.
     */
    private fun bindViews() {
        rootContainer = findView(R.id.leaderboard_view)
        titleText = findView(R.id.leaderboard_activity_title)
        difficultySelector = findView(R.id.leaderboard_difficulty_selector)
        listView = findView(R.id.leaderboard_activity_list_view)
        noTimesText = findView(R.id.leaderboard_no_times_text)
        leaderboardContainer = findView(R.id.leaderboard_container)
        assistsText = findView(R.id.leaderboard_assists_text)
        highlightBubble = findView(R.id.leaderboard_highlight_bubble)
        remainingDigitBubble = findView(R.id.leaderboard_remaining_digit_bubble)
        automaticPencilBubble = findView(R.id.leaderboard_automatic_pencil_bubble)
        assistContainer = findView(R.id.assist_indicator_container)
        validationContainer = findView(R.id.validation_indicator_container)

        highlightBubble.setActive(readSettingFlag(R.string.settings_show_same_digits))
        remainingDigitBubble.setActive(readSettingFlag(R.string.settings_show_remaining_digits))
        automaticPencilBubble.setActive(
            readSettingFlag(R.string.settings_automatic_pencil_value_removal)
        )
        validationText = findView(R.id.leaderboard_validation_text)
        validationBubble = findView(R.id.leaderboard_validation_bubble)
    }

    /**
     * Inner class so rows can use the screen's theme, locale and themeable registry.
     */
    private inner class LeaderboardAdapter(context: Context, resource: Int, objects: List<SudokuTime>) :
        ArrayAdapter<SudokuTime>(context, resource, objects) {

        private fun inflateItemView(parent: ViewGroup): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return inflater.inflate(R.layout.leaderboard_element, parent, false)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are re-themed and refilled on each bind, so no text from an earlier
            // item remains.
            val view = convertView ?: inflateItemView(parent)
            val dateText = view.findViewById<TextView>(R.id.leaderboard_element_date).apply { this.theme = this@LeaderboardScreen.theme }
            val timeText = view.findViewById<TextView>(R.id.leaderboard_element_time).apply { this.theme = this@LeaderboardScreen.theme }
            // With no item at this position, the row is returned without filling its texts or
            // setting a delete listener.
            val sudokuTime = getItem(position) ?: return view
            // The rank is position plus one, so the first row reads "1. <date>". The order is the
            // order the store's query returns.
            dateText.text = "${position + 1}. ${formatDate(sudokuTime.timeEnded, appLocale)}"
            timeText.text = sudokuTime.duration.formatElapsed()
            val deleteButton = view.findViewById<ThemeableButton>(R.id.leaderboard_element_delete).apply {
                // The listener is set again on each bind, so a recycled row deletes the id of the
                // item it now shows.
                setOnClickListener {
                    onDeleteRequested(position, sudokuTime.id)
                }
            }
            addThemeables(dateText, timeText, deleteButton)
            return view
        }
    }

    /**
     * Same order as the five selector labels. Any other index gives NONE.
     */
    private fun difficultyFromIndex(index: Int): Difficulty = when (index) {
        0 -> Difficulty.VERY_EASY
        1 -> Difficulty.EASY
        2 -> Difficulty.MEDIUM
        3 -> Difficulty.HARD
        4 -> Difficulty.VERY_HARD
        else -> Difficulty.NONE
    }

    /**
     * Reads the bubbles at call time, so each query reflects the latest toggles without storing
     * them anywhere else.
     */
    private fun buildFilter(): SudokuTimeArgs =
        SudokuTimeArgs(
            difficulty = difficulty,
            digitHighlight = highlightBubble.isActive(),
            remainingDigitCount = remainingDigitBubble.isActive(),
            automaticPencilRemoval = automaticPencilBubble.isActive(),
            validated = validationBubble.isActive()
        )

    private fun readSettingFlag(resId: Int): Boolean = getBoolean(resId, activity)

    /**
     * The prompt starts from the current bubble states, not from the settings. Applying it only
     * changes this screen's filter.
     */
    private fun showAssistDialog() {
        val currentHighlight = highlightBubble.isActive()
        val currentRemaining = remainingDigitBubble.isActive()
        val currentAuto = automaticPencilBubble.isActive()
        val assistArgs = LeaderboardAssistsPromptArgs(
            isHighlightDigitEnabled = currentHighlight,
            isRemainingDigitCountEnabled = currentRemaining,
            isAutomaticPencilRemovalEnabled = currentAuto,
            onApply = { highlight, remaining, autoPencil -> applyAssistSettings(highlight, remaining, autoPencil) }
        )
        val prompt = LeaderboardAssistsPrompt(createPromptContext(), assistArgs, theme)
        showPrompt(prompt)
    }

    /**
     * Changes only the bubbles and reloads the list. The app settings read in bindViews are left
     * as they are.
     */
    private fun applyAssistSettings(highlight: Boolean, remaining: Boolean, autoPencil: Boolean) {
        highlightBubble.setActive(highlight)
        remainingDigitBubble.setActive(remaining)
        automaticPencilBubble.setActive(autoPencil)
        refreshLeaderboard(false)
    }

    private fun onDifficultyChanged(index: Int) {
        difficulty = difficultyFromIndex(index)
        refreshLeaderboard(false)
    }

    /**
     * Flips the bubble, so each tap switches between validated and non-validated times.
     */
    private fun onValidationToggled() {
        validationBubble.setActive(!validationBubble.isActive())
        refreshLeaderboard(false)
    }

    /**
     * The time is deleted only from the positive action. Cancel does nothing.
     */
    private fun showDeleteConfirm(position: Int, timeId: Int) {
        val confirmLabel = getLocalizedString(R.string.delete)
        val cancelLabel = getLocalizedString(R.string.cancel)
        val message = getLocalizedString(R.string.prompt_delete_time_text)
        val args = SimplePromptArgs(
            positiveAction = confirmLabel,
            positiveListener = { deleteTime(timeId) },
            negativeAction = cancelLabel,
            message = message
        )
        val prompt = SimplePromptFragment(createPromptContext(), args, theme)
        showPrompt(prompt)
    }

    /**
     * Posted to the UI thread because the refresh touches views and their animators.
     */
    private fun refreshLeaderboard(keepScroll: Boolean) {
        runOnUiThread { hideContainerAndRefresh(keepScroll) }
    }

    private fun hideContainerAndRefresh(keepScroll: Boolean) {
        // Reloading waits for the fade-out to end, so the list contents never change while
        // visible.
        leaderboardContainer.animate().alpha(0f).withEndAction { reloadTimes(keepScroll) }.start()
    }

    /**
     * Kept invisible while the data is swapped. fadeInContainer makes it visible again at alpha 0.
     */
    private fun reloadTimes(keepScroll: Boolean) {
        leaderboardContainer.visibility = View.INVISIBLE
        loadTimes(keepScroll)
        // Exactly one of the list and the "no times" text is shown, because an empty ListView
        // would leave a blank area.
        if (adapter.isEmpty()) {
            listView.visibility = View.GONE
            noTimesText.visibility = View.VISIBLE
        } else {
            listView.visibility = View.VISIBLE
            noTimesText.visibility = View.GONE
        }
        fadeInContainer()
    }

    private fun loadTimes(keepScroll: Boolean) {
        sudokuTimes = SudokuTimeStore.query(buildFilter(), activity)
        replaceAdapterItems(adapter, sudokuTimes)
        // A delete passes true and keeps the scroll position, while filter changes pass false and
        // jump to the top.
        if (!keepScroll) {
            scrollListToTop(listView)
        }
    }

    /**
     * Clears and refills in place, so the ListView keeps the same adapter object.
     */
    private fun replaceAdapterItems(adapter: ArrayAdapter<SudokuTime>, list: List<SudokuTime>) {
        adapter.clear()
        adapter.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private fun scrollListToTop(listView: ListView) {
        // The zero scroll stops any fling in progress, so it cannot carry the list away from the
        // jump to the first row.
        listView.smoothScrollBy(0, 0)
        listView.setSelectionAfterHeaderView()
    }

    private fun setupDifficultySelector() {
        // Clamped the same way as the difficulty field, so the shown label and the query
        // difficulty agree.
        val last = readInt(R.string.selector_difficulty, activity)
        val savedDifficulty = last.coerceIn(0, 4)
        difficultySelector.onSelectionChanged = ::onDifficultyChanged
        // The five labels are in index order 0..4, matching difficultyFromIndex.
        difficultySelector.labels = (
            listOf(
                getLocalizedString(R.string.difficulty_beginner),
                getLocalizedString(R.string.difficulty_easy),
                getLocalizedString(R.string.difficulty_medium),
                getLocalizedString(R.string.difficulty_hard),
                getLocalizedString(R.string.difficulty_extreme)
            )
        )
        // A direct set calls no listener: difficulty was read from the same stored index.
        difficultySelector.selection = savedDifficulty
    }

    /**
     * The first load has no fade. Only the empty case changes visibility, and otherwise the
     * layout's own visibilities stay.
     */
    private fun setupListAndButtons() {
        sudokuTimes = SudokuTimeStore.query(buildFilter(), activity)
        adapter = LeaderboardAdapter(activity, R.layout.leaderboard_element, sudokuTimes)
        listView.adapter = adapter
        if (adapter.isEmpty()) {
            listView.visibility = View.GONE
            noTimesText.visibility = View.VISIBLE
        }
        setupDifficultySelector()
        // Both containers act as the tap targets for their bubbles.
        assistContainer.setOnClickListener { onAssistClick(it) }
        validationContainer.setOnClickListener { onValidationClick(it) }
    }

    private fun onAssistClick(view: View) { showAssistDialog() }

    private fun onValidationClick(view: View) { onValidationToggled() }

    private fun onDeleteRequested(position: Int, timeId: Int) { showDeleteConfirm(position, timeId) }

    private fun applyThemeToViews() {
        // Row views are registered separately, in getView, as they are bound.
        addThemeables(
            titleText,
            difficultySelector,
            noTimesText,
            assistsText,
            highlightBubble,
            remainingDigitBubble,
            automaticPencilBubble,
            validationText,
            validationBubble
        )
    }

    override val layoutResId: Int = R.layout.leaderboard

    override fun onContentReady() {
        super.onContentReady()
        // The root gets no bottom padding. The bottom inset goes to the list footer instead, so
        // rows scroll behind the bar yet the last one can still reach above it.
        val insets = getInsets(WindowInsetsCompat.Type.systemBars())
        rootContainer.applyInsetsPadding(Insets.of(insets.left, insets.top, insets.right, 0))
        listViewFooter.setHeightOrHide(insets.bottom)
    }

    /**
     * Order matters: views must be bound before the footer and the query use them, and the adapter
     * must exist before any refresh.
     */
    override fun loadContent() {
        bindViews()
        addListFooter()
        setupListAndButtons()
        applyThemeToViews()
    }
}
