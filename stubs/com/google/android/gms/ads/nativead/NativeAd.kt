// Stand-in for Google Mobile Ads native ads (play-services-ads can't be had here). No native ad is
// ever made; the views only take the calls the overlay makes and show nothing.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

/** a() destroy, b() body, c() call to action, d() headline, e() icon, f() media content. */
abstract class NativeAd {
    abstract fun a()
    abstract fun b(): String?
    abstract fun c(): String?
    abstract fun d(): String?
    abstract fun e(): Image?
    abstract fun f(): MediaContent?

    /** a() gives the image's drawable. */
    abstract class Image {
        abstract fun a(): Drawable?
    }
}

class NativeAdOptions private constructor() {
    /** c(media aspect ratio), a() = build(). */
    class Builder {
        fun c(mediaAspectRatio: Int) = this
        fun a() = NativeAdOptions()
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    fun setMediaContent(content: MediaContent?) {}
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    fun setMediaView(view: MediaView?) {}
    fun setHeadlineView(view: View?) {}
    fun setBodyView(view: View?) {}
    fun setCallToActionView(view: View?) {}
    fun setIconView(view: View?) {}
    fun setNativeAd(ad: NativeAd) {}
}
