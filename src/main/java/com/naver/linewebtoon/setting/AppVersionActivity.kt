/*
 * Shows the installed version passed in the launch intent, asks for the latest version, and
 * enables an update button only when the two differ. If the callback reports an unknown version,
 * the current version is shown as the latest and updating is disabled. Otherwise it supplies a
 * target URL and a version string. setUpdateEnabled changes visibility, clickability and the click
 * listener together; the listener opens the stored URL with a view intent and logs an analytics
 * event.
 */
package com.naver.linewebtoon.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.AppVersionBinding
import com.naver.linewebtoon.notice.AppVersionCallback
import com.naver.linewebtoon.notice.NoticeManager
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R

@TrackingScreen("SettingAppVersion")
class AppVersionActivity : BaseActivity() {

    private var versionName: String? = null
    private var targetUrl: String? = null
    private lateinit var binding: AppVersionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.setting_app_version)

        title = getString(R.string.preference_version)
        versionName = intent.extras?.getString("versionName").toString()
        binding.currentVersion.text = getString(R.string.current_version, versionName)

        NoticeManager().requestLatestVersion(this, object : AppVersionCallback {
            override fun onVersionUnknown() {
                binding.latestVersion.text = getString(R.string.latest_version, versionName)
                setUpdateEnabled(false)
            }

            // Versions are compared as plain strings, so any difference enables updating,
            // whichever one is newer; for example, "2.1.0" against "2.1.1".
            override fun onVersionLoaded(targetUrl: String, appVersion: String) {
                binding.latestVersion.text = getString(R.string.latest_version, appVersion)
                // Stored before setUpdateEnabled runs, because the click listener reads targetUrl
                // only at click time.
                this@AppVersionActivity.targetUrl = targetUrl
                setUpdateEnabled(versionName != appVersion)
            }

        })
    }

    private fun setUpdateEnabled(enabled:Boolean) {
        binding.latestVersionUpdate.visibility = if(enabled) { View.VISIBLE } else { View.GONE }
        binding.appVersionUpdateBtn.isClickable = enabled
        binding.appVersionUpdateBtn.isEnabled = enabled
        binding.latestVersion.isEnabled = enabled
        // The listener is attached only when updating is enabled; when it is disabled, the button
        // is made neither clickable nor enabled.
        if(enabled) {
            binding.appVersionUpdateBtn.setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(targetUrl)
                IntentUtils.startActivity(this@AppVersionActivity, intent)
                // GA 이벤트 로그
                GaTracker.sendEvent("Settings", "AppVersionUpdate")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        com.nhncorp.nstatlog.ace.a.a().l("App version")
    }
}
