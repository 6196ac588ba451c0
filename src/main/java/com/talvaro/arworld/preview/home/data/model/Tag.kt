/*
 * Holds a tag's numeric id and its name.
 */
package com.talvaro.arworld.preview.home.data.model

data class Tag(val id: Long, val name: String)
