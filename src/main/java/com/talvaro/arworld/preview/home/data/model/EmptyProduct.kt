/*
 * Item carrying a message and an Int defaulting to zero, with every BaseShowItem property left at
 * its default.
 */
package com.talvaro.arworld.preview.home.data.model

class EmptyProduct(
    val msg: String,
    val resourceDefault: Int = 0
) : BaseShowItem()
