/*
 * Builds one notification model from three sources: a remote push payload, a local reminder for a
 * webtoon title, and a stored long-absence record. The primary constructor holds every field. The
 * secondary constructors fill the fields they lack with null or DEFAULT_NO and set a fixed push
 * type and action. The private action is reduced at construction to messageId and actionType,
 * which gaLabel, isInvalidActionType and needModify then read. For remote payloads, createAction
 * turns any unparsable or incomplete action into an INVALID action instead of throwing.
 */
package com.naver.linewebtoon.setting.push.model

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.naver.linewebtoon.main.model.WebtoonType
import com.naver.linewebtoon.setting.push.NotificationChannelType
import com.naver.linewebtoon.setting.push.local.model.PushInfo
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.tidee.ironservice.R

data class PushMessage(
    val title: String?,
    val altTitle: String?,
    val content: String?,
    val altContent: String?,
    val pushTypeValue: String?,
    private val pushAction: PushAction,
    val titleNo: Int = DEFAULT_NO,
    val episodeNo: Int = DEFAULT_NO,
    val webtoonType: String?,
    val imageUrl: String?,
    val link: String?,
    val commentNo: Int = -1,
    val neoId: String?,
    val additionalStats: String?,
    val language: String?,
    val channelType: NotificationChannelType?
) {

    /**
     * Reminder built on the device: both strings come from resources, with the title name filled
     * into the content. The type is REMIND with a NORMAL action, and webtoonType is always
     * WEBTOON.
     */
    constructor(context: Context, webtoonTitle: WebtoonTitle, imageUrl: String?) : this(
        title = context.getString(R.string.noti_remind_title),
        altTitle = null,
        content = context.getString(R.string.noti_remind_content_0, webtoonTitle.titleName),
        altContent = null,
        pushTypeValue = PushType.REMIND.name,
        pushAction = PushAction(
            messageId = "reminder",
            type = ActionType.NORMAL
        ),
        titleNo = webtoonTitle.titleNo,
        episodeNo = DEFAULT_NO,
        webtoonType = WebtoonType.WEBTOON.name,
        imageUrl = imageUrl,
        link = null,
        commentNo = DEFAULT_NO,
        neoId = null,
        additionalStats = null,
        language = null,
        channelType = null
    )

    /**
     * Each field is read from the payload's data map by key, and the channel comes from "chlType".
     * Numeric keys that are absent or not integers, such as "12a", fall back to DEFAULT_NO. This
     * means commentNo becomes 0 here, not the primary constructor's -1.
     */
    constructor(remoteMessage: RemoteMessage) : this(
        title = remoteMessage.data["title"],
        altTitle = remoteMessage.data["altTitle"],
        content = remoteMessage.data["content"],
        altContent = remoteMessage.data["altContent"],
        pushTypeValue = remoteMessage.data["pushType"],
        pushAction = createAction(remoteMessage),
        titleNo = remoteMessage.data["titleNo"]?.toIntOrNull() ?: DEFAULT_NO,
        episodeNo = remoteMessage.data["episodeNo"]?.toIntOrNull() ?: DEFAULT_NO,
        webtoonType = remoteMessage.data["webtoonType"],
        imageUrl = remoteMessage.data["imageUrl"],
        link = remoteMessage.data["link"],
        commentNo = remoteMessage.data["commentNo"]?.toIntOrNull() ?: DEFAULT_NO,
        neoId = remoteMessage.data["neoId"],
        additionalStats = remoteMessage.data["additionalStats"],
        language = remoteMessage.data["language"],
        channelType = NotificationChannelType.findByName(remoteMessage.data["chlType"])
    )

    /**
     * Long-absence message built from stored info: only the title, content and image are carried
     * over, with type LONG_TIME and a NORMAL action.
     */
    constructor(pushInfo: PushInfo) : this(
        title = pushInfo.title,
        altTitle = null,
        content = pushInfo.content,
        altContent = null,
        pushTypeValue = PushType.LONG_TIME.name,
        pushAction = PushAction(
            messageId = "longTime",
            type = ActionType.NORMAL
        ),
        titleNo = DEFAULT_NO,
        episodeNo = DEFAULT_NO,
        webtoonType = null,
        imageUrl = pushInfo.imageUrl,
        link = null,
        commentNo = DEFAULT_NO,
        neoId = null,
        additionalStats = null,
        language = null,
        channelType = null
    )

    /**
     * A missing or unrecognised pushTypeValue resolves to STANDARD through findPushType.
     */
    val pushType: PushType = PushType.findPushType(pushTypeValue)

    val messageId: String = pushAction.messageId

    val actionType: ActionType = pushAction.type

    /**
     * Recomputed from actionType on each read; INVALID and REMOVAL actions have no label.
     */
    val gaLabel: String? get() = when (actionType) {
        ActionType.NORMAL -> "original"
        ActionType.OVERWRITE -> "modified"
        ActionType.INVALID,
        ActionType.REMOVAL -> null
    }

    fun isInvalidActionType() = actionType == ActionType.INVALID

    /**
     * REMOVAL and OVERWRITE return true; NORMAL and INVALID return false.
     */
    fun needModify() = actionType == ActionType.REMOVAL || actionType == ActionType.OVERWRITE

    companion object {
        const val DEFAULT_NO = 0

        private const val INVALID_ID = "invalid_id"

        /**
         * Parses the "action" JSON with Gson. A missing key, a result without a type, or an empty
         * messageId gives INVALID with messageId "invalidAction". Any exception while parsing
         * gives INVALID with INVALID_ID, so the two failures can be told apart by messageId.
         */
        private fun createAction(message: RemoteMessage): PushAction {
            return try {
                val action = Gson().fromJson<PushAction>(
                    message.data["action"],
                    PushAction::class.java
                )
                if (action?.type == null || action.messageId.isEmpty()) {
                    PushAction(messageId = "invalidAction", type = ActionType.INVALID)
                } else action
            } catch (e: Exception) {
                PushAction(messageId = INVALID_ID, type = ActionType.INVALID)
            }
        }
    }
}
