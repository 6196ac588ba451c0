/*
 * Wraps the list of banners carried in a response.
 */
package com.talvaro.arworld.preview.home.data.model.banner

data class BannerResp(
    val banners: ArrayList<Banner>
)
