/*
 * Rebuilds the translator list by hand on each bind: an optional team name line, then one
 * horizontal row per translator in list order. Each row has a circular 40 dp profile image and the
 * nickname. Rows are made clickable only for network links, and a tap opens the link in whatever
 * app handles it.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.databinding.TranslatorsProfileBinding
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.title.translation.model.Translator

/**
 * The team and translators of a fan translation with their profile images; a tap opens a translator's
 * profile page.
 */
class TranslatorsProfileViewHolder(
    private val binding: TranslatorsProfileBinding,
    private val viewerData: EpisodeViewerData
) : RecyclerView.ViewHolder(binding.root) {

    fun bindTranslators(translators: List<Translator>) {
        val container = binding.translatorsContainer
        // A recycled holder is rebound, so old rows are removed first or they would pile up.
        container.removeAllViews()
        val context = container.context
        // 40 dp in pixels: a density of 2.75 gives 110 px for the image side and 27 px of padding
        // before the name.
        val size = (context.resources.displayMetrics.density * 40).toInt()
        // The translation team heads its translators.
        viewerData.translateTeamName?.takeIf { it.isNotEmpty() }?.let { teamName ->
            container.addView(TextView(context).apply { text = teamName })
        }
        translators.forEach { translator ->
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            val image = ImageView(context)
            row.addView(image, LinearLayout.LayoutParams(size, size))
            GlideApp.with(context).load(translator.profileImageUrl).circleCrop().into(image)
            row.addView(TextView(context).apply {
                text = translator.nickName
                setPadding(size / 4, 0, 0, 0)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val link = translator.profileLinkUrl
            // Only http and https links get a listener; rows with other or null links stay
            // untappable.
            if (URLUtil.isNetworkUrl(link)) {
                row.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    // Without an app to handle the link the tap does nothing, since startActivity
                    // would throw.
                    if (intent.resolveActivity(it.context.packageManager) != null) {
                        it.context.startActivity(intent)
                    }
                }
            }
            container.addView(row)
        }
    }
}
