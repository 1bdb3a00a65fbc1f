package com.naver.linewebtoon.episode.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.episode.list.TranslatedEpisodeListActivity
import com.naver.linewebtoon.episode.list.viewmodel.EpisodeListItemBaseViewModel
import com.naver.linewebtoon.episode.list.viewmodel.translated.TranslatedEpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.translated.TranslatedListTitle
import com.tidee.ironservice.R

/**
 * Rows of the fan-translation episode list: the title header and one row per episode.
 */
class EpisodeListRecyclerViewAdapter(
    private val handler: TranslatedEpisodeListActivity.TranslatedListClickHandler
) : RecyclerView.Adapter<EpisodeListRecyclerViewAdapter.RowViewHolder>() {

    private var items: List<EpisodeListItemBaseViewModel> = emptyList()

    fun setItems(items: List<EpisodeListItemBaseViewModel>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType().ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val layout = when (EpisodeListItemBaseViewModel.ViewType.values()[viewType]) {
            EpisodeListItemBaseViewModel.ViewType.TITLE -> R.layout.episode_list_title_item
            EpisodeListItemBaseViewModel.ViewType.EMPTY -> R.layout.episode_list_empty_item
            else -> R.layout.episode_list_item
        }
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is TranslatedListTitle -> {
                holder.title?.text = item.titleName
                holder.subText?.text = item.titleAuthorName
                view.findViewById<View>(R.id.first_episode)?.setOnClickListener { handler.onClickFirstEpisode(item) }
            }
            is TranslatedEpisodeItem -> {
                holder.title?.text = item.episodeTitle
                view.isActivated = item.read
                view.setOnClickListener { handler.onClickItem(item, holder.adapterPosition) }
            }
        }
    }

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView? = view.findViewById(R.id.title)
        val subText: TextView? = view.findViewById(R.id.sub_text)
    }
}
