package com.naver.linewebtoon.download.selection

/**
 * What a touch on the download list did to the row it landed on.
 */
sealed class SelectEvent(val itemDetails: EpisodeItemDetails?) {

    /**
     * The selection was asked to take more rows. With no touched row left to report, the touch
     * was already handled as a select or deselect.
     */
    class ClickEvent(itemDetails: EpisodeItemDetails?) : SelectEvent(itemDetails) {
        val isHandled: Boolean
            get() = itemDetails == null
    }

    class SelectedEvent(itemDetails: EpisodeItemDetails) : SelectEvent(itemDetails)

    class DeselectedEvent(itemDetails: EpisodeItemDetails) : SelectEvent(itemDetails)
}
