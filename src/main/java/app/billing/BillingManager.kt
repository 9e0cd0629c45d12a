/*
 * Wraps a Play Billing client for one-time in-app products. Construction starts a connection, and
 * a successful setup queries both product details and existing purchases. The results fill the
 * products list, an in-memory map of purchases by sku, and an encrypted on-device cache of owned
 * skus. launchPurchase looks up one product's details and then opens the billing flow; the outcome
 * comes back through the client listener, which reports to the BillingListener and re-queries
 * purchases so they get acknowledged and cached. isOwned answers from the live map while connected
 * and falls back to the cache otherwise, and a lost connection is reported and retried.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.util2.runDelayed
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Subclasses supply isEntitled; skus lists every product id queried for details, while
 * launchPurchase accepts any id.
 */
abstract class BillingManager(
    private val context: Context,
    private val skus: List<String>
) {

    /**
     * Null until the first product-details reply, then replaced wholesale on each reply; left
     * unchanged when setup fails.
     */
    var products: List<ShopItem>? = null
        private set
    val isLoading get() = loading
    val isReady get() = client.isReady
    /**
     * Set at each connection attempt and cleared only when product details arrive, setup fails, or
     * the connection drops.
     */
    private var loading = false
    private var connected = false
    private var listener: BillingListener? = null
    /**
     * Sku of the most recently launched purchase; dispatchError needs it to name the failed
     * product and clears it after one report.
     */
    private var pendingSku: String? = null
    /**
     * Latest known purchase per sku; entries are overwritten by later replies and removed only by
     * refresh.
     */
    private val purchasesBySku = mutableMapOf<String, ProductPurchase>()
    /**
     * Null when encrypted storage can't be created, in which case the cache reads as empty and
     * writes are dropped.
     */
    private val prefs: SharedPreferences? = createPrefs()
    /**
     * Declared before init so it exists when startConnection runs; results of launched purchase
     * flows arrive through this listener, and pending one-time purchases are allowed.
     */
    private val client = BillingClient.newBuilder(context)
        .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
        .enablePendingPurchases(
            PendingPurchasesParams
                .newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    init {
        startConnection()
    }

    fun setListener(listener: BillingListener?) {
        this.listener = listener
    }

    fun refresh() {
        // Clears both the live map and the saved cache, which keeps only a timestamp that
        // loadCachedSkus treats as no skus, so isOwned reports false until purchases are queried
        // again.
        purchasesBySku.clear()
        saveCacheEntry(emptyList())
        when {
            connected -> {
                queryProducts()
                queryPurchases()
            }
            else -> startConnection()
        }
    }

    fun queryPurchases() {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // Results go to onQueryPurchases, which acknowledges and caches them.
        client.queryPurchasesAsync(params, ::onQueryPurchases)
    }

    fun queryProducts() {
        when {
            // Without a connection this connects instead; onSetupResult then queries products once
            // setup succeeds.
            connected.not() -> startConnection()
            else -> {
                val productList = skus.map { productId ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                }
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()
                client.queryProductDetailsAsync(params, ::onProductDetails)
            }
        }
    }

    fun launchPurchase(skuId: String, activity: Activity) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(skuId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(product))
            .build()
        // Recorded before the async lookup, so any failure from here on, including one from the
        // billing flow itself, is reported for this sku.
        pendingSku = skuId
        client.queryProductDetailsAsync(params) { result, productDetailsList ->
            onProductDetailsForPurchase(result, productDetailsList, activity)
        }
    }

    fun getPurchase(skuId: String): ProductPurchase? {
        return purchasesBySku[skuId]
    }

    fun isOwned(skuId: String): Boolean {
        // Trusts the live map only while connected and the sku has an entry, where a PENDING or
        // MISSING entry counts as not owned. Otherwise the saved cache decides, for example while
        // disconnected.
        if (connected && purchasesBySku.containsKey(skuId)) {
            return getPurchase(skuId)?.status == PurchaseState.PURCHASED
        }
        return isCached(skuId)
    }

    fun isNotOwned(skuId: String): Boolean {
        return !isOwned(skuId)
    }

    abstract fun isEntitled(): Boolean

    private fun scheduleReconnect() {
        loading = false
        connected = false
        // Retries through runDelayed with 30_000L instead of reconnecting at once.
        runDelayed(30_000L) {
            startConnection()
        }
    }

    private fun onSetupResult(result: BillingResult) {
        when (result.responseCode) {
            BillingResponseCode.OK -> {
                // loading stays true until the product details arrive.
                connected = true
                queryProducts()
                queryPurchases()
            }
            else -> {
                loading = false
                connected = false
                // The shop can't be read: the listener finds no products and says so.
                listener?.onBillingReady()
            }
        }
    }

    private fun onProductDetails(result: BillingResult, productResult: QueryProductDetailsResult) {
        val productDetailsList = productResult.productDetailsList
        // The response code is not checked; whatever list the reply carries replaces products.
        loading = false
        products = productDetailsList.map { details ->
            ShopItem(details)
        }
        listener?.onBillingReady()
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            BillingResponseCode.OK -> {
                when {
                    // An OK reply that carries no purchases is still reported as a failure.
                    purchases.isNullOrEmpty() -> dispatchError(BillingError.PAYMENT_FAILED)
                    else -> {
                        // One Purchase can cover several skus, so each one becomes its own entry.
                        val purchaseList = purchases.flatMap(ProductPurchase::fromPurchase)
                        cachePurchases(purchaseList)
                        // Re-querying routes the new purchases through onQueryPurchases, which
                        // acknowledges them and rewrites the saved cache.
                        queryPurchases()
                        listener?.onProductsLoaded(purchaseList)
                    }
                }
            }
            BillingResponseCode.USER_CANCELED -> dispatchError(BillingError.USER_CANCELLED)
            else -> dispatchError(BillingError.PAYMENT_FAILED)
        }
    }

    private fun onQueryPurchases(result: BillingResult, purchases: List<Purchase>) {
        // A failed query leaves the map and the cache as they were.
        if (result.responseCode == BillingResponseCode.OK) {
            val purchaseList = purchases.flatMap(ProductPurchase::fromPurchase)
            // Only PURCHASED entries not yet acknowledged are sent; PENDING ones wait for a later
            // query.
            purchaseList.filter(::isUnacknowledged)
                .forEach(::acknowledgeIfNeeded)
            cachePurchases(purchaseList)
            // Overwrites the cache with just the owned skus from this reply, stamped with the
            // current time.
            saveCacheEntry(purchaseList)
        }
    }

    private fun onProductDetailsForPurchase(
        result: BillingResult,
        productDetailsList: QueryProductDetailsResult,
        activity: Activity
    ) {
        val details = productDetailsList.productDetailsList
        run {
            // Exactly one product is required, since only one sku was asked for; anything else
            // reports PRODUCT_MISSING for pendingSku.
            if (result.responseCode != BillingResponseCode.OK || details.size != 1) {
                dispatchError(BillingError.PRODUCT_MISSING)
                return
            }
            val params = details
                .map { d ->
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(d)
                        .build()
                }
                .let { BillingFlowParams.newBuilder().setProductDetailsParamsList(it).build() }
            // The flow is started on the activity's UI thread because this callback may run on
            // another thread.
            activity.runOnUiThread { client.launchBillingFlow(activity, params) }
        }
    }

    private fun loadCache(): String? {
        return prefs?.getString("cache", null)
    }

    private fun saveCache(value: String) {
        prefs?.edit()?.putString("cache", value)?.apply()
    }

    // Stored as "<save time>,<owned sku>,<owned sku>,..."
    private fun saveCacheEntry(purchases: List<ProductPurchase>) {
        // Example: entry A PURCHASED and entry B PENDING, saved at time 5000, are stored as
        // "5000,A".
        val cacheEntry = purchases
            .filter { it.status == PurchaseState.PURCHASED }
            .map(ProductPurchase::skuId)
        saveCache(
            listOf(System.currentTimeMillis().toString())
                .plus(cacheEntry)
                .joinToString(",")
        )
    }

    private fun cachePurchases(purchases: List<ProductPurchase>) {
        purchases.forEach {
            purchasesBySku[it.skuId] = it
        }
    }

    private fun dispatchError(error: BillingError) {
        // Without a launched purchase there is no sku to report, so the error is dropped.
        val skuId = pendingSku ?: return
        listener?.onPurchaseFailed(skuId, error)
        pendingSku = null
    }

    // The cache is trusted for a week after it was saved
    private fun loadCachedSkus(): Set<String> {
        val s = loadCache() ?: return emptySet()
        val args = s.split(',')
        if (args.size < 2) {
            return emptySet()
        }
        // A timestamp that doesn't parse makes the whole cache untrusted.
        val time = args[0].toLongOrNull() ?: return emptySet()
        val now = System.currentTimeMillis()
        // A save time in the future, such as after the clock was set back, is not trusted.
        if (now < time) {
            return emptySet()
        }
        // The window is 604,800,000 ms: a cache saved at 1,000 is read up to 604,801,000 and
        // treated as empty after that.
        if (now > time + 86400 * 1000 * 7) {
            return emptySet()
        }
        // Everything after the timestamp is an owned sku.
        return args.subList(1, args.size).toSet()
    }

    private fun isCached(skuId: String): Boolean {
        return skuId in loadCachedSkus()
    }

    private fun acknowledgeIfNeeded(purchase: ProductPurchase) {
        when {
            // Only purchased entries that carry a token are acknowledged.
            purchase.status != PurchaseState.PURCHASED || purchase.token == null -> return
            else -> {
                val token = purchase.token
                client.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build(),
                    ::onAcknowledged
                )
            }
        }
    }

    /**
     * Results are ignored; an entry the next purchase query still reports as unacknowledged is
     * sent again.
     */
    private fun onAcknowledged(billingResult: BillingResult) {}

    private fun isUnacknowledged(purchase: ProductPurchase): Boolean {
        return purchase.status == PurchaseState.PURCHASED && !purchase.acknowledged
    }

    private fun createPrefs(): SharedPreferences? {
        return try {
            // Any exception while creating the key or the encrypted file yields null, turning
            // caching off instead of failing construction.
            MasterKeys
                .getOrCreate(MasterKeys.AES256_GCM_SPEC)
                .let {
                    EncryptedSharedPreferences.create(
                        "bln",
                        it,
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                }
        } catch (e: Exception) {
            null
        }
    }

    private fun startConnection() {
        // Each attempt sets loading; the client then reports through onBillingSetupFinished or,
        // later, onBillingServiceDisconnected.
        loading = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                onSetupResult(result)
            }

            override fun onBillingServiceDisconnected() {
                // The manager schedules its retry before telling the listener.
                scheduleReconnect()
                listener?.onBillingDisconnected()
            }
        })
    }

    companion object {
        private val TAG = BillingManager::class.java.simpleName
    }
}
