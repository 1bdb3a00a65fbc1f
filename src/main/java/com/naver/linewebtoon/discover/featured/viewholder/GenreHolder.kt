package com.naver.linewebtoon.discover.featured.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.title.challenge.model.ChallengeGenre

/**
 * A canvas home row that shows genre names; the adapter hands it the genres by code before each
 * bind.
 */
abstract class GenreHolder(view: View) : RecyclerView.ViewHolder(view) {

    protected val genres = LinkedHashMap<String, ChallengeGenre>()

    fun bindGenres(genreMap: Map<String, ChallengeGenre>) {
        genres.clear()
        genres.putAll(genreMap)
    }

    /**
     * The genre's display name, or the code itself when the genre is unknown.
     */
    protected fun genreName(code: String?): String? = code?.let { genres[it]?.name ?: it }
}
