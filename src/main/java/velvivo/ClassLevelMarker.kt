package velvivo

import kotlin.annotation.AnnotationRetention.BINARY
import kotlin.annotation.AnnotationTarget.CLASS

/**
 * Marks the class. Kept in the binary.
 */
@Retention(BINARY)
@Target(CLASS)
annotation class ClassLevelMarker
