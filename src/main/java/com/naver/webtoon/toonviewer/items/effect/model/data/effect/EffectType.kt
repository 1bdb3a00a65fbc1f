/*
 * Kinds of layer effect named in an effect document; Gson reads each lowercase name into its
 * constant.
 */
package com.naver.webtoon.toonviewer.items.effect.model.data.effect

import com.google.gson.annotations.SerializedName

/**
 * Gson reads a name that is not listed here as null, which the nullable EffectData.type allows.
 */
enum class EffectType {
    @SerializedName("blink")
    BLINK,

    @SerializedName("float")
    FLOAT,

    @SerializedName("shake")
    SHAKE,

    @SerializedName("sprite")
    SPRITE,

    @SerializedName("vibration")
    VIBRATION,

    @SerializedName("spin")
    SPIN,

    @SerializedName("sound")
    SOUND
}
