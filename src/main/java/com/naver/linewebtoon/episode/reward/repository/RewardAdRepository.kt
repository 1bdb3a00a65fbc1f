package com.naver.linewebtoon.episode.reward.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Reward episodes the reader has unlocked by watching an ad (Room ReadRewardEpisode rows of the
 * current content language; RewardRemoveWorker deletes them when they expire).
 */
class RewardAdRepository {

    fun getReadRewardEpisodeNoList(titleNo: Int): Observable<List<Int>> = Observable.fromCallable {
        AppDatabase.getInstance().query(
            SimpleSQLiteQuery(
                "SELECT episodeNo FROM ReadRewardEpisode WHERE titleNo = ? AND contentLanguage = ?",
                arrayOf(titleNo, contentLanguage())
            )
        ).use { cursor ->
            val list = ArrayList<Int>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(0))
            }
            list as List<Int>
        }
    }.subscribeOn(Schedulers.io())

    /**
     * True when the reader has already earned this episode, so no ad is needed.
     */
    fun checkRewardAvailable(titleNo: Int, episodeNo: Int): Observable<Boolean> =
        getReadRewardEpisodeNoList(titleNo).map { it.contains(episodeNo) }

    private fun contentLanguage(): String =
        ApplicationPreferences.getInstance().getLanguage().name
}
