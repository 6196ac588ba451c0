/*
 * Maps the media kinds IMAGE and VEDIO to integer codes 1 and 2.
 */
package com.talvaro.arworld.preview.splash.data.model

enum class MediaType(val type: Int) {
    IMAGE(1),
    VEDIO(2)
}
