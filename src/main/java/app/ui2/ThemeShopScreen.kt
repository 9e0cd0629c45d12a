package app.ui2

import app.billing.ShopItem
import app.screen.PurchaseScreen
import app.screen.ScreenArgs
import app.theme.Theme

/**
 * Product ids listed here must match those known to the billing service.
 */
class ThemeShopScreen(args: ScreenArgs, theme: Theme) : PurchaseScreen(
    itemIds = listOf(
        "remove_ads",
        "amoled_themes"
    ),
    comingSoon = setOf("amoled_themes"),
    args = args,
    theme = theme
) {

    override fun onPreviewSelected(shopItem: ShopItem) {
        startScreen(
            ThemePreviewScreen(
                productId = shopItem.productId,
                title = shopItem.name,
                screenArgs = createArgs(),
                theme = theme
            )
        )
        // Finishing with false closes this screen once the preview has been started.
        finish(false)
    }
}
