/*
 * Lists shop products from billingService in the order given by orderedSkus, with one inflated row
 * per product, and shows each product's purchase state on that row's buy button. loadContent finds
 * the views and calls refreshItems. refreshItems reads billingService.products and either shows a
 * message or builds the rows. The billing callbacks onBillingReady, onProductsLoaded and
 * onPurchaseFailed then reach each row through itemViews, which maps a product id to its row view.
 * The refreshing flag links refreshItems to the restore path, which shows the loading overlay and
 * asks billing to refresh after a one-second delay.
 */
package app.screen

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.billing.ProductPurchase
import app.billing.BillingError
import app.billing.PurchaseState
import app.billing.ShopItem
import ee.britebex.android.ui.titledlayout.TitledLayout
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.loadingview.LoadingView
import ee.britebex.android.view.text.TextView
import app.prompt.SimplePromptArgs
import app.prompt.SimplePromptFragment
import ee.britebex.android.dustlandsudoku.R
import app.theme.Theme
import app.util2.runDelayed

/**
 * Subclasses decide what previewing a product means by implementing onPreviewSelected.
 */
abstract class PurchaseScreen(
        // Which shop items to show and in which order
        private val orderedSkus: List<String>,
        // Which shop items have a preview function.
        private val previewSkus: Set<String>,
        args: ScreenArgs,
        theme: Theme
) : AdScreen(args, theme) {

    private lateinit var titledLayout: TitledLayout
    private lateinit var message: TextView
    private lateinit var loading: LoadingView
    private lateinit var restoreButton: ThemeableButton

    private lateinit var contentLayout: View
    private lateinit var itemsLayout: LinearLayout
    /**
     * Set by refreshItems once billing has finished loading and cleared by finishRefresh. While it
     * is true, onBillingReady does not rebuild the list.
     */
    private var refreshing = false
    /**
     * Keyed by productId2 and filled only by addItemView. Entries are overwritten, never removed,
     * so after removeAllViews in showItems, stale ids still point at detached rows.
     */
    private val itemViews = HashMap<String, View>()

    override val layoutResId: Int = R.layout.purchase_screen

    private fun findViews() {
        titledLayout = findView(R.id.titled_layout)
        contentLayout = findView(R.id.content_layout)
        itemsLayout = findView(R.id.items_layout)
        message = findView(R.id.message)
        loading = findView(R.id.loading)
        restoreButton = findView(R.id.restore_button)
    }

    override fun loadContent() {
        findViews()
        initViewStates()
        restoreButton.setOnClickListener { onRestoreClick(it) }
        refreshItems()
    }

    override fun onPurchaseFailed(skuId: String, failure: BillingError) {
        // Requires that a row was built for skuId; otherwise the !! throws.
        val item = itemViews[skuId]!!
        val button: ThemeableButton = item.findViewById(R.id.buy_button)
        val loading: LoadingView = item.findViewById(R.id.item_loading)
        // The buy button was only made invisible in onBuyButtonClick, so fading it back in
        // restores it in the same place.
        loading.stopWithCallback { animateFailure(loading, button) }
        showFailure(failure)
    }

    private fun animateFailure(loading: LoadingView, button: ThemeableButton) {
        fadeOut(loading, 0L, true) { fadeInRetryButton(button) }
    }

    private fun fadeInRetryButton(button: ThemeableButton) {
        fadeIn(button)
    }

    private fun refreshItems() {
        // Returns without setting refreshing, so a later onBillingReady can still call this
        // method.
        if (billingService.isLoading) {
            return
        }
        refreshing = true

        // associateBy keeps the last product when two share an id.
        val items = billingService.products?.associateBy { it.productId2 }

        when {
            // Null is checked first, so the smart cast allows isEmpty on the next branch.
            items == null -> showMessage(getLocalizedString(R.string.products_unavailable))
            items.isEmpty() -> showMessage(getLocalizedString(R.string.products_empty))
            else -> showItems(items)
        }
    }

    private fun showItems(skuMap: Map<String, ShopItem>) {
        itemsLayout.removeAllViews()
        // Rows follow orderedSkus. A sku with no product is skipped, and a product missing from
        // orderedSkus is never shown. A sku listed twice gets two rows, and itemViews keeps only
        // the second.
        for (sku in orderedSkus) {
            val item = skuMap[sku] ?: continue
            addItemView(item)
        }
        fadeOut(loading)
        fadeIn(contentLayout)
    }

    /**
     * Hides whichever of message and content is showing. The callback runs only after the loading
     * view has fully faded in.
     */
    private fun showLoadingOverlay(callback: () -> Unit) {
        if (message.visibility == View.VISIBLE) {
            fadeOut(message)
        }
        if (contentLayout.visibility == View.VISIBLE) {
            fadeOut(contentLayout)
        }
        fadeIn(loading, callback = callback)
    }

    private fun showMessage(text: String) {
        message.text = text
        fadeOut(loading)

        fadeIn(message)
    }

    private fun addItemView(item: ShopItem) {
        val inflater = activity.layoutInflater
        // attachToRoot is false, so the parent supplies only layout params; the row is appended at
        // the end of this method.
        val itemLayout = inflater.inflate(R.layout.purchase_item, itemsLayout, false)
        itemViews[item.productId2] = itemLayout

        val title: TextView = itemLayout.findViewById(R.id.item_title)
        val description: TextView = itemLayout.findViewById(R.id.item_description)
        val buyButton: ThemeableButton = itemLayout.findViewById(R.id.buy_button)
        val previewButton: ThemeableButton = itemLayout.findViewById(R.id.preview_button)
        val loading: LoadingView = itemLayout.findViewById(R.id.item_loading)

        addThemeables(title, description, previewButton, buyButton, loading)

        title.text = item.getName()
        description.text = item.description2

        loading.setRunning(false)

        if (previewSkus.contains(item.productId2)) {
            previewButton.visibility = View.VISIBLE
            previewButton.setOnClickListener { v -> onPreviewClick(item, v) }
        }

        // A product with no purchase record is treated as MISSING, that is, buyable.
        val productStatus = billingService.getPurchase(item.productId2)?.status
                ?: PurchaseState.MISSING

        when (productStatus) {
            PurchaseState.MISSING -> {
                // For example, with a price of "0.99" the buy_for_price format string receives
                // "0.99". With no price, the plain buy label is used.
                buyButton.text = if (item.price == null) {
                    activity.getString(R.string.buy)
                } else {
                    String.format(activity.getString(R.string.buy_for_price), item.price)
                }
                // Only buyable rows get a click listener; pending and purchased rows are locked
                // instead.
                buyButton.setOnClickListener { v -> onBuyButtonClick(item, loading, v) }
            }
            PurchaseState.PENDING -> {
                buyButton.text = activity.getString(R.string.purchase_pending)
                buyButton.setLocked(true)
            }
            PurchaseState.PURCHASED -> {
                buyButton.text = activity.getString(R.string.purchased)
                buyButton.setLocked(true)
            }
        }

        itemsLayout.addView(itemLayout)
    }

    private fun onBuyButtonClick(item: ShopItem, loading: LoadingView, v: View) {
        notifyBuyClicked(item.productId2)
        billingService.launchPurchase(item.productId2, activity)
        // gone = false leaves the button INVISIBLE, so the row keeps its height while the spinner
        // shows in its place.
        fadeOut(v, gone = false)
        // A zero duration shows the spinner at once, and it starts after that instant fade.
        fadeIn(loading, 0L) {
            loading.start()
        }
    }

    private fun onPreviewClick(item: ShopItem, v: View) {
        onPreviewSelected(item)
    }

    // Called when the restore button is clicked.
    private fun onRestoreClick(view: View) {
        // Restoring means rerunning the finishRefresh reload sequence.
        finishRefresh()
    }

    override fun onBillingReady() {
        super.onBillingReady()
        if (!refreshing) {
            // refreshItems touches views, so it is run through runOnUiThread.
            activity.runOnUiThread(this::reloadItemsDeferred)
        }
    }

    private fun reloadItemsDeferred() {
        refreshItems()
    }

    override fun onProductsLoaded(products: List<ProductPurchase>) {
        for (p in products) {
            updateProductButton(p)
        }
    }

    private fun updateProductButton(p: ProductPurchase) {
        // Purchases of products with no row on this screen are ignored.
        val item = itemViews[p.skuId] ?: return
        val buyButton: ThemeableButton = item.findViewById(R.id.buy_button)
        val loading: LoadingView = item.findViewById(R.id.item_loading)

        // Every status other than PURCHASED, including MISSING, gets the pending label.
        val textId = when (p.status) {
            PurchaseState.PURCHASED -> R.string.purchased
            else -> R.string.purchase_pending
        }

        buyButton.text = activity.getString(textId)
        buyButton.setLocked(true)
        // The loading view fades out to GONE, and only then does the locked button fade back in.
        loading.stopWithCallback { animatePurchase(loading, buyButton) }

        // Logged for every product passed in, whatever its status.
        notifyBought(p.skuId)
    }

    /**
     * Logs a "bought" event with the product id under "sku_id".
     */
    private fun notifyBought(skuId: String) {
        val params = Bundle()
        params.putString("sku_id", skuId)
        logAnalyticsEvent("bought", params)
    }

    private fun animatePurchase(loading: LoadingView, buyButton: ThemeableButton) {
        fadeOut(loading, 0L, true) {
            fadeInButton(buyButton)
        }
    }

    private fun fadeInButton(buyButton: ThemeableButton) {
        fadeIn(buyButton)
    }

    override fun onContentReady() {
        super.onContentReady()
        titledLayout.applyInsets(getInsets(), hasInsets())
    }

    private fun finishRefresh() {
        // Runs at most once per refreshItems call, because the flag is cleared here and set again
        // only there.
        if (refreshing) {
            refreshing = false
        } else {
            // not in refreshing mode
            return
        }

        titledLayout.scrollToTop()

        // Let loading indicator continue to spin while we wait
        loading.start()

        // The reload is requested 1000 ms after the overlay has finished fading in.
        showLoadingOverlay {
            runDelayed(1000L) {
                requestProductsReload()
            }
        }
    }

    private fun requestProductsReload() {
        billingService.refresh()
    }

    private fun initViewStates() {
        // Registers the screen-level views for theming; the row views are registered per row in
        // addItemView.
        addThemeables(titledLayout, message, loading, restoreButton)
    }

    private fun showFailure(failure: BillingError) {
        // A null message means no prompt is shown, as for PAYMENT_FAILED and USER_CANCELLED.
        val message = failureMessage(failure) ?: return
        val args = SimplePromptArgs(
                positiveAction = getLocalizedString(R.string.failure_prompt_action),
                null,
                null,
                message = message
        )
        showPrompt(SimplePromptFragment(createPromptContext(), args, theme))
    }

    protected abstract fun onPreviewSelected(item: ShopItem)

    /**
     * The view is first forced visible and opaque, so every fade starts from full alpha whatever
     * its earlier state. gone picks GONE or INVISIBLE as the end state.
     */
    private fun fadeOut(v: View, duration: Long = 300L, gone: Boolean = false, callback: (() -> Unit)? = null) {
        v.visibility = View.VISIBLE
        v.alpha = 1f
        val animator = v.animate()
                .alpha(0F)
                .setDuration(duration)

        animator.withEndAction { onFadeOutEnd(v, gone, callback) }
        animator.start()
    }

    /**
     * Sets the end state explicitly before the callback runs, so chained fades see settled views.
     */
    private fun onFadeOutEnd(v: View, gone: Boolean, callback: (() -> Unit)?) {
        v.alpha = 0f
        if (gone) {
            v.visibility = View.GONE
        } else {
            v.visibility = View.INVISIBLE
        }
        callback?.invoke()
    }

    /**
     * Always starts from alpha 0 and VISIBLE, even if the view was already shown.
     */
    private fun fadeIn(v: View, duration: Long = 300L, callback: (() -> Unit)? = null) {
        v.visibility = View.VISIBLE
        v.alpha = 0f
        val animator = v.animate()
                .alpha(1F)
                .setDuration(duration)
        animator.withEndAction { onFadeInEnd(v, callback) }
        animator.start()
    }

    private fun onFadeInEnd(v: View, callback: (() -> Unit)?) {
        v.alpha = 1f
        callback?.invoke()
    }

    private fun failureMessage(failure: BillingError): String? {
        // When used as an expression, the when must cover every BillingError, so a new value makes
        // it fail to compile until it is handled here.
        return when (failure) {
            BillingError.PAYMENT_FAILED -> null
            BillingError.PRODUCT_MISSING -> {
                String.format(
                        activity.getString(R.string.product_missing_format),
                        activity.getString(R.string.missing_product_subject)
                )
            }
            BillingError.USER_CANCELLED -> null
        }
    }

    companion object {
        private val TAG = PurchaseScreen::class.java.simpleName
    }

    /**
     * Logs a "buy_clicked" event with the product id under "sku_id", before the purchase is
     * launched.
     */
    private fun notifyBuyClicked(skuId: String) {
        val params = Bundle()
        params.putString("sku_id", skuId)
        logAnalyticsEvent("buy_clicked", params)
    }
}
