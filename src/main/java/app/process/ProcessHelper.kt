/*
 * Builds Crashlytics ProcessDetails records for the app's processes. getSameUidProcesses lists
 * running processes with the app's uid and flags the one named like the application's process as
 * default. getCurrentProcess picks the entry whose pid matches this process. When no entry
 * matches, it builds a record from the pid and a name looked up by SDK level.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails

object ProcessHelper {

    /**
     * Delegates with current left false, so the record is never flagged as the default process.
     */
    fun createProcessInfo(processName: String, processId: Int, importance: Int): ProcessDetails =
        buildProcessInfo(processName, processId, importance)

    /**
     * An unset pid or importance becomes 0 and the default flag becomes false, as in the
     * getCurrentProcess fallback.
     */
    fun buildProcessInfo(
        processName: String,
        processId: Int = 0,
        importance: Int = 0,
        current: Boolean = false
    ): ProcessDetails =
        ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(processId)
            .setImportance(importance)
            .setDefaultProcess(current)
            .build()

    fun getSameUidProcesses(context: Context): List<ProcessDetails> {
        val uid = context.applicationInfo.uid
        val pkg = context.applicationInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager or a null process list yields an empty list instead of
        // throwing.
        return activityManager?.runningAppProcesses.orEmpty()
            .filterNotNull()
            .filter { it.uid == uid }
            .map { runningProcess ->
                ProcessDetails.builder()
                    .setProcessName(runningProcess.processName)
                    .setPid(runningProcess.pid)
                    .setImportance(runningProcess.importance)
                    .setDefaultProcess(runningProcess.processName == pkg)
                    .build()
            }
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val pid = Process.myPid()
        return getSameUidProcesses(context).firstOrNull { it.pid == pid } ?: buildProcessInfo(
            getCurrentProcessName(),
            pid
        )
    }

    // Before API 28 the process name is not available and an empty name is used.
    private fun getCurrentProcessName(): String {
        val sdkInt = Build.VERSION.SDK_INT
        return when {
            // Process.myProcessName is used only above TIRAMISU. P through TIRAMISU use
            // Application.getProcessName, and a null name there becomes an empty string.
            sdkInt > Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            sdkInt >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
            else -> ""
        }
    }
}
