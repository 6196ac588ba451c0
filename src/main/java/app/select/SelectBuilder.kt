/*
 * Declares the builder that adds clauses to a select expression. Each clause kind gets an invoke
 * operator, so a clause is called with its handler block. All handlers return the same type R.
 */
package app.select

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * R is contravariant because the builder only takes in handlers that produce it.
 */
public interface SelectBuilder<in R> {

    /**
     * Adds this clause, which yields a value of type [Q], with [block] as its handler.
     */
    public operator fun <Q> ReceiverSelectClause<Q>.invoke(block: suspend Q.() -> R)

    /**
     * Adds this clause, started with [param] and yielding a value of type [Q], with [block] as its handler.
     */
    public operator fun <P, Q> ParamSelectClause<P, Q>.invoke(param: P, block: suspend Q.() -> R)

    /**
     * Adds this clause with a `null` parameter and [block] as its handler.
     */
    public operator fun <P, Q> ParamSelectClause<P?, Q>.invoke(block: suspend Q.() -> R): Unit = invoke(null, block)

    /**
     * Adds this clause, which yields no value, with [block] as its handler.
     */
    public operator fun UnitSelectClause.invoke(block: suspend () -> R)

    /**
     * Adds a clause that times out after [timeMillis] milliseconds, with [block] as its handler.
     */
    @ExperimentalCoroutinesApi
    public fun onTimeout(timeMillis: Long, block: suspend () -> R)

}
