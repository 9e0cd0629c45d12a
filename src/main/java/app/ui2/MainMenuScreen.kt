/*
 * Runs the app's main menu: it binds the menu views, wires their handlers and switches between the
 * regular button group and the custom-sudoku group as the difficulty selector changes. The
 * selector's index is saved to preferences, and the selected difficulty then decides which game
 * the start and resume buttons open. On entry the menu moves to the constraints loaded from the
 * main menu layout, and a text ad may slide in. The ad is the available one with the highest show
 * count. The resume button's visibility and the ad's visibility are written into
 * activeConstraintSet as well as onto the views, so each later applyTo keeps them. loadContent
 * must run before animateIn, because it assigns the lateinit views and loads that constraint set.
 */
package app.ui2

import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import android.view.ViewGroup
import app.ads.AdTracker
import app.ads.AdType
import ads.TextAd
import app.sudoku.config.logGameResumed
import app.sudoku.config.logNewGameStarted
import app.sudoku.config.logSudokuNotReady
import app.sudoku.config.Location
import app.sudoku.config.getAdBreakConfig
import app.sudoku.config.getMaxInitialDelay
import app.sudoku.config.getTextAdAmoledThemesCount
import app.sudoku.config.getTextAdCustomSudokusCount
import app.sudoku.config.getTextAdMinesweeperCount
import app.sudoku.config.getTextAdRemoveAdsCount
import app.sudoku.config.getTextAdSolitaireCount
import app.sudoku.config.isPreGameAdShownEveryTime
import app.sudoku.CustomSudoku
import app.data.areCustomSudokusExplored
import app.data.incrementGamesClickedOpen
import app.data.markCustomSudokusExplored
import app.game.ui.SudokuEditScreen
import app.game.ui.SudokuEditScreen.TextSource
import app.game.ui.SudokuGameFragment
import app.game.ui.SudokuGameFragment.CustomPuzzleState
import app.game.ui.SudokuGameFragment.PuzzleState
import app.screen.ScreenArgs
import app.prefs.readInt
import app.prefs.writeInt
import app.prompt2.NewGamePrompt
import app.screen.AdScreen
import app.sudoku.util.getDifficulties
import app.sudoku.util.getMinesweeperPackage
import app.sudoku.util.getNewGameTitle
import app.sudoku.util.getSelectedDifficulty
import app.sudoku.util.getSolitairePackage
import sudoku.deleteByDifficulty
import sudoku.getLastPausedCustomSudokuId
import sudoku.getUnfinishedSudoku
import app.theme.Theme
import app.theme.ThemedViewInflater
import app.util2.applyInsetsPadding
import app.util2.dpToPx
import app.util2.fadeIn
import app.util2.fadeOut
import app.util2.getLastClosedTimestamp
import app.util2.runDelayed
import sudoku2.Difficulty
import sudoku2.GridGenerator
import sudoku2.PuzzleKind
import pool.PuzzleStore
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.data.AppDatabase
import ee.britebex.android.dustlandsudoku.view.logo.LogoView
import ee.britebex.android.view.adview.TextAdView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.text.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sudoku.prompt.LogoPromptArgs
import sudoku.prompt.LogoPromptScreen

/**
 * firstShow is a var because animateIn clears it, so only the first animateIn on an instance plays
 * the intro path.
 */
class MainMenuScreen(
    private var firstShow: Boolean,
    args: ScreenArgs,
    theme: Theme
) : AdScreen(args, theme) {
    private val layoutId = R.layout.splash_screen

    // region Main layout vies and constraints

    private lateinit var mainMenuContainer: ConstraintLayout
    private lateinit var logoView: LogoView
    private lateinit var difficultySelector: SwipeSelectorView
    private lateinit var mainButtonContainer: LinearLayout
    private lateinit var mainResumeButton: ThemeableButton
    private lateinit var mainStartGameButton: ThemeableButton
    private lateinit var shopButton: ThemeableButton
    private lateinit var leaderboardButton: ThemeableButton
    private lateinit var infoButton: ThemeableButton
    private lateinit var rootContainer: View

    // endregion

    // region Main menu container constraints

    // Constraints of the menu container as it was first inflated
    private var initialConstraintSet = ConstraintSet()

    // Constraints loaded from the main menu layout, applied when the menu is revealed
    private var activeConstraintSet = ConstraintSet()

    // endregion

    // region Views related to the custom sudoku menu

    private lateinit var customButtonContainer: LinearLayout
    private lateinit var createNewCustomSudokuButton: ThemeableButton
    private lateinit var customResumeButton: ThemeableButton
    private lateinit var libraryButton: ThemeableButton

    private lateinit var settingsButton: ThemeableButton

    // endregion

    // region Ad system

    private lateinit var adView: TextAdView
    /**
     * Set by bindAdView and read by showAdWithoutAnimation and scheduleAdShow; while it is null,
     * both of those return without doing anything.
     */
    private var activeAd: TextAd? = null
    /**
     * Counts logo taps only once debugMenuEnabled is true, and resets on the tenth tap. For
     * example, the 10th and the 20th taps each show the score toast.
     */
    private var logoTapCount = 0
    /**
     * Not reset anywhere in this class, so only the third long press starts a random game; the
     * fourth and later presses no longer equal 3.
     */
    private var longPressCount = 0
    /**
     * Set by the first logo long press and not cleared in this class.
     */
    private var debugMenuEnabled = false
    /**
     * Tracks whether the main resume button counts as shown, even during its fade animations.
     * onStartGameClick reads it to decide whether to ask before replacing a saved game.
     */
    private var resumeButtonVisible = false
    /**
     * True while the custom button group is the one shown; it lets showCustomMenu and
     * hideCustomMenu skip a repeated fade.
     */
    private var customMenuShown = false
    /**
     * Set by showAd and applyMainMenuConstraints and not cleared in this class, so showAd runs its
     * transition at most once per instance.
     */
    private var transitionRunning = false

    // endregion

    override fun loadContent() {
        // Views must be bound first: setupClickListeners reads the selector and resume button, and
        // registerThemedViews passes the same lateinit views.
        bindViews()
        setupClickListeners()
        registerThemedViews()
    }

    override val layoutResId: Int
        get() = layoutId

    /**
     * The resume button's state is fixed before any constraints are applied, because
     * setResumeButtonVisible also writes it into activeConstraintSet. An ad already shown before
     * goes straight into the active constraints rather than animating in again.
     */
    override fun animateIn(listener: Animation.AnimationListener?, duration: Int) {
        updateResumeButton(false)
        val ad = findTopAd()
        ad?.let {
            bindAdView(it)
            if (it.wasShown) {
                showAdWithoutAnimation()
            }
        }

        // Only play basic intro animation the first time
        if (firstShow) {
            // Cleared before anything else so that every later animateIn on this instance takes
            // the repeat-view path.
            firstShow = false
            // The end of the intro is reported once the menu transition has finished
            super.animateIn(object : Animation.AnimationListener {
                // Start and repeat events pass through to the caller unchanged; only the end event
                // is held back.
                override fun onAnimationStart(animation: Animation?) {
                    listener?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                    listener?.onAnimationRepeat(animation)
                }
            }, duration)
            // Reveals the menu and possibly the ad after a delay, then reports the end to the
            // caller's listener.
            showAdThenAnimate(ad, listener)
            return
        }

        // On a repeat view the ad is shown after a short delay
        if (ad != null && ad.wasShown.not()) {
            // scheduleAdShow uses activeAd, which bindAdView set above, and fades the ad in 300 ms
            // later.
            scheduleAdShow(300)
        }
        // A repeat view jumps straight to the final menu layout with no constraint transition.
        applyMainMenuConstraints()
        super.animateIn(listener, duration)
    }

    override fun onContentReady() {
        super.onContentReady()
        // Pads the root by the window insets once the content is ready, so the menu clears the
        // system bars.
        rootContainer.applyInsetsPadding(getInsets())
    }

    private fun bindViews() {
        rootContainer = findView(R.id.main_menu_view)

        // Keep track of the main container
        mainMenuContainer = findView(R.id.main_menu_container)

        // Initialize the two constrain sets that enable animations
        initialConstraintSet.clone(mainMenuContainer)
        // The loaded constraints apply to mainMenuContainer by view id, so the ids in
        // R.layout.main_menu must match the ones in the splash layout.
        activeConstraintSet.load(activity, R.layout.main_menu)

        logoView = findView(R.id.logo_view)
        difficultySelector = findView(R.id.difficulty_selector)
        mainButtonContainer = findView(R.id.main_button_container)
        mainResumeButton = findView(R.id.main_resume_game_button)
        mainStartGameButton = findView(R.id.main_start_game_button)
        customButtonContainer = findView(R.id.custom_button_container)
        createNewCustomSudokuButton = findView(R.id.create_new_button)
        customResumeButton = findView(R.id.custom_resume_button)
        libraryButton = findView(R.id.library_button)
        settingsButton = findView(R.id.settings_button)
        shopButton = findView(R.id.shop_button)
        leaderboardButton = findView(R.id.leaderboard_button)
        infoButton = findView(R.id.info_button)
        adView = findView(R.id.ad_view)
    }

    private fun registerThemedViews() {
        addThemeables(
            logoView,
            difficultySelector,
            mainStartGameButton,
            mainResumeButton,
            createNewCustomSudokuButton,
            customResumeButton,
            libraryButton,
            settingsButton,
            shopButton,
            leaderboardButton,
            infoButton,
            adView
        )
    }

    private fun setupClickListeners() {
        logoView.setOnClickListener { onLogoTap() }
        logoView.setOnLongClickListener { onLogoLongPress() }
        mainResumeButton.setOnClickListener { resumeSelectedDifficultyGame() }
        // Sets the resume button before the selector restores its saved position, using the
        // difficulty already stored.
        updateResumeButton(false)
        mainStartGameButton.setOnClickListener { onStartGameClick() }
        setupDifficultySelector()
        settingsButton.setOnClickListener { openSettings() }
        shopButton.setOnClickListener { onShopClick() }
        leaderboardButton.setOnClickListener { onLeaderboardClick() }
        infoButton.setOnClickListener { onInfoClick() }
        // Returns false, so a long press on the info button is not reported as handled.
        infoButton.setOnLongClickListener { isInfoLongPressEnabled() }
        createNewCustomSudokuButton.setOnClickListener { createNewCustomSudoku() }
        customResumeButton.setOnClickListener { resumeCustomSudoku() }
        libraryButton.setOnClickListener { openLibrary() }
    }

    private fun setupDifficultySelector() {
        // Reads the index saved by selectDifficulty.
        val savedPosition = readInt(R.string.selector_difficulty, activity)
        difficultySelector.onSelectionChanged = { selectDifficulty(it) }

        // Fetch the human-friendly names for each difficulty
        val difficultyNames = listOf(
            getLocalizedString(R.string.difficulty_beginner),
            getLocalizedString(R.string.difficulty_easy),
            getLocalizedString(R.string.difficulty_medium),
            getLocalizedString(R.string.difficulty_hard),
            getLocalizedString(R.string.difficulty_extreme),
            getLocalizedString(R.string.difficulty_custom)
        )

        difficultySelector.labels = difficultyNames
        // Restores the saved index only after the callback and the labels are in place.
        difficultySelector.selection = savedPosition
    }

    /**
     * Only difficulties of the REGULAR kind have a saved game to resume; with no save for the
     * selected difficulty, the tap does nothing.
     */
    private fun resumeSelectedDifficultyGame() {
        val difficulty = getSelectedDifficulty(activity)
        if (difficulty.kind != PuzzleKind.REGULAR) return
        val unfinished = getUnfinishedSudoku(activity, difficulty)
        if (unfinished != null) {
            val state = PuzzleState(unfinished.sudoku)
            analytics.logGameResumed(difficulty)
            // A resumed game opens with no pre-game ad.
            startGame(state, null)
        }
    }


    private fun createNewCustomSudoku() {
        openSudokuEditor()
    }

    private fun openSudokuEditor() {
        // The editor starts with a default title from getNewGameTitle.
        val defaultName = getNewGameTitle(activity)
        val source = TextSource(defaultName)
        navigateTo(SudokuEditScreen(args, theme, source))
    }

    private fun resumeCustomSudoku() {
        // Runs on the main dispatcher because loadCustomSudoku suspends on the database lookup and
        // then navigates.
        scope.launch(Dispatchers.Main) {
            loadCustomSudoku()
        }
    }


    private fun onShopClick() {
        openShopScreen()
    }

    private fun onLeaderboardClick() {
        navigateTo(LeaderboardScreen(args, theme))
    }

    private fun onInfoClick() {
        showInfo()
    }

    private fun showInfo() {
        // Shows the InfoPrompt below with the logo built by InfoLogoInflater.
        showPrompt(InfoPrompt(LogoPromptArgs(InfoLogoInflater(), createPromptContext()), theme))
    }

    private fun onLogoTap() {
        if (debugMenuEnabled) {
            // Debug menu toast sequence
            logoTapCount += 1
            if (logoTapCount == 10) {
                logoTapCount = 0
                showDifficultyScores()
            }
        }
    }

    /**
     * Returns true, so the long press is consumed and the logo's click handler does not also run.
     */
    private fun onLogoLongPress(): Boolean {
        debugMenuEnabled = true
        longPressCount += 1
        if (longPressCount == 3) {
            startRandomGame()
        }
        return true
    }


    private fun onStartGameClick() {
        // With a saved game on screen, the player must confirm first. Confirming always requests a
        // pre-game ad, while the direct path asks remote config.
        if (resumeButtonVisible) {
            showPrompt(
                NewGamePrompt(
                    { startNewGame(true) },
                    null,
                    createPromptContext(),
                    theme
                )
            )
        } else {
            startNewGame(remoteConfig.isPreGameAdShownEveryTime())
        }
    }

    private fun startNewGame(withAd: Boolean) {
        // pickPreGameAdType may return null, and then the game opens without an ad.
        startPooledGame(if (withAd) pickPreGameAdType() else null)
    }

    /**
     * Starts from full opacity whatever the current state, drifts 15 dp down while fading, and
     * ends as GONE so the ad gives up its space.
     */
    private fun hideAdAnimated() {
        adView.apply {
            visibility = View.VISIBLE
            alpha = 1f
            animate()
                .alpha(0f)
                .translationY(dpToPx(15f, activity))
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { adView.visibility = View.GONE }
                .start()
        }
    }

    /**
     * The reverse of hideAdAnimated: it rises from 15 dp below while fading in.
     */
    private fun showAdAnimated() {
        adView.apply {
            visibility = View.VISIBLE
            alpha = 0f
            translationY = dpToPx(15f, activity)
            animate()
                .alpha(1f)
                .translationY(0f)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    /**
     * Changes only the active constraint set, not adView itself, so the ad appears when those
     * constraints are next applied. It still counts as a showing.
     */
    private fun showAdWithoutAnimation() {
        val ad = activeAd ?: return
        ad.recordShown()
        activeConstraintSet.setVisibility(R.id.ad_view, View.VISIBLE)
        activeConstraintSet.setAlpha(R.id.ad_view, 1f)
        activeConstraintSet.setTranslationY(R.id.ad_view, 0f)
    }

    private fun canShowInterstitial(): Boolean {
        val lastTimestamp = activity.getLastClosedTimestamp()
        // Allows an interstitial only within 300,000 ms (five minutes) of the last close
        // timestamp. For example, a close six minutes ago returns false at once.
        if (System.currentTimeMillis() > lastTimestamp + 300_000) return false
        if (billingService.isEntitled()) return false

        val adConfig = remoteConfig.getAdBreakConfig()
        return AdTracker.canShow(activity, AdType.LONG_INTERSTITIAL, adConfig)
    }

    /**
     * ChangeBounds runs for 400 ms; Fade starts after 200 ms and also runs 400 ms, so the whole
     * set ends at about 600 ms, and then onEnd runs. A cancelled transition does not call onEnd.
     */
    private fun animateMainMenuTransition(onEnd: () -> Unit) {
        val set = TransitionSet()
        set.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
            }

            override fun onTransitionEnd(transition: Transition) {
                onEnd()
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionResume(transition: Transition) {
            }
        })
        set.addTransition(ChangeBounds().apply {
            duration = 400
            interpolator = AccelerateDecelerateInterpolator()
        })
        set.addTransition(Fade().apply {
            duration = 400
            startDelay = 200
        })
        // beginDelayedTransition must come before applyTo so that the constraint change is
        // animated instead of applied at once.
        TransitionManager.beginDelayedTransition(mainMenuContainer, set)
        activeConstraintSet.applyTo(mainMenuContainer)

        // Snaps the button groups to match the selected difficulty while the layout animates.
        setDifficultyMenu(getSelectedDifficulty(activity), false)
    }

    private fun showAd(ad: TextAd?, listener: Animation.AnimationListener?) {
        if (transitionRunning) return
        transitionRunning = true
        // The ad fades in 450 ms after the transition starts, and only if it was not shown
        // earlier.
        if (ad != null && ad.wasShown.not()) scheduleAdShow(450)
        animateMainMenuTransition { notifyAnimationEnd(listener) }
    }

    /**
     * Builds a fresh list on every call, with five ads that all use the same "sudoku_ad_data" key.
     * The fourth argument is the isHidden check: purchase checks for the remove-ads and AMOLED
     * ads, and the explored flag for the custom-sudoku ad. The two store-app ads have none.
     */
    private fun buildAdList(): List<TextAd> {
        val listAds = mutableListOf<TextAd>()

        listAds += TextAd(
            activity.getString(R.string.remove_ads_text_ad),
            activity.getString(R.string.remove_ads_text_ad_text),
            ::openShopScreen,
            ::isRemoveAdsPurchased,
            remoteConfig.getTextAdRemoveAdsCount(),
            activity,
            "sudoku_ad_data"
        )

        listAds += TextAd(
            activity.getString(R.string.minesweeper_text_ad),
            activity.getString(R.string.minesweeper_text_ad_text),
            ::openMinesweeperAd,
            isHidden = null,
            remoteConfig.getTextAdMinesweeperCount(),
            activity,
            "sudoku_ad_data"
        )

        listAds += TextAd(
            activity.getString(R.string.solitaire_text_ad),
            activity.getString(R.string.solitaire_text_ad_text),
            ::openSolitaireAd,
            isHidden = null,
            remoteConfig.getTextAdSolitaireCount(),
            activity,
            "sudoku_ad_data"
        )

        listAds += TextAd(
            activity.getString(R.string.amoled_themes_text_ad),
            activity.getString(R.string.amoled_themes_text_ad_text),
            ::openShopScreen,
            ::isAmoledPurchased,
            remoteConfig.getTextAdAmoledThemesCount(),
            activity,
            "sudoku_ad_data"
        )

        listAds += TextAd(
            "custom_sudokus",
            getLocalizedString(R.string.custom_sudokus),
            ::selectCustomDifficulty,
            { activity.areCustomSudokusExplored() },
            remoteConfig.getTextAdCustomSudokusCount(),
            activity,
            "sudoku_ad_data"
        )
        return listAds
    }


    private fun getAdsVisible(): List<TextAd> {
        val allAds = buildAdList()
        // Keeps only the ads whose isAvailable is true.
        return allAds.filter { it.isAvailable }
    }


    /**
     * Picks the ad with the largest showCount; on a tie, maxByOrNull keeps the first in list
     * order, and with no available ad the result is null.
     */
    private fun findTopAd(): TextAd? =
        getAdsVisible().maxByOrNull { it.showCount }

    private fun bindAdView(ad: TextAd) {
        // Each listener captures this ad, so a later rebind does not change what an earlier close
        // or click acts on.
        activeAd = ad
        adView.setText(ad.text)
        adView.setOnCloseClicked { onAdCloseClicked(ad) }
        adView.setOnAdClicked { onAdClickedAction(ad) }
    }

    private fun onAdCloseClicked(ad: TextAd) {
        // Logs the event before dismissing, so the logged data reflect the ad as it was shown.
        logAdClosed(ad)
        ad.isDismissed = true
        hideAdAnimated()
    }

    private fun onAdClickedAction(ad: TextAd) {
        logAdClicked(ad)

        ad.isDismissed = true
        // The ad's action runs first, for example opening the shop or selecting the custom
        // difficulty, and the ad hides 500 ms later.
        ad.onAdClicked.invoke()
        runDelayed(500) { hideAdAfterDelay() }
    }

    private fun showAdThenAnimate(ad: TextAd?, listener: Animation.AnimationListener?) {
        if (canShowInterstitial()) {
            // When an interstitial is allowed, the reveal waits for the remote-config maximum
            // initial delay.
            val delay = remoteConfig.getMaxInitialDelay()
            runDelayed(delay) { showAd(ad, listener) }

            val interstitial = pickPreGameAdType()
            if (interstitial != null) {
                showAd(interstitial, { showAd(ad, listener) })
            }
            return
        }
        // Otherwise the menu transition starts after 200 ms.
        runDelayed(200L) { showAd(ad, listener) }
    }

    private fun notifyAnimationEnd(listener: Animation.AnimationListener?) {
        // Reports the end with a null animation, because the end comes from a transition, not from
        // an Animation.
        listener?.onAnimationEnd(null)
    }

    private fun scheduleAdShow(delay: Long) {
        // activeAd is read when the delay is scheduled, so the ad bound at that moment is the one
        // shown.
        val ad = activeAd ?: return
        runDelayed(delay) { onAdShown(ad) }
    }

    private fun onAdShown(ad: TextAd) {
        // The show is counted before the fade starts, which raises that ad's showCount for the
        // next findTopAd.
        ad.recordShown()
        showAdAnimated()
    }

    private fun hideAdAfterDelay() {
        hideAdAnimated()
    }

    private fun applyMainMenuConstraints() {
        // Setting the flag means a later showAd on this instance returns at once.
        transitionRunning = true
        activeConstraintSet.applyTo(mainMenuContainer)
        setDifficultyMenu(getSelectedDifficulty(activity), false)
    }

    private fun showDifficultyScores() {
        val diffCounts = formatDifficultyCounts()
        // The toast is posted to the UI thread.
        runOnUiThread {
            Toast.makeText(activity, diffCounts, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Lists pool counts for the five regular difficulties, each followed by a space, for example
     * "12 8 5 3 0 ".
     */
    private fun formatDifficultyCounts(): String {
        var text = ""
        val difficultyList = listOf(
            Difficulty.VERY_EASY,
            Difficulty.EASY,
            Difficulty.MEDIUM,
            Difficulty.HARD,
            Difficulty.VERY_HARD
        )
        for (difficulty in difficultyList) {
            val count = PuzzleStore.getPuzzleCount(difficulty, activity)
            text += "$count "
        }
        return text
    }

    private fun selectDifficulty(index: Int) {
        // The index is saved first, so that getSelectedDifficulty reads the new choice.
        writeInt(R.string.selector_difficulty, index, activity)
        val selected = getSelectedDifficulty(activity)
        if (selected == Difficulty.CUSTOM) {
            // Once custom is chosen, the custom-sudoku text ad's isHidden check returns true from
            // then on.
            activity.markCustomSudokusExplored()
        }
        runOnUiThread { setDifficultyMenu(selected, true) }
    }

    private fun updateResumeVisibility(visible: Boolean) {
        if (visible) showResumeButton() else hideResumeButton()
    }

    /**
     * With animate set, the button slides or fades. Without it, the button snaps, and the state is
     * also written into activeConstraintSet.
     */
    private fun updateResumeButton(animate: Boolean) {
        val difficulty = getSelectedDifficulty(activity)
        val hasUnfinished = getUnfinishedSudoku(activity, difficulty) != null
        if (animate) {
            updateResumeVisibility(hasUnfinished)
            return
        }
        setResumeButtonVisible(hasUnfinished)
    }

    private fun setResumeButtonVisible(visible: Boolean) {
        // INVISIBLE keeps the button's space, so the layout does not shift when it appears.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        val alpha = if (visible) 1f else 0f
        resumeButtonVisible = visible
        mainResumeButton.visibility = visibility
        mainResumeButton.alpha = alpha
        // Mirrors the state into the active constraints so that a later applyTo does not undo it.
        activeConstraintSet.setVisibility(R.id.main_resume_game_button, visibility)
        activeConstraintSet.setAlpha(R.id.main_resume_game_button, alpha)
    }

    private fun selectCustomDifficulty() {
        val customIndex = getDifficulties().indexOf(Difficulty.CUSTOM)
        // If CUSTOM is not in the list, indexOf returns -1 and nothing happens.
        if (customIndex < 0) return
        // Moves the selector with animation, which leads to selectDifficulty through
        // onSelectionChanged.
        difficultySelector.animateSelection(customIndex)
    }

    private fun setDifficultyMenu(difficulty: Difficulty, animate: Boolean) {
        if (difficulty == Difficulty.CUSTOM) showCustomMenu(animate)
        else hideCustomMenu(animate)
    }

    private fun showCustomMenu(animate: Boolean) {
        // The custom resume button is refreshed on every call, even when the group is already
        // shown.
        updateCustomResumeButton()
        if (customMenuShown) {
            // Already shown: an animated call does nothing, while a snap call forces the
            // visibilities again.
            if (animate.not()) switchButtonContainers(true)
            return
        }
        customMenuShown = true
        if (animate) {
            // The custom group fades in only after the main group has finished fading out.
            mainButtonContainer.fadeOut {
                customButtonContainer.fadeIn()
            }
            return
        }
        switchButtonContainers(true)
    }

    private fun hideCustomMenu(animate: Boolean) {
        if (customMenuShown.not()) {
            // The custom group is already hidden, but the resume button still follows the current
            // difficulty, animated if the caller asked for it.
            if (animate.not()) switchButtonContainers(false)
            updateResumeButton(animate)
            return
        }
        customMenuShown = false
        // When leaving the custom group, the resume button snaps into place before the main group
        // fades back in.
        updateResumeButton(false)
        if (animate) {
            customButtonContainer.fadeOut {
                mainButtonContainer.fadeIn()
            }
            return
        }
        switchButtonContainers(false)
    }

    private fun switchButtonContainers(showCustom: Boolean) {
        // The pair picks which group to show and which to hide.
        val (show, hide) = if (showCustom) {
            customButtonContainer to mainButtonContainer
        } else {
            mainButtonContainer to customButtonContainer
        }

        // INVISIBLE rather than GONE, so both groups keep their space in the layout.
        hide.visibility = View.INVISIBLE
        hide.alpha = 0f
        show.visibility = View.VISIBLE
        show.alpha = 1f
    }

    private fun showResumeButton() {
        // Already flagged as visible: this only restores VISIBLE and does not replay the slide.
        if (resumeButtonVisible) {
            mainResumeButton.visibility = View.VISIBLE
            return
        }

        resumeButtonVisible = true
        mainResumeButton.apply {
            clearAnimation()
            // Starts one third of its height above its resting place, then slides down while
            // fading in.
            translationY = -height / 3f
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .setInterpolator(DecelerateInterpolator())
                .alpha(1f)
                .translationY(0f)
                .start()
        }
    }

    private fun hideResumeButton() {
        if (resumeButtonVisible) {
            // The flag is cleared at once, not when the fade ends, so a showResumeButton call
            // during the fade runs the full slide-in.
            resumeButtonVisible = false
            mainResumeButton.apply {
                clearAnimation()
                translationY = 0f
                alpha = 1f
                animate()
                    .setInterpolator(LinearInterpolator())
                    .alpha(0f)
                    .withEndAction { hideButton(mainResumeButton) }
                    .start()
            }
        } else {
            mainResumeButton.visibility = View.INVISIBLE
        }
    }

    private fun hideButton(button: ThemeableButton) {
        button.visibility = View.INVISIBLE
    }

    /**
     * The button is set once the repository lookup returns, without holding the main thread.
     * Without an unfinished custom sudoku the button is GONE, not INVISIBLE, so it takes no space.
     */
    private fun updateCustomResumeButton() = scope.launch(Dispatchers.Main) {
        // A null id or a missing record counts as no unfinished game, because of the == true
        // check.
        val hasUnfinished = loadCustomSudokuRecord()?.hasUnfinished() == true
        if (hasUnfinished) {
            customResumeButton.alpha = 1f
            customResumeButton.visibility = View.VISIBLE
        } else {
            customResumeButton.alpha = 0f
            customResumeButton.visibility = View.GONE
        }
    }

    private suspend fun loadCustomSudokuRecord(): CustomSudoku? {
        // With no paused custom sudoku id, this returns null without querying the database.
        val sudokuId = activity.getLastPausedCustomSudokuId() ?: return null
        return AppDatabase.getDatabase(activity).customSudokuDao().getById(sudokuId)
    }

    private suspend fun loadCustomSudoku() {
        // If no record is found, nothing is started.
        val sudoku = loadCustomSudokuRecord() ?: return
        startGame(CustomPuzzleState(sudoku), null)
    }

    private fun startRandomGame() {
        // The generator may return null; then a message is shown instead of a game.
        val puzzle = GridGenerator.generatePuzzle(Difficulty.NONE)
        if (puzzle == null) {
            showMessage("Unable to generate.")
            return
        }
        // A debug game is logged as not resumed and has no pre-game ad.
        startGameWithDifficulty(PuzzleState(puzzle), false, null)
    }

    private fun startGame(puzzle: SudokuGameFragment.PuzzleState, adType: AdType?) {
        val gameScreen = SudokuGameFragment(args, puzzle, theme)
        // Without an ad type, the before-game flag is cleared and the game opens at once. With
        // one, the flag is set in the navigateWithAd callback, under the "before_game" placement.
        if (adType == null) {
            AdTracker.setShownBeforeGame(activity, false)
            navigateTo(gameScreen)
            return
        }
        navigateWithAd(adType, gameScreen, { AdTracker.setShownBeforeGame(activity, true) }, "before_game")
    }

    private fun startGameWithDifficulty(
        puzzle: SudokuGameFragment.PuzzleState,
        resumed: Boolean,
        adType: AdType?
    ) {
        val difficulty = puzzle.sudoku.difficulty
        // The selection is logged before navigating, using the puzzle's own difficulty.
        logDifficultySelected(difficulty, resumed)
        startGame(puzzle, adType)
    }

    private fun logAdClicked(ad: TextAd) {
        val bundle = Bundle()
        // Both ad events carry the same id and show-count parameters and differ only in the event
        // name.
        bundle.putString(activity.getString(R.string.analytic_param_text_ad_id), ad.id)
        bundle.putInt(activity.getString(R.string.analytic_param_text_ad_show_count), ad.showCount)
        logAnalyticsEvent(activity.getString(R.string.analytic_log_text_ad_clicked), bundle)
    }

    private fun logAdClosed(ad: TextAd) {
        val bundle = Bundle()
        bundle.putString(activity.getString(R.string.analytic_param_text_ad_id), ad.id)
        bundle.putInt(activity.getString(R.string.analytic_param_text_ad_show_count), ad.showCount)
        logAnalyticsEvent(activity.getString(R.string.analytic_log_text_ad_closed), bundle)
    }

    private fun logDifficultySelected(difficulty: Difficulty, resumed: Boolean) {
        analytics.logNewGameStarted(difficulty, Location.MAIN_MENU, resumed)
    }

    /**
     * The save is read before it is deleted, so hasSave records whether an unfinished game is
     * being replaced. It is logged as resumed. The save is deleted only when a puzzle is ready to
     * replace it; the open counter is increased even when none is.
     */
    private fun startPooledGame(adType: AdType?) {
        val difficulty = getSelectedDifficulty(activity)
        // Only REGULAR difficulties draw from the puzzle pool; the custom entry returns here.
        if (difficulty.kind != PuzzleKind.REGULAR) return

        val unfinished = getUnfinishedSudoku(activity, difficulty)
        val hasSave = unfinished != null
        activity.incrementGamesClickedOpen()

        // A null result means the pool has no puzzle ready for this difficulty.
        val puzzle = PuzzleStore.getPuzzle(difficulty, activity)
        if (puzzle != null) {
            // The old save for this difficulty is removed just before the new puzzle opens.
            deleteByDifficulty(activity, difficulty)
            startGameWithDifficulty(PuzzleState(puzzle), hasSave, adType)
        } else {
            analytics.logSudokuNotReady(difficulty)
            showMessage("Sudoku not ready yet.")
        }
    }

    private fun openSettings() {
        navigateTo(SettingsScreen(args, theme))
    }

    private fun openLibrary() {
        navigateTo(CustomLibraryFragment(args, theme))
    }

    private fun openShopScreen() {
        navigateTo(ThemeShopScreen(args, theme))
    }

    private fun openMinesweeperAd() {
        // Opens the store page for the package name that the activity supplies.
        openStorePage(activity.getMinesweeperPackage())
    }

    private fun openSolitaireAd() {
        openStorePage(activity.getSolitairePackage())
    }

    private fun isInfoLongPressEnabled(): Boolean {
        // Always false, so the info button leaves long presses unhandled.
        return false
    }

    private fun isRemoveAdsPurchased(): Boolean {
        // Each purchase check asks billingService about one product id.
        return billingService.isOwned("remove_ads")
    }

    private fun isAmoledPurchased(): Boolean {
        return billingService.isOwned("amoled_themes")
    }

    /** The info prompt: the logo above the app's name. */
    private class InfoPrompt(args: LogoPromptArgs, theme: Theme) : LogoPromptScreen(args, theme) {
        /**
         * Supplies the prompt's body layout; the logo above it comes from the inflater passed in
         * LogoPromptArgs.
         */
        override val contentLayout = R.layout.info_prompt

        /**
         * Only the info text is registered for theming here.
         */
        override fun loadContent() = addThemeables(findView<TextView>(R.id.info_text))
    }

    private class InfoLogoInflater : ThemedViewInflater() {
        override fun getLayoutId() = R.layout.info_prompt_logo

        /**
         * Returns just the logo view from the inflated layout, as a one-item list.
         */
        override fun buildViews(root: ViewGroup): List<View> = listOf(root.findViewById(R.id.logo_view))
    }

    companion object {
        private val TAG = MainMenuScreen::class.java.simpleName
    }
}
