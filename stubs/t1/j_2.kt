// Stand-in for androidx.savedstate's SavedStateWriter wrap (savedstate 1.3), which the served
// savedstate 1.2.1 lacks: a view over the Bundle it is given, which it returns unchanged.
package t1

import android.os.Bundle

object j_2 {
    @JvmStatic
    fun a(source: Bundle): Bundle = source
}
