/*
 * Exposes to registered clauses the state of a running select expression: whether it is selected,
 * its continuation, and its atomic selection and disposal operations.
 */
package app.select

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.DisposableHandle
import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.AtomicDesc
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * R is contravariant because the instance only accepts values of type R, through completion.
 */
@InternalCoroutinesApi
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
    public fun performAtomicIfNotSelected(desc: AtomicDesc): Any?

    /**
     * Registers [handle] with this select instance.
     */
    public fun disposeOnSelect(handle: DisposableHandle)

    /**
     * Tries to select this instance as part of [otherOp], if given.
     */
    public fun performAtomicTrySelect(otherOp: LockFreeLinkedListNode.PrepareOp?): Any?

    /**
     * Resumes this select expression with [exception].
     */
    fun resumeWithException(exception: Throwable)
}
