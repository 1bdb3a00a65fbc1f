/*
 * Shows the image-resolution preference screen under the content-quality title.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.tidee.ironservice.R

@TrackingScreen("ImageQualitySetting")
class QualitySettingActivity : RxOrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setTitle(R.string.preference_content_quality)
        // After recreation the fragment manager restores the tagged fragment, so this check
        // prevents stacking a second copy.
        if (supportFragmentManager.findFragmentByTag("resolution") == null) {
            supportFragmentManager.beginTransaction()
                .replace(androidx.preference.R.id.content, ImageResolutionFragment(), "resolution")
                .commit()
        }
    }


}
