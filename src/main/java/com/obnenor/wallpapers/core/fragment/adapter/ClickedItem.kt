package com.obnenor.wallpapers.core.fragment.adapter

/** An item of a list that was clicked, with its adapter position. */
class ClickedItem<T>(private val item: T, private val position: Int) {
    fun item() = item
    fun position() = position
}
