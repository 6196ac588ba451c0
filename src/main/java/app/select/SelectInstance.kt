/*
 * Exposes to registered clauses the state of a running select expression: whether it is selected,
 * its continuation, and its atomic selection and disposal operations.
 */
package app.select

import fh.j2_2
import fh.q1_2
import kotlin.coroutines.Continuation
import mh.b_2
import mh.y_2

/**
 * R is contravariant because the instance only accepts values of type R, through completion.
 */
@j2_2
public interface SelectInstance<in R> {
    /**
     * Whether this select instance has already been selected.
     */
    val isSelected: Boolean

    /**
     * Tries to select this instance.
     */
    public fun trySelect(): Boolean

    /**
     * Continuation of the select expression.
     */
    val completion: Continuation<R>

    /**
     * Performs the atomic selection described by [desc].
     */
    public fun performAtomicIfNotSelected(desc: b_2): Any?

    /**
     * Registers [handle] with this select instance.
     */
    public fun disposeOnSelect(handle: q1_2)

    /**
     * Tries to select this instance as part of [otherOp], if given.
     */
    public fun performAtomicTrySelect(otherOp: y_2.d_2?): Any?

    /**
     * Resumes this select expression with [exception].
     */
    fun resumeWithException(exception: Throwable)
}
