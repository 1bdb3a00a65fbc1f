/*
 * Shows a confirmation popup for unlocking an episode by watching a rewarded ad, and reports the
 * outcome to the caller through the activity result. Title and episode data arrive as intent
 * extras from launch and are restored from saved state after recreation. Tapping OK first
 * refreshes the image secure cookie, then loads and shows the ad. Ad status callbacks set
 * isRewarded, and when the ad closes the popup either records the episode as read in the local
 * database and returns RESULT_OK, or returns RESULT_CANCELED. Ad failures show a blocking error
 * dialog whose exits return RESULT_CANCELED.
 */
package com.naver.linewebtoon.episode.reward

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.ad.RewardAdRequest
import com.naver.linewebtoon.ad.RewardAdStatus
import com.naver.linewebtoon.ad.RewardedAdManager
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.db.room.migration.DBLogger
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.common.glide.transformation.MaskedTitleTransformation
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.ActivityRewardNoticeBinding
import com.naver.linewebtoon.episode.reward.model.ReadRewardEpisode
import com.naver.linewebtoon.util.createIntent
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 에피소드 잠금 해제 광고 확인 팝업
 */
@TrackingScreen("RewardUnlock")
class RewardNoticeActivity : RxOrmBaseActivity() {

    /**
     * Stays 0 when no extra is given; the OK handler treats 0 as missing and ignores taps.
     */
    private var titleNo: Int = 0
    private var episodeNo: Int = 0
    private var titleName: String? = null
    private var episodeTitle: String? = null
    private var episodeThumbnail: String? = null
    /**
     * Set by the AdEarned callback and read when the ad closes; saved in onSaveInstanceState so an
     * earned reward survives recreation.
     */
    private var isRewarded: Boolean = false
    /**
     * Lazy, so it is built on first use after readExtras and captures the real titleNo rather than
     * the initial 0; the request always uses TitleType.CHALLENGE.
     */
    private val rewardedAdManager by lazy {
        RewardedAdManager(RewardAdRequest(titleNo, TitleType.CHALLENGE), this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityRewardNoticeBinding =
            DataBindingUtil.setContentView<ActivityRewardNoticeBinding>(
                this, R.layout.activity_reward_notice
            )

        // Must run before the views are filled and before the lazy ad manager is touched, since
        // both read the fields it sets.
        readExtras(savedInstanceState)

        binding.title.text = titleName
        binding.episodeTitle.text = episodeTitle

        binding.okButton.setOnClickListener {
            // Ignores taps while the loading view is visible, so repeated taps cannot start a
            // second token fetch and ad load.
            if (titleNo == 0 || episodeNo == 0
                || binding.includeLoading.visibility == View.VISIBLE
            ) {
                return@setOnClickListener
            }
            binding.includeLoading.isVisible = true

            // The ad loads from the terminate callback, so it starts once the token request
            // completes or fails; a failed token fetch does not block the ad.
            fetchImageSecureCookieToken {
                loadRewardAd(binding.includeLoading)
            }

            GaTracker.sendEvent("RewardUnlockPopup", "OK")
            LineWebtoonApplication.getTracker().send(
                GaTracker.createEvent(
                    "RewardUnlock_Popup_OK",
                    titleName,
                    titleNo,
                    episodeNo
                )
            )
        }

        binding.cancelButton.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()

            GaTracker.sendEvent("RewardUnlockPopup", "Cancel")
            LineWebtoonApplication.getTracker().send(
                GaTracker.createEvent(
                    "RewardUnlock_Popup_Close",
                    titleName,
                    titleNo,
                    episodeNo
                )
            )
        }


        // The casts need both resources to be bitmap drawables; any other drawable type throws
        // ClassCastException here.
        val originalMask = ContextCompat.getDrawable(
            binding.thumbnail.context, R.drawable.title_mask
        ) as BitmapDrawable
        val originalBorder = ContextCompat.getDrawable(
            binding.thumbnail.context, R.drawable.title_mask_border
        ) as BitmapDrawable

        val requestManager = GlideApp.with(this)
        val baseUrl = ApplicationPreferences.getInstance().getImageBaseUrl()
        // The thumbnail path is appended to the image base URL; CenterCrop runs before the title
        // mask so the mask is applied to the cropped image.
        GlideImageLoader.load(requestManager, baseUrl + episodeThumbnail)
            .transform(CenterCrop(), MaskedTitleTransformation(originalMask, originalBorder))
            .into(binding.thumbnail)

        // Sent only when savedInstanceState is null, so a rotation or process restore does not
        // count the popup display twice.
        LineWebtoonApplication.getTracker().takeIf { savedInstanceState == null }?.send(
            GaTracker.createEvent(GaCustomEvent.REWARD_PROCESS_DISPLAY, "RewardUnlock_Popup")
        )
    }

    private fun readExtras(savedInstanceState: Bundle?) {
        // Saved state wins over the intent, so values restored after recreation, including
        // isRewarded, replace the launch extras. The intent never carries isRewarded, so a fresh
        // launch leaves it false.
        val bundle = savedInstanceState ?: intent.extras
        if (bundle != null) {
            titleNo = bundle.getInt(EXTRA_KEY_TITLE_NO, titleNo).also { titleNo = it }
            episodeNo = bundle.getInt(EXTRA_KEY_EPISODE_NO, episodeNo).also { episodeNo = it }
            titleName = bundle.getString(EXTRA_KEY_TITLE_NAME).also { titleName = it }
            episodeTitle = bundle.getString(EXTRA_KEY_EPISODE_TITLE).also { episodeTitle = it }
            episodeThumbnail = bundle.getString(EXTRA_KEY_EPISODE_THUMBNAIL).also {
                episodeThumbnail = it
            }
            isRewarded = bundle.getBoolean(EXTRA_KEY_IS_REWARDED, isRewarded)
        }
    }

    private fun fetchImageSecureCookieToken(onTerminate: () -> Unit) {
        // RxJava passes the attempt count starting at 1, so count < 2 allows one retry: at most
        // two requests before the error reaches onError.
        val observable = WebtoonAPI.getImageSecureToken()
            .retry { count, _ -> count < 2 }
            .doOnTerminate { onTerminate() }

        // Disposal on destroy drops the token result and the chained ad load if the activity goes
        // away first.
        disposeOnDestroy(
            observable.subscribeBy(
                onError = { AppLogger.error(it) },
                onNext = { it ->
                    val cookieName = it.secureToken?.cookieName
                    val cookieValue = it.secureToken?.cookieValue
                    ApplicationPreferences.getInstance().setCookie("$cookieName=$cookieValue")
                }
            )
        )
    }

    private fun loadRewardAd(loadingIndicator: View) {
        // The callback receives each ad status in turn: an earned reward arrives as AdEarned, and
        // a later AdClosed ends the popup.
        rewardedAdManager.loadAndShowAd {
            AppLogger.debug("loadRewardAd. status : " + it.javaClass.simpleName)
            // Every status hides the loading view, so it never stays over the error dialog or the
            // finished popup.
            loadingIndicator.isVisible = false
            when (it) {
                is RewardAdStatus.AdEarned -> {
                    isRewarded = true
                }
                is RewardAdStatus.AdClosed -> {
                    // The result depends on whether AdEarned came first; for example, closing the
                    // ad before the reward leaves isRewarded false and returns RESULT_CANCELED.
                    finishWithReward()
                }
                is RewardAdStatus.AdFailed, RewardAdStatus.AdUnavailable -> {
                    AppLogger.warn("RewardAd. loadAndShowAd failed. status : " + it.javaClass.simpleName + ". titleNo : " + titleNo + ", episodeNo : " + episodeNo + ", TitleName : " + titleName + ", EpisodeTitle : " + episodeTitle )

                    showErrorDialog()
                }
            }
        }
    }

    private fun finishWithReward() {
        if (!isRewarded) {
            // if user has not been rewarded, finish activity without any info.
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            // The database write runs on the IO dispatcher; the result is set and the activity
            // finished only after the insert succeeds.
            lifecycleScope.launch(Dispatchers.IO) {
                // Records the rewarded episode as read.
                runCatching {
                    // The row keeps the title, episode, current time in milliseconds and the app
                    // language name.
                    AppDatabase.getInstance().getReadRewardDao().insertIgnore(
                        ReadRewardEpisode(
                            titleNo,
                            episodeNo,
                            System.currentTimeMillis(),
                            ApplicationPreferences.getInstance().getLanguage().name
                        )
                    )
                }.onSuccess {
                    setResult(Activity.RESULT_OK)
                    finish()
                }.onFailure { e ->
                    DBLogger.logErrorWithStorage(
                        e,
                        "[DB][ReadRewardEpisode][Exception] Message : insertIgnore."
                    )
                }
            }
        }
    }

    private fun showErrorDialog() {
        val errorDialog =
            CommonDialog.newInstance(this, R.string.reward_ad_notice_error_msg).apply {
                // The dialog cannot be dismissed by back or outside touch, so the OK button is the
                // normal way out; both exits return RESULT_CANCELED.
                setDialogCancelable(false)
                setPositiveButton(R.string.ok)
                setButtonListener(object : CommonDialog.DialogButtonListener() {
                    override fun onClick() {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                })
                setOnCancelListener {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }

        val fm = supportFragmentManager
        // Skips showing when the activity is finishing, the fragment manager is destroyed, or a
        // dialog with this tag is already added, so a second failure status does not stack
        // dialogs.
        if (!isFinishing && !fm.isDestroyed && fm.findFragmentByTag(TAG_ERROR_DIALOG) == null) {
            fm.beginTransaction()
                .add(errorDialog, TAG_ERROR_DIALOG)
                .commitAllowingStateLoss()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The keys match those read in readExtras, so these values are what the next onCreate
        // restores.
        outState.run {
            putInt(EXTRA_KEY_TITLE_NO, titleNo)
            putInt(EXTRA_KEY_EPISODE_NO, episodeNo)
            putString(EXTRA_KEY_TITLE_NAME, titleName)
            putString(EXTRA_KEY_EPISODE_TITLE, episodeTitle)
            putString(EXTRA_KEY_EPISODE_THUMBNAIL, episodeThumbnail)
            putBoolean(EXTRA_KEY_IS_REWARDED, isRewarded)
        }
    }


    /**
     * The key strings are shared by the intent extras and the saved state bundle.
     */
    companion object {
        private const val EXTRA_KEY_TITLE_NO = "titleNo"
        private const val EXTRA_KEY_EPISODE_NO = "episodeNo"
        private const val EXTRA_KEY_TITLE_NAME = "titleName"
        private const val EXTRA_KEY_EPISODE_TITLE = "episodeTitle"
        private const val EXTRA_KEY_EPISODE_THUMBNAIL = "thumbnail"
        private const val EXTRA_KEY_IS_REWARDED = "earned"
        private const val TAG_ERROR_DIALOG = "errorDialog"

        /**
         * Opens the popup for a result under requestCode; RESULT_OK is set only after the reward
         * is earned and stored, while cancel, error and unearned paths set RESULT_CANCELED.
         */
        fun launch(
            activity: Activity,
            requestCode: Int,
            titleNo: Int,
            episodeNo: Int,
            titleName: String?,
            episodeTitle: String?,
            thumbnail: String?
        ) {
            activity.startActivityForResult(
                createIntent(
                    activity,
                    RewardNoticeActivity::class.java,
                    EXTRA_KEY_TITLE_NO to titleNo,
                    EXTRA_KEY_EPISODE_NO to episodeNo,
                    EXTRA_KEY_TITLE_NAME to titleName,
                    EXTRA_KEY_EPISODE_TITLE to episodeTitle,
                    EXTRA_KEY_EPISODE_THUMBNAIL to thumbnail
                ),
                requestCode
            )
        }
    }
}
