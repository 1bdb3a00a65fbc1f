package com.naver.linewebtoon.base

import android.content.Intent
import android.view.View
import android.view.ViewGroup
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

    /** Looks up the screen's views; a screen calls it once its content view is set. */
    protected open fun initViews() {
    }

    /** The root of the layout set as content, or null before setContentView. */
    protected val contentGroup: View?
        get() = findViewById<ViewGroup>(android.R.id.content)?.takeIf { it.childCount > 0 }?.getChildAt(0)
}
