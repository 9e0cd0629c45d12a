/*
 * Reasons a purchase can fail, passed to BillingListener.onPurchaseFailed.
 */
package app.billing

enum class BillingError {
    PAYMENT_FAILED,
    PRODUCT_MISSING,
    USER_CANCELLED,
}
