/*
 * Pairs a ToonData item with a presenter through ItemModel; the out projections let presenters and
 * view holders typed for any ToonData subtype be passed.
 */
package com.naver.webtoon.toonviewer.model

import com.naver.webtoon.toonviewer.ToonPresenter
import com.naver.webtoon.toonviewer.ToonViewHolder

import toonkit.viewer.base.core.list.model.ItemModel

class ToonItemModel(
    itemInfo: ToonData,
    presenter: ToonPresenter<out ToonViewHolder<out ToonData>, out ToonData>
) : ItemModel<ToonData>(itemInfo, presenter)
