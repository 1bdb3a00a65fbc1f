/*
 * Base screen for one title's episode list. onCreate works out the title number from a deep link's
 * query, an intent extra or saved state, sets up the system bars, registers a receiver and creates
 * the subscription presenter. A subclass calls onContentViewReady once its content view is set, so
 * initViews can find the subscribe toggle and the add and remove views. onCreateOptionsMenu then
 * switches those two views on the presenter's state. An "episodeView" broadcast for the same title
 * calls the subclass's refreshEpisodes. onDestroy releases the presenter and unregisters the
 * receiver.
 */
package com.naver.linewebtoon.episode.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.naver.linewebtoon.base.FacebookCallerActivity
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.toast.ToastHelper
import com.naver.linewebtoon.common.nds.NdsScreen
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.event.params.GaEventParams
import com.naver.linewebtoon.common.tracking.ga.GaTrackable
import com.naver.linewebtoon.episode.list.subscription.SubscriptionManager
import com.naver.linewebtoon.setting.push.NotificationChannelType
import com.naver.linewebtoon.setting.push.model.PushLog
import com.naver.linewebtoon.util.ThemeUtils
import com.tidee.ironservice.R

abstract class EpisodeListBaseActivity : FacebookCallerActivity(),
    SubscriptionManager.EpisodeListView, GaTrackable {
    /**
     * Set once in onCreate and read through titleNo. It is -1 when neither the link nor the extra
     * gives a valid number.
     */
    private var currentTitleNo = 0

    /**
     * Created at the end of onCreate and released in onDestroy. Calls made while it is null do
     * nothing.
     */
    private var presenter: SubscriptionManager? = null
    protected var subscribeFlag: Boolean = false

    /**
     * Filled in by initViews. onCreateOptionsMenu shows one of this pair and hides the other,
     * according to the subscription state.
     */
    private var addSubscribeView: View? = null
    private var removeSubscribeView: View? = null

    // Set while an episode is being opened, so a second tap does not open another screen.
    private var transitionStarted = false

    /**
     * The push notification this screen was opened from, if any.
     */
    protected val pushLog: PushLog?
        get() = intent.getParcelableExtra(EXTRA_PUSH_LOG)

    // Refreshes the list when an episode of this title has been viewed
    private val titleReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // An intent without the extra reads as 0, so it matches only a screen whose
                // titleNo is 0.
                if (intent.getIntExtra("titleNo", 0) == this@EpisodeListBaseActivity.titleNo) {
                    this@EpisodeListBaseActivity.refreshEpisodes()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupSystemBars()

        // A fresh start takes the title from the link's query if there is a link, and otherwise
        // from the extra. A restore reads the value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            var titleNoValue = -1
            val uri = this.intent.data
            if (uri != null) {
                val titleNoString = uri.getQueryParameter("titleNo") ?: "-1"
                try {
                    // Whitespace is trimmed, so " 42 " gives 42. A missing parameter or text such
                    // as "abc" ends as -1.
                    titleNoValue = titleNoString.trim().toInt()
                } catch (e: NumberFormatException) {
                    titleNoValue = -1
                }
            } else {
                titleNoValue = intent.getIntExtra("titleNo", -1)
            }
            this.currentTitleNo = titleNoValue
        } else {
            this.currentTitleNo = savedInstanceState.getInt("titleNo", -1)
            DialogHelper.StateRestorer.restore(this)
        }

        // Paired with unregisterReceiver in onDestroy. Until then, broadcasts reach the receiver
        // even while the screen is paused.
        val filter = IntentFilter()
        filter.addAction("episodeView")
        registerReceiver(titleReceiver, filter)

        presenter = SubscriptionManager(this, this)
    }

    private fun setupSystemBars() {
        val sdkInt = Build.VERSION.SDK_INT
        // A light theme on API 26 or above adds 0x10, giving 0x510. Every other case uses 0x500.
        val flags =
            if(!ThemeUtils.isDarkTheme(this) &&
                sdkInt >= 26) {
                0x510
            } else {
                0x500
            }
        this.window.decorView.systemUiVisibility = flags

        // Below API 21 the status bar is made translucent with a window flag. From API 21 that
        // flag is cleared and the bar colour is set to transparent.
        if (sdkInt < 21) {
            this.setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                true
            )
        } else {
            this.setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false
            )
            this.window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun setWindowFlag(activity: AppCompatActivity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        // Sets the bits with OR or clears them with AND of the inverse, and other bits are kept.
        // For example, flags 0x0C with bits 0x04 cleared gives 0x08.
        winParams.flags = if (on) {
            winParams.flags or bits
        } else {
            winParams.flags and bits.inv()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.episode_list, menu)
        // Runs again on each supportInvalidateOptionsMenu call, which is how subscription changes
        // reach the two views. Before initViews has run, both views are null and nothing changes.
        presenter?.let {
            if (it.isSubscribed) {
                addSubscribeView?.visibility = View.GONE
                removeSubscribeView?.visibility = View.VISIBLE
            } else {
                addSubscribeView?.visibility = View.VISIBLE
                removeSubscribeView?.visibility = View.GONE
            }
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
        unregisterReceiver(titleReceiver)
    }

    override fun onNewIntent(_intent: Intent?) {
        super.onNewIntent(_intent)
        // Instead of reusing this instance, it closes it and starts a new one with the incoming
        // intent, so onCreate resolves the title again.
        finish()
        startActivity(_intent)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by the restore branch of onCreate.
        outState.putInt("titleNo", titleNo)
    }

    override fun initViews() {
        super.initViews()
        // If contentGroup is null, no toggle listener is set and both subscribe views stay null.
        contentGroup?.let { view ->
            view.findViewById<View>(R.id.toggle_subscribe).setOnClickListener {
                // The current title number, type name and title name are read again on each tap.
                presenter?.toggleSubscribe(titleNo, getTitleType().name, getTitleName(), null, GaEventParams.create());
            }
            addSubscribeView = view.findViewById(R.id.add_subscribe)
            removeSubscribeView = view.findViewById(R.id.remove_subscribe)
        }
    }

    /**
     * Called by a screen once its content view is set, so that initViews can find its views.
     */
    protected fun onContentViewReady() {
        initViews()
    }

    override val titleNo: Int
        get() = currentTitleNo

    protected abstract fun getTitleType(): TitleType

    protected abstract fun getTitleName(): String?

    override fun onSubscribeStateUpdated(subscribed: Boolean) {
        supportInvalidateOptionsMenu()
    }

    override fun onSubscribeChanged(subscribed: Boolean) {
        // Subscribing to a title that is not a translation first checks the update notification
        // channel. If the system has it turned off, a dialog is shown instead of the toast.
        // Translated titles and unsubscribing only show a toast.
        if (subscribed) {
            if (isNotTranslateType) {
                val type = NotificationChannelType.UPDATE

                if (!NotificationChannelType.isEnabledOnSystem(this, type)) {
                    NotificationChannelType.showSystemNotificationDialog(this, type, false)
                } else {
                    ToastHelper.show(this, R.layout.toast_default, getString(R.string.add_favorite), Toast.LENGTH_SHORT)
                }
            } else {
                ToastHelper.show(this, R.layout.toast_default, getString(R.string.add_favorite), Toast.LENGTH_SHORT)
            }
        } else {
            ToastHelper.show(this, R.layout.toast_default, getString(R.string.remove_favorite), Toast.LENGTH_SHORT)
        }
        // Rebuilds the menu so the add and remove views follow the new state.
        supportInvalidateOptionsMenu()
    }

    private val isNotTranslateType: Boolean
        get() = getTitleType() !== TitleType.TRANSLATE

    protected abstract fun refreshEpisodes()

    /**
     * Takes the subscription state the screen's own data carries.
     */
    protected fun setSubscribed(subscribed: Boolean) {
        presenter?.setSubscribed(subscribed)
    }

    protected fun logNdsScreen(ndsScreen: NdsScreen) {
        GaTracker.trackScreen(ndsScreen)
    }

    protected fun isTransitionStarted() = transitionStarted

    protected fun setTransitionStarted(started: Boolean) {
        transitionStarted = started
    }

    /**
     * The language the shown title is published in; one other than the current content language
     * is told to the user.
     */
    protected fun setLanguage(language: String?) {
        // A null language is ignored. Otherwise the comparison uses the ContentLanguage found for
        // the string.
        if (language != null && ContentLanguage.findByLanguage(language) != contentLanguage) {
            onContentLanguageNotMatched(language)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Once the screen is finishing, for example after onNewIntent calls finish, every touch is
        // consumed here and none reaches the views.
        if (isFinishing) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        const val EXTRA_PUSH_LOG = "pushLog"
    }
}
