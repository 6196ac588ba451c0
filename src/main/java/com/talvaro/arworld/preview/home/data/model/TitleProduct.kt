/*
 * Represents a shown list item that carries only the noLocalItem flag beyond BaseShowItem.
 */
package com.talvaro.arworld.preview.home.data.model

class TitleProduct(val noLocalItem: Boolean) : BaseShowItem() {
}
