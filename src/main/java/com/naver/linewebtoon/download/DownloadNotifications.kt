/*
 * Builds the notification for each stage of a title's download, without posting it. waiting,
 * running, complete and fail all start from builder, which sets the channel, the icon, the title
 * name and the tap target. waiting and running add an ongoing state and a cancel action.
 */
package com.naver.linewebtoon.download

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.naver.linewebtoon.download.model.TitleDownload
import com.naver.linewebtoon.setting.push.NotificationChannelType
import com.tidee.ironservice.R

/**
 * The notification of one title's download, on the download channel. Tapping it opens the title's
 * downloader; while the title waits or runs it offers to cancel.
 */
object DownloadNotifications {

    /**
     * The text shows the completed and total episode counts, for example 2 and 10.
     */
    fun waiting(context: Context, item: TitleDownload): NotificationCompat.Builder =
        builder(context, item)
            .setContentText(
                context.getString(R.string.download_wait, item.completeEpisodeNoList.size, item.downloadEpisodeInfoList.size)
            )
            .setOngoing(true)
            .addAction(0, context.getString(R.string.cancel), cancelIntent(context, item.titleNo))

    /**
     * A negative progress shows the episode count only; otherwise the bar shows that percentage.
     */
    fun running(context: Context, item: TitleDownload, progress: Int): NotificationCompat.Builder {
        // For example, progress -1 with 3 of 10 episodes done gives a bar of 3 out of 10, while
        // progress 45 gives 45 out of 100.
        val complete = item.completeEpisodeNoList.size
        val total = item.downloadEpisodeInfoList.size
        // Only the first post alerts; later progress updates replace it silently.
        return builder(context, item)
            .setContentText(context.getString(R.string.download_ing, complete, total))
            .setProgress(if (progress < 0) total else 100, if (progress < 0) complete else progress, false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(0, context.getString(R.string.cancel), cancelIntent(context, item.titleNo))
    }

    /**
     * Finished stages drop the ongoing state and the cancel action, and setAutoCancel removes the
     * notification when it is tapped.
     */
    fun complete(context: Context, item: TitleDownload): NotificationCompat.Builder =
        builder(context, item)
            .setContentText(context.getString(R.string.download_notification_complete))
            .setAutoCancel(true)

    fun fail(context: Context, item: TitleDownload): NotificationCompat.Builder =
        builder(context, item)
            .setContentText(context.getString(R.string.download_notification_fail))
            .setAutoCancel(true)

    /**
     * The request code is the title number, so each title keeps its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes that title's extras without touching other titles.
     */
    private fun builder(context: Context, item: TitleDownload): NotificationCompat.Builder =
        NotificationCompat.Builder(context, NotificationChannelType.DOWNLOAD.id)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(item.title.titleName)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    item.titleNo,
                    Intent(context, DownloaderActivity::class.java).putExtra("titleNo", item.titleNo),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )

    /**
     * Heard by the service's NotificationCancelReceiver.
     */
    private fun cancelIntent(context: Context, titleNo: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            titleNo,
            Intent("com.naver.linewebtoon.ACTION_CANCEL")
                .setPackage(context.packageName)
                .putExtra("titleNo", titleNo),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}
