/*
 * Shows an onboarding image in an ImageView: a null or empty path gets the default thumbnail at
 * once, and any other path is appended to the stored image base URL and loaded by Glide.
 */
package com.naver.linewebtoon.onboarding.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.tidee.ironservice.R

/**
 * Loads an onboarding image; the server gives paths on the image server.
 */
object OnBoardingImages {

    @JvmStatic
    fun load(view: ImageView, path: String?) {
        if (path.isNullOrEmpty()) {
            view.setImageResource(R.drawable.thumbnail_default)
            return
        }
        Glide.with(view)
            .load(ApplicationPreferences.getInstance().imageBaseUrl + path)
            .placeholder(R.drawable.thumbnail_default)
            .into(view)
    }
}
