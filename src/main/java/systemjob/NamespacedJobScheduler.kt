/*
 * Returns a view of the given JobScheduler restricted to one fixed namespace.
 */
package systemjob

import android.app.job.JobScheduler

internal object NamespacedJobScheduler {
    fun withWorkNamespace(jobScheduler: JobScheduler): JobScheduler {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler")
    }
}
