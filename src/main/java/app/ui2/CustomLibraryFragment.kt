/*
 * Shows the saved custom sudokus as a scrolling list, with a title header, a create-new button
 * row, one row per puzzle and a footer spacer, and routes each row tap into prompts for resume,
 * play, edit or delete. Rows are read from the database with runBlocking on the calling thread.
 * Each reload builds a new adapter and keeps the scroll position. loadContent must bind the views,
 * then build the list, then register themeables, because registration and the theme setter need
 * the adapter. Theme changes pass from the fragment to the adapter, and from there to every holder
 * it has created.
 */
package app.ui2

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdTracker
import app.ads.AdType
import app.game.ui.SudokuEditScreen
import app.game.ui.SudokuGameFragment
import app.prompt.SimplePromptArgs
import app.prompt.SimplePromptFragment
import app.prompt2.CustomSudokuPrompt
import app.prompt2.NewGamePrompt
import app.screen.AdScreen
import app.screen.ScreenArgs
import app.sudoku.CustomSudoku
import app.sudoku.config.Location
import app.sudoku.config.logGameResumed
import app.sudoku.config.logNewGameStarted
import app.sudoku.util.getNewGameTitle
import app.theme.Theme
import app.theme.Themeable
import app.util2.dpToPx
import app.util2.formatDate
import app.util2.formatElapsed
import app.util2.opaque
import app.util2.setHeight
import app.util2.withAlpha
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.data.AppDatabase
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.drawable.ThemeableDrawable
import ee.britebex.android.view.insetsoverlay.InsetsOverlay
import ee.britebex.android.view.text.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import sudoku2.Difficulty
import java.util.Locale

/**
 * Lists saved custom sudokus and lets the user open, play, edit, or delete them.
 */
class CustomLibraryFragment(
    args: ScreenArgs,
    theme: Theme
) : AdScreen(args, theme) {

    /**
     * Assigned in bindViews; any use before that throws, so scroll and layout helpers only work
     * after loadContent has started.
     */
    private lateinit var listView: RecyclerView

    private lateinit var insetsOverlay: InsetsOverlay

    /**
     * Null until the first reloadList, then replaced by a new instance on every reload; the
     * previous one is simply dropped.
     */
    private var adapter: CustomSudokuAdapter? = null

    override val layoutResId = R.layout.custom_sudoku_library

    /**
     * Captures the first visible row and its view's top edge in pixels so a rebuilt adapter can
     * land in the same place; e.g. row 4 with top at -30 px restores as row 4 shifted 30 px up.
     * The cast needs the LinearLayoutManager set in setupListLayout. A row without a view gives
     * offset 0.
     */
    private fun getScrollPosition(): ScrollPosition {
        val layoutManager = listView.layoutManager as LinearLayoutManager
        val index = layoutManager.findFirstVisibleItemPosition()
        val firstView = layoutManager.findViewByPosition(index)
        val offset = firstView?.top ?: 0
        return ScrollPosition(index, offset)
    }

    /**
     * isNewGame is true when startSudoku has just cleared stored progress, and false when a puzzle
     * with no unfinished state is played directly.
     */
    private fun logLibraryEvent(isNewGame: Boolean) {
        analytics.logNewGameStarted(
            Difficulty.CUSTOM,
            Location.CUSTOM_SUDOKU_LIBRARY,
            isNewGame,
        )
    }

    /**
     * With no puzzle the editor starts from text named by getNewGameTitle; with a puzzle it edits
     * that stored entry.
     */
    private fun openSudokuEditor(sudoku: CustomSudoku? = null) {
        val source = if (sudoku == null) {
            SudokuEditScreen.TextSource(getNewGameTitle(activity))
        } else {
            SudokuEditScreen.CustomPuzzleSource(sudoku)
        }
        navigateTo(SudokuEditScreen(args, theme, source))
    }

    private fun applyThemeToAdapter(theme: Theme) {
        adapter?.theme = theme
    }

    /**
     * Besides the base behaviour, pushes the theme into the current adapter; before the adapter
     * exists the safe call skips it, and the adapter is later built with the then-current theme.
     */
    override var theme: Theme
        get() = super.theme
        set(value) {
            super.theme = value

            applyThemeToAdapter(value)
        }

    private fun restoreScrollPosition(position: ScrollPosition) {
        val layoutManager = listView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(position.index, position.offset)
    }

    /**
     * The spacer heights depend on the list's measured height. If layout has not finished yet, a
     * one-shot listener applies the height once layout completes.
     */
    private fun setupListLayout() {
        listView.layoutManager = LinearLayoutManager(activity)
        if (listView.isLaidOut && !listView.isLayoutRequested) {
            // If listView is already laid out, we can get its height immediately and use it to set
            // the spacer heights
            adapter!!.setListHeight(listView.measuredHeight)
        } else {
            // Otherwise, we need to wait for the view to finish laying out
            listView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removing the listener first makes it run only once, so later layout changes
                    // do not reset the spacers.
                    v?.removeOnLayoutChangeListener(this)
                    // By the time layout runs, reloadList below has already assigned the adapter.
                    adapter!!.setListHeight(listView.measuredHeight)
                }
            })
        }
        // This creates the adapter, which registerThemeables and the theme setter rely on.
        reloadList()
    }

    private fun setupList() {
        setupListLayout()
    }

    private fun bindViews() {
        listView = findView(R.id.custom_sudoku_list)
        insetsOverlay = findView(R.id.insets_overlay)
    }

    private suspend fun loadSudokusFromDb(): List<CustomSudoku> {
        return AppDatabase.getDatabase(activity).customSudokuDao().getAll()
    }

    /**
     * Deleting and then reloading rebuilds the adapter from fresh database rows, so the removed
     * puzzle disappears while the scroll position is kept.
     */
    private suspend fun deleteSudokuAndRefresh(sudoku: CustomSudoku) {
        AppDatabase.getDatabase(activity).customSudokuDao().delete(sudoku)
        reloadList()
    }

    fun deleteSudoku(sudoku: CustomSudoku) {
        // Runs on the main dispatcher because reloadList touches the RecyclerView.
        scope.launch(Dispatchers.Main) {
            deleteSudokuAndRefresh(sudoku)
        }
    }

    /**
     * A null ad type navigates straight to the game. Otherwise the ad flow runs first, its
     * callback records that an ad was shown before a game, and the ad is tagged "pre_custom_game".
     */
    private fun launchSudoku(sudoku: CustomSudoku, adType: AdType?) {
        val fragment = SudokuGameFragment(args, SudokuGameFragment.CustomPuzzleState(sudoku), theme)
        if (adType == null) {
            navigateTo(fragment)
        } else {
            navigateWithAd(
                adType,
                fragment,
                { AdTracker.setShownBeforeGame(activity, true) },
                "pre_custom_game"
            )
        }
    }

    fun startSudoku(sudoku: CustomSudoku) {
        // Drops saved progress so the game starts fresh. The row is written synchronously before
        // navigating, so the stored entry no longer reports unfinished state.
        val sudokuToStart = sudoku.copy(unfinishedSudokuString = null, unfinishedDuration = null)

        runBlocking {
            AppDatabase.getDatabase(activity).customSudokuDao().update(sudokuToStart)
        }

        logLibraryEvent(true)
        launchSudoku(sudokuToStart, pickPreCustomGameAdType())
    }

    /**
     * Rebuilds the whole list: saves the scroll position, loads every row, sorts, installs a new
     * adapter, then restores the position.
     */
    private fun reloadList() {
        val scrollPosition = getScrollPosition()
        val sudokus = runBlocking { loadSudokusFromDb() }

        // Most recently touched first; ties are broken by recordCreated ascending, then by
        // timestampCreated ascending.
        val dateDescendingComparator: Comparator<CustomSudoku> = compareByDescending {
            it.lastTouched
        }

        val dateAndRecordComparator: Comparator<CustomSudoku> =
            dateDescendingComparator.thenBy { it.recordCreated }

        val dateRecordAndCreationComparator: Comparator<CustomSudoku> =
            dateAndRecordComparator.thenBy { it.timestampCreated }

        val sudokusSortedByTime = sudokus.sortedWith(dateRecordAndCreationComparator)

        val adapter = CustomSudokuAdapter(
            sudokusSortedByTime,
            ::onCustomSudokuClicked,
            ::onCreateNewClicked,
            appLocale,
            theme
        )
        this.adapter = adapter
        listView.adapter = adapter
        // Before the first layout measuredHeight is 0, giving spacers of minus half the title text
        // size at most; the layout listener in setupListLayout corrects them once real height is
        // known.
        adapter.setListHeight(listView.measuredHeight)
        restoreScrollPosition(scrollPosition)
    }

    /**
     * Each callback here leads to one of the on*Clicked handlers below, so every option is handled
     * in this fragment.
     */
    private fun showSudokuOptions(sudoku: CustomSudoku) {
        showPrompt(
            CustomSudokuPrompt(
                sudoku,
                ::onResumeClicked,
                ::onPlayClicked,
                ::onEditClicked,
                ::onDeleteClicked,
                createPromptContext(),
                theme
            )
        )
    }

    /**
     * The message is formatted with the puzzle name. Confirming deletes it, and cancelling reopens
     * the options prompt for the same puzzle.
     */
    private fun confirmDelete(sudoku: CustomSudoku) {
        val message: String = String.format(
            getLocalizedString(R.string.prompt_delete_custom_sudoku_format),
            sudoku.name
        )
        val positive: String = getLocalizedString(R.string.delete)
        val negative: String = getLocalizedString(R.string.cancel)
        val promptArgs = SimplePromptArgs(
            positiveAction = positive,
            positiveListener = { deleteSudoku(sudoku) },
            negativeAction = negative,
            message = message,
            onCancelled = { showSudokuOptions(sudoku) },
        )
        showPrompt(SimplePromptFragment(createPromptContext(), promptArgs, theme))
    }

    /**
     * Confirming starts over through startSudoku, which erases the saved progress; cancelling
     * returns to the options prompt.
     */
    private fun showResumeDialog(sudoku: CustomSudoku) {
        showPrompt(
            NewGamePrompt(
                { startSudoku(sudoku) },
                { showSudokuOptions(sudoku) },
                createPromptContext(),
                theme
            )
        )
    }

    private fun registerThemeables() {
        // adapter must already exist, which setupList guarantees through reloadList.
        addThemeables(adapter!!, insetsOverlay)
    }

    override fun loadContent() {
        // Order matters: listView must be bound before setupList, and setupList creates the
        // adapter that registerThemeables uses.
        bindViews()
        setupList()
        registerThemeables()
    }

    override fun onContentReady() {
        super.onContentReady()
        // When the screen has insets, the overlay's bottom inset is turned off; the other edges
        // still get the current insets below.
        if (hasInsets()) {
            insetsOverlay.setInsetsEnabled(bottom = false)
        }
        insetsOverlay.edgeInsets = getInsets()
    }

    fun onCreateNewClicked() {
        openSudokuEditor()
    }

    fun onCustomSudokuClicked(sudoku: CustomSudoku) {
        showSudokuOptions(sudoku)
    }

    fun onDeleteClicked(sudoku: CustomSudoku) {
        confirmDelete(sudoku)
    }

    fun onEditClicked(sudoku: CustomSudoku) {
        openSudokuEditor(sudoku)
    }

    /**
     * A puzzle with saved progress first asks whether to start over; otherwise it is logged as a
     * non-new start and launched with a possible pre-game ad.
     */
    fun onPlayClicked(sudoku: CustomSudoku) {
        if (sudoku.hasUnfinished()) {
            showResumeDialog(sudoku)
        } else {
            logLibraryEvent(false)
            launchSudoku(sudoku, pickPreCustomGameAdType())
        }
    }

    fun onResumeClicked(sudoku: CustomSudoku) {
        // Resuming shows no pre-game ad, unlike starting or playing.
        analytics.logGameResumed(Difficulty.CUSTOM)
        launchSudoku(sudoku, null)
    }

    /**
     * First visible adapter position plus that view's top in pixels, as
     * LinearLayoutManager.scrollToPositionWithOffset expects.
     */
    private data class ScrollPosition(val index: Int, val offset: Int)

    /**
     * Positions run as follows: 0 is the title header, 1 the add button, 2 to n+1 the n puzzles,
     * and n+2 the footer. With three puzzles the count is 6, items sit at 2 to 4 and the footer at
     * 5.
     */
    private class CustomSudokuAdapter(
        private val itemList: List<CustomSudoku>,
        private val onItemClicked: (CustomSudoku) -> Unit,
        private val onCreateNewClicked: () -> Unit,
        private val locale: Locale,
        theme: Theme
    ) :
        RecyclerView.Adapter<CustomSudokuAdapter.BaseHolder>(),
        Themeable {

        /**
         * Keeps every holder ever created, including recycled ones, so a theme change reaches rows
         * not currently on screen; it only grows for this adapter's lifetime.
         */
        private val holders: ArrayList<BaseHolder> = ArrayList()

        /**
         * Set when the header and footer holders are created. Until then, height updates do
         * nothing, and creation applies the current computed height instead.
         */
        private var headerSpace: Space? = null
        private var footerSpace: Space? = null
        private var titleView: TextView? = null

        private var listHeight = 0

        override var theme = theme
            set(value) {
                field = value
                for (holder in holders) {
                    holder.theme = value
                }
            }

        private fun setHeaderHeight(height: Int) {
            headerSpace?.setHeight(height)
        }

        private fun setFooterHeight(height: Int) {
            footerSpace?.setHeight(height)
        }

        /**
         * Gives a quarter of the list height minus half the title text size; e.g. a 1600 px list
         * and 48 px text give 400 - 24 = 376. Before the title view exists, the text size counts
         * as 0.
         */
        private fun computeSpacerHeight(): Int {
            val textSize = titleView?.textSize ?: 0f
            val textOffset = (textSize / 2).toInt()
            return (listHeight * 0.25f).toInt() - textOffset
        }

        /**
         * Stores the height so holders created later use it, then resizes any spacers that already
         * exist.
         */
        fun setListHeight(listHeight: Int) {
            this.listHeight = listHeight
            val spacerHeight = computeSpacerHeight()
            setHeaderHeight(spacerHeight)
            setFooterHeight(spacerHeight)
        }

        override fun getItemCount(): Int {
            // +2 for the title and add button headers, +1 for the footer
            return itemList.size + 3
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                // The first header holds the title and the top spacer.
                return TYPE_HEADER
            }

            if (position == 1) {
                return TYPE_ADD_BUTTON
            }

            // The footer is the last position, two past the final item index.
            if (position == itemList.size + 2) {
                // The footer only holds the bottom spacer.
                return TYPE_FOOTER
            }

            return TYPE_ITEM
        }

        override fun onBindViewHolder(holder: BaseHolder, position: Int) {
            // Only puzzle rows need binding; header, add button and footer content is fixed when
            // they are created.
            if (holder is ItemHolder) {
                // We subtract 2 to account for both the first and second header views
                val item = itemList[position - 2]
                holder.bind(item, locale, onItemClicked)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
            val createdHolder = when (viewType) {
                TYPE_HEADER -> createHeaderHolder(parent)
                TYPE_ADD_BUTTON -> createAddButtonHolder(parent)
                TYPE_FOOTER -> createFooterHolder(parent)
                else -> createItemHolder(parent)
            }
            // Recorded so the theme setter above can update this holder later.
            holders.add(createdHolder)
            return createdHolder
        }

        private fun createItemHolder(parent: ViewGroup): BaseHolder {
            val view = inflate(R.layout.custom_sudoku_list_item, parent)
            return ItemHolder(view, theme)
        }

        private fun createAddButtonHolder(parent: ViewGroup): BaseHolder {
            val view = inflate(R.layout.custom_sudoku_library_add_button, parent)
            return AddButtonHolder(view, theme, onCreateNewClicked)
        }

        /**
         * The title view is stored before the height is computed, so the first spacer height
         * already subtracts half its text size.
         */
        private fun createHeaderHolder(parent: ViewGroup): BaseHolder {
            val view = inflate(R.layout.titled_layout_header, parent)
            headerSpace = view.findViewById(R.id.top_space)
            val titleView = view.findViewById<TextView>(R.id.title)
            this.titleView = titleView
            titleView.text = parent.context.getString(R.string.custom_sudoku_library_title)
            val spacerHeight = computeSpacerHeight()
            setHeaderHeight(spacerHeight)
            return TitleHolder(view, theme)
        }

        private fun createFooterHolder(parent: ViewGroup): BaseHolder {
            val view = inflate(R.layout.titled_layout_footer, parent)
            footerSpace = view.findViewById(R.id.bottom_space)
            setFooterHeight(computeSpacerHeight())
            return FooterHolder(view, theme)
        }

        /**
         * The property initializer stores the theme without running any subclass setter, so
         * subclasses re-assign it in init to theme their own views.
         */
        private abstract class BaseHolder(itemView: View, theme: Theme) :
            RecyclerView.ViewHolder(itemView), Themeable {
            override var theme: Theme = theme
        }

        private class FooterHolder(itemView: View, theme: Theme) : BaseHolder(itemView, theme)

        private class TitleHolder(itemView: View, theme: Theme) : BaseHolder(itemView, theme) {
            /**
             * Declared before init so it is already set when the overriding setter runs from init.
             */
            private val titleText: TextView = itemView.findViewById(R.id.title)

            override var theme: Theme
                get() = super.theme
                set(value) {
                    super.theme = value
                    titleText.theme = value
                }

            init {
                // Runs the overriding setter so the title is themed from the start.
                this.theme = theme
            }
        }

        private class AddButtonHolder(
            itemView: View,
            theme: Theme,
            private val onCreateNewClicked: () -> Unit
        ) : BaseHolder(itemView, theme) {
            /**
             * Must be initialised before init runs the theme setter, which it is because it is
             * declared first.
             */
            private val createNewButton: ThemeableButton = itemView.findViewById(R.id.create_new_button)

            override var theme: Theme
                get() = super.theme
                set(value) {
                    super.theme = value
                    createNewButton.theme = theme
                }

            init {
                this.theme = theme
                createNewButton.setOnClickListener { onCreateNewClicked() }
            }
        }

        /**
         * One puzzle row showing the name, the creation date, the best time, and the elapsed time
         * of any unfinished game.
         */
        private class ItemHolder(itemView: View, theme: Theme) : BaseHolder(itemView, theme) {
            private val container: View = itemView.findViewById(R.id.custom_sudoku_item_container)
            private val nameView: TextView = itemView.findViewById(R.id.name_view)
            private val createdIcon: ThemeableDrawable = itemView.findViewById(R.id.created_icon)
            private val createdText: TextView = itemView.findViewById(R.id.created_text)
            private val unfinishedContainer: View = itemView.findViewById(R.id.unfinished_container)
            private val unfinishedIcon: ThemeableDrawable = itemView.findViewById(R.id.unfinished_icon)
            private val unfinishedText: TextView = itemView.findViewById(R.id.unfinished_text)
            private val recordContainer: View = itemView.findViewById(R.id.record_container)
            private val recordIcon: ThemeableDrawable = itemView.findViewById(R.id.record_icon)
            private val recordText: TextView = itemView.findViewById(R.id.record_text)

            companion object {
                /**
                 * Returns the ripple colors for the given Theme: its selected color at half alpha.
                 */
                private fun colorStateList(theme: Theme): ColorStateList {
                    return ColorStateList.valueOf(theme.selectedColor.withAlpha(0.5f))
                }
            }

            override var theme: Theme
                get() = super.theme
                set(value) {
                    super.theme = value

                    nameView.theme = value

                    createdIcon.theme = value
                    createdText.theme = value
                    unfinishedIcon.theme = value
                    unfinishedText.theme = value
                    recordIcon.theme = value
                    recordText.theme = value

                    applyContainerTheme(value)
                }

            init {
                // This runs the overriding setter so the row is themed from the start.
                this.theme = theme
            }

            fun bind(data: CustomSudoku, locale: Locale, onItemClick: (CustomSudoku) -> Unit) {
                // A recorded duration marks the puzzle as solved at least once.
                val finished = data.recordDuration != null

                nameView.text = data.name

                createdText.text = formatDate(data.timestampCreated, locale)

                // Without a record, the record group is dimmed to 40% alpha, its icon drops the
                // active color, and the text shows "-".
                recordContainer.alpha = if (finished) 1f else 0.4f
                recordIcon.usesActiveColor = finished
                recordText.text = data.recordDuration?.formatElapsed() ?: "-"

                // Replaced on every bind, so a recycled row always reports the puzzle it currently
                // shows.
                container.setOnClickListener {
                    onItemClick(data)
                }

                val unfinishedDuration = data.unfinishedDuration
                // The unfinished group is removed from layout (GONE) rather than hidden when there
                // is no saved progress.
                if (unfinishedDuration != null) {
                    unfinishedContainer.visibility = View.VISIBLE
                    unfinishedText.text = unfinishedDuration.formatElapsed()
                } else {
                    unfinishedContainer.visibility = View.GONE
                }
            }

            private fun applyContainerTheme(theme: Theme) {
                // Returns without change if the background is not a LayerDrawable. Each layer is
                // styled only if it has the expected id and type.
                val background = container.background as? LayerDrawable ?: return
                val backgroundShape = background.findDrawableByLayerId(R.id.background) as? GradientDrawable
                if (backgroundShape != null) {
                    // Fill uses the theme shadow color made opaque, and the stroke is 1 dp in the
                    // highlight color, converted to pixels for this context.
                    backgroundShape.setColor(theme.shadowColor.opaque())
                    backgroundShape.setStroke(dpToPx(1f, container.context).toInt(), theme.highlightColor)
                }
                val ripple = background.findDrawableByLayerId(R.id.ripple) as? RippleDrawable
                ripple?.setColor(colorStateList(theme))
            }
        }

        companion object {
            /**
             * View type ids returned by getItemViewType; they only need to be distinct.
             */
            private const val TYPE_HEADER = 0
            private const val TYPE_ADD_BUTTON = 1
            private const val TYPE_ITEM = 2
            private const val TYPE_FOOTER = 3

            private fun inflate(@LayoutRes resId: Int, parent: ViewGroup): View {
                // attachToRoot is false because RecyclerView attaches the holder's view itself;
                // the parent is still used for layout params.
                return LayoutInflater.from(parent.context).inflate(resId, parent, false)
            }
        }
    }

    companion object {
        private val TAG = CustomLibraryFragment::class.java.simpleName
    }

}
