/*
 * Shows the coin shop as one list: a balance header, an optional notice, an optional banner, one
 * row per coin product and a footer. The list's shape comes from headerCount, which
 * getItemViewType, getItemCount and the row-to-product index all use, so notice, banner and
 * coinItems must be set before the counts are read. A tap on a product row or banner builds a g_2
 * request, reports a PurchaseInfo to the callback, then calls f_2.c. The balance text is animated
 * from the last shown value by one shared animator.
 */
package com.naver.linewebtoon.billing

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.webkit.URLUtil
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.billing.model.CoinProduct as CoinItem
import com.naver.linewebtoon.billing.viewholder.NoticeHolder
import com.naver.linewebtoon.canvas.spotlight.model.Banner
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.TrackingEventHelper
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.params.FirstPurchaseEventParams
import com.naver.linewebtoon.common.tracking.params.PurchaseEventParams
import com.naver.linewebtoon.common.tracking.ga.GaTracker.ProductTracker
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.common.web.WebViewerActivity
import com.naver.linewebtoon.event.CoinshopBannerBinding
import com.naver.linewebtoon.event.CoinshopFooterBinding
import com.naver.linewebtoon.event.CoinshopMyCoinBinding
import com.naver.linewebtoon.event.CoinshopNoticeBinding
import com.naver.linewebtoon.event.CoinshopPurchaseItemBinding
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleNotice
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.ViewUtils
import com.naver.linewebtoon.common.logger.AppLogger
import java.util.Locale
import jp.quatenex.common.android.billing.PG
import jp.quatenex.common.android.billing.c
import jp.quatenex.common.android.billing.f_2
import jp.quatenex.common.android.billing.g_2
import jp.quatenex.common.android.billing.model.ProductType

/**
 * Update listener that writes the number for the current animation fraction into the TextView.
 */
private class AnimationListener(
        private val startValue: Long,
        private val endValue: Long,
        private val textView: TextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Linear step from startValue to endValue by the animated fraction, e.g. start 100, end
        // 300, fraction 0.5 gives 100 + 200 * 0.5 = 200.
        val balance = startValue + ((endValue - startValue) * (animation.animatedValue as Float)).toLong()
        textView.text = NumberFormatUtils.format(balance)
    }
}

/**
 * The constructor's bannerSeq goes only to the balance holder's bind; banner click events use the
 * seq of the banner shown.
 */
class CoinListAdapter(
        private val activity: Activity,
        private val v3BillingListener: c,
        private val trackingEnabled: Boolean,
        private val bannerSeq: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null is counted as zero product rows.
     */
    private var coinItems: List<CoinItem>? = null
    private var callback: Callback? = null
    private val inflater = LayoutInflater.from(activity)
    private var balance: CoinBalance? = null
    private var notice: TitleNotice? = null
    private var banner: Banner? = null
    /**
     * When set, a banner tap buys this product instead of opening the banner link.
     */
    private var selectedItem: CoinItem? = null
    /**
     * Runs 0 to 1 over 800 ms, speeding up; one instance is shared by every balance bind.
     */
    private val animator = ValueAnimator.ofFloat(0F, 1F).apply {
        interpolator = AccelerateInterpolator()
        duration = 800L
    }
    /**
     * Balance last written to the text, or -1 before the first bind, which makes that bind write
     * the number with no animation.
     */
    private var lastAmount = -1L

    /**
     * Told about each purchase the adapter starts, before the billing flow opens.
     */
    interface Callback {
        fun onPurchase(purchaseInfo: PurchaseInfo)
    }

    /**
     * Balance header plus footer, plus one for each of notice and banner that is present, e.g. 4
     * with both. Products start at position headerCount - 1, since the footer is counted here but
     * sits at the end.
     */
    private val headerCount get() = 2 + listOf(notice, banner).count { it != null }

    private fun animateAmount(oldAmount: Long, newAmount: Long, textView: TextView) {
        // Clears listeners from an earlier run so only the newest TextView and range are written;
        // start() restarts a run in progress.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addUpdateListener(AnimationListener(oldAmount, newAmount, textView))
        animator.start()
    }

    /**
     * A non-null notice reports an insert at position 1; null reports a change at position 1.
     */
    fun setNotice(notice: TitleNotice?) {
        this.notice = notice
        if (notice != null) {
            notifyItemInserted(1)
        } else {
            notifyItemChanged(1)
        }
    }

    fun getNotice(): TitleNotice? = notice

    /**
     * Runs only when a product is selected and a banner is shown; the banner sits at 1, or at 2
     * behind a notice.
     */
    fun removeBanner() {
        if (selectedItem != null && banner != null) {
            banner = null
            notifyItemRemoved(if (notice == null) 1 else 2)
        }
    }

    /**
     * Types are 0 balance, 1 notice, 2 product, 3 footer, 4 banner. Position 0 and the footer are
     * matched first, so with no products and no notice or banner, position 1 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            itemCount - 1 -> 3
            1 -> if (notice != null) 1 else if (banner != null) 4 else 2
            2 -> if (notice != null && banner != null) 4 else 2
            else -> 2
        }
    }

    private fun purchaseSelectedItem() {
        // Needs both a selected product and a stored non-empty user id, otherwise nothing happens.
        val item = selectedItem ?: return
        if (ApplicationPreferences.getInstance().userId.isNullOrEmpty()) return

        val purchaseInfo = g_2()
        purchaseInfo.b = ApplicationPreferences.getInstance().userId
        purchaseInfo.c = item.coinItemId
        purchaseInfo.f = ProductType.INAPP
        purchaseInfo.e = true
        purchaseInfo.a = PG.GOOGLE
        purchaseInfo.d = Locale.getDefault()
        purchaseInfo.i["price"] = item.price?.toString()

        // Same PurchaseInfo as in purchaseItem except its last argument is true; no GA or purchase
        // tracking events are sent on this path.
        this.callback?.onPurchase(
                PurchaseInfo(purchaseInfo.c, item.totalCoinAmount, item.price, item.currency, true)
        )

        f_2.c(activity, v3BillingListener, "SHOP_GOOGLE_V3", purchaseInfo)
    }

    private fun onButtonClicked(position: Int) {
        // Maps a row to a product, e.g. with notice and banner, headerCount is 4 and position 3
        // gives index 0; getOrNull ignores rows outside the list.
        coinItems?.getOrNull(position - headerCount + 1)?.also { purchaseItem(it) }
    }

    /**
     * Sends the click events, builds the request, reports to the callback, calls f_2.c, and only
     * then sends the purchase events.
     */
    private fun purchaseItem(item: CoinItem) {
        val userId = ApplicationPreferences.getInstance().userId
        if (TextUtils.isEmpty(userId)) return

        LineWebtoonApplication.getTracker()
                .send(GaTracker.createEvent(GaCustomEvent.PURCHASE_PROCESS_CLICK, "CoinShop_Prd_List"))
        GaTracker.sendEvent("CoinShop", "Coinshop_Prd_List")

        val purchaseInfo = g_2()
        purchaseInfo.b = ApplicationPreferences.getInstance().userId
        // A missing product id becomes an empty string here.
        purchaseInfo.c = item.coinItemId ?: ""
        purchaseInfo.f = ProductType.INAPP
        purchaseInfo.e = true
        purchaseInfo.a = PG.GOOGLE
        purchaseInfo.d = Locale.getDefault()
        purchaseInfo.i["price"] = item.price?.toString()

        this.callback?.onPurchase(
                PurchaseInfo(purchaseInfo.c, item.totalCoinAmount, item.price, item.currency, false)
        )

        f_2.c(activity, v3BillingListener, "SHOP_GOOGLE_V3", purchaseInfo)

        // 상품 구매 로그 전송
        TrackingEventHelper.trackEvent(
                activity, PurchaseEventParams(trackingEnabled).build(), purchaseInfo.c, item.totalCoinAmount
        )
        ProductTracker.trackPurchase(purchaseInfo.c, item.totalCoinAmount, false)
        // While this preference is false, the first call sets it and also sends the first-purchase
        // events, so later calls send only the plain purchase events.
        if (ApplicationPreferences.getInstance().isCoinShopNoticeShown.not()) {
            ApplicationPreferences.getInstance().setCoinShopNoticeShown(true)
            TrackingEventHelper.trackEvent(
                    activity, FirstPurchaseEventParams(trackingEnabled).build(), purchaseInfo.c, item.totalCoinAmount
            )
            ProductTracker.trackPurchase(purchaseInfo.c, item.totalCoinAmount, true)
        }
    }

    override fun getItemCount(): Int {
        // Always at least 2, for the balance header and the footer.
        return headerCount + (coinItems?.size ?: 0)
    }

    private class BannerClickListener(
            private val bannerSeq: Int?,
            private val adapter: CoinListAdapter
    ) : View.OnClickListener {
        /**
         * The seq was read when the holder was created; the selected product and banner are read
         * from the adapter at tap time.
         */
        override fun onClick(view: View) {
            val builder = GaTracker.createEvent(GaCustomEvent.COINSHOP_BANNER_CLICK, bannerSeq.toString())
            GaTracker.send(builder)
            GaTracker.sendEvent("CoinShop", "BannerContent")

            if (adapter.selectedItem != null) {
                // if item selected, a banner purchases an item
                adapter.purchaseSelectedItem()
            } else {
                // if no item selected, the banner opens its link
                ViewUtils.openBannerLink(view, adapter.banner)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> MyCoinHolder(CoinshopMyCoinBinding.inflate(inflater, parent, false))
            1 -> {
                val binding = CoinshopNoticeBinding.inflate(inflater, parent, false)
                // The notice is read at tap time, so a holder that is reused shows and opens the
                // current notice.
                binding.root.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View) {
                        getNotice()?.linkUrl?.also { url ->
                            val context = parent.context
                            if (url.isNotEmpty()) {
                                when {
                                    URLUtil.isNetworkUrl(url) -> {
                                        val intent = IntentUtils.createIntent(
                                                context,
                                                WebViewerActivity::class.java,
                                                Pair("url", url)
                                        )
                                        context.startActivity(intent)
                                    }
                                    url.startsWith("linewebtoon://") -> {
                                        IntentUtils.startIntent(context,
                                                Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                    }
                                    else -> {
                                        AppLogger.e("[Notice url Error]: $url")
                                    }
                                }
                            }

                            // Sent whenever the notice has a linkUrl, even an empty one.
                            GaTracker.sendEvent("CoinShop", "Notice")
                        }
                    }
                })
                NoticeHolder(binding)
            }
            2 -> PurchaseItemHolder(CoinshopPurchaseItemBinding.inflate(inflater, parent, false), ::onButtonClicked)
            4 -> {
                val binding =
                        CoinshopBannerBinding.inflate(inflater, parent, false)
                val displayedBannerSeq = banner?.bannerSeq
                // The display events are sent each time a banner holder is created, not on each
                // bind.
                val tag = GaTracker.createEvent(GaCustomEvent.COINSHOP_BANNER_DISPLAY, "$displayedBannerSeq")
                GaTracker.send(tag)
                GaTracker.sendEvent("CoinShop", "BannerView", "display")
                binding.root.setOnClickListener(BannerClickListener(displayedBannerSeq, this))
                BannerHolder(binding)
            }
            else -> FooterHolder(CoinshopFooterBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * A full refresh is used since a banner change moves every product row and the footer.
     */
    fun setItems(items: List<CoinItem>?, banner: Banner?, selectedItem: CoinItem?) {
        this.coinItems = items
        this.banner = banner
        this.selectedItem = selectedItem
        notifyDataSetChanged()
    }

    /**
     * Sends no notify, so the new balance shows the next time position 0 is bound.
     */
    fun setBalance(balance: CoinBalance?) {
        this.balance = balance
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PurchaseItemHolder -> {
                // Positions with no matching product leave the holder as it was.
                val item = coinItems?.getOrNull(position - headerCount + 1) ?: return
                holder.bind(item)
            }
            is NoticeHolder -> holder.binding.notice = notice
            is BannerHolder -> holder.bind(banner)
            is MyCoinHolder -> {
                holder.bind(balance, bannerSeq)
                // A null balance gives -1, which is shown as is and sets lastAmount back to -1, so
                // the next bind again writes without animating.
                val amount = balance?.amount ?: -1L
                if (lastAmount < 0) holder.binding.totalCoinAmount.text = NumberFormatUtils.format(amount)
                else animateAmount(lastAmount, amount, holder.binding.totalCoinAmount)
                lastAmount = amount
            }
        }
    }
}
