package app.billing

/**
 * Hears from BillingManager: billing is ready once the shop items are loaded; a purchase gives
 * onProductsLoaded with its purchases, or onPurchaseFailed.
 */
interface BillingListener {
    fun onBillingReady()
    fun onBillingDisconnected()
    /**
     * Also called after a purchase, with its purchases.
     */
    fun onProductsLoaded(products: List<ProductPurchase>)
    fun onPurchaseFailed(skuId: String, failure: BillingError)
}
