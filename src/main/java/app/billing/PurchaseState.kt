/*
 * Maps Play Billing purchase-state codes to the three states the manager checks.
 */
package app.billing

enum class PurchaseState {

    MISSING,
    PURCHASED,
    PENDING;

    companion object {
        fun fromPurchaseState(purchaseState: Int): PurchaseState {
            // Any code other than 1 or 2, including 0, becomes MISSING.
            return when (purchaseState) {
                1 -> PURCHASED
                2 -> PENDING
                else -> MISSING
            }
        }
    }
}
