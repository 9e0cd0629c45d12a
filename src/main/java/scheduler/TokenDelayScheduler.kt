/*
 * Delays a stopWork call for each StartStopToken. schedule stores a runnable in a lock-guarded map
 * and hands it to the RunnableScheduler, which runs it after timeoutMillis. cancel takes the
 * runnable back out of the map and cancels it.
 */
package scheduler

import androidx.work.RunnableScheduler
import androidx.work.impl.WorkLauncher
import androidx.work.impl.StartStopToken
import java.util.concurrent.TimeUnit

class TokenDelayScheduler @JvmOverloads constructor(
		private val runnableScheduler : RunnableScheduler,
		private val launcher : WorkLauncher,
		private val timeoutMillis : Long = TimeUnit.MINUTES.toMillis(90) // 90 minutes
) {
	private val lock = Any()
	
	private val pendingRunnables = kotlin.collections.LinkedHashMap<StartStopToken, Runnable>()
	
	fun cancel(token : StartStopToken)
	{
		var cancelled : Runnable? = null
		synchronized(lock) {
			cancelled = pendingRunnables.remove(token)
		}
		// The scheduler is cancelled outside the lock, and nothing is cancelled when no runnable
		// is pending for the token.
		cancelled?.let(runnableScheduler::cancel)
	}
	
	fun schedule(token : StartStopToken)
	{
		val scheduled = Runnable { launchWork(token) }
		synchronized(lock) {
			pendingRunnables.put(token, scheduled)
		}
		runnableScheduler.scheduleWithDelay(timeoutMillis, scheduled)
	}
	
	private fun launchWork(token : StartStopToken) =
			launcher.stopWork(token, 3)
}
