/*
 * Activity that only runs the base onCreate and sets no content view.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DeveloperSettingActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
