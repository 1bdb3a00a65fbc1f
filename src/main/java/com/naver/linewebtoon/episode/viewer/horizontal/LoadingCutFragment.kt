package com.naver.linewebtoon.episode.viewer.horizontal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData

/**
 * The PPL page of an episode in the cut viewer. Argument "viewerData" holds the episode whose PPL
 * image is shown; a tap opens the PPL link. The display is logged by the cut viewer.
 */
class LoadingCutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val imageView = ImageView(inflater.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
        }
        val viewerData = arguments?.getParcelable<EpisodeViewerData>("viewerData")
        val pplInfo = viewerData?.pplInfo ?: return imageView
        GlideApp.with(this).load(pplInfo.imageUrl).into(imageView)
        imageView.setOnClickListener {
            val link = pplInfo.linkUrl ?: return@setOnClickListener
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            if (intent.resolveActivity(it.context.packageManager) != null) {
                startActivity(intent)
            }
        }
        return imageView
    }
}
