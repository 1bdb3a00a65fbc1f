/*
 * The top-level settings screen, which hosts SettingFragment under the tag "SETTING" and forwards
 * activity results to it. When the system opens the app from its notification settings, the
 * fragment gets an argument asking it to scroll to the notification section.
 */
package com.naver.linewebtoon.setting

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.notice.NoticeManager
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.tidee.ironservice.R

@TrackingScreen("SettingHome")
class SettingActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startSettings(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            // CLEAR_TOP together with SINGLE_TOP brings an existing settings screen forward and
            // closes anything above it, instead of stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

    override fun shouldShowBackButton(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentByTag("SETTING")
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        val fragment = SettingFragment()
        // The notification-preferences category marks a launch from the system's app notification
        // settings.
        if (intent != null && intent.hasCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)) {
            val bundle = Bundle()
            bundle.putBoolean("scroll_to_notification", true)
            fragment.arguments = bundle
        }
        // A fragment is built on every create, but it is added only when none is restored; a
        // restored fragment keeps the arguments it had.
        if (supportFragmentManager.findFragmentByTag("SETTING") == null) {
            supportFragmentManager.beginTransaction()
                .replace(androidx.preference.R.id.content, fragment, "SETTING").commit()
        }
        setTitle(R.string.setting)
    }

    override fun onResume() {
        super.onResume()
        // Both calls run on every resume, not only on first creation.
        NoticeManager.getInstance().register(this)
        EventTrackingPolicyManager.init(this@SettingActivity)
    }
}
