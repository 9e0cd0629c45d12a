package ee.britebex.android.view.drawable

import ee.britebex.android.view.BaseBounds

/** The drawable fills the view's content rect. */
class DrawableBounds : BaseBounds()
