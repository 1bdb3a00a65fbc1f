package com.naver.linewebtoon.promote

import android.content.Context
import android.content.SharedPreferences
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.promote.model.PromotionInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * The service's running promotions. A promotion of a type is offered (in its web page popup)
 * when something of that type happens, e.g. the app was installed or an episode was read; once
 * per launch, and not while the user muted it.
 */
class PromotionManager private constructor(private val context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private var promotions: List<PromotionInfo>? = null
    private val pendingTypes = mutableSetOf<PromotionType>()
    /** The promotions offered in this launch, by name (each load brings them anew). */
    private val offered = mutableSetOf<String?>()

    /**
     * Loads the running promotions (on a visit of the home screen, or a login); types asked for
     * before they came are applied then, and the visit counts for an attendance promotion.
     */
    fun refresh() = load(true)

    private fun load(visit: Boolean) {
        WebtoonAPI.promotionInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { AppLogger.warn(it) },
                onNext = { result ->
                    promotions = result.getPromotionInfoList()
                    val pending = pendingTypes.toList()
                    pendingTypes.clear()
                    pending.forEach { applyPromotion(it) }
                    if (visit) {
                        applyPromotion(PromotionType.ATTENDANCE)
                    }
                }
            )
    }

    /**
     * Offers the first valid, not muted, not yet offered promotion of the type.
     */
    fun applyPromotion(type: PromotionType) {
        val list = promotions
        if (list == null) {
            pendingTypes.add(type)
            load(false)
            return
        }
        val promotion = list.firstOrNull {
            PromotionType.findByName(it.type) == type && it.promotionName !in offered && !isMuted(it.promotionName) && it.isValid()
        } ?: return
        val url = promotion.inAppUrl ?: return
        promotion.consumed = true
        offered.add(promotion.promotionName)
        context.startActivity(InAppPromotionActivity.createIntent(context, url, promotion.promotionName, promotion.muteDays))
    }

    /**
     * An episode was read.
     */
    fun recordRead(titleType: TitleType?, titleNo: Int, episodeNo: Int) {
        AppLogger.debug("read promotion check: %s %d %d", titleType, titleNo, episodeNo)
        applyPromotion(PromotionType.READ)
    }

    /**
     * Stops offering the promotion for the given number of days.
     */
    fun mute(promotionName: String?, days: Int) {
        promotionName ?: return
        preferences.edit()
            .putLong(promotionName, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days.toLong()))
            .apply()
    }

    private fun isMuted(promotionName: String?): Boolean =
        promotionName != null && preferences.getLong(promotionName, 0L) > System.currentTimeMillis()

    companion object {
        private const val PREF_NAME = "promotion_mute"

        private var instance: PromotionManager? = null

        @JvmStatic
        fun init(context: Context) {
            instance = PromotionManager(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): PromotionManager =
            instance ?: throw IllegalStateException("PromotionManager.init was not called")
    }
}
