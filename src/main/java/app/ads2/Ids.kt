package app.ads2

import ee.britebex.android.dustlandsudoku.R

/** String ids under the names the review prompt manager reads them by. */
object Ids {
    val storeListing: Int = R.string.store_listing
}
