/*
 * Registers with a select instance a handler that receives no value.
 */
package app.select

import fh.j2_2

public interface UnitSelectClause {
    @j2_2
    public fun <R> onUnitClause(select: SelectInstance<R>, block: suspend () -> R)
}
