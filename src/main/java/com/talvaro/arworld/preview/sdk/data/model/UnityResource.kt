/*
 * Bundles an AR product with the local path, brand, app key, app secret and domain that go with
 * it.
 */
package com.talvaro.arworld.preview.sdk.data.model

import com.talvaro.arworld.preview.home.data.model.ArProduct

data class UnityResource(
    val localPath: String,
    val brand: String,
    val appKey: String,
    val appSecret: String,
    val content: ArProduct,
    val domain: String
)
