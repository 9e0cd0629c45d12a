package ee.britebex.android.dustlandsudoku

import adformats.AdType
import ads.AdApplication
import app.ads2.BaseAdActivity
import androidx.lifecycle.lifecycleScope
import config.getPostGamePriorities
import config.getPreCustomGamePriorities
import config.getPreGamePriorities
import players.PlayerNames
import app.screen.AdScreen
import app.screen.ScreenArgs
import store.SharedStore
import app.theme2.ThemeList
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
        PlayerNames.init(this)
    }

    /**
     * The repeated this arguments pass the activity for several roles; order must match the
     * ScreenArgs parameters.
     */
    private fun createDependencies() = ScreenArgs(
        firebaseAnalytics,
        getNavigator(),
        this,
        getPromptManager(),
        this,
        this,
        this,
        this,
        this,
        billingClient,
        remoteConfig,
        lifecycleScope
    )

    override fun createInitialScreen(): AdScreen {
        return MainMenuScreen(
            true,
            createDependencies(),
            theme,
        )
    }

    //region Remote Configuration
    protected override fun getAdTypes(): Iterable<AdType> {
        // Ad types from all three priority lists are joined, so a type named in more than one
        // appears once per list.
        return getPreGamePriorities(remoteConfig).getAdTypes() +
            getPostGamePriorities(remoteConfig).getAdTypes() +
            getPreCustomGamePriorities(remoteConfig).getAdTypes() +
            // Always include these ad types regardless of remote config
            setOf(AdType.APP_OPEN, AdType.NATIVE_INTERSTITIAL)
    }
    //endregion

    //region Theme Configuration

    override fun getThemeSource() = themeStore

    override fun getAvailableThemes() = ThemeList.getAllThemes(this)

    override fun getThemeChoices() = ThemeList.getThemesForBilling(this, billingClient)
    //endregion

    /**
     * Returns the application instance, which is expected to be the sudoku application.
     */
    protected override fun getAdApplication(): AdApplication {
        // Throws ClassCastException if the application is not a SudokuApplication.
        return applicationContext as SudokuApplication
    }

}
