/*
 * Tab naming an auditStatus filter, with a mutable selected state toggled in place.
 */
package com.talvaro.arworld.preview.ucenter.data.model

data class UserTabLabel(
    val name: String,
    val auditStatus: Int,
    var selected: Boolean
)
