/*
 * Runs a producer block on a channel, like ChannelFlowBuilder, and then requires that the block
 * has closed the channel before returning; otherwise collection fails with an exception. Keeping
 * the block lets create rebuild the flow with a different context, capacity or overflow policy.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Internal implementation of [callbackFlow].
 */
private class CallbackFlow<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowBuilder<T>(block, context, capacity, onBufferOverflow) {

    override suspend fun collectTo(scope: ProducerScope<T>) {
        super.collectTo(scope)
        // Once the block returns, the channel must already be closed. Reaching this point with it
        // still open means the block ended without awaiting close, so the flow fails instead of
        // finishing silently.
        if (!scope.isClosedForSend) {
            throw IllegalStateException(
                "'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\n" +
                    "Otherwise, a callback/listener may leak in case of external cancellation.\n" +
                    "See callbackFlow API documentation for the details."
            )
        }
    }

    /**
     * Operators that change the context or buffering get a new CallbackFlow around the same block,
     * so the close check still applies.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> =
        CallbackFlow(block, context, capacity, onBufferOverflow)
}
