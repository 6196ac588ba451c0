package app.select

import fh.j2_2

/**
 * Registers a handler with a select instance and starts the clause with a parameter of type P.
 */
public interface ParamSelectClause<in P, out Q> {
    @j2_2
    public fun <R> onParamClause(select: SelectInstance<R>, param: P, block: suspend Q.() -> R)
}
