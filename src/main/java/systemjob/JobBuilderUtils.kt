/*
 * Applies a possibly null network request to a job builder.
 */
package systemjob

import android.app.job.JobInfo
import android.net.NetworkRequest

fun applyRequiredNetwork(builder: JobInfo.Builder, networkRequest: NetworkRequest?) {
    builder.setRequiredNetwork(networkRequest)
}
