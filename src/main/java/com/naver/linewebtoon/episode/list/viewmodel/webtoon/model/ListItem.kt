/*
 * Models the rows of an episode list screen as observable items that a data-bound list can mix: a
 * title header, a product header, episode rows and a floating notice. The companion factories
 * build the title header from a WebtoonTitle and the product header from PreloadData. An
 * EpisodeItem starts as a placeholder and is filled by applyEpisode or applyPreviewProduct. It is
 * later refined by applyLocalData, applyProductRight and applyRealTimeData, which overwrite fields
 * on the same instance and call notifyChange so bound views redraw. type() reads the accumulated
 * state to choose how each row is drawn.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon.model

import android.graphics.Color
import android.text.TextUtils
import androidx.databinding.BaseObservable
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.common.util.CountFormatter
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.episode.list.TitleTheme
import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.list.model.PreloadData
import com.naver.linewebtoon.episode.list.model.RealtimeData
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.Product
import com.naver.linewebtoon.episode.purchase.model.ProductRight
import com.naver.linewebtoon.episode.purchase.model.SaleUnitType
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.episode.viewer.model.PromotionFeartoonInfo
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.tidee.ironservice.R
import java.util.Date
import java.util.concurrent.TimeUnit

open class ListItem : BaseObservable() {

    companion object {
        /**
         * Episode number 0 marks a row with no episode yet; EpisodeItem's default episodeNo is
         * this value, so a freshly built item reports isPlaceHolder() and type() EmptyHolder until
         * applyEpisode or applyPreviewProduct sets a real number.
         */
        val PLACE_HOLDER_EPISODE_NO = 0

        /**
         * Genre is left empty with a black colour here and is filled later through applyGenre. The
         * rating halves the integer part of the average, so an average of 9.37 gives 9 / 2 = 4.5,
         * while titleScore formats the unrounded 9.37.
         */
        fun createEpisodeTitle(webtoonTitle: WebtoonTitle, existYellowIcon: Boolean) = EpisodeTitle(
            titleNo = webtoonTitle.titleNo,
            titleName = webtoonTitle.titleName,
            titleAuthorName = ContentFormatUtils.formatArtistNames(
                webtoonTitle.pictureAuthorName,
                webtoonTitle.writingAuthorName
            ),
            synopsis = webtoonTitle.synopsis,
            thumbnail = webtoonTitle.thumbnail,
            subscriber = NumberFormatUtils.formatCount(webtoonTitle.favoriteCount),
            titleScore = NumberFormatUtils.numberFormat().format(webtoonTitle.starScoreAverage),
            rating = webtoonTitle.starScoreAverage.toInt() * 1.0f / 2,
            myStarScore = 0,
            useOldTitleInfoLayout = ApplicationPreferences.getInstance().contentLanguage == ContentLanguage.EN,
            isCutView = ViewerType.CUT.name == webtoonTitle.viewer,
            isPromoted = webtoonTitle.challengeTitleNo > 0 && ApplicationPreferences.getInstance().contentLanguage == ContentLanguage.ZH_HANT,
            restNotice = webtoonTitle.restNotice,
            isRest = "REST" == webtoonTitle.restTerminationStatus && !TextUtils.isEmpty(webtoonTitle.restNotice),
            totalCount = webtoonTitle.totalServiceEpisodeCount,
            linkUrl = webtoonTitle.linkUrl,
            firstEpisodeNo = webtoonTitle.firstEpisodeNo,
            language = webtoonTitle.language,
            background = webtoonTitle.background,
            theme = webtoonTitle.theme,
            promotionFeartoonInfo = webtoonTitle.promotionFeartoonInfo,
            genreName = null,
            genreColorParsed = Color.BLACK,
            isNeedAgeGradeNotice = webtoonTitle.isAgeGradeNotice,
            isDownloadable = webtoonTitle.isDownloadable,
            isDailyPassTitle = existYellowIcon,
            isComplete = "TERMINATION" == webtoonTitle.restTerminationStatus,
            notice = webtoonTitle.notice,
            instagramShareImageUrl = webtoonTitle.instagramShareImageUrl
        )

        /**
         * A null open becomes false. whiteTheme is true only when theme equals the white theme
         * name, so passing null for theme, rather than omitting it, yields a non-white header.
         */
        fun createProductHeader(
            open: Boolean?,
            preloadData: PreloadData,
            theme: String? = TitleTheme.white.name,
        ): ProductHeader {
            return ProductHeader(open = open ?: false).apply {
                this.discountNotice = preloadData.discountNotice
                this.previewCount = preloadData.count
                this.hasDiscounted = preloadData.discounted
                whiteTheme = theme == TitleTheme.white.name
                setThumbnailUrls(preloadData.thumbnailUrlList)
            }
        }

    }

    data class EpisodeTitle(
        var titleNo: Int,
        var titleName: String?,
        var titleAuthorName: String?,
        var synopsis: String?,
        var thumbnail: String?,
        var subscriber: String?,
        var titleScore: String?,
        var rating: Float,
        var myStarScore: Int,
        var useOldTitleInfoLayout: Boolean,
        var isCutView: Boolean,
        var isPromoted: Boolean,
        var restNotice: String?,
        var isRest: Boolean,
        var totalCount: Int,
        var linkUrl: String?,
        var firstEpisodeNo: Int,
        var language: String?,
        var background: String?,
        var theme: String?,
        var promotionFeartoonInfo: PromotionFeartoonInfo?,
        var genreName: String?,
        var genreColorParsed: Int,
        var isNeedAgeGradeNotice: Boolean,
        val isDownloadable: Boolean,
        val isDailyPassTitle: Boolean,
        val isComplete: Boolean,
        val notice: TitleNotice?,
        val instagramShareImageUrl: String?,
    ) : ListItem() {

        /**
         * Unlike applyRate, this does not call notifyChange, so the new name and colour reach
         * bound views only on their next refresh.
         */
        fun applyGenre(genre: Genre) {
            genreName = genre.name
            genreColorParsed = genre.colorParsed
        }

        /**
         * The given rate is stored as-is, without the halving done in createEpisodeTitle.
         * titleScore is reformatted from it so both fields stay in step.
         */
        fun applyRate(rate: Float) {
            rating = rate
            titleScore = NumberFormatUtils.numberFormat().format(rating)
            notifyChange()
        }

    }

    data class ProductHeader(
        var hasDiscounted: Boolean = false,
        var discountNotice: String? = "",
        var titleNo: Int = 0,
        var thumbnail1: String? = null,
        var thumbnail2: String? = null,
        var thumbnail3: String? = null,
        var open: Boolean = true,
        var previewCount: Int = 0,
        var whiteTheme: Boolean = false
    ) : ListItem() {

        /**
         * Only the first three URLs are used and any further ones are ignored. A null or empty
         * list returns early and keeps existing thumbnails. A two-item list sets thumbnail1 and
         * thumbnail2 and leaves thumbnail3 unchanged.
         */
        fun setThumbnailUrls(urlList: List<String>?) {
            if (ListUtils.isEmpty(urlList)) {
                return
            }
            urlList?.forEachIndexed { i, it ->
                when (i) {
                    0 -> thumbnail1 = it
                    1 -> thumbnail2 = it
                    2 -> thumbnail3 = it
                }
            }
        }

    }

    /**
     * Row kinds that type() chooses between, checked in the order placeholder, product, preview,
     * normal.
     */
    enum class EpisodeType {
        PreviewProduct, Normal, Product, EmptyHolder
    }

    data class EpisodeItem(
        var titleNo: Int = 0,
        var episodeNo: Int = PLACE_HOLDER_EPISODE_NO,
        var episodeSeq: Int = 0,
        var episodeTitle: String? = null,
        var thumbnailImageUrl: String? = null,
        var exposureDate: Date? = null,
        var isUpdate: Boolean = false,
        // 更新标签文字颜色
        var updateStatusColor: Int = 0,
        var read: Boolean = false,
        // 是否是上次读的话
        var lastRead: Boolean = false,
        var bgmOn: Boolean = false,
        var likeIt: Boolean = false,
        var likeItCount: String? = null,
        /**
         * 这个标识确定了是否是预览商品
         */
        var isPreviewProduct: Boolean = false,
        var productId: String? = null,
        var productSaleUnitId: String? = null,
        var policyPrice: Int = 0,
        var policyCostPrice: Int? = null,
        var discounted: Boolean = false,
        var policyPriceCurrency: String? = null,
        var endSaleDate: Date? = null,
        var now: Date? = null,
        var purchaseStatusColor: Int = 0,
        var paidTimerGone: Boolean = false,
        var dailyPassEpisode: Boolean = false,
        var salesUnitType: SaleUnitType? = null,
        var productRight: ProductRight? = null,
    ) : ListItem() {

        /**
         * Both colour fields hold resource ids, not resolved colours. For example, isUpdate true
         * and read false gives the full-colour update label and the full-colour purchase label;
         * once read, both become the 50% opacity variant. isUpdate must already be set before
         * calling this.
         */
        private fun changeReadState(read: Boolean) {
            this.read = read
            // 有更新并且未读的章节，更新标签为主色，其他情况下文字颜色为0.5透明度
            updateStatusColor = if (isUpdate && !read) {
                R.color.service_primary_text_color
            } else {
                R.color.service_primary_text_color_opacity_50
            }
            // 在读的为主色并且透明度为0.5
            purchaseStatusColor = if (read) {
                R.color.service_primary_text_color_opacity_50
            } else {
                R.color.service_primary_text_color
            }
        }

        /**
         * Fills the row from a server episode. Product fields are written only when productInfo is
         * present; otherwise values from an earlier call on this instance remain.
         */
        fun applyEpisode(episode: Episode) {
            titleNo = episode.titleNo
            episodeNo = episode.episodeNo
            episodeSeq = episode.episodeSeq
            episodeTitle = episode.episodeTitle
            thumbnailImageUrl = episode.thumbnailImageUrl
            likeItCount = CountFormatter.format(episode.likeitCount)
            exposureDate = episode.exposureDate
            // 即时更新
            // Latest Update
            isUpdate = false

            exposureDate?.let {
                // The age is now minus the exposure time, so a future exposure date gives a
                // negative age and also counts as updated. An episode exposed 23 hours ago gets
                // isUpdate, one exposed 25 hours ago does not.
                val exposureTimeMillis = System.currentTimeMillis() - it.time
                // 24小时之前的不做即时更新
                // Set Latest Update to the episode within 24 hours
                if (exposureTimeMillis < TimeUnit.DAYS.toMillis(1)) {
                    isUpdate = true
                }
            }

            // bgm
            // BGM(Y/N)
            bgmOn = "Y" == episode.bgmYn

            episode.productInfo?.let {
                productId = it.productId
                productSaleUnitId = it.productSaleUnitId
                policyPrice = it.policyPrice
                discounted = it.discounted
                policyPriceCurrency = it.policyPriceCurrency
                // endSaleDate arrives as a number and is wrapped with the Date(long) constructor,
                // which reads it as epoch milliseconds.
                endSaleDate = Date(it.endSaleDate)
                salesUnitType = it.saleUnitType
            }

            dailyPassEpisode = episode.dailyPassEpisode ?: false

            // Runs after isUpdate is computed, because the update label colour depends on it.
            changeReadState(episode.read)

            notifyChange()
        }

        /**
         * lastRead is true only when a last-read number is given and equals this row's episodeNo;
         * null clears it.
         */
        fun applyLocalData(isRead: Boolean, lastReadEpisodeNo: Int?) {
            lastRead = lastReadEpisodeNo != null && episodeNo == lastReadEpisodeNo
            changeReadState(isRead)
            notifyChange()
        }

        /**
         * Marks the row as a preview product, which type() reports only when salesUnitType is
         * still null and the row is not a placeholder.
         */
        fun applyPreviewProduct(previewProduct: Product) {
            isPreviewProduct = true
            titleNo = previewProduct.titleNo
            episodeNo = previewProduct.episodeNo
            episodeTitle = previewProduct.episodeTitle
            thumbnailImageUrl = previewProduct.thumbnailImageUrl
            bgmOn = "Y" == previewProduct.bgmYn
            productId = previewProduct.productId
            productSaleUnitId = previewProduct.productSaleUnitId
            policyPrice = previewProduct.policyPrice
            policyPriceCurrency = previewProduct.policyPriceCurrency
            // 免费章节没有销售截止时间
            endSaleDate = previewProduct.endSaleDate.takeIf { !isForFree() }
            policyCostPrice = previewProduct.policyCostPrice
            discounted = previewProduct.discounted
            // && binds tighter than ||, so the timer is hidden when a right is held, or when the
            // episode is free and the user is logged in. productRight is whatever an earlier
            // applyProductRight stored, possibly null.
            paidTimerGone = productRight?.hasRight == true || isForFree() && LoginManager.isLoggedIn()
            // Reapplies the current read flag so the colour fields are recomputed with the new
            // product state.
            changeReadState(read)
            notifyChange()
        }

        /**
         * A null argument is ignored entirely: the previous right, timer flag and colours stay,
         * and no change is notified.
         */
        fun applyProductRight(productRight: ProductRight?) {
            productRight?.let {
                this.productRight = it
                paidTimerGone = it.hasRight || isForFree() && LoginManager.isLoggedIn()
                changeReadState(read)
                notifyChange()
            }
        }

        /**
         * Null data clears likeIt and shows a count formatted from 0, replacing the count set by
         * applyEpisode.
         */
        fun applyRealTimeData(data: RealtimeData?) {
            likeIt = data?.isLikeit ?: false
            likeItCount = CountFormatter.format(data?.likeitCount ?: 0)
            notifyChange()
        }

        fun isForFree() = policyPrice == 0

        fun isPlaceHolder() = episodeNo == PLACE_HOLDER_EPISODE_NO

        /**
         * The order of checks matters. A placeholder wins even if product fields are set.
         * salesUnitType, set only through applyEpisode, makes a Product before isPreviewProduct is
         * considered.
         */
        fun type(): EpisodeType {
            return when {
                isPlaceHolder() -> EpisodeType.EmptyHolder
                salesUnitType != null -> EpisodeType.Product
                isPreviewProduct -> EpisodeType.PreviewProduct
                else -> EpisodeType.Normal
            }
        }
    }

    /**
     * Holds the notice and daily-pass info shown over the list. Either can be null.
     */
    data class FloatingNotice(
        var titleNotice: TitleNotice?,
        var dailyPassInfo: DailyPassInfo?
    ) : ListItem() {}
}
