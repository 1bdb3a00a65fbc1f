package com.naver.linewebtoon.download

import android.os.Handler
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Runs the download coroutines on the handler's thread and can hold them: while paused, each
 * coroutine that comes back to this dispatcher (after the file it was saving) waits until resume.
 */
class DownloadDispatcher(private val handler: Handler) : CoroutineDispatcher() {

    private val heldBlocks = ConcurrentLinkedQueue<Runnable>()

    @Volatile
    private var paused = false

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (paused) {
            heldBlocks.add(block)
            if (!paused) releaseHeldBlocks()
        } else {
            handler.post(block)
        }
    }

    /**
     * True while paused, so a file that finishes now was saved after the pause was asked for.
     */
    fun progress(): Boolean = paused

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        releaseHeldBlocks()
    }

    /**
     * Ends a pause for a job that was cancelled: its held blocks run, see the cancellation and
     * finish, and the next title starts unpaused.
     */
    fun clear() {
        paused = false
        releaseHeldBlocks()
    }

    private fun releaseHeldBlocks() {
        while (true) {
            handler.post(heldBlocks.poll() ?: return)
        }
    }
}
