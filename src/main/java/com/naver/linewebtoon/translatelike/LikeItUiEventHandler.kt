/*
 * Turns the one-shot events of LikeItViewModel into screen actions. A UI event leads either to a
 * login request or to a short network error toast, and a completed like leads to a confirmation
 * toast.
 */
package com.naver.linewebtoon.translatelike

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.translatelike.viewmodel.LikeItViewModel
import com.tidee.ironservice.R

/**
 * Carries out what the fan translation like asks of its screen.
 */
object LikeItUiEventHandler {

    /**
     * Each UiEvent value has its own branch, so a new value needs a branch here too.
     */
    fun handleUiEvent(event: LikeItViewModel.UiEvent, viewModel: LikeItViewModel, activity: Activity) {
        when (event) {
            LikeItViewModel.UiEvent.REQUIRE_LOGIN -> LoginManager.requestLogin(activity)
            LikeItViewModel.UiEvent.NETWORK_ERROR ->
                Toast.makeText(activity, R.string.no_internet_connection_msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The episode was liked.
     */
    fun handleParameters(activity: Activity, parameters: Bundle) {
        // The bundle's titleNo and episodeNo are not read; every call shows the same toast.
        Toast.makeText(activity, R.string.viewer_fan_trans_like, Toast.LENGTH_SHORT).show()
    }
}
