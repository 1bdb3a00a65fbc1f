package com.naver.linewebtoon.common.tracking

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * App events for the partner analytics (Firebase): logins, sign-ups, coin and episode purchases, page views and
 * title events, each with its parameters.
 */
object TrackingEventHelper {

    @JvmStatic
    fun logEvent(context: Context, eventName: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params)
    }

    @JvmStatic
    fun trackLogin(context: Context, authType: String) {
        logEvent(context, "login", Bundle().apply { putString("method", authType) })
    }

    @JvmStatic
    fun trackSignUp(context: Context, authType: String) {
        logEvent(context, "sign_up", Bundle().apply { putString("method", authType) })
    }

    /**
     * A coin item purchase was started. An event without a name (its tracking is off) is not sent.
     */
    @JvmStatic
    fun trackEvent(context: Context, eventName: String?, coinItemId: String, coinAmount: Int) {
        eventName ?: return
        logEvent(context, eventName, Bundle().apply {
            putString("item_id", coinItemId)
            putInt("quantity", coinAmount)
        })
    }

    /**
     * A coin item was bought; the first purchase of the user is sent under its own name.
     */
    @JvmStatic
    fun trackPurchase(
        context: Context, itemId: String, itemName: String, fromDiscountedPage: Boolean, currency: String?,
        price: Double?, params: TrackingParams, first: Boolean
    ) {
        logEvent(context, if (first) "first_purchase" else "purchase", params.toBundle().apply {
            putString("item_id", itemId)
            putString("item_name", itemName)
            putBoolean("discounted", fromDiscountedPage)
            putString("currency", currency)
            price?.let { putDouble("price", it) }
        })
    }

    @JvmStatic
    fun logPurchase(context: Context, itemId: String, itemName: String, fromDiscountedPage: Boolean) {
        logEvent(context, "coin_purchase", Bundle().apply {
            putString("item_id", itemId)
            putString("item_name", itemName)
            putBoolean("discounted", fromDiscountedPage)
        })
    }

    @JvmStatic
    fun trackCustomEvent(context: Context, eventName: String, itemId: String, itemName: String) {
        logEvent(context, eventName, Bundle().apply {
            putString("item_id", itemId)
            putString("item_name", itemName)
        })
    }

    @JvmStatic
    fun trackPageView(context: Context, eventName: String) {
        logEvent(context, eventName, null)
    }

    /**
     * An event about a title; the type and episode are sent when given.
     */
    @JvmStatic
    fun sendTitleEvent(
        context: Context, eventName: String, titleNo: Int, titleType: String? = null, titleName: String?,
        episodeNo: Int? = null
    ) {
        logEvent(context, eventName, Bundle().apply {
            putInt("title_no", titleNo)
            putString("title_type", titleType)
            putString("title_name", titleName)
            episodeNo?.let { putInt("episode_no", it) }
        })
    }

    /**
     * An episode was bought with coins; the price is the value of the event.
     */
    @JvmStatic
    fun sendPurchaseEvent(
        context: Context, eventName: String, titleNo: Int, titleName: String?, episodeNo: Int, price: Int,
        params: TrackingParams
    ) {
        logEvent(context, eventName, params.toBundle().apply {
            putInt("title_no", titleNo)
            putString("title_name", titleName)
            putInt("episode_no", episodeNo)
            putInt("price", price)
        })
    }
}
