/*
 * Wires the end-of-episode subscribe and share controls to the caller's callbacks. It also keeps
 * the subscribe control's selected state and label in step with the favorite flag passed to
 * updateFavoriteState.
 */
package com.naver.linewebtoon.episode.viewer.horizontal

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.linewebtoon.databinding.UserReactionCutEndBinding
import com.naver.linewebtoon.util.clicks
import com.tidee.ironservice.R

/**
 * 用户个性需求动作ViewHolder
 *
 * [onSubscribeClick]：用户点击收藏事件回调
 * [onShareClick]：用户点击分享事件回调
 *
 */
class UserReactionCutEndViewHolder(
    private val binding: UserReactionCutEndBinding,
    onSubscribeClick: (view: View) -> Unit,
    onShareClick: (view: View) -> Unit
) {
    /**
     * Uses binding directly because the cached view fields below are assigned after this block, in
     * declaration order. A null view delivered by clicks is dropped instead of being forwarded.
     */
    init {
        binding.subscribe.clicks { if (it != null) onSubscribeClick.invoke(it) }
        binding.share.clicks { if (it != null) onShareClick.invoke(it) }
    }

    private val subscribeView: ConstraintLayout = binding.subscribe
    private val subscribeText: TextView = binding.subscribeText
    private val shareView: TextView = binding.share

    fun getSubscribeView() = subscribeView

    /**
     * 更新用户收藏状态
     */
    fun updateFavoriteState(isFavorite: Boolean) {
        subscribeView.isSelected = isFavorite
        subscribeText.text =
            binding.root.context.getString(if (isFavorite) R.string.action_favorited else R.string.action_favorite)
    }

}
