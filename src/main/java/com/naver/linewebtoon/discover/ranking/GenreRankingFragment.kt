/*
 * Loads up to thirty titles of one genre, sorted by read count, and shows them as a numbered list.
 * The genre code comes from the arguments set by newInstance. loadData runs when the view is
 * created; it fills the fragment-held titles and genre label and redraws the adapter, which reads
 * both on every bind. On a failed request the error is logged and handed to the base fragment's
 * error handling.
 */
package com.naver.linewebtoon.discover.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.discover.browse.DiscoverSortOrder
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.event.WebtoonItemRankBinding
import com.naver.linewebtoon.main.BaseFragment
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R

/**
 * The most read canvas titles of one genre, best first.
 */
class GenreRankingFragment : BaseFragment() {

    /**
     * Kept in the fragment rather than the view, so a recreated view gets the same adapter and
     * rows until the next load replaces them.
     */
    private val titles = ArrayList<ChallengeTitle>()
    private var genreName: String? = null

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = WebtoonItemRankBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val title = titles[position]
            WebtoonItemRankBinding.bind(holder.itemView).apply {
                // Rank follows list position, so position 0 shows 1; the order is the one the
                // server returns.
                rank.text = (position + 1).toString()
                titleName.text = title.titleName
                // Every row shows the same label: the genre name from the last response.
                genreName.text = this@GenreRankingFragment.genreName
                ImageBindingUtils.loadImage(thumbnail, title.thumbnail, R.drawable.thumbnail_default)
                root.setOnClickListener { ChallengeEpisodeListActivity.start(it.context, title.titleNo) }
            }
        }

        override fun getItemCount(): Int = titles.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.discover_titles, container, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    override fun loadData() {
        // Without a genre code, including a null one passed to newInstance, no request is made.
        val genre = arguments?.getString(ARG_GENRE_CODE) ?: return
        // Asks for the first page, at offset 0 with RANKING_SIZE items, sorted by the READ_COUNT
        // order name.
        addDisposable(
            WebtoonAPI.challengeGenreTitleList(genre, DiscoverSortOrder.READ_COUNT.name, 0, RANKING_SIZE)
                .subscribe({ result ->
                    genreName = result.genreTabName
                    titles.clear()
                    result.titleList?.let { titles.addAll(it) }
                    adapter.notifyDataSetChanged()
                }, {
                    AppLogger.error(it)
                    handleLoadError()
                })
        )
    }

    companion object {
        private const val ARG_GENRE_CODE = "genreCode"
        private const val RANKING_SIZE = 30

        @JvmStatic
        fun newInstance(genreCode: String?): GenreRankingFragment = GenreRankingFragment().apply {
            arguments = Bundle().apply { putString(ARG_GENRE_CODE, genreCode) }
        }
    }
}
