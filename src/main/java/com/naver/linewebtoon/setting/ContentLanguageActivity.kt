/*
 * Hosts the content language settings screen: it sets the layout and title and places a
 * ContentLanguageFragment in the content container.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.tidee.ironservice.R

@TrackingScreen("LanguageSetting")
class ContentLanguageActivity : RxOrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_language)
        setTitle(R.string.content_language)

        // The tag lookup finds a fragment the manager restored after the activity was recreated,
        // so a new one is added only when none exists.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONTENT_LANGUAGE) == null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(
                R.id.content, ContentLanguageFragment(),
                FRAGMENT_TAG_CONTENT_LANGUAGE
            )
            ft.commit()
        }
    }

    override fun onResume() {
        super.onResume()

        com.nhncorp.nstatlog.ace.a.a().l("Content Language")
    }

    companion object {
        private const val FRAGMENT_TAG_CONTENT_LANGUAGE = "contentLanguage"
    }
}
