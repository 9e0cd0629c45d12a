package app.blocking

import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.launch

/**
 * Runs [block] on a new event loop and blocks the current thread until it has finished.
 * Interrupts of the waiting thread do not abort the wait.
 */
fun <T> runBlocking(block: suspend CoroutineScope.() -> T): T {
    // create new independent event loop
    Thread.interrupted() // clear interrupted flag before the event loop
    // The inner event loop gets its own dispatcher, so block runs isolated from any caller's loop
    // and the thread stays blocked until the result is known.
    return kotlinx.coroutines.runBlocking {
        // Non-null because kotlinx runBlocking always installs its event loop as the interceptor;
        // reusing it keeps block on this thread.
        val dispatcher = coroutineContext[ContinuationInterceptor]!!
        val result = CompletableDeferred<T>()
        // Launched in GlobalScope so the job is not a child of this runBlocking; UNDISPATCHED
        // starts block immediately on this thread.
        GlobalScope.launch(dispatcher, CoroutineStart.UNDISPATCHED) {
            // runCatching turns any failure, including cancellation, into a Result so completeWith
            // rethrows it from await to the caller.
            val blockAttempted = runCatching { block() }
            result.completeWith(blockAttempted)
        }
        // Set but not read after the loop; the loop exits only by break or return.
        var noException: Boolean
        do {
            // If block already finished, even synchronously during the undispatched start, skip
            // the nested loop and read the result directly.
            noException = result.isCompleted
            if (noException) break
            try {
                // A nested runBlocking on the same dispatcher keeps processing block's
                // continuations; if this wait throws InterruptedException, the loop retries
                // instead of abandoning the result.
                return@runBlocking kotlinx.coroutines.runBlocking(dispatcher) { result.await() }
            } catch (e: InterruptedException) {
                // interrupted while waiting: wait again
            }
        } while (true)
        // Reached only after result.isCompleted was true, so getCompleted cannot throw
        // IllegalStateException; it rethrows block's exception if there was one.
        result.getCompleted()
    }
}
