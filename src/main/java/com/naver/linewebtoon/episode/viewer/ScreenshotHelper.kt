/*
 * Captures the activity window half a second after the request, blurs the captured image, saves it
 * as a full-quality JPEG in a WEBTOON pictures folder, and hands the saved Uri (or null) to the
 * caller. takeScreenshot starts the chain; captureWindow schedules a CaptureTask; the task grabs
 * the visible part of the window and reports through onCaptured or onFailed; the capture callback
 * blurs the bitmap with ImageBlurrer and passes it to writeBitmapToStorage. Every Handler here is
 * built without an explicit Looper, so it binds to the calling thread's Looper, and takeScreenshot
 * must be called from a thread that has one.
 */
package com.naver.linewebtoon.episode.viewer

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.PixelCopy
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.util.FileUriUtils
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

object ScreenshotHelper {

    private fun captureWindow(
        window: Window,
        onCaptured: (bitmap: Bitmap) -> Unit,
        onFailed: () -> Unit
    ) {
        val view = window.decorView
        // The capture runs 500 ms later on the calling thread's Looper, not immediately.
        Handler().postDelayed(CaptureTask(view, window, onCaptured, onFailed), 500)
    }

    /**
     * Returns the Uri of the written image, or null when an Exception is logged while opening or
     * writing, or when the MediaStore insert yields no Uri.
     */
    private fun writeBitmapToStorage(bitmap: Bitmap, context: Context): Uri? {
        val locale = ApplicationPreferences.getInstance().localeSettings.locale
        // The name has one-second resolution, so two captures within the same second produce the
        // same file name.
        val fileName =
            SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(Date()) + ".jpg"
        var uri: Uri? = null
        var outputStream: OutputStream? = null
        var realPath: String? = null
        try {
            // Android 10+ writes through MediaStore, older versions write the file directly
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.Downloads.MIME_TYPE, "image/jpg")
                contentValues.put(
                    MediaStore.Downloads.RELATIVE_PATH,
                    "Pictures/WEBTOON"
                )
                // A null Uri here leaves outputStream null, so the write block is skipped and null
                // is returned.
                uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                uri?.let { outputStream = context.contentResolver.openOutputStream(it) }
            } else {
                // Only this branch sets realPath, so only files written directly are handed to the
                // media scanner below.
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString() + File.separator + "WEBTOON"
                File(dir).mkdirs()
                val file = File(dir, fileName)
                realPath = file.absolutePath
                outputStream = FileOutputStream(file)
                uri = FileUriUtils.getUri(file, context)
            }
        } catch (e: Exception) {
            AppLogger.logThrowable(e, "SCREENSHOT_ERROR")
            outputStream?.close()
            return null
        } catch (e: Throwable) {
            outputStream?.close()
            throw e
        }
        if (outputStream != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                if (realPath != null) {
                    // This makes the directly written file visible to the gallery, since no
                    // MediaStore row was created for it.
                    MediaScannerConnection.scanFile(context, arrayOf(realPath), null, null)
                }
            } catch (e: Exception) {
                AppLogger.logThrowable(e, "SCREENSHOT_ERROR")
                return null
            } finally {
                // Runs on both success and failure, so the stream is closed even when compress
                // throws.
                outputStream.close()
            }
        }
        return uri
    }

    /**
     * Does nothing if the activity has no window. onFailed is empty, so showDialogWithUri is
     * called only after a successful capture, and it receives null if saving failed.
     */
    fun takeScreenshot(activity: FragmentActivity, showDialogWithUri: (Uri?) -> Unit) {
        val window = activity.window
        if (window != null) {
            captureWindow(window, onCaptured = {
                val imageBlurrer = ImageBlurrer(activity)
                val drawable = BitmapDrawable(activity.resources, it)
                drawable.setBounds(0, 0, it.width, it.height)
                val blurBitmap = imageBlurrer.blur(drawable)

                val uri = writeBitmapToStorage(blurBitmap, activity)
                showDialogWithUri(uri)
            }, onFailed = {})
        }
    }

    /**
     * Runnable that cuts the window's visible display frame into a bitmap and reports the outcome
     * through exactly one of the two callbacks.
     */
    private class CaptureTask(
        private val view: View,
        private val window: Window,
        private val onCaptured: (Bitmap) -> Unit,
        private val onFailed: () -> Unit
    ) : Runnable {
        override fun run() {
            val rect = Rect()
            // The rect is the part of the window not hidden by system decorations, in window
            // coordinates; its size decides the size of the bitmap.
            view.getWindowVisibleDisplayFrame(rect)

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val bitmap = Bitmap.createBitmap(
                        rect.width(),
                        rect.height(),
                        Bitmap.Config.ARGB_8888
                    )
                    // The copy is asynchronous, and its result arrives on a Handler bound to the
                    // thread running this task.
                    PixelCopy.request(
                        window, rect, bitmap,
                        { copyResult ->
                            if (copyResult == PixelCopy.SUCCESS) {
                                onCaptured(bitmap)
                            } else {
                                AppLogger.logMessage("SCREENSHOT_ERROR : $copyResult")
                                onFailed()
                            }
                        },
                        Handler()
                    )
                } else {
                    // The drawing cache is enabled only for the crop. A rect that extends past the
                    // cache bounds makes createBitmap throw, which ends in onFailed.
                    view.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(
                        view.drawingCache,
                        rect.left,
                        rect.top,
                        rect.width(),
                        rect.height()
                    )
                    view.isDrawingCacheEnabled = false
                    onCaptured(bitmap)
                }
            } catch (e: Exception) {
                AppLogger.logThrowable(e, "SCREENSHOT_ERROR")
                onFailed()
            }
        }
    }
}
