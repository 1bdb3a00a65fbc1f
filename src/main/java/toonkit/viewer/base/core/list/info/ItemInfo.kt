package toonkit.viewer.base.core.list.info

/**
 * Position data of one list item: its view type, its index among the items of that type and its
 * index in the whole list. The list assigns both indexes when the item is added.
 */
open class ItemInfo(
    val type: Int,
    var typeIndex: Int = 0,
    var index: Int = 0
)
