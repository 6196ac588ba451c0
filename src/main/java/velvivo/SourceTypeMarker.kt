package velvivo

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.TYPE

/**
 * Marks the type. Unlike [TypeUseMarker], kept in source only.
 */
@Retention(SOURCE)
@Target(TYPE)
annotation class SourceTypeMarker
