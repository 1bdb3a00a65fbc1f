/*
 * Extends ItemInfo with a mutable view size, which starts at zero by zero until it is set.
 */
package com.naver.webtoon.toonviewer.model

import com.naver.webtoon.toonviewer.util.Size

import toonkit.viewer.base.core.list.info.ItemInfo

open class ToonData(
    type: Int,
    typeIndex: Int = 0,
    index: Int = 0,
    var viewSize: Size = Size(0, 0)
) : ItemInfo(type, typeIndex, index)
