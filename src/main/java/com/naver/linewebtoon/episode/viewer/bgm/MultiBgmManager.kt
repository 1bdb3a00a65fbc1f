/*
 * Drives one BgmPlayer from the position the fragment reports through bindSortOrder, switching
 * tracks as that position moves across ranges built from the view model's BGM list. LiveData
 * observers on the list, the last sort order and the on/off flag rebuild those ranges, or pause
 * and resume playback. Lifecycle callbacks pause on pause, resume on resume and release everything
 * on destroy. makePlayInfoArray turns the list into PLAY ranges separated by STOP gaps, and
 * executeAtSortOrder finds the range that holds a sort order and then opens, resumes or stops the
 * track. The fragment must have a context when this object is constructed.
 */
package com.naver.linewebtoon.episode.viewer.bgm

import android.content.Context
import android.net.Uri
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.episode.viewer.model.BgmInfo
import com.naver.playback.bgmplayer.BgmPlayer
import com.naver.playback.bgmplayer.BgmSource
import com.naver.playback.bgmplayer.PlayerState
import com.naver.playback.bgmplayer.effect.FadeInEffect
import com.naver.playback.bgmplayer.effect.FadeOutEffect
import com.naver.playback.bgmplayer.effect.StartEffect
import com.naver.playback.bgmplayer.effect.StopEffect
import com.naver.playback.exception.PlaybackException
import java.io.File

class MultiBgmManager(private val fragment: Fragment) : DefaultLifecycleObserver {
    init {
        // Throws IllegalStateException when the fragment has no context, before the fields below
        // dereference fragment.context!!.
        checkNotNull(fragment.context)
    }

    private val telephonyManager: TelephonyManager =
        fragment.context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val bgmPlayer = BgmPlayer(fragment.context!!)
    private val bgmCache = BgmCache()
    private val viewModel: BgmViewModel
    /**
     * Keys are insertion indexes 0..n-1, so valueAt(index) walks the ranges in the order
     * makePlayInfoArray appended them.
     */
    private val playInfoArray = SparseArray<PlayInfo>()
    /**
     * The range acted on last, which lets repeated binds inside one range change nothing.
     */
    private var currentPlayInfo: PlayInfo? = null
    /**
     * Call state is only listened to while a track is open or resumed; pausing or stopping
     * unregisters it, except a pause for a ringing call. Other call states are ignored.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                bgmPlayer.pause()
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                resumeIfPaused()
            }
        }
    }
    /**
     * Starts at -1, so the first bindSortOrder call always differs from it and runs.
     */
    private var boundSortOrder = -1
    /**
     * Updated only from a valid view model value of 1 or more, and bindSortOrder clamps positions
     * to it.
     */
    private var lastSortOrder = 0
    private val playerListener = object : BgmPlayer.PlayerListener {
        override fun onChangeState(playerState: PlayerState) {
            AppLogger.log("onChangeState. playerState : $playerState")
            // Pauses playback that reaches PLAYING after the fragment has left RESUMED, for
            // example when an asynchronous open finishes late.
            if (!isFragmentResumed && playerState == PlayerState.PLAYING) {
                pauseBgm()
            }
        }

        override fun onError(playbackException: PlaybackException?) {
            AppLogger.log("onError. playbackException : ${playbackException?.message}")
        }
    }
    private val onOffObserver = object : Observer<Boolean> {
        override fun onChanged(isOn: Boolean) {
            AppLogger.log("on off observer : $isOn")
            if (isOn) executeBoundSortOrder()
            else pauseBgm()
        }
    }
    private val sortOrderObserver = object : Observer<Int> {
        override fun onChanged(sortOrder: Int) {
            onBgmListChange()
        }
    }
    private val bgmListObserver = object : Observer<List<BgmInfo>> {
        override fun onChanged(bgmInfoList: List<BgmInfo>) {
            onBgmListChange()
        }

    }

    init {
        // The view model is scoped to the fragment, and each observer is tied to the fragment's
        // lifecycle, so current values are delivered once it is active.
        viewModel = ViewModelProvider(fragment).get(BgmViewModel::class.java).apply {
            bgmPlayer.setPlayerListener(playerListener)
            bgmOnOff().observe(fragment, onOffObserver)
            lastSortOrder().observe(fragment, sortOrderObserver)
            bgmInfoList().observe(fragment, bgmListObserver)
        }
        fragment.lifecycle.addObserver(this)

    }

    override fun onPause(owner: LifecycleOwner) {
        AppLogger.log("onPause")
        pauseBgm()
    }


    override fun onResume(owner: LifecycleOwner) {
        AppLogger.log("onResume")
        resumeIfPaused()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        AppLogger.log("onDestroy")
        release()
    }

    fun bindSortOrder(sortOrder: Int) {
        // A bind that arrives while not resumed is dropped, and boundSortOrder keeps its old
        // value.
        if (!isFragmentResumed) return
        if (boundSortOrder == sortOrder) return
        AppLogger.log("bind. sortOrder : $sortOrder")
        // 마지막 순서를 넘으면 마지막 STOP 구간을 실행한다
        executeAtSortOrder(if (sortOrder <= lastSortOrder) sortOrder else lastSortOrder)
        boundSortOrder = sortOrder
    }

    fun release() {
        // Observers are detached before the player is released, so later LiveData changes cannot
        // reach it.
        fragment.lifecycle.removeObserver(this)
        viewModel.bgmOnOff().removeObserver(onOffObserver)
        viewModel.lastSortOrder().removeObserver(sortOrderObserver)
        viewModel.bgmInfoList().removeObserver(bgmListObserver)
        stopCallStateListening()
        bgmCache.release()
        bgmPlayer.setPlayerListener(null)
        bgmPlayer.release()
    }

    private fun executeAtSortOrder(sortOrder: Int, skipWhenSamePlayInfo: Boolean = true) {
        AppLogger.log("execute. sortOrder : $sortOrder, skipWhenSamePlayInfo : $skipWhenSamePlayInfo")
        // With no ranges built, nothing changes, including currentPlayInfo.
        if (playInfoArray.size() < 1) {
            AppLogger.log("playInfoArray empty.")
            return
        }
        // Returns null when no range contains sortOrder, and the state is then left untouched.
        getPlayInfo(sortOrder)?.run {
            if (skipWhenSamePlayInfo && this == currentPlayInfo) return // 같은 PlayInfo면 재생 상태를 바꾸지 않는다
            AppLogger.log("action : $action")
            when (action) {
                BgmAction.PLAY -> applyPlayInfo(this)
                BgmAction.STOP -> playBgm()
                else -> {
                }
            }
            // The range is recorded even when applyPlayInfo returned early because BGM is off,
            // which is why executeBoundSortOrder bypasses the equality skip.
            currentPlayInfo = this
        }
    }

    private fun onBgmListChange() {
        // Clearing first means an invalid value leaves no ranges. currentPlayInfo is not reset,
        // and an identical rebuilt range still compares equal.
        playInfoArray.clear()
        val sortOrder = viewModel.lastSortOrder().value
        val bgmInfoList = viewModel.bgmInfoList().value
        // Either observer can trigger a rebuild, so whichever value arrives first alone stops here
        // until the other is set.
        if (sortOrder == null || bgmInfoList == null || sortOrder < 1 || bgmInfoList.size < 1) {
            AppLogger.log("onBgmListChange. invalid viewModel value.")
            return
        }
        lastSortOrder = sortOrder
        makePlayInfoArray(ArrayList(bgmInfoList))
    }

    private fun makePlayInfoArray(bgmInfoList: ArrayList<BgmInfo>) {
        AppLogger.log("makePlayInfoArray.")
        // Example with lastSortOrder 10 and entries (3,6) and (6,9): STOP 0..2, PLAY 3..5, PLAY
        // 6..8, STOP 9..10.
        var lastStopSortOrder = 0
        bgmInfoList.forEach {
            val bgmPath = it.bgmPath
            // An entry without a path adds nothing, so its span falls into the next STOP gap.
            if (bgmPath.isNullOrEmpty()) return@forEach
            if (lastStopSortOrder < it.bgmPlaySortOrder) addPlayInfo(
                lastStopSortOrder,
                it.bgmPlaySortOrder,
                BgmAction.STOP
            )
            addPlayInfo(
                it.bgmPlaySortOrder,
                it.bgmStopSortOrder,
                BgmAction.PLAY,
                bgmPath
            )
            lastStopSortOrder = it.bgmStopSortOrder
        }
        // The +1 puts lastSortOrder itself inside the final STOP range, unless a track ends beyond
        // it.
        addPlayInfo(lastStopSortOrder, lastSortOrder + 1, BgmAction.STOP)
        bgmCache.cacheBgmList(bgmInfoList, isBgmEnabled)
    }

    private fun addPlayInfo(
        playSortOrder: Int,
        stopSortOrder: Int,
        action: BgmAction,
        bgmPath: String = ""
    ) {
        AppLogger.log("addPlayInfo. start : $playSortOrder, end : $stopSortOrder, action : $action, path : $bgmPath")
        // An empty or reversed span is dropped, but the caller still moves lastStopSortOrder to
        // its end.
        if (playSortOrder >= stopSortOrder) return
        playInfoArray.put(
            playInfoArray.size(),
            PlayInfo(
                playSortOrder until stopSortOrder,
                action,
                bgmPath
            )
        )
    }

    private fun getPlayInfo(sortOrder: Int): PlayInfo? {
        // A single range is returned for any sortOrder, and boundSortOrder is not touched on this
        // path.
        if (playInfoArray.size() == 1) {
            return playInfoArray[0]
        }
        var playInfo: PlayInfo? = null
        for (index in 0 until playInfoArray.size()) {
            val value = playInfoArray.valueAt(index)
            // The first appended range that matches wins, so overlapping entries resolve to the
            // earlier one.
            if (sortOrder in value.range) {
                boundSortOrder = sortOrder
                playInfo = value
                break
            }
        }
        AppLogger.log("getPlayInfo. playInfo : ${playInfo?.toString()}")
        return playInfo
    }

    private fun applyPlayInfo(playInfo: PlayInfo) {
        if (!isBgmEnabled) return
        // For a different range it opens the track. For the same range it resumes when paused, and
        // otherwise opens again, which openBgm ignores while the player is playing or paused.
        if (currentPlayInfo != playInfo)
            openBgm(playInfo.bgmPath)
        else if (bgmPlayer.currentState() == PlayerState.PAUSED)
            resumeIfPaused()
        else
            openBgm(playInfo.bgmPath)
    }

    private fun openBgm(bgmPath: String) {
        // The callback may run later, so the lifecycle and player state are checked inside it.
        bgmCache.requestCachedPath(bgmPath) { cachedPath ->
            AppLogger.log("open. bgmPath : $bgmPath, cachedPath : $cachedPath")
            AppLogger.log("open. playerState : ${bgmPlayer.currentState()}")
            if (!isFragmentResumed) return@requestCachedPath
            when (bgmPlayer.currentState()) {
                // An already loaded track is not replaced. A new one opens only after a STOP has
                // moved the player out of these states.
                PlayerState.PLAYING, PlayerState.PAUSED -> return@requestCachedPath
                else -> {
                    bgmPlayer.open(BgmSource(Uri.fromFile(File(cachedPath))), createPlaybackEffect())
                    startCallStateListening()
                    viewModel.notifyBgmOpened()
                }
            }
        }
    }

    private fun playBgm() {
        // Stops with a fade-out when one is configured, and stops call listening along with it.
        bgmPlayer.stop(createFadeEffect())
        stopCallStateListening()
    }

    private fun pauseBgm() {
        bgmPlayer.pause()
        stopCallStateListening()
    }

    private fun resumeIfPaused() {
        if (!isBgmEnabled) return
        if (bgmPlayer.currentState() == PlayerState.PAUSED) {
            bgmPlayer.resume()
            startCallStateListening()
        }
    }

    private fun startCallStateListening() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun stopCallStateListening() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * Passing false makes switching BGM on re-apply the bound range even when it equals
     * currentPlayInfo.
     */
    private fun executeBoundSortOrder() = executeAtSortOrder(boundSortOrder, false)

    private val isBgmEnabled: Boolean
        get() = viewModel.hasBgm() && viewModel.bgmOnOff().value == true

    private fun createFadeEffect(): StopEffect? =
        if (TextUtils.isEmpty(viewModel.effectType())) {
            null
        } else {
            try {
                when (BgmEffectType.valueOf(viewModel.effectType()!!)) {
                    BgmEffectType.FADE, BgmEffectType.FADE_ALL -> FadeOutEffect(3000)
                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        }

    private fun createPlaybackEffect(): StartEffect? =
        if (TextUtils.isEmpty(viewModel.effectType())) {
            null
        } else {
            try {
                when (BgmEffectType.valueOf(viewModel.effectType()!!)) {
                    // Only SLOW produces a start effect, a FadeInEffect(5000). Every other type
                    // starts without one.
                    BgmEffectType.SLOW -> FadeInEffect(5000)
                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        }

    private val isFragmentResumed: Boolean
        get() = fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /**
     * Data class equality compares range, action and path, and the skip check in
     * executeAtSortOrder relies on it.
     */
    private data class PlayInfo(
        val range: IntRange,
        val action: BgmAction,
        val bgmPath: String
    )
}
