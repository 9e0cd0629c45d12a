package app.ui2

import app.billing.ShopItem
import app.screen.PurchaseScreen
import app.screen.ScreenArgs
import app.theme.Theme

/**
 * Product ids listed here must match those known to the billing service.
 */
class ThemeShopScreen(args: ScreenArgs, theme: Theme) : PurchaseScreen(
    orderedSkus = listOf(
        "remove_ads",
        "amoled_themes"
    ),
    previewSkus = setOf("amoled_themes"),
    args = args,
    theme = theme
) {

    override fun onPreviewSelected(shopItem: ShopItem) {
        navigateTo(
            ThemePreviewFragment(
                themeSkuId = shopItem.productId2,
                themePackName = shopItem.getName(),
                args = createArgs(),
                theme = theme
            ),
            // Not a new task, so the navigator closes this screen once the preview has been started.
            isNewTask = false
        )
    }
}
