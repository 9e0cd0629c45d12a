/*
 * Holds one sku's view of a Play Billing purchase. Entries are compared by value over all four
 * fields, so identical replies produce equal entries. fromPurchase splits a Purchase that covers
 * several skus into one entry each, all sharing its state, token and acknowledgement flag.
 */
package app.billing

import com.android.billingclient.api.Purchase

class ProductPurchase(
    val skuId: String,
    val status: PurchaseState,
    val token: String?,
    val acknowledged: Boolean
) {

    companion object {
        fun fromPurchase(purchase: Purchase): List<ProductPurchase> {
            // Example: a purchase of skus A and B yields two entries with the same token.
            return purchase.skus.map { s ->
                ProductPurchase(
                    skuId = s,
                    status = PurchaseState.fromPurchaseState(purchase.purchaseState),
                    token = purchase.purchaseToken,
                    acknowledged = purchase.isAcknowledged
                )
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductPurchase) return false
        if (skuId != other.skuId) return false
        if (status != other.status) return false
        if (token != other.token) return false
        if (acknowledged != other.acknowledged) return false
        return true
    }

    override fun hashCode(): Int {
        var result = skuId.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + acknowledged.hashCode()
        return result
    }

    override fun toString(): String {
        return "Product(skuId=$skuId, status=$status, token=$token, isAcknowledged=$acknowledged)"
    }
}
