/*
 * Wraps the page name that a Layer's returnPosition points at.
 */
package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

data class ReturnInfo (
    @SerializedName("page") val pageName: String
) {
}
