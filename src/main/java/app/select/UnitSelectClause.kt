/*
 * Registers with a select instance a handler that receives no value.
 */
package app.select

import kotlinx.coroutines.InternalCoroutinesApi

public interface UnitSelectClause {
    @InternalCoroutinesApi
    public fun <R> onUnitClause(select: SelectInstance<R>, block: suspend () -> R)
}
