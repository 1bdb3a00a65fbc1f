/*
 * Resolves the effect's sound URI to a local path through the resource loader and plays it once
 * through a SoundPlayer, reusing a player kept in SoundPlayManager under a key built from the
 * layer tag and start percent. initEffect loads the path ahead of time. start plays at once if the
 * path is known; otherwise it loads the path first and plays in the callback, and requesting
 * blocks a second load while one is pending. pending stops the stored player, and release clears
 * the path, key and flag so a later initEffect starts fresh.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.sound

import android.content.Context
import android.net.Uri
import com.naver.webtoon.toonviewer.items.effect.EffectStatus
import com.naver.webtoon.toonviewer.items.effect.effects.Effector
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer
import com.naver.webtoon.toonviewer.resource.sound.SoundInfo
import com.naver.webtoon.toonviewer.support.controller.player.sound.SoundPlayManager
import com.naver.webtoon.toonviewer.support.controller.player.sound.SoundPlayer
import com.naver.webtoon.toonviewer.util.isFalse

class SoundEffector(
    var effect: SoundEffect
) : Effector() {
    private var soundPlayPath: String? = null
    private var soundKey: String? = null
    private var requesting = false

    /**
     * Nothing plays if sound is switched off, the path is not loaded yet, or the effect is NONE or
     * PAUSED. This locks on the effector, as update, pending and release do.
     */
    private fun playSound(context: Context): Unit = synchronized(this) {
        if (effect.toonSetting?.soundOn?.value.isFalse()) return
        if (soundPlayPath == null) return
        if (effect.status == EffectStatus.NONE) return
        if (effect.status == EffectStatus.PAUSED) return

        // Without a soundKey, because initEffect returned early or release ran, a new player is
        // built on each call and is never stored.
        val soundPlayer = soundKey?.let { SoundPlayManager.get(it) }
            ?: SoundPlayer(context, Uri.parse(soundPlayPath!!), effect.toonSetting)
        if (soundPlayer.isPlaying()) soundPlayer.stop()
        soundPlayer.play(1)
        soundKey?.let {
            SoundPlayManager.addPlayer(it, soundPlayer)
        }
    }

    override fun initEffect(effectLayer: EffectLayer) {
        if (effect.toonSetting?.soundOn?.value.isFalse()) return
        // Key is "<layer tag>_<start percent>"; a missing tag yields "null"
        soundKey = (effectLayer.tag as? String) + "_" + effect.startPercent

        resourceLoader?.soundLoader?.load(SoundInfo(Uri.parse(effect.soundUri))) { path, soundInfo ->
            if (soundInfo.uri.toString() == effect.soundUri) {
                soundPlayPath = path
            }
        }
    }

    override fun start(effectLayer: EffectLayer, percent: Float) {
        if (requesting) return

        if (soundPlayPath != null) {
            playSound(effectLayer.context)
        } else {
            requesting = true
            resourceLoader?.soundLoader?.load(SoundInfo(Uri.parse(effect.soundUri))) { path, soundInfo ->
                if (soundInfo.uri.toString() == effect.soundUri) {
                    soundPlayPath = path
                    playSound(effectLayer.context)
                }
                // requesting is reset even when the URI does not match, so a later start can try
                // the load again.
                requesting = false
            }
        }
    }

    @Synchronized
    override fun update(effectLayer: EffectLayer, percent: Float) {
    }

    override fun stop(effectLayer: EffectLayer) {
    }

    @Synchronized
    override fun pending(effectLayer: EffectLayer, percent: Float) {
        soundKey?.let {
            SoundPlayManager.get(it)?.stop()
        }
    }

    @Synchronized
    override fun release(effectLayer: EffectLayer) {
        soundPlayPath = null
        soundKey = null
        requesting = false
    }
}
