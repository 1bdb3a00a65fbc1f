/*
 * Loads the download rows for the current content language on each resume. It keeps only this
 * fragment's title and rows not marked deleted, and gives them to the inner adapter sorted by
 * episodeSeq, highest first. That adapter is also the SelectionAdapter through which
 * EditActionModeFragment runs the edit mode. deleteItems works off the main thread and reloads the
 * list when it finishes. Both database paths take an ORMLite helper from OpenHelperManager and
 * release it in finally or doFinally, so each get is paired with a release.
 */
package com.naver.linewebtoon.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.AssetFileUtils
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity
import com.tidee.ironservice.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat

/**
 * The downloaded episodes of one title, newest first. A tap reads the episode offline; the edit
 * mode deletes the picked episodes with their files.
 */
class DownloadEpisodeListFragment : EditActionModeFragment<DownloadEpisode>() {

    /**
     * Set from the arguments in initViews; it is 0 when the argument is missing.
     */
    private var titleNo = 0
    private val adapter = DownloadEpisodeAdapter()

    override val emptyViewId: Int
        get() = R.id.download_episode_empty_stub

    override val emptyText: String
        get() = getString(R.string.empty_download_episodes)

    override val selectionAdapter: SelectionAdapter
        get() = adapter

    override fun initViews() {
        nClickScreen = "DownloadEpisodeList"
        titleNo = arguments?.getInt(ARG_TITLE_NO) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up download rows that changed while the fragment was
        // paused.
        loadEpisodes()
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // In edit mode a tap opens nothing; it only refreshes the selection count from the list
        // view's checked rows and redraws the check boxes.
        if (actionMode != null) {
            updateSelectionCount(l.checkedItemCount)
            adapter.notifyDataSetChanged()
            return
        }
        val episode = adapter.getItem(position)
        startActivity(
            WebtoonViewerActivity.launcher.createIntent(requireContext(), episode.titleNo, episode.episodeNo)
                .putExtra("localMode", true)
        )
    }

    private fun loadEpisodes() {
        // The helper is released in doFinally, which runs on success, on error and on dispose.
        val helper = OpenHelperManager.getHelper(requireContext(), OrmLiteOpenHelper::class.java)
        val language = ApplicationPreferences.getInstance().contentLanguage.name
        addDisposable(
            DatabaseDualRWHelper.DualRWDownloadEpisodeDao.findByLanguage(helper, language)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { OpenHelperManager.releaseHelper() }
                .subscribe({ episodes ->
                    adapter.items = episodes
                        .filter { it.titleNo == titleNo && !it.deleted && it.fileStatus != FILE_STATUS_DELETED }
                        .sortedByDescending { it.episodeSeq }
                    invalidateMenu()
                }, { AppLogger.error(it) })
        )
    }

    /**
     * Removes the episodes' files and image and BGM rows, and marks the episodes deleted.
     */
    override fun deleteItems(items: List<DownloadEpisode>) {
        // The application context is captured so the background work does not depend on the
        // fragment's activity.
        val context = requireContext().applicationContext
        addDisposable(
            Completable.fromAction {
                val helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper::class.java)
                try {
                    // Files are deleted first, then the image and BGM rows; the episode row is
                    // kept but marked deleted with FILE_STATUS_DELETED, so loadEpisodes filters it
                    // out. If one episode throws, the episodes already handled stay deleted and
                    // the rest are skipped.
                    items.forEach { episode ->
                        AssetFileUtils.deleteEpisodeFiles(context, episode.titleNo, episode.episodeNo)
                        DatabaseDualRWHelper.ImageInfoDao.deleteByEpisodeId(helper, episode.id)
                        DatabaseDualRWHelper.BgmInfoDao.deleteByEpisodeId(helper, episode.id)
                        episode.deleted = true
                        episode.fileStatus = FILE_STATUS_DELETED
                        DatabaseDualRWHelper.DownloadEpisodeDao.update(helper, episode)
                    }
                } finally {
                    // Runs even when a delete throws, keeping the get and the release paired; the
                    // exception then reaches the subscriber's error branch.
                    OpenHelperManager.releaseHelper()
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadEpisodes() }, { AppLogger.error(it) })
        )
    }

    private inner class DownloadEpisodeAdapter : SelectionAdapter() {

        var items: List<DownloadEpisode> = emptyList()
            set(value) {
                // Each new list redraws the rows at once.
                field = value
                notifyDataSetChanged()
            }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): DownloadEpisode = items[position]

        override fun getItemId(position: Int): Long = items[position].episodeNo.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled convertView is reused as is, since every row uses the same layout.
            val view = convertView
                ?: LayoutInflater.from(parent.context).inflate(R.layout.download_episode_list_item, parent, false)
            val episode = items[position]
            view.findViewById<TextView>(R.id.episode_title).text = episode.episodeTitle
            // For example, episodeSeq 12 shows as "#12".
            view.findViewById<TextView>(R.id.episode_number).text = "#${episode.episodeSeq}"
            view.findViewById<TextView>(R.id.download_date).text =
                episode.downloadDate?.let { DateFormat.getDateInstance().format(it) }
            view.findViewById<CheckBox>(R.id.check_box).apply {
                visibility = if (isSelectionEnabled) View.VISIBLE else View.GONE
                // Check state is taken from the list view rather than the items, so it survives
                // redraws.
                isChecked = listView.isItemChecked(position)
            }
            val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)
            Glide.with(thumbnail)
                .load(ApplicationPreferences.getInstance().imageBaseUrl + episode.episodeThumbnailUrl.orEmpty())
                .placeholder(R.drawable.thumbnail_default)
                .into(thumbnail)
            return view
        }
    }

    companion object {
        private const val ARG_TITLE_NO = "titleNo"

        /**
         * The status DeleteTargetWorker gives an episode whose files are gone.
         */
        private const val FILE_STATUS_DELETED = 2

        /**
         * The title number travels in the arguments bundle, so the fragment gets it back when
         * Android recreates it.
         */
        @JvmStatic
        fun newInstance(titleNo: Int): DownloadEpisodeListFragment =
            DownloadEpisodeListFragment().apply {
                arguments = Bundle().apply { putInt(ARG_TITLE_NO, titleNo) }
            }
    }
}
