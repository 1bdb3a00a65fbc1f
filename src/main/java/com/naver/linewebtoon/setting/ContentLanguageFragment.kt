/*
 * Lets the user pick a content language from a list preference and switches the app to it. On a
 * change, the code clears stored content data and updates genre statistics on the IO dispatcher.
 * onLanguageChanged then re-enables the preference. On success it saves and shows the new choice,
 * applies the language and syncs push settings, and it queues a title update.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.naver.linewebtoon.base.OrmBaseActivity
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.GenreStatHelper
import com.naver.linewebtoon.setting.push.PushSettingManager
import com.naver.linewebtoon.title.TitleUpdateWorker
import com.naver.linewebtoon.util.DialogShowHelper
import com.tidee.ironservice.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ContentLanguageFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.content_language, null)
        // If the key is missing or is not a ListPreference, no entries or listener are set.
        val genreLanguage = findPreference<Preference>("contentLanguage") as? ListPreference
        genreLanguage?.let {
            it.entries = ContentLanguage.getDisplayNames(it.context)
            it.entryValues = ContentLanguage.getLanguageCodes()

            // entry is the display name of the stored value, so the title shows the current
            // language.
            it.title = it.entry

            it.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {

                    val selectLanguage = newValue as String

                    val language = ApplicationPreferences.getInstance().getContentLanguage()
                    // Choosing the current language again changes nothing.
                    if (language.language == selectLanguage) {
                        return false
                    }

                    // The preference stays disabled until onLanguageChanged re-enables it, so a
                    // second pick cannot start while the work is running.
                    AppPreferences.setLastUpdateTime(0L)
                    preference.isEnabled = false

                    DialogShowHelper.getCoroutineScope(this@ContentLanguageFragment).launch {
                        // Clear the stored content off the main thread before switching language
                        val success = async(Dispatchers.IO) {
                            // Yields null when the fragment has no activity, and onLanguageChanged
                            // treats null as failure.
                            activity?.let { activity ->
                                (activity as OrmBaseActivity<OrmLiteOpenHelper>).getHelper().deleteContentData()
                                GenreStatHelper.getInstance().changeLanguage(activity, selectLanguage)
                                true
                            }
                        }.await()

                        onLanguageChanged(success, selectLanguage)
                    }
                    // Returning false stops the preference from saving the value itself; the value
                    // is set only in onLanguageChanged, after the data work succeeds.
                    return false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.setPadding(0, 0, 0, 0)
    }

    private fun onLanguageChanged(success: Boolean?, selectLanguage: String) {
        val genreLanguage = findPreference<Preference>("contentLanguage") as? ListPreference
        genreLanguage?.let {
            it.isEnabled = true
            // A null result leaves the old value and title in place.
            if (success == true) {
                it.value = selectLanguage
                it.title = it.entry

                activity?.let { activity ->
                    ApplicationPreferences.getInstance().applyContentLanguage(activity)
                }

                PushSettingManager.syncPushSettings()
            }

            // Runs whether or not the change succeeded, but only while the fragment is still
            // attached.
            if (isAdded) {
                activity?.let { activity ->
                    TitleUpdateWorker.enqueueUpdate(activity)
                }
            }
        }
    }
}
