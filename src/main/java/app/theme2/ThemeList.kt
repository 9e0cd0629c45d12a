/*
 * Builds the theme lists shown to the user: the ten free presets first, then the eleven premium
 * ones, with the premium entries added only when the billing check allows them.
 */
package app.theme2

import android.content.Context
import app.billing.BillingManager
import app.sudoku.config.isAmoledThemesEnabled

/**
 * Entries are nullable because both Material You themes return null below Android S, so callers
 * must skip nulls.
 */
fun getAllThemes(context: Context): List<ColorTheme?> {
    val colorThemes = getFreeThemes(context).toMutableList()
    colorThemes.addAll(getPremiumThemes(context))
    return colorThemes
}

fun getThemesForBilling(context: Context, billingService: BillingManager): List<ColorTheme?> {
    val themes = getFreeThemes(context).toMutableList()
    // Premium themes are appended only when this returns true, so the free ones always stay first.
    if (billingService.isAmoledThemesEnabled()) {
        themes.addAll(getPremiumThemes(context))
    }
    return themes
}

fun getPremiumThemes(context: Context): List<ColorTheme?> {
    return listOf(
        getMaterialYouAmoled(context),
        amoled,
        redAmoled,
        pinkAmoled,
        purpleAmoled,
        blueAmoled,
        cyanAmoled,
        greenAmoled,
        limeAmoled,
        yellowAmoled,
        orangeAmoled
    )
}

fun getFreeThemes(context: Context): List<ColorTheme?> {
    return listOf(
        getMaterialYou(context),
        diletto,
        aurum,
        ambra,
        nennau,
        rossa,
        alpine,
        kawa,
        monokai,
        laurel
    )
}
