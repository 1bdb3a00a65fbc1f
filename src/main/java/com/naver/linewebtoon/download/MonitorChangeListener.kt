/*
 * Copies OperationMonitor's started state into the adapter's started flag whenever the monitor
 * reports a change.
 */
package com.naver.linewebtoon.download

import androidx.recyclerview.selection.OperationMonitor
import com.naver.linewebtoon.download.selection.EpisodeItemDetails
import kotlin.jvm.internal.Ref

class MonitorChangeListener(
    private val monitor: OperationMonitor,
    private val adapter: EpisodeDownloadItemListAdapter,
    ref: Ref.ObjectRef<EpisodeItemDetails?>
) :
    OperationMonitor.OnChangeListener {
    override fun onChanged() {
        adapter.started = monitor.isStarted
    }
}
