/*
 * Holds a product from a billing reply for display. The secondary constructor copies the id,
 * title, description and one-time price from the product details, and equality covers all four
 * fields.
 */
package app.billing

import com.android.billingclient.api.ProductDetails

class ShopItem(
    private val productId: String,
    private val name: String,
    private val description: String,
    val price: String?
) {
    constructor(details: ProductDetails) : this(
        productId = details.productId,
        name = details.title,
        description = details.description,
        price = details.oneTimePurchaseOfferDetails?.formattedPrice
    )

    val productId2 get() = productId
    val description2 get() = description

    // Drops the " (...)" suffix; a name without one is returned as is
    fun getName(): String {
        // Cuts at the first " (". When there is none, indexOf gives -1 and the negative end index
        // throws, which falls back to the full name; "Gold (My App)" becomes "Gold".
        var index = name.indexOf(" (")

        return try {
            name.subSequence(startIndex = 0, endIndex = index).toString()
        } catch (e: StringIndexOutOfBoundsException) {
            name
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShopItem) return false

        if (productId != other.productId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (price != other.price) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (price?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShopItem(productId=$productId, name=$name, description=$description, price=$price)"
    }
}
