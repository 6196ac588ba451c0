package velvivo

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.PROPERTY

/**
 * Marks the class or property. Kept in source only and may be repeated.
 */
@Repeatable
@Retention(SOURCE)
@Target(CLASS, PROPERTY)
annotation class RepeatableMarker
