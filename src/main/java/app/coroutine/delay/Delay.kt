/*
 * Suspends a coroutine for a given time by handing its continuation to the Delay found in the
 * coroutine context, or to DefaultDelay if there is none. delayFor converts a Duration to
 * milliseconds, rounding up, and then calls delay.
 */
@file:OptIn(InternalCoroutinesApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.delay

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun delay(timeMillis: Long) {
    if (timeMillis <= 0) return
    return suspendCancellableCoroutine sc@ { cont ->
        if (timeMillis < Long.MAX_VALUE) {
            // This is reached only for finite times. With Long.MAX_VALUE no resume is scheduled,
            // so the coroutine waits until it is cancelled.
            cont.context.delayOf().scheduleResumeAfterDelay(timeMillis, cont)
        }
    }
}

suspend fun delayFor(duration: Duration) = delay(timeMillis = duration.toDelayMillis())

internal fun CoroutineContext.delayOf(): Delay = this[ContinuationInterceptor] as? Delay ?: DefaultDelay

// Rounds a positive duration up to whole milliseconds; anything else means no delay.
internal fun Duration.toDelayMillis(): Long =
    if (isPositive()) {
        // Adding 999999 ns before truncating rounds up: 1 ms stays 1 ms, and 1.000001 ms becomes 2
        // ms.
        plus(999999L.toDuration(DurationUnit.NANOSECONDS)).inWholeMilliseconds
    } else 0L
