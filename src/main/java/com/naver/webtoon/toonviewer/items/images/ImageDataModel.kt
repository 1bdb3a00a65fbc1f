package com.naver.webtoon.toonviewer.items.images

import com.naver.webtoon.toonviewer.items.effect.model.view.EffectBaseInfo
import com.naver.webtoon.toonviewer.items.effect.model.view.Page
import com.naver.webtoon.toonviewer.model.ToonData
import com.naver.webtoon.toonviewer.util.Size
import com.naver.webtoon.toonviewer.widget.ReloadBtnInfo

/**
 * One effect page as a toon item. size is the page size in document units;
 * imgSaverBackgroundColor is the color behind the page in saved captures.
 */
class ImageDataModel(
    val dataModel: Page,
    val baseInfo: EffectBaseInfo,
    val reloadBtnInfo: ReloadBtnInfo,
    val imageCutSetting: ImageCutSetting,
    val imgSaverBackgroundColor: Int,
    val size: Size
) : ToonData(TYPE) {

    companion object {
        const val TYPE = 1
    }
}
