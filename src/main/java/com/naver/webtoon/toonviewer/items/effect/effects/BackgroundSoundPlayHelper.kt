package com.naver.webtoon.toonviewer.items.effect.effects

import android.content.Context
import android.net.Uri
import com.naver.webtoon.toonviewer.ToonSetting
import com.naver.webtoon.toonviewer.items.effect.model.view.BackgroundSoundInfo
import com.naver.webtoon.toonviewer.items.effect.model.view.BackgroundSoundStatus
import com.naver.webtoon.toonviewer.resource.ResourceLoader
import com.naver.webtoon.toonviewer.support.controller.player.sound.SoundPlayManager
import com.naver.webtoon.toonviewer.support.controller.player.sound.SoundPlayer

/**
 * Plays the background sound of the pages in view. A run of pages shares one sound: it starts on
 * the first page shown and stops when the last page of the run (END) is scrolled past.
 */
object BackgroundSoundPlayHelper {
    private const val PLAYER_KEY = "background_sound"

    /**
     * Set by the newest viewer; cleared when a viewer is destroyed.
     */
    var toonSetting: ToonSetting? = null

    private var currentUri: Uri? = null

    fun onPageShown(context: Context, info: BackgroundSoundInfo?, loader: ResourceLoader?) {
        val sound = info?.sound ?: return
        if (toonSetting?.soundOn?.value != true) return
        if (currentUri == sound.uri) return
        stop()
        currentUri = sound.uri
        loader?.soundLoader?.load(sound) { path, loaded ->
            if (loaded.uri != currentUri) return@load
            val player = SoundPlayer(context, Uri.parse(path), toonSetting)
            SoundPlayManager.addPlayer(PLAYER_KEY, player)
            // A loop count of 0 means the sound repeats while its pages are shown.
            player.play(if (sound.loop == 0) -1 else sound.loop)
        }
    }

    /**
     * scrolledPast is true when the page left the screen at the top, i.e. the reader moved on.
     */
    fun onPageHidden(info: BackgroundSoundInfo?, scrolledPast: Boolean) {
        val sound = info?.sound ?: return
        if (sound.uri != currentUri) return
        if (info.status == BackgroundSoundStatus.END && scrolledPast) {
            stop()
        }
    }

    fun stop() {
        SoundPlayManager.remove(PLAYER_KEY)
        currentUri = null
    }
}
