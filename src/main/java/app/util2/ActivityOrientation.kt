package app.util2

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Locks the orientation in its current state.
 */
fun Activity.lockOrientation() {
    // SCREEN_ORIENTATION_LOCKED freezes whatever orientation the screen has right now; call
    // unlockOrientation to return control to the sensor.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
}

/**
 * Unlocks the orientation.
 */
fun Activity.unlockOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
