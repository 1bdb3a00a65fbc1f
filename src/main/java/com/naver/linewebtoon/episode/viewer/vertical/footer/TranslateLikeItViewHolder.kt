/*
 * Shows the like control for a fan translation, with its count and whether the current user has
 * liked it, and forwards taps to the callback from the constructor. Binding a null LikeIt leaves
 * the text and icon unchanged.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.util.CountFormatter
import com.naver.linewebtoon.databinding.TranslateLikeItBinding
import com.naver.linewebtoon.likeit.model.LikeIt
import com.naver.linewebtoon.util.setOnThrottleClickListener
import com.tidee.ironservice.R

class TranslateLikeItViewHolder(
    binding: TranslateLikeItBinding,
    onLikeItClick: (View) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val likeItLayout: ConstraintLayout = binding.likeIt
    private val likeItText: TextView = binding.likeItText
    private val likeItIcon: ImageView = binding.likeItIcon

    init {
        // This call passes 800L as the interval, where the other footer holders rely on the
        // helper's default.
        likeItLayout.setOnThrottleClickListener(800L) {
            it?.let { view -> onLikeItClick.invoke(view) }
        }
    }

    fun bindLikeIt(likeIt: LikeIt?) {
        likeIt?.let {
            // A zero count shows the plain like label instead of the number 0.
            if (likeIt.likeItCount == 0) {
                likeItText.setText(R.string.viewer_fan_trans_like)
            } else {
                likeItText.text = CountFormatter.format(likeIt.likeItCount)
            }
            // Only the exact string "Y" marks the icon as selected; any other value, including
            // null, clears it.
            likeItIcon.isSelected = likeIt.likeItContentsYn == "Y"
        }
    }
}
