package com.naver.linewebtoon.main

/**
 * Release actions of objects that live as long as the main screen (for example cached home data).
 * MainActivity runs and clears them when it is destroyed.
 */
object MainCleanup {

    private val actions = LinkedHashMap<String, () -> Unit>()

    @JvmStatic
    fun register(key: String, action: () -> Unit) {
        actions[key] = action
    }

    @JvmStatic
    fun release() {
        val pending = actions.values.toList()
        actions.clear()
        pending.forEach { it() }
    }
}
