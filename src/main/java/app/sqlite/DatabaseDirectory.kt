/*
 * Gives static callers the app's directory that is excluded from automatic backup.
 */
package app.sqlite

import android.content.Context
import java.io.File

object DatabaseDirectory {
    @JvmStatic
    fun getNoBackupDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
