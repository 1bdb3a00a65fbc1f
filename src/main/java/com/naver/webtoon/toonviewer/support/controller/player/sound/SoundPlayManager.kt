package com.naver.webtoon.toonviewer.support.controller.player.sound

/**
 * The players of the current viewer by key, so an effect that starts again reuses its player and
 * the viewer can pause or drop all of them at once.
 */
object SoundPlayManager {
    private val players = HashMap<String, SoundPlayer>()

    @Synchronized
    fun get(key: String): SoundPlayer? = players[key]

    /**
     * A different player already stored under the key is released first.
     */
    @Synchronized
    fun addPlayer(key: String, player: SoundPlayer) {
        val old = players.put(key, player)
        if (old != null && old !== player) {
            old.release()
        }
    }

    @Synchronized
    fun remove(key: String) {
        players.remove(key)?.release()
    }

    @Synchronized
    fun pause() {
        players.values.forEach { it.pause() }
    }

    /**
     * Releases every player.
     */
    @Synchronized
    fun reset() {
        players.values.forEach { it.release() }
        players.clear()
    }
}
