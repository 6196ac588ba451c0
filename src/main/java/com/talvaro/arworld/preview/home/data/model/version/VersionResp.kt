/*
 * Wraps an optional release, which may be null when none is given.
 */
package com.talvaro.arworld.preview.home.data.model.version

data class VersionResp(
    val release: VersionInfo?
)
