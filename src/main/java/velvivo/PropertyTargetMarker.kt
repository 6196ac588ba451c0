package velvivo

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.PROPERTY

/**
 * Marks a property. Kept in source only.
 */
@Retention(SOURCE)
@Target(PROPERTY)
annotation class PropertyTargetMarker
