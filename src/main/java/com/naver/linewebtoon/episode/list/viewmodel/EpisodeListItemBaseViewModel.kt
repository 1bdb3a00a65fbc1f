package com.naver.linewebtoon.episode.list.viewmodel

import androidx.databinding.BaseObservable

/**
 * A row of the fan-translation episode list; its view type picks the row layout.
 */
abstract class EpisodeListItemBaseViewModel : BaseObservable() {

    enum class ViewType {
        TITLE,
        NORMAL,
        NOT_TRANSLATED,
        EMPTY
    }

    abstract fun getViewType(): ViewType
}
