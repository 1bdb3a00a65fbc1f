/*
 * Linear layout manager that has RecyclerView lay out one extra screen height of items beyond the
 * visible area.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Web toon viewer layout manager with items preloading.
 */
class VerticalViewerLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Read once at construction from the default display; without a WindowManager the metrics stay
     * at 0 and no extra space is added.
     */
    private val extraLayoutSpace: Int = (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
        .let {
            val metrics = DisplayMetrics()
            it?.defaultDisplay?.getMetrics(metrics)
            metrics.heightPixels
        }

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return extraLayoutSpace
    }
}
