/*
 * Receives Firebase Cloud Messaging callbacks, logs each at debug level and passes the service
 * itself as the Context. Incoming messages go to PushMessageHandler, and refreshed tokens go to
 * PushSettingManager.
 */
package com.naver.linewebtoon.common.push

import com.naver.linewebtoon.common.logger.AppLogger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.naver.linewebtoon.setting.push.PushMessageHandler
import com.naver.linewebtoon.setting.push.PushSettingManager

class LineWebtoonFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLogger.debug("onMessageReceived.")
        PushMessageHandler.handleMessageReceived(this, remoteMessage)
    }

    override fun onNewToken(token: String) {
        AppLogger.debug("onNewToken.")
        PushSettingManager.registerToken(this, token)
    }
}
