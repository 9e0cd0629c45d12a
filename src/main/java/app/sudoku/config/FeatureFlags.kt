/*
 * Holds the flag key list and checks AMOLED themes through
 * BillingManager.isOwned("amoled_themes").
 */
package app.sudoku.config

import app.billing.BillingManager

private val flagKeys: List<String> = listOf(
    "remove_ads",
    "amoled_themes",
)

fun BillingManager.isAmoledThemesEnabled(): Boolean = isOwned("amoled_themes")

fun getFlagKeys(): List<String> = flagKeys
