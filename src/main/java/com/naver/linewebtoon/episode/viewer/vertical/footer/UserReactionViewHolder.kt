/*
 * Draws the footer row of subscribe, report and share actions, plus a top divider. The set of
 * enabled reactions decides which buttons appear: it is applied once in init and then recomputed
 * in bindReactions only when a different set arrives. The three click callbacks are attached once
 * at construction, while the subscription label and divider are refreshed on every bind.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.linewebtoon.episode.viewer.model.UserReaction
import com.naver.linewebtoon.databinding.UserReactionBinding
import com.naver.linewebtoon.util.setOnThrottleClickListener
import com.naver.webtoon.toonviewer.ToonViewHolder
import com.naver.webtoon.toonviewer.model.ToonData
import com.tidee.ironservice.R
import java.util.EnumSet

class UserReactionViewHolder(
    private val binding: UserReactionBinding,
    userReaction: EnumSet<UserReaction>,
    onSubscribeClick: (View) -> Unit,
    onReportClick: (View) -> Unit,
    onShareClick: (View) -> Unit
) : ToonViewHolder<ToonData>(binding.root) {

    /**
     * Holds the last applied reaction set, so a rebind can skip the visibility update when nothing
     * changed.
     */
    private var userReactions: EnumSet<UserReaction> = userReaction

    private val subscribeButton: ConstraintLayout = binding.subscribe
    private val subscribeText: TextView = binding.subscribeText
    private val reportText: TextView = binding.report
    private val shareText: TextView = binding.share
    private val topDivider: View = binding.topDivider

    init {
        // Runs before the first bind so that buttons missing from the set are already hidden when
        // the row first appears.
        updateReactionVisibility(userReactions)
        subscribeButton.setOnThrottleClickListener {
            // Each callback receives the clicked view and is skipped if the view is null.
            it?.let { view -> onSubscribeClick.invoke(view) }
        }
        reportText.setOnThrottleClickListener {
            it?.let { view -> onReportClick.invoke(view) }
        }
        shareText.setOnThrottleClickListener {
            it?.let { view -> onShareClick.invoke(view) }
        }
    }

    fun bindReactions(
        subscribed: Boolean,
        userReaction: EnumSet<UserReaction>,
        showTopDivider: Boolean
    ) {
        // The selected flag and the label both follow the subscribed argument, so the button shows
        // favorited or favorite in step with its state.
        subscribeButton.isSelected = subscribed
        subscribeText.text = itemView.context.getString(
            if (subscribed) R.string.action_favorited else R.string.action_favorite
        )

        // EnumSet equality compares the contents, so a new set with the same members does not
        // trigger an update.
        if (userReaction != userReactions) {
            updateReactionVisibility(userReaction)
            userReactions = userReaction
        }

        topDivider.visibility = if (showTopDivider) View.VISIBLE else View.GONE
    }

    private fun updateReactionVisibility(userReaction: EnumSet<UserReaction>) {
        val subscribeEnabled = userReaction.contains(UserReaction.SUBSCRIBE)
        val shareEnabled = userReaction.contains(UserReaction.SHARE)
        val reportEnabled = userReaction.contains(UserReaction.REPORT)

        binding.subscribe.visibility = if (subscribeEnabled) View.VISIBLE else View.GONE
        binding.share.visibility = if (shareEnabled) View.VISIBLE else View.GONE
        binding.report.visibility = if (reportEnabled) View.VISIBLE else View.GONE
        // The binding flag is true only when all three reactions are present; for example,
        // SUBSCRIBE and SHARE without REPORT set it to false.
        binding.setShowAllReactions(subscribeEnabled && shareEnabled && reportEnabled)
    }
}
