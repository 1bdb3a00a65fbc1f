/*
 * bind turns one TitleRecommendResult into a new TitlesAdapter, drops null titles, and hides the
 * whole row when nothing remains. The section type and title type given to the constructor,
 * together with the result's session id, reach each RecommendTitleItemViewHolder. Each card then
 * arrives through bindTitle.
 */
package com.naver.linewebtoon.main.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.databinding.RecommendListBinding
import com.naver.linewebtoon.main.recommend.model.SimpleCardView
import com.naver.linewebtoon.main.recommend.model.TitleRecommendResult
import com.tidee.ironservice.R

/**
 * A recommendation row: a header and the recommended titles scrolled horizontally. A result
 * without titles hides the row.
 */
class RecommendTitlesViewHolder(
    private val binding: RecommendListBinding,
    private val recommendType: RecommendSectionType,
    private val titleName: String?,
    private val titleType: TitleType?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The recommended titles of one result; clicks are logged with the result's session id.
     */
    private inner class TitlesAdapter(
        private val titles: List<SimpleCardView>,
        private val sessionId: String?
    ) : RecyclerView.Adapter<RecommendTitleItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendTitleItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recommend_title_item, parent, false)
            // Each item holder gets the row's title type and section type and the result's session
            // id.
            return RecommendTitleItemViewHolder(view, titleType, recommendType, sessionId)
        }

        override fun onBindViewHolder(holder: RecommendTitleItemViewHolder, position: Int) {
            holder.bindTitle(titles[position])
        }

        override fun getItemCount(): Int = titles.size
    }

    init {
        binding.recyclerView.layoutManager =
            LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun bind(result: TitleRecommendResult?) {
        // A null result, a null list or a list holding only nulls all give an empty list, which
        // hides the row below.
        val titles = result?.titleList?.filterNotNull().orEmpty()
        // A fresh adapter per bind, so titles of an earlier result never linger.
        binding.recyclerView.adapter = TitlesAdapter(titles, result?.sessionId)
        binding.root.visibility = if (titles.isEmpty()) View.GONE else View.VISIBLE
        // The display map's entry under the key "title" wins; otherwise the constructor's title
        // name is used, or an empty string when that is null.
        binding.title.text = result?.displayTextMap?.get(DISPLAY_TEXT_TITLE) ?: titleName.orEmpty()
    }

    companion object {
        private const val DISPLAY_TEXT_TITLE = "title"
    }
}
