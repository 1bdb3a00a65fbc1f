package com.naver.linewebtoon.episode.viewer.bgm

import android.os.Handler
import android.os.Looper
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.episode.viewer.model.BgmInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Local copies of background music. Downloaded episodes already play from files; tracks given by
 * URL are fetched once into the cache folder and played from there.
 */
class BgmCache {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    private val cachedPaths = HashMap<String, String>()
    @Volatile
    private var released = false

    private val cacheDir: File by lazy {
        File(LineWebtoonApplication.applicationContextHolder.getContext().cacheDir, "bgm").apply { mkdirs() }
    }

    /**
     * Fetches the tracks ahead of their first play when music is on.
     */
    fun cacheBgmList(bgmInfoList: List<BgmInfo>, isBgmEnabled: Boolean) {
        if (!isBgmEnabled) return
        bgmInfoList.mapNotNull { it.bgmPath }.filter { isRemote(it) }.distinct().forEach { path ->
            executor.execute { fetch(path) }
        }
    }

    /**
     * Calls back on the main thread with a playable file path; nothing is called when the fetch
     * fails or the cache was released.
     */
    fun requestCachedPath(bgmPath: String, callback: (String) -> Unit) {
        if (!isRemote(bgmPath)) {
            callback(bgmPath)
            return
        }
        synchronized(cachedPaths) { cachedPaths[bgmPath] }?.let {
            callback(it)
            return
        }
        executor.execute {
            val path = fetch(bgmPath) ?: return@execute
            mainHandler.post {
                if (!released) callback(path)
            }
        }
    }

    fun release() {
        released = true
        mainHandler.removeCallbacksAndMessages(null)
        executor.shutdownNow()
    }

    private fun isRemote(path: String): Boolean =
        path.startsWith("http://") || path.startsWith("https://")

    private fun fetch(url: String): String? {
        synchronized(cachedPaths) { cachedPaths[url] }?.let { return it }
        val file = File(cacheDir, url.hashCode().toString() + "_" + url.substringAfterLast('/').substringBefore('?'))
        return try {
            if (!file.exists() || file.length() == 0L) {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) return null
                    val temp = File(file.path + ".tmp")
                    temp.outputStream().use { out -> body.byteStream().copyTo(out) }
                    temp.renameTo(file)
                }
            }
            synchronized(cachedPaths) { cachedPaths[url] = file.absolutePath }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
