/*
 * Holds the More screen's state as LiveData and handles its clicks. Each click handler opens a
 * login, notice or notice-list screen and then sends an analytics event under the "More" category.
 * coinshopVisible is derived from loggedIn combined with the paid-display service setting.
 */
package com.naver.linewebtoon.main.model

import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.notice.Notice
import com.naver.linewebtoon.notice.NoticeManager

class MoreViewModel : BaseViewModel() {
    val notice = MutableLiveData<Notice>()
    val loggedIn = MutableLiveData<Boolean>()
    val coinshopVisible: MediatorLiveData<Boolean> = MediatorLiveData()

    init {
        coinshopVisible.addSource(loggedIn) {
            // A null or false login value gives false. The setting is read only when loggedIn
            // emits, so a change to the setting alone does not update this value.
            coinshopVisible.value = (it == true) && ApplicationPreferences.getInstance().getServiceSettings().getDisplayPaid()
        }
    }

    fun onClickLatestNotice(view: View, notice: Notice?) {
        val linkUrl = notice?.url
        // A missing notice, or a null or empty url, falls back to the full notice list.
        if (notice != null && !linkUrl.isNullOrEmpty()) {
            NoticeManager.getInstance().showNotice(view.context, linkUrl)
        } else {
            NoticeManager.getInstance().showNoticeList(view.context)
        }
        GaTracker.sendEvent("More", "NoticeContent")
    }

    fun onClickLogin(view: View) {
        LoginManager.startLogin(view.context)
        GaTracker.sendEvent("More", "LoginButton")
    }

    fun onClickNotice(view: View) {
        NoticeManager.getInstance().showNoticeList(view.context)
        GaTracker.sendEvent("More", "NoticeList")
    }
}
