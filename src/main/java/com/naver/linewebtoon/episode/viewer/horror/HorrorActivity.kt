/*
 * Plays the scene from the files in the EXTRA_ASSET_DEFAULT_DIRECTORY folder. Image files, in name
 * order, become frames that a runnable on the main-thread handler shows every 600 ms, and the
 * first sound file found plays alongside them. The scene ends when the frames run out, when the
 * sound ends if there are no frames, or on a tap. Every ending goes through finishScene, which
 * drops pending frames before finishing.
 */
package com.naver.linewebtoon.episode.viewer.horror

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Full-screen scene of a horror episode, played once the reader scrolls to the marked image. The
 * scene is built from the episode's downloaded assets: its images are shown one after another
 * while its sound plays, then the activity finishes with RESULT_OK so the viewer marks the
 * episode read.
 *
 * Extras: EXTRA_HORROR_TYPE (the scene kind) and EXTRA_ASSET_DEFAULT_DIRECTORY (asset folder).
 */
class HorrorActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var imageView: ImageView
    private var frames: List<File> = emptyList()
    private var frameIndex = 0

    private val nextFrame = object : Runnable {
        override fun run() {
            // The scene ends one interval after the last frame is shown: with 3 frames, the frames
            // appear at 0, 600 and 1200 ms and the scene finishes at about 1800 ms.
            if (frameIndex >= frames.size) {
                finishScene()
                return
            }
            // A file that fails to decode leaves the previous frame on screen but still uses up
            // its 600 ms slot.
            BitmapFactory.decodeFile(frames[frameIndex].absolutePath)?.let { imageView.setImageBitmap(it) }
            frameIndex++
            handler.postDelayed(this, FRAME_MILLIS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageView = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finishScene() }
        }
        setContentView(imageView)

        val directory = intent.getStringExtra("EXTRA_ASSET_DEFAULT_DIRECTORY")?.let { File(it) }
        // Sorting by name fixes the frame order; a missing folder or an unreadable listing gives
        // no files.
        val files = directory?.listFiles()?.sortedBy { it.name }.orEmpty()
        frames = files.filter { it.extension.lowercase() in IMAGE_EXTENSIONS }
        files.firstOrNull { it.extension.lowercase() in SOUND_EXTENSIONS }?.let { playSound(it) }
        // With no frames and no sound there is nothing to play, so the scene finishes at once.
        if (frames.isEmpty() && mediaPlayer == null) {
            finishScene()
            return
        }
        // With frames present, the frame timing alone ends the scene, even if the sound is still
        // playing; the end of the sound counts only when there are no frames.
        if (frames.isEmpty()) mediaPlayer?.setOnCompletionListener { finishScene() } else handler.post(nextFrame)
    }

    private fun playSound(file: File) {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                setDataSource(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    private fun finishScene() {
        // Clearing the pending frame runnable stops a tap or the sound's end from being followed
        // by another frame post and a second finishScene.
        handler.removeCallbacksAndMessages(null)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // The player is released here rather than in finishScene, so it also stops when the
        // activity is destroyed by other means.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    companion object {
        private const val FRAME_MILLIS = 600L
        private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "webp", "gif")
        private val SOUND_EXTENSIONS = setOf("mp3", "ogg", "m4a", "wav", "aac")
    }
}
