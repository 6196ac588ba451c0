/*
 * Maps each link kind to an integer code, from 1 to 3.
 */
package com.talvaro.arworld.preview.splash.data.model

enum class LinkType(val type: Int) {
    NONE(1),
    CONTENT(2),
    URL(3)
}
