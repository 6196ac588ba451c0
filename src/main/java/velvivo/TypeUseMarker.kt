package velvivo

import kotlin.annotation.AnnotationRetention.BINARY
import kotlin.annotation.AnnotationTarget.TYPE

/**
 * Marks the type. Kept in the binary.
 */
@Retention(BINARY)
@Target(TYPE)
annotation class TypeUseMarker
