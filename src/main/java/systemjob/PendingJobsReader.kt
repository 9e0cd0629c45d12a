/*
 * Returns the scheduler's pending jobs as reported by allPendingJobs.
 */
package systemjob

import android.app.job.JobInfo
import android.app.job.JobScheduler

internal object PendingJobsReader {
    fun getPendingJobs(jobScheduler: JobScheduler): MutableList<JobInfo> {
        return jobScheduler.allPendingJobs
    }
}
