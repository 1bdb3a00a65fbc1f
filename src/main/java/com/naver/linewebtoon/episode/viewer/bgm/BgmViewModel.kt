package com.naver.linewebtoon.episode.viewer.bgm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.episode.viewer.model.BgmInfo
import io.reactivex.disposables.CompositeDisposable

/**
 * Background music state of a viewer: the on/off toggle of the BGM button, the tracks of the
 * shown episode(s) and the last sort order they refer to (the image count of the scroll viewer,
 * the last cut index of the cut viewer).
 */
class BgmViewModel : ViewModel() {

    /**
     * The BGM button toggle; music is on until the reader turns it off.
     */
    val onOff = MutableLiveData(true)

    val bgmInfoLiveData = MutableLiveData<List<BgmInfo>>()

    val imageCountLiveData = MutableLiveData<Int>()

    val cutIndexLiveData = MutableLiveData<Int>()

    private val lastSortOrderLiveData = MediatorLiveData<Int>().apply {
        addSource(imageCountLiveData) { value = it }
        addSource(cutIndexLiveData) { value = it }
    }

    var bgmEffectType: String? = null

    var titleNo = 0

    var episodeNo = 0

    /**
     * True when the shown episode has background music.
     */
    var bgmEnabled = false

    private val disposables = CompositeDisposable()

    fun bgmOnOff(): LiveData<Boolean> = onOff

    fun lastSortOrder(): LiveData<Int> = lastSortOrderLiveData

    fun bgmInfoList(): LiveData<List<BgmInfo>> = bgmInfoLiveData

    fun hasBgm(): Boolean = bgmEnabled

    fun effectType(): String? = bgmEffectType

    /**
     * The episode's own tracks; music is enabled when there is any.
     */
    fun setBgmInfoList(bgmInfoList: List<BgmInfo>) {
        bgmEnabled = bgmInfoList.isNotEmpty()
    }

    fun toggleOnOff() {
        onOff.value = onOff.value != true
    }

    /**
     * A track started: the play is logged for the current episode. The log is best effort.
     */
    fun notifyBgmOpened() {
        disposables.add(WebtoonAPI.sendBgmPlayLog(titleNo, episodeNo).subscribe({}, {}))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
