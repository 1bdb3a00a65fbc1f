/*
 * Describes one purchased episode: its title and episode numbers, name, thumbnail, start date and
 * right info, plus two observable read flags.
 */
package com.naver.linewebtoon.my.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.episode.purchase.model.ProductRight
import java.util.Date

/**
 * Each read flag starts as false, so observers get a value at once.
 */
data class PurchasedProduct(
    var titleNo: Int = 0,
    var episodeNo: Int = 0,
    var episodeTitleName: String? = null,
    var thumbnailImageUrl: String? = null,
    var useStartYmdt: Date? = null,
    var rightInfo: ProductRight? = null,
    var isRead: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false },
    var isLastRead: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false },
) : ViewModel()
