package com.naver.linewebtoon.episode.list.subscription

import android.app.Activity
import android.widget.Toast
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.network.FavoriteLimitExceedException
import com.naver.linewebtoon.common.tracking.event.params.GaEventParams
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The subscribe (favourite) toggle of an episode list. The screen says how to read, add and
 * remove the favourite through EpisodeListView; this class keeps the state and asks for login
 * first when needed.
 */
class SubscriptionManager(private val context: Activity, private val view: EpisodeListView) {

    /**
     * The list screen's side of the subscription. Each kind of title answers with its own
     * requests; the members have defaults so a screen overrides only the ones it serves.
     */
    interface EpisodeListView {
        val titleNo: Int

        fun onSubscribeStateUpdated(subscribed: Boolean) {}

        fun onSubscribeChanged(subscribed: Boolean) {}

        fun refreshView() {}

        fun getFavoriteExceedMessage(): String

        fun isFavoriteAvailable(): Boolean = true

        fun isRewardSupported(): Boolean = false

        fun isPromotionShown(): Boolean = false

        fun requestAddFavorite(): Observable<Boolean> = Observable.empty()

        fun requestRemoveFavorite(): Observable<Boolean> = Observable.empty()

        fun requestFavoriteStatus(): Observable<Boolean>? = null

        fun requestAddPromotionFavorite(promotionName: String): Observable<String> = Observable.empty()

        fun favorite(): Observable<Boolean> = requestAddFavorite()

        fun unfavorite(): Observable<Boolean> = requestRemoveFavorite()

        fun checkFavorite(): Observable<Boolean> = requestFavoriteStatus() ?: Observable.empty()

        val favoriteStatus: Observable<Boolean>
            get() = checkFavorite()

        fun getPromotionObservable(promotionName: String): Observable<String> =
            requestAddPromotionFavorite(promotionName)

        fun requestPromotion(promotionName: String): Observable<String> = getPromotionObservable(promotionName)
    }

    private val disposables = CompositeDisposable()

    var isSubscribed: Boolean = false
        private set

    private var requesting = false

    /**
     * Sets the state from data the screen already has (e.g. the title answer).
     */
    fun setSubscribed(subscribed: Boolean) {
        isSubscribed = subscribed
        view.onSubscribeStateUpdated(subscribed)
    }

    /**
     * Reads the state again; a logged-out reader has no favourites.
     */
    fun refresh() {
        if (!LoginManager.isLoggedIn() || !view.isFavoriteAvailable()) {
            return
        }
        disposables.add(
            view.favoriteStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ setSubscribed(it) }, { })
        )
    }

    fun resume() {
        refresh()
    }

    /**
     * Adds or removes the favourite. A logged-out reader is sent to login instead.
     */
    fun toggleSubscribe(
        titleNo: Int, titleType: String, titleName: String?, promotionName: String?, params: GaEventParams?
    ) {
        if (requesting) {
            return
        }
        if (!LoginManager.isLoggedIn()) {
            LoginManager.requestLogin(context)
            return
        }
        if (isSubscribed) unsubscribe() else subscribe(promotionName)
    }

    fun subscribe(promotionName: String? = null) {
        val request = if (promotionName != null && view.isPromotionShown()) {
            view.requestPromotion(promotionName).map { true }
        } else {
            view.favorite()
        }
        send(request, true)
    }

    fun unsubscribe() {
        send(view.unfavorite(), false)
    }

    private fun send(request: Observable<Boolean>, subscribing: Boolean) {
        requesting = true
        disposables.add(
            request.observeOn(AndroidSchedulers.mainThread())
                .doFinally { requesting = false }
                .subscribe({ success ->
                    if (success) {
                        isSubscribed = subscribing
                        view.onSubscribeChanged(subscribing)
                        view.refreshView()
                    }
                }, { error ->
                    if (error is FavoriteLimitExceedException || error.cause is FavoriteLimitExceedException) {
                        Toast.makeText(context, view.getFavoriteExceedMessage(), Toast.LENGTH_SHORT).show()
                    }
                })
        )
    }

    fun dispose() {
        disposables.clear()
    }

    fun release() {
        disposables.dispose()
    }
}
