/*
 * Shows one of two guide images, chosen by viewer type, marks that guide as shown in preferences,
 * and closes itself after 1.5 seconds or on a tap.
 */
package com.naver.linewebtoon.episode.viewer

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.tidee.ironservice.R

@TrackingScreen("ViewerTutorial")
class ViewerTutorialActivity : FragmentActivity() {
    private var viewerType: String? = null

    /**
     * Closes the tutorial right away, before the delayed finish fires.
     */
    fun onClickTutorial(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.viewer_tutorial)

        // Saved state takes priority over the launch intent, so a recreated activity shows the
        // same guide.
        viewerType = savedInstanceState?.getString("viewerType") ?: intent.getStringExtra("viewerType")

        // Any value other than the CUT name, including null, selects the scroll guide.
        val tutorialView = if (viewerType == ViewerType.CUT.name) {
            ApplicationPreferences.getInstance().setCutGuideShown(true)
            findViewById<ImageView>(R.id.guide_slide)
        } else {
            ApplicationPreferences.getInstance().setScrollGuideShown(true)
            findViewById<ImageView>(R.id.guide_scroll)
        }
        tutorialView.visibility = View.VISIBLE

        // The handler is already set up here, because property initializers run at construction,
        // before onCreate.
        handler.postDelayed({
            finish()
        }, 1500)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the type so that the saved-state branch in onCreate can restore it.
        outState.putString("viewerType", viewerType)
    }

    private val handler = Handler()
}
