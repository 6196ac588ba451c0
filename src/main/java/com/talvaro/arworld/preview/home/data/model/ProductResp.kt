/*
 * Holds the response body with the feed list, which may be null.
 */
package com.talvaro.arworld.preview.home.data.model

data class ProductResp(val feedList: ArrayList<Feed>?)
