/*
 * Looks up the title, author and creator note text views once from the binding.
 * FooterActionHandler.bindTitleInfo fills them and hides the note when it is empty.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.TitleInfoBinding

/**
 * Title, authors and creator's note below the episode images.
 */
class TitleInfoViewHolder(binding: TitleInfoBinding) : RecyclerView.ViewHolder(binding.root) {
    val titleName: TextView = binding.titleName
    val authorName: TextView = binding.authorName
    val creatorNote: TextView = binding.creatorNote
}
