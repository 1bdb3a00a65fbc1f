package com.naver.linewebtoon.base

import android.content.Intent
import com.facebook.CallbackManager

/**
 * A screen that can share to Facebook: the share dialog's result comes back through
 * callbackManager.
 */
abstract class FacebookCallerActivity : RxOrmBaseActivity() {

    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
