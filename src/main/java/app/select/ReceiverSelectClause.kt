package app.select

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Registers a handler that runs with the clause's value of type Q as its receiver.
 */
public interface ReceiverSelectClause<out Q> {
    @InternalCoroutinesApi
    public fun <R> onReceiverClause(select: SelectInstance<R>, block: suspend Q.() -> R)
}
