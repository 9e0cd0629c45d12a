package ee.britebex.android.view.adview

/** Told when the ad text or its close icon is tapped. */
interface AdListener {
    /**
     * Ad text tap; the close icon reports through onCloseClicked instead.
     */
    fun onAdClicked()
    fun onCloseClicked()
}
