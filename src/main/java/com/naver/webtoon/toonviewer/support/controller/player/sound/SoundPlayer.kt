/*
 * Wraps one MediaPlayer for a single uri, created on the first play and reused until release. play
 * sets up the loop bookkeeping, and the completion listener added at creation replays while
 * remainingLoops stays above zero. stop rewinds without dropping the player; release frees it so
 * that the next play builds a new one.
 */
package com.naver.webtoon.toonviewer.support.controller.player.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import com.naver.webtoon.toonviewer.ToonSetting

/**
 * Plays one sound file. The player is prepared on the first play and kept for repeats; errors are
 * logged and leave the player stopped.
 */
class SoundPlayer(
    private val context: Context,
    private val uri: Uri,
    private val toonSetting: ToonSetting?
) {
    private var mediaPlayer: MediaPlayer? = null
    private var remainingLoops = 0

    fun isPlaying(): Boolean = try {
        mediaPlayer?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    /**
     * Plays loopCount times; -1 repeats until stopped.
     */
    fun play(loopCount: Int) {
        // Only an explicit sound-off value blocks play; a missing setting or value lets it play.
        if (toonSetting?.soundOn?.value == false) {
            return
        }
        try {
            // An existing player is reused; creating one prepares it synchronously, and any
            // failure there lands in the catch below.
            val player = mediaPlayer ?: createPlayer() ?: return
            // Example: loopCount 3 leaves 2 replays for the completion listener, so it plays three
            // times; 0 plays once; -1 gives -2, and isLooping does the repeating.
            remainingLoops = loopCount - 1
            player.isLooping = loopCount < 0
            // Seeking to 0 makes every play start from the beginning, even on a reused player.
            player.seekTo(0)
            player.start()
        } catch (e: Exception) {
            ToonSetting.logger.w("sound play failed : $uri", e)
            // Release drops the player, so the next play creates and prepares a new one.
            release()
        }
    }

    fun pause() {
        try {
            if (isPlaying()) {
                mediaPlayer?.pause()
            }
        } catch (e: IllegalStateException) {
            ToonSetting.logger.w("sound pause failed", e)
        }
    }

    fun resume() {
        try {
            mediaPlayer?.start()
        } catch (e: IllegalStateException) {
            ToonSetting.logger.w("sound resume failed", e)
        }
    }

    fun stop() {
        try {
            if (isPlaying()) {
                mediaPlayer?.pause()
            }
            // Pausing and rewinding instead of MediaPlayer.stop keeps the player prepared for the
            // next play.
            mediaPlayer?.seekTo(0)
        } catch (e: IllegalStateException) {
            ToonSetting.logger.w("sound stop failed", e)
        }
        // Clearing the count stops further replays from the completion listener.
        remainingLoops = 0
    }

    fun setVolume(volume: Float) {
        try {
            mediaPlayer?.setVolume(volume, volume)
        } catch (e: IllegalStateException) {
            ToonSetting.logger.w("sound volume failed", e)
        }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun createPlayer(): MediaPlayer? {
        val player = MediaPlayer()
        // Stored before setup, so when a setup call throws, the release in play's catch frees this
        // half-built player.
        mediaPlayer = player
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        // Headers from the sound settings are sent with the request for the uri; null sends none.
        player.setDataSource(context, uri, toonSetting?.sound?.headers)
        player.setOnCompletionListener {
            // A finite loop count replays until it is used up.
            if (remainingLoops > 0) {
                remainingLoops--
                it.seekTo(0)
                it.start()
            }
        }
        // prepare blocks the calling thread until the source is ready.
        player.prepare()
        mediaPlayer = player
        return player
    }
}
