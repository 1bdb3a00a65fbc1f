/*
 * Reuses EpisodeListAdapter.RowViewHolder and its row layouts for translated episodes. View types
 * are the ordinals of each item's ViewType, and onCreateViewHolder turns them back into the enum
 * to pick a layout. Binding goes through the same holder helpers as the other lists, and taps go
 * to the translated list's click handler.
 */
package com.naver.linewebtoon.episode.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
) : RecyclerView.Adapter<EpisodeListAdapter.RowViewHolder>() {

    private var items: List<EpisodeListItemBaseViewModel> = emptyList()

    fun setItems(items: List<EpisodeListItemBaseViewModel>) {
        // Copies the list before notifying, so later changes to the caller's list stay outside the
        // adapter.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Relies on the ordinal round trip: onCreateViewHolder indexes ViewType.values() with this
     * same number.
     */
    override fun getItemViewType(position: Int) = items[position].getViewType().ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeListAdapter.RowViewHolder {
        val layout = when (EpisodeListItemBaseViewModel.ViewType.values()[viewType]) {
            EpisodeListItemBaseViewModel.ViewType.TITLE -> R.layout.episode_list_title_item
            EpisodeListItemBaseViewModel.ViewType.EMPTY -> R.layout.episode_list_empty_item
            else -> R.layout.episode_list_item
        }
        return EpisodeListAdapter.RowViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: EpisodeListAdapter.RowViewHolder, position: Int) {
        val view = holder.itemView
        val item = items[position]
        // Moves the holder's change callback to this item, so a change to it rebinds this row.
        holder.observe(item)
        when (item) {
            is TranslatedListTitle -> {
                holder.bindTitle(item.titleName, item.titleAuthorName)
                // The language and team are joined by " · ". With the language "English" and no
                // team, the line reads just "English"; with neither, the empty result hides the
                // line.
                holder.bindGenre(listOfNotNull(item.languageName, item.teamName).joinToString(" · "))
                // The translated header has no rating, so the rate button is hidden.
                view.findViewById<View>(R.id.rate)?.visibility = View.GONE
                view.findViewById<View>(R.id.first_episode)?.setOnClickListener { handler.onClickFirstEpisode(item) }
            }
            is TranslatedEpisodeItem -> {
                // Translated episodes have no like count, so null keeps likes out of the meta
                // line.
                holder.bindEpisode(item.episodeTitle, item.thumbnailImageUrl, item.episodeSeq, item.updateYmdt, null, item.read)
                holder.bindStatus(
                    when {
                        item.lastRead -> R.string.episode_list_last_read
                        item.read -> R.string.episode_list_read
                        else -> 0
                    }
                )
                view.setOnClickListener { handler.onClickItem(item, holder.adapterPosition) }
            }
        }
    }
}
