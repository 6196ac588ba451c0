/*
 * Describes one release, where only the version string is required.
 */
package com.talvaro.arworld.preview.home.data.model.version

data class VersionInfo(
    val title: String?,
    val version: String,
    val packageUrl: String?,
    val desc: String?
)
