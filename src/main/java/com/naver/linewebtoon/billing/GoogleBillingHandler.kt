package com.naver.linewebtoon.billing

import android.content.Context

/**
 * The app's handler the billing library is given for the Google shop ("SHOP_GOOGLE_V3") when the
 * application starts. The library keeps it for that shop; nothing else in the app calls it.
 */
class GoogleBillingHandler(context: Context) {

    private val context: Context = context.applicationContext
}
