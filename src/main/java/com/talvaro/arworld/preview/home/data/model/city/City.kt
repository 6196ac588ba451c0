/*
 * Models one city entry with its spellings, sort key, location text and a mutable selection flag.
 */
package com.talvaro.arworld.preview.home.data.model.city

import java.util.Objects

data class City(
    val name: String, //城市全称，例如「北京」
    val code: String, //城市 code
    val imageUrl: String, //城市缩略图
    val simpleSpell: String = "",
    val fullSpell: String = "",
    var sortId: String = "",
    var locationDesc: String = "请选择",
    var isSelected: Boolean = false
) {

    /**
     * Two cities with the same name are equal, whatever their code, image or flags.
     */
    override fun equals(other: Any?): Boolean {
        if (other is City) {
            if (this === other) return true
            return this.name == other.name
        }

        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(name)
    }
}
