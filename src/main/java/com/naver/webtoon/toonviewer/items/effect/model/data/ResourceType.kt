/*
 * Layer kinds as Gson reads them; any other JSON string in "type" becomes null rather than
 * failing.
 */
package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

enum class ResourceType private constructor() {
    @SerializedName("image")
    IMAGE,

    @SerializedName("sound")
    SOUND,

    @SerializedName("trigger")
    TRIGGER
}
