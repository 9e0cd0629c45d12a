package ee.britebex.android.dustlandsudoku

import app.ads.AdType
import ads.AdApplication
import app.ads2.BaseAdActivity
import androidx.lifecycle.lifecycleScope
import app.sudoku.config.getPostGamePriorities
import app.sudoku.config.getPreCustomGamePriorities
import app.sudoku.config.getPreGamePriorities
import app.sudoku.util.enqueueGeneration
import app.screen.AdScreen
import app.screen.ScreenArgs
import store.SharedStore
import app.theme2.getAllThemes
import app.theme2.getThemesForBilling
import app.ui2.MainMenuScreen

/**
 * Host activity of the sudoku app.
 * Provides the base activity with its screens, themes and ad types.
 */
class SudokuHostActivity : BaseAdActivity() {
    /**
     * Themes are read from this store through getThemeSource.
     */
    private val themeStore = SharedStore()
    private val versionName: String = "2.17.1"

    /**
     * The version name is used as the placement id, so a version change also changes the placement
     * id.
     */
    override fun getPlacementId(): String = versionName

    override fun onInitialize() {
        enqueueGeneration(this)
    }

    /**
     * The repeated this arguments pass the activity for several roles; order must match the
     * ScreenArgs parameters.
     */
    private fun createDependencies() = ScreenArgs(
        screenContainer,
        promptContainer,
        this,
        firebaseAnalytics,
        this,
        this,
        this,
        getNavigator(),
        getPromptManager(),
        billingClient,
        remoteConfig,
        lifecycleScope
    )

    override fun createInitialScreen(): AdScreen {
        return MainMenuScreen(
            true,
            createDependencies(),
            appTheme,
        )
    }

    //region Remote Configuration
    protected override fun getAdTypes(): Iterable<AdType> {
        // Ad types from all three priority lists are joined into one set, so a type named in more
        // than one appears once.
        return remoteConfig.getPreGamePriorities().positiveKeys() +
            remoteConfig.getPostGamePriorities().positiveKeys() +
            remoteConfig.getPreCustomGamePriorities().positiveKeys() +
            // Always include these ad types regardless of remote config
            setOf(AdType.APP_OPEN, AdType.NATIVE_INTERSTITIAL)
    }
    //endregion

    //region Theme Configuration

    override fun getThemeSource() = themeStore

    override fun getAvailableThemes() = getAllThemes(this)

    override fun getThemeChoices() = getThemesForBilling(this, billingClient)
    //endregion

    /**
     * Returns the application instance, which is expected to be the sudoku application.
     */
    protected override fun getAdApplication(): AdApplication {
        // Throws ClassCastException if the application is not a SudokuApplication.
        return applicationContext as SudokuApplication
    }

}
