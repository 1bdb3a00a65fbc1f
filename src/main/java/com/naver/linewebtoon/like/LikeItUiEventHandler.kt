/*
 * Turns the like view model's one-time events into screen actions: a login request for a reader
 * who is not logged in, and a short toast when reporting failed; openLikeIt shows a short
 * confirmation toast.
 */
package com.naver.linewebtoon.like

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.like.viewmodel.LikeItViewModel
import com.tidee.ironservice.R

/**
 * Carries out what the like button asks of its screen.
 */
object LikeItUiEventHandler {

    fun handleEvent(event: LikeItViewModel.UiEvent, viewModel: LikeItViewModel, activity: Activity) {
        when (event) {
            LikeItViewModel.UiEvent.REQUIRE_LOGIN -> LoginManager.requestLogin(activity)
            // Arrives after a failed report, when the view model has already put the like state
            // back.
            LikeItViewModel.UiEvent.NETWORK_ERROR ->
                Toast.makeText(activity, R.string.no_internet_connection_msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The episode was liked.
     */
    fun openLikeIt(activity: Activity, bundle: Bundle) {
        Toast.makeText(activity, R.string.title_like, Toast.LENGTH_SHORT).show()
    }
}
