/*
 * Lists one genre's stored ranking, best rank first, and opens a title's episode list when its row
 * is tapped. The genre code comes from the arguments written by newInstance. onViewCreated starts
 * an OrmLite query on an I/O thread. Its result replaces the titles list on the main thread and
 * refreshes the adapter. Genre display names come from the GenreRankViewModel held by the
 * activity. The pending query is disposed when the view is destroyed.
 */
package com.naver.linewebtoon.webtoon.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.event.WebtoonItemRankBinding
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.webtoon.model.GenreRankTitle
import com.tidee.ironservice.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The stored ranking of one webtoon genre, best first.
 */
class GenreRankFragment : Fragment() {

    /**
     * activityViewModels returns the activity's instance, so this fragment reads the genres list
     * stored there, not one of its own.
     */
    private val viewModel: GenreRankViewModel by activityViewModels()
    private val disposables = CompositeDisposable()
    /**
     * Backing list of the adapter; it is only read or replaced on the main thread, in bind and in
     * the query's result.
     */
    private val titles = ArrayList<GenreRankTitle>()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = WebtoonItemRankBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // A plain holder; each bind looks the row's views up again from itemView.
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = titles[position]
            // An entry without a title clears what the recycled row showed.
            val title = item.title
            WebtoonItemRankBinding.bind(holder.itemView).apply {
                rank.text = item.rank.toString()
                titleName.text = title?.titleName
                // Shows the display name of the genre whose code matches. When none matches, the
                // raw code is shown: with an empty genres list, every row shows its representGenre
                // code.
                genreName.text = title?.let { t ->
                    viewModel.genres.firstOrNull { it.code == t.representGenre }?.name ?: t.representGenre
                }
                ImageBindingUtils.loadImage(thumbnail, title?.thumbnail, R.drawable.thumbnail_default)
                // A null listener clears the one left by the recycled row, so tapping a row
                // without a title does nothing.
                root.setOnClickListener(title?.let { t -> View.OnClickListener { EpisodeListActivity.start(it.context, t.titleNo) } })
            }
        }

        override fun getItemCount(): Int = titles.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.genre_rank, container, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance(null) stores a null string, so getString gives null and onViewCreated
        // returns without querying, leaving the list empty.
        loadRanking(arguments?.getString(ARG_GENRE_CODE) ?: return)
    }

    private fun loadRanking(genreCode: String) {
        // The helper is reference-counted; doFinally releases it once the stream completes, fails
        // or is disposed.
        val helper = OpenHelperManager.getHelper(requireContext(), OrmLiteOpenHelper::class.java)
        disposables.add(
            Observable.fromCallable<List<GenreRankTitle>> {
                // Runs on the I/O scheduler; ascending order on COLUMN_RANK puts rank 1 first.
                helper.genreRankDao.queryBuilder()
                    .orderBy(GenreRankTitle.COLUMN_RANK, true)
                    .where().eq(GenreRankTitle.COLUMN_GENRE_CODE, genreCode)
                    .query()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { OpenHelperManager.releaseHelper() }
                .subscribe({ list ->
                    titles.clear()
                    titles.addAll(list)
                    // The whole list was replaced, so every row is re-bound.
                    adapter.notifyDataSetChanged()
                }, { AppLogger.error(it) })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes a pending query so a late result does not reach the adapter, and it
        // keeps the container usable for a recreated view.
        disposables.clear()
    }

    companion object {
        private const val ARG_GENRE_CODE = "genreCode"

        @JvmStatic
        fun newInstance(genreCode: String?): GenreRankFragment = GenreRankFragment().apply {
            // Fragment arguments are restored when the fragment is recreated, so the genre code
            // survives configuration changes.
            arguments = Bundle().apply { putString(ARG_GENRE_CODE, genreCode) }
        }
    }
}
