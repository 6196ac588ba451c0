/*
 * Wraps a list of banners as a single show item.
 */
package com.talvaro.arworld.preview.home.data.model

import com.talvaro.arworld.preview.home.data.model.banner.Banner

class BannerProduct(val banners: ArrayList<Banner>) : BaseShowItem() {

}
