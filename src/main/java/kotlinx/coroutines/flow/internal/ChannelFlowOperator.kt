/*
 * Collects an upstream flow into a downstream collector and picks one of three routes: collect
 * directly, collect in a changed context without a dispatch, or fall back to the channel-based
 * producer of the base class. Only the first two routes skip the channel, and they are tried only
 * when capacity is OPTIONAL_CHANNEL. Subclasses provide flowCollect, which every route ends up
 * calling.
 */
package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext

public abstract class ChannelFlowOperator<S, T>(
    @JvmField public val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    override suspend fun collect(collector: FlowCollector<T>) {
        // fast path when only collect context is changed
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext: CoroutineContext = coroutineContext
            val newContext: CoroutineContext = collectContext.newCoroutineContext(context)
            // If merging the operator's context into the caller's context changes nothing,
            // upstream runs right in the current coroutine.
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // When both contexts share an interceptor, no thread switch is needed, so only the
            // context elements are swapped.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // Any other case goes through a channel and a producer coroutine.
        return super.collect(collector) // slow path
    }

    /**
     * The base class's producer calls this, and each upstream value is sent into the scope's
     * channel.
     */
    public override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))

    // Runs flowCollect in newContext without dispatching, emitting back in the caller's context
    public suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) {
        // The coroutineContext read here is still the caller's, because the switch to newContext
        // only happens on the next line.
        val originalContextCollector = collector.withUndispatchedContextCollector(coroutineContext)
        withContextUndispatched(newContext, originalContextCollector) { flowCollect(it) }
    }

    // Collects the upstream flow into the given collector
    public abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override fun toString(): String = "$flow -> ${super.toString()}"
}
