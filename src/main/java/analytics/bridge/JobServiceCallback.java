/*
 * Job callbacks: ask whether a job id runs, handle an Intent, finish a job with optional
 * reschedule.
 */
package analytics.bridge;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobServiceCallback {
    boolean isJobRunning(int jobId);

    void handleIntent(Intent intent);

    void finishJob(JobParameters jobParameters, boolean needsReschedule);
}
