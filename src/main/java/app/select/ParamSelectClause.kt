package app.select

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Registers a handler with a select instance and starts the clause with a parameter of type P.
 */
public interface ParamSelectClause<in P, out Q> {
    @InternalCoroutinesApi
    public fun <R> onParamClause(select: SelectInstance<R>, param: P, block: suspend Q.() -> R)
}
