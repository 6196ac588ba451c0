package app.select

import fh.j2_2

/**
 * Registers a handler that runs with the clause's value of type Q as its receiver.
 */
public interface ReceiverSelectClause<out Q> {
    @j2_2
    public fun <R> onReceiverClause(select: SelectInstance<R>, block: suspend Q.() -> R)
}
