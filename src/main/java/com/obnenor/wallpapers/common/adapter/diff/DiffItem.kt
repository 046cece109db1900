package com.obnenor.wallpapers.common.adapter.diff

/**
 * An item a list adapter can compare: the same item (identity) and the same content (shown state).
 */
interface DiffItem {
    fun isSameItem(item: DiffItem): Boolean
    fun isSameContent(item: DiffItem): Boolean
}
