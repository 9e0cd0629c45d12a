package app.util2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.content.edit

/**
 * Retrieves the timestamp of the last time the app was closed from shared preferences.
 * @return The timestamp representing the last app closure time, or 0 if not found.
 */
fun Context.getLastClosedTimestamp(): Long {
    // Returns 0 until saveLastClosedTimestamp has run once, so callers must treat 0 as "never
    // closed" rather than as an epoch time.
    return appVariables.getLong("app_last_closed_timestamp", 0)
}
/**
 * Returns the install time in epoch milliseconds, which stays the same across updates of the
 * package.
 */
fun Context.getFirstInstallTime(): Long {
    return packageManager.getPackageInfo(packageName, 0).firstInstallTime
}
/**
 * Retrieves the [LayoutInflater] system service for this context.
 */
fun Context.getLayoutInflater(): LayoutInflater {
    return getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
}

/**
 * Provides access to app shared preferences named "app_variables".
 */
private val Context.appVariables: SharedPreferences
    get() = getSharedPreferences("app_variables", Context.MODE_PRIVATE)

/**
 * Checks whether the device is currently in dark mode.
 * @return `true` if the app is in dark mode, `false` otherwise.
 */
fun Context.isDarkMode(): Boolean {
    // uiMode packs several fields, so masking is needed before comparing; UI_MODE_NIGHT_UNDEFINED
    // also yields false here.
    val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
}

/**
 * Opens a URL in the default browser.
 * @param link The URL to open.
 */
fun Context.openLink(link: String) {
    // Throws ActivityNotFoundException if no app handles the URI; a non-activity context also
    // needs FLAG_ACTIVITY_NEW_TASK.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}

/**
 * Saves the current time as the last app closure timestamp.
 */
fun Context.saveLastClosedTimestamp() {
    val currentTime = System.currentTimeMillis()
    // The edit block applies asynchronously, so a read right after this may still see the previous
    // value.
    appVariables.edit { putLong("app_last_closed_timestamp", currentTime) }
}

/**
 * Displays a toast message with optional duration.
 * @param message The message to display.
 * @param isShort Whether to show the toast for a short time.
 */
fun Context.showToast(message: String, isShort: Boolean = true) {
    val duration = if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
    Toast.makeText(this, message, duration).show()
}
