/*
 * Joins the translators' nicknames with commas into one text view and hides the row when no name
 * is left.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.TranslatorsNamesBinding
import com.naver.linewebtoon.title.translation.model.Translator

/**
 * Names of the translators of the episode, in one line.
 */
class TranslatorsNamesViewHolder(private val binding: TranslatorsNamesBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindTranslators(translators: List<Translator>) {
        // Null and empty nicknames are dropped, so A, null, an empty name and B show as "A, B".
        val names = translators.mapNotNull { it.nickName }.filter { it.isNotEmpty() }
        binding.translatorsNames.text = names.joinToString(", ")
        itemView.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
    }
}
