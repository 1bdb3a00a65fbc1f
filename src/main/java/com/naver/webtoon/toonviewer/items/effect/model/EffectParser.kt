/*
 * Turns effect-document JSON into an EffectModel with one Gson instance that has three custom
 * adapters. The keyframe and effect adapters first unwrap an optional "list" object through
 * listOf, then let Gson build the elements from the captured list types. The color adapter accepts
 * a bare value or a "color" object. parse is the entry point and fills the asset maps after Gson
 * is done, since that field is never read from JSON.
 */
package com.naver.webtoon.toonviewer.items.effect.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.naver.webtoon.toonviewer.items.effect.model.data.AssetInfo
import com.naver.webtoon.toonviewer.items.effect.model.data.BackgroundColor
import com.naver.webtoon.toonviewer.items.effect.model.data.EffectModel
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.EffectData
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.Effects
import com.naver.webtoon.toonviewer.items.effect.model.data.keyframe.KeyFrameData
import com.naver.webtoon.toonviewer.items.effect.model.data.keyframe.KeyFrames
import com.naver.webtoon.toonviewer.resource.ResourceInfo

/**
 * Reads an effect document. Keyframe and effect lists may be written as an array or as an object
 * holding the array under "list"; a color may be a string or an object with "color".
 */
object EffectParser {

    /**
     * The type tokens keep the list's element class, which erasure would otherwise lose, so the
     * elements come out as KeyFrameData and EffectData.
     */
    private val keyFrameListType = object : TypeToken<List<KeyFrameData>>() {}.type
    private val effectListType = object : TypeToken<List<EffectData>>() {}.type

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(KeyFrames::class.java, JsonDeserializer<KeyFrames> { json, _, context ->
            KeyFrames(context.deserialize<List<KeyFrameData>>(listOf(json), keyFrameListType) ?: emptyList())
        })
        .registerTypeAdapter(Effects::class.java, JsonDeserializer<Effects> { json, _, context ->
            Effects(context.deserialize<List<EffectData>>(listOf(json), effectListType) ?: emptyList())
        })
        .registerTypeAdapter(BackgroundColor::class.java, JsonDeserializer<BackgroundColor> { json, _, _ ->
            when {
                // A primitive is taken as text; BackgroundColor.color adds a missing '#' and
                // parses it later.
                json.isJsonPrimitive -> BackgroundColor(json.asString)
                // Any other shape, such as an array or an object without "color", leaves the field
                // null.
                json.isJsonObject && json.asJsonObject.has("color") -> BackgroundColor(json.asJsonObject.get("color").asString)
                else -> null
            }
        })
        .create()

    /**
     * Example: {"list":[a,b]} gives [a,b], while [a,b] or an object without "list" is passed on
     * unchanged.
     */
    private fun listOf(json: JsonElement): JsonElement =
        if (json.isJsonObject && json.asJsonObject.has("list")) json.asJsonObject.get("list") else json

    /**
     * Throws JsonSyntaxException for a malformed document. The asset maps come from resourceInfo.
     */
    @JvmStatic
    fun parse(json: String, resourceInfo: ResourceInfo): EffectModel {
        // Gson returns null for an empty document, which falls back to a model with all defaults.
        val model = gson.fromJson(json, EffectModel::class.java) ?: EffectModel()
        // assetInfo is transient, so Gson leaves it at its default; each parse replaces it.
        model.assetInfo = AssetInfo(resourceInfo.imageMap, resourceInfo.soundMap)
        return model
    }
}
