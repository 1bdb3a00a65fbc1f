package toonkit.viewer.base.core.list.model

import toonkit.viewer.base.core.list.info.ItemInfo

/**
 * One list entry: the item data and the presenter that creates and binds its view holder.
 */
open class ItemModel<T : ItemInfo>(
    val itemInfo: T,
    val presenter: Any
)
