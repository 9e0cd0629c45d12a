// Stand-in for the privacysandbox adservices version lookup (internal to that library) that
// ads.AdServicesLoader logs: the AdServices extension version on Android S, 0 before R.
package ads

import android.os.Build
import android.os.ext.SdkExtensions

object AdServicesVersion {
    fun versionS(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) else 0
}
