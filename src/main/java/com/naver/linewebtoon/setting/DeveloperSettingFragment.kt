/*
 * Preference fragment that adds no preferences. It holds two helpers that delete all rows of local
 * Room tables on the IO dispatcher, inside lifecycleScope, so the work is cancelled with the
 * fragment.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceFragmentCompat
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.toast.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeveloperSettingFragment: PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    private fun clearLocalPushData() = lifecycleScope.launch(Dispatchers.IO) {
        // runCatching swallows any failure silently; the toast shows only on success, switched to
        // Main for UI work.
        runCatching {
            AppDatabase.getInstance().localPushDao().deleteAll()
        }.onSuccess {
            withContext(Dispatchers.Main) {
                ToastHelper.show(activity, "Clear Reward Data.", 0)
            }
        }
    }

    private fun clearReadRewardData() = lifecycleScope.launch(Dispatchers.IO) {
        // Failures are swallowed and no feedback is shown either way.
        runCatching {
            AppDatabase.getInstance().readRewardDao().deleteAll()
        }
    }

}
