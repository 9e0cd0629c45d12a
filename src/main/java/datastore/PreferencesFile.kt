/*
 * Maps a store name to its DataStore file with the .preferences_pb suffix.
 */
package datastore

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.preferencesFile(name: String): File {
    return dataStoreFile(name + ".preferences_pb")
}
