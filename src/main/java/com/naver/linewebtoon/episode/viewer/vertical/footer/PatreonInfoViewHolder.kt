/*
 * Fills the Patreon block of the footer from a numeric load status and the pledge and author data.
 * Status 2 shows the error text, and status 1 with non-null pledge data reveals the counts and the
 * become button. The button's click handler is installed again on every call, so it always uses
 * the author info from the latest bind.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.common.widget.RoundedConstraintLayout
import com.naver.linewebtoon.discover.PatreonMoneyFormatter
import com.naver.linewebtoon.databinding.PatreonBinding
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo
import com.naver.linewebtoon.title.challenge.model.PatreonPledgeInfo
import com.naver.linewebtoon.util.setOnThrottleClickListener
import com.tidee.ironservice.R

class PatreonInfoViewHolder(
    binding: PatreonBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val patreonInfoContainer: LinearLayout = binding.patreonInfoContainer
    private val errorText: TextView = binding.errorPatreonLoading
    private val patreonPeopleText: TextView = binding.patreonPeople
    private val patreonMoneyText: TextView = binding.patreonMoney
    private val becomeButton: RoundedConstraintLayout = binding.patreonBecome

    fun setPatreonInfo(
        patreonApiStatus: Int,
        data: PatreonPledgeInfo?,
        patreonAuthorInfo: PatreonAuthorInfo?
    ) {
        // status 2: loading failed, status 1: loaded
        errorText.visibility = if (patreonApiStatus == 2) View.VISIBLE else View.GONE
        // Null pledge data skips the whole block, so the container and button keep whatever
        // visibility they already had.
        data?.run {
            if (patreonApiStatus == 1) {
                patreonInfoContainer.visibility = View.VISIBLE
                becomeButton.visibility = View.VISIBLE
                // The patron count fills the format argument of the patreon_people string.
                patreonPeopleText.text =
                    itemView.context.getString(R.string.patreon_people, data.patronCount)
                patreonMoneyText.text = PatreonMoneyFormatter.format(data)
            }
        }
        // Replacing the listener on each bind keeps the handler from using author info left over
        // from an earlier bind.
        becomeButton.setOnThrottleClickListener {
            patreonAuthorInfo?.let {
                // Only http or https URLs pass this check, so a null, blank or other-scheme URL
                // makes the tap do nothing and logs no event.
                if (URLUtil.isNetworkUrl(patreonAuthorInfo.patronUrl)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(patreonAuthorInfo.patronUrl))
                    // Starting the activity only when something can resolve it avoids an
                    // ActivityNotFoundException on devices with no browser.
                    if (IntentUtils.canResolveActivity(itemView.context, intent)) {
                        itemView.context.startActivity(intent)
                    }
                    // The event is sent for every valid URL, even when no activity could open it.
                    GaTracker.sendEvent(
                        "DiscoverViewer",
                        "BecomeaPatreon"
                    )
                }
            }
        }
    }
}
