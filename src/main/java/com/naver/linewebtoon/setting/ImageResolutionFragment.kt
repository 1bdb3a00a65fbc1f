/*
 * Builds its preference screen in code, holding a single list preference over every ContentQuality
 * value.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.naver.linewebtoon.common.config.ContentQuality

/**
 * Lets the reader choose the image quality of the viewer (ContentQuality), stored under
 * "contentQuality".
 */
class ImageResolutionFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        val qualities = ContentQuality.values()
        val preference = ListPreference(context).apply {
            key = KEY_CONTENT_QUALITY
            // Labels and stored values come from the same array in the same order, so the i-th
            // label always maps to the i-th enum name.
            entries = qualities.map { context.getString(it.displayResId) }.toTypedArray()
            entryValues = qualities.map { it.name }.toTypedArray()
            // Until the reader picks one, the stored value is the name of ContentQuality.low; the
            // summary shows the label of the chosen value.
            setDefaultValue(ContentQuality.low.name)
            isPersistent = true
            summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
            setTitle(com.tidee.ironservice.R.string.preference_content_quality)
        }
        screen.addPreference(preference)
        preferenceScreen = screen
    }

    companion object {
        const val KEY_CONTENT_QUALITY = "contentQuality"
    }
}
