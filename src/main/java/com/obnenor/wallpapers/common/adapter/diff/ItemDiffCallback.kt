/*
 * Lets DiffUtil compare list items by handing the identity and content checks to the items' own
 * DiffItem methods.
 */
package com.obnenor.wallpapers.common.adapter.diff

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback<T : DiffItem> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.isSameItem(newItem)

    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem.isSameContent(newItem)
}
