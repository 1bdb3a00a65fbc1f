/*
 * Downloads webtoon episodes one title at a time and reports progress to notifications and
 * per-title listeners. Requests enter through requestDownload or requestLatestEpisodes: a title
 * becomes currentDownload and runs in startTask, or waits in pendingQueue. Each outcome goes
 * through handleProgress, which drives the dispatcher, updates the notification and calls the
 * title's listener. Complete, Fail and Cancel make handleProgress call startNextTask, so
 * currentDownload must be cleared before those states are reported or the next title never starts.
 * Coroutines run on DownloadDispatcher over the main looper, so currentDownload and pendingQueue
 * are changed on that thread between suspensions.
 */
package com.naver.linewebtoon.download

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.naver.linewebtoon.base.RxOrmBaseService
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.AssetFileUtils
import com.naver.linewebtoon.download.model.DownloadInfo
import com.naver.linewebtoon.download.model.ServiceProgress
import com.naver.linewebtoon.download.model.TitleDownload
import com.naver.linewebtoon.download.model.isThis
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.my.model.FavoriteTitle
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.webtoon.toonviewer.util.isTrue
import e.f.b.a.a.a
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloaderService : RxOrmBaseService() {
    private val appPrefLazy = lazy { ApplicationPreferences.getInstance() }
    private val binder = DownloadBinder()

    private val pendingQueue = ConcurrentLinkedQueue<TitleDownload>()
    /**
     * Coroutines launched in scope are dispatched through this object, so its pause(), resume()
     * and clear() calls are how pause, resume and cancel reach a running download; the episode
     * loop never checks the PAUSE state itself.
     */
    private val dispatcher = DownloadDispatcher(Handler(Looper.getMainLooper()))
    /**
     * SupervisorJob keeps one failing child, such as a single async lookup, from cancelling the
     * scope and with it the other download coroutines.
     */
    private val scope = CoroutineScope(dispatcher + SupervisorJob())

    /**
     * At most one title downloads at a time; startNextTask refuses to start another while this is
     * non-null.
     */
    private var currentDownload: TitleDownload? = null
    private var destroyed = false
    private var downloadJob: Job? = null
    /**
     * Title whose notification currently holds the service in the foreground; -1 means none.
     */
    private var foregroundTitleNo = -1
    /**
     * One callback per titleNo; a later registration for the same title replaces the earlier one.
     */
    private val progressListeners
            : HashMap<Int, ((ServiceProgress) -> Unit)> = HashMap()

    private val cancelReceiverLazy = lazy {
        object : NotificationCancelReceiver(applicationContext) {
            override fun onCancel(titleNo: Int) {
                cancelDownload(titleNo)
            }
        }
    }

    /**
     * Starts the head of pendingQueue only when nothing is running; if the queue is empty, the
     * service stays idle with currentDownload null.
     */
    private fun startNextTask() {
        a.b("startNext Task in ${pendingQueue.size} List")
        if (currentDownload != null) {
            a.b("startNext task invalid because it is running ${currentDownload?.titleNo}")
            return
        }
        pendingQueue.poll()?.apply {
            a.b("Start pending task : %s", title.titleName)
            startTask(this)
        } ?: kotlin.run {
            currentDownload = null
            a.b("assign startNextTask $currentDownload")
        }
    }

    /**
     * After onDestroy, each queued task passes through here and is dropped, and startNextTask
     * polls the next, so the queue drains without any download starting.
     */
    private fun startTask(titleDownload: TitleDownload) {
        if (destroyed) {
            a.b("service is destroyed")
            startNextTask()
            return
        }

        currentDownload = titleDownload
        a.b("assign startTask: $currentDownload size : :${currentDownload?.downloadEpisodeInfoList?.size}")
        titleDownload.changeState(TitleDownload.State.RUNNING) {
            handleProgress(ServiceProgress.Start(it))
        }

        // Any exception in this block, including a cancellation delivered at a suspension point,
        // ends in onDownloadError.
        downloadJob = scope.launch {
            try {
                val titleDir = AssetFileUtils.getTitleDir(
                    this@DownloaderService,
                    titleDownload.titleNo
                )

                var isMotionToonMode = false

                // Only motion-toon titles run setupMotionToonList; its result becomes the mode
                // flag passed to every downloadImage call.
                if (ViewerType.findByName(titleDownload.title.viewer) == ViewerType.MOTION) {
                    isMotionToonMode = withContext(Dispatchers.IO) {
                        setupMotionToonList(titleDownload, titleDir)
                    }
                }

                val downloadEpisodeList = currentDownload?.downloadEpisodeInfoList
                downloadEpisodeList?.forEach { downloadEpisode ->
                    titleDownload.currentDownloadEpisode = downloadEpisode

                    handleProgress(ServiceProgress.EpisodeStart(titleDownload))

                    // The list can already hold completed episodes merged in by requestDownload;
                    // they are reported as complete again without being downloaded.
                    if (currentDownload?.completeEpisodeNoList
                            ?.contains(downloadEpisode.episodeNo).isTrue()
                    ) {
                        handleProgress(ServiceProgress.EpisodeComplete(titleDownload))
                        return@forEach
                    }

                    val dir = File(titleDir, downloadEpisode.episodeNo.toString())
                    dir.mkdirs()

                    // Counts the files finished in this episode only; it restarts at 0 for each
                    // episode and covers images and then BGM files.
                    var progress = 0

                    downloadEpisode.imageInfoList.forEach { downloadImageInfo ->
                        withContext(Dispatchers.IO) {
                            val hostUrl = appPref.imageServerHost
                            val file = downloadImage(
                                hostUrl,
                                downloadImageInfo,
                                dir,
                                isMotionToonMode
                            )

                            // Stores a file URI built from the absolute path, so an image saved as
                            // /x/12/a.jpg is recorded as "file:/x/12/a.jpg".
                            downloadImageInfo.downloadPath = "file:" + file.absoluteFile
                            progress++
                        }
                        handleProgress(
                            ServiceProgress.FileComplete(
                                titleDownload,
                                progress,
                                dispatcher.progress()
                            )
                        )
                    }

                    // downloadBgm may return null; only non-null results record a path, advance
                    // the counter and report FileComplete.
                    downloadEpisode.bgmInfo.forEach { downloadBgmInfo ->
                        withContext(Dispatchers.IO) {
                            downloadBgm(
                                downloadBgmInfo,
                                dir
                            )
                        }?.also {
                            downloadBgmInfo.bgmPath = it.absolutePath
                            progress++
                            handleProgress(
                                ServiceProgress.FileComplete(
                                    titleDownload,
                                    progress,
                                    dispatcher.progress()
                                )
                            )
                        }
                    }

                    // The episode is recorded as complete only after helper.saveDownloadInfo
                    // returns, so an exception before this point leaves it off
                    // completeEpisodeNoList and a later run downloads it again.
                    helper.saveDownloadInfo(
                        titleDownload.title,
                        downloadEpisode,
                        titleDownload.contentLanguage
                    ).also {
                        titleDownload.completeEpisodeNoList
                            .add(it.episodeNo)
                    }

                    handleProgress(ServiceProgress.EpisodeComplete(titleDownload))
                }

                // Cleared before the COMPLETE report because handleProgress(Complete) calls
                // startNextTask, which would otherwise see a running task and return.
                currentDownload = null

                titleDownload.changeState(TitleDownload.State.COMPLETE) {
                    handleProgress(ServiceProgress.Complete(it))
                }

            } catch (e: Exception) {
                a.e("coroutine catch exception titleNo: ${currentDownload?.titleNo} :$e")
                onDownloadError(e)

            }
        }
    }

    /**
     * FileComplete updates are dropped while NotificationGate reports busy; every update that does
     * go through clears the gate afterwards.
     */
    private fun updateNotification(item: TitleDownload, isFile: Boolean? = false) {
        if (isFile.isTrue() && NotificationGate.gate.isBusy()) return

        val builder = when (item.state) {
            TitleDownload.State.WAIT -> DownloadNotifications.waiting(this, item)
            TitleDownload.State.RUNNING ->
                DownloadNotifications.running(this, item, -1)
            TitleDownload.State.PAUSE -> DownloadNotifications.waiting(this, item)
            TitleDownload.State.COMPLETE ->
                DownloadNotifications.complete(this, item)
            TitleDownload.State.FAIL ->
                DownloadNotifications.fail(this, item)
        }

        val notification = builder.build()
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationIdOf(item.titleNo), notification)

        // The first running title to reach this takes over the foreground notification; later
        // updates for the same title only re-notify.
        if (shouldBeForeground(item)) {
            foregroundTitleNo = item.titleNo
            stopForeground(false)
            startForeground(notificationIdOf(item.titleNo), notification)
        } else if (item.state.canStopService) {
            foregroundTitleNo = -1
            stopForeground(false)
        }

        //reset NotificationGate
        NotificationGate.gate.clear()
    }

    /**
     * Order matters: dispatcher and queue effects come first, then the preference flag, then the
     * notification, and the listener is called last.
     */
    private fun handleProgress(progress: ServiceProgress) {
        val titleDownload = progress.titleDownload

        //dispatcher 진행상황 처리
        when (progress) {
            is ServiceProgress.Pause -> {
                dispatcher.pause()
            }

            is ServiceProgress.Resume -> {
                dispatcher.resume()
            }

            is ServiceProgress.Complete,
            is ServiceProgress.Fail,
            is ServiceProgress.Cancel -> {
                // This runs before the notification update below, so if another title was queued,
                // currentDownload already points to it and canStopService keeps the service in the
                // foreground.
                startNextTask()
            }
            is ServiceProgress.Start,
            is ServiceProgress.EpisodeStart,
            is ServiceProgress.EpisodeComplete,
            is ServiceProgress.FileComplete,
            is ServiceProgress.Pending,
            is ServiceProgress.Update,
            is ServiceProgress.Idle -> {
                // nothing
            }
        }

        if (progress is ServiceProgress.EpisodeComplete) {
            appPref.setEpisodeDownloaded(titleDownload.contentLanguage, true)
        }

        //release notification
        if (progress !is ServiceProgress.Idle && progress !is ServiceProgress.Pending) {
            updateNotification(titleDownload, progress is ServiceProgress.FileComplete)
        }

        //report progress
        val listener = progressListeners[titleDownload.titleNo]
        listener?.invoke(progress)
    }

    /**
     * Cancels only the current job's coroutine and clears the dispatcher's pending work; the scope
     * stays usable for the next startTask.
     */
    private fun cancelActiveJob(e: ManualCancellation) {
        downloadJob?.cancel(e)
        dispatcher.clear()
    }

    private fun findPendingDownload(titleNo: Int) =
        pendingQueue.find { it.isThis(titleNo) }

    private fun findRunningDownload(titleNo: Int) =
        currentDownload?.run {
            if (isThis(titleNo) && isRunning) return@run this
            else return@run null
        }

    private val appPref
        get() = appPrefLazy.value

    private val cancelReceiver
        get() = cancelReceiverLazy.value

    /**
     * Non-short-circuit 'and' evaluates both checks; true only for a finished state with an empty
     * queue and no current task.
     */
    private val TitleDownload.State.canStopService
        get() =
            (this == TitleDownload.State.COMPLETE || this == TitleDownload.State.FAIL)
                    && pendingQueue.isEmpty() and (currentDownload == null)

    private fun hasWaitingDownload(titleNo: Int) =
        pendingQueue.any {
            it.isThis(titleNo)
                    && it.state == TitleDownload.State.WAIT
        }

    private fun shouldBeForeground(item: TitleDownload) =
        foregroundTitleNo != item.titleNo && item.isRunning

    /**
     * Offsets the titleNo to form the notification id, e.g. titleNo 100 maps to 2029; each title
     * keeps its own notification.
     */
    private fun notificationIdOf(titleNo: Int) = titleNo.plus(1929)

    /**
     *
     * 다운로드 오류 처리
     *
     * ManualCancellation 인 경우 현재 작업의 Job 만 정리하고,
     * 그 외 예외는 현재 작업을 중지하고 FAIL 상태로 변경한다.
     *
     */
    private fun onDownloadError(e: Exception) {
        when (e) {
            is ManualCancellation
            -> {
                // The identity check matters when requestDownload replaces a task for the same
                // title: the old job's cancellation arrives after currentDownload already holds
                // the replacement, and then nothing is cleared.
                if (currentDownload.isThis(e.titleNo)
                    && currentDownload == e.titleDownload
                ) {
                    a.b(
                        "${currentDownload == e.titleDownload} ${currentDownload?.title?.titleName}" +
                                "(${currentDownload?.titleNo}) is canceled by $e"
                    )
                    cancelActiveJob(e)
                    currentDownload = null
                }
            }

            else -> {
                a.b("This ${currentDownload?.title?.titleName}(${currentDownload?.titleNo}) is Failed by $e")
                // A failure that happens while no task is current changes nothing.
                currentDownload?.also { failedDownload ->
                    cancelActiveJob(
                        ManualCancellation(
                            failedDownload,
                            "${failedDownload.titleNo} ${failedDownload.title.titleName} is canceled by download exception",
                            e
                        )
                    )
                    // Cleared before FAIL is reported so that handleProgress(Fail) can start the
                    // next queued title.
                    currentDownload = null

                    failedDownload.changeState(TitleDownload.State.FAIL) {
                        handleProgress(ServiceProgress.Fail(it, e))
                    }
                }
            }
        }
    }

    //////////////////////Public Method//////////////////////////////////////

    /**
     *
     *  가장 처음 TitleDownload 생성되는 시점.
     *  다운로드 요청을 받았을 때의 과정
     *  - 진행 중인 작업이 없으면 바로 다운로드 시작한다.
     *  - 현재 진행 중인 작품이면 전체 다운로드 Job 을 중지하고
     *    완료된 에피소드를 새요청에 합치고, 다시 다운로드 시작한다.
     *  - 다른 작품이 진행 중이면 pending 목록에 추가한다.
     *
     */
    fun requestDownload(
        webtoonTitle: WebtoonTitle,
        newDownloadList: List<DownloadInfo>
    ): Boolean {
        val titleDownload = TitleDownload.create(
            webtoonTitle,
            newDownloadList,
            appPref.language.name
        )

        // Reported before the task is placed, so a listener sees Pending even when the task starts
        // right away.
        handleProgress(ServiceProgress.Pending(titleDownload))

        when {
            currentDownload == null -> startTask(titleDownload)
            // Same title already running: its job is cancelled and the completed episodes are
            // carried into the new task, which then starts in place of the old one.
            currentDownload.isThis(webtoonTitle.titleNo) -> {
                currentDownload?.apply {
                    cancelActiveJob(
                        ManualCancellation(
                            this,
                            "cancel for resume $titleNo"
                        )
                    )
                    // Appends the old task's finished episodes after the new ones, e.g. old list
                    // 1,2,3 with 1 done plus request [4] gives [4,1], and the loop skips 1.
                    titleDownload.downloadEpisodeInfoList.addAll(
                        // 기존 다운로드 큐에서 완료된 에피소드만 수집
                        this.downloadEpisodeInfoList.filter {
                            it.episodeNo in this.completeEpisodeNoList
                        }
                    )

                    // Shares the same completion list object, so completions are tracked in one
                    // list across the old and new tasks.
                    titleDownload.completeEpisodeNoList = this.completeEpisodeNoList

                    // The new task takes over the old state (for example PAUSE) before startTask
                    // sets it to RUNNING.
                    titleDownload.changeState(this.state) {
                        startTask(it)
                    }
                }

            }
            else -> {
                pendingQueue.offer(titleDownload)
            }
        }

        updateNotification(titleDownload)
        return true
    }

    /**
     * 내 작품 목록에서 가장 최신회만 다운로드 요청하기 위한
     * 최신회 작업정보를 요청
     *
     * @param list : FavoriteTitle list
     */
    private suspend fun requestFavoriteTitlesDownloadInfoList(list: List<FavoriteTitle>) =
        list.map { favoriteTitle ->
            val titleNo = favoriteTitle.titleNo
            val latestEpisodeNo = favoriteTitle.latestEpisodeDownload.episodeNo
            // Runs one lookup per favorite in parallel on IO; each blocks on its Rx call and
            // returns the first episode's info or null.
            scope.async(Dispatchers.IO) {
                try {
                    val titleInfo =
                        WebtoonAPI.titleInfo(titleNo, false, 15, 15).blockingFirst().titleInfo
                    val viewer = titleInfo.viewer
                    favoriteTitle.viewer = viewer

                    return@async if (ViewerType.findByName(viewer) == ViewerType.MOTION) {
                        // The motion-toon result has titleNo set here because
                        // requestLatestEpisodes matches results back to favorites by titleNo.
                        WebtoonAPI.downloadMotiontoonList(
                            titleNo,
                            listOf(latestEpisodeNo)
                        ).blockingFirst().downloadEpisodeList
                            .getOrNull(0)
                            ?.also { it.titleNo = titleNo }
                    } else {
                        WebtoonAPI.downloadImageList(
                            titleNo,
                            listOf(latestEpisodeNo)
                        ).blockingFirst().downloadEpisodeList.getOrNull(0)
                    }

                } catch (e: Exception) {
                    // A failed lookup only leads to the null below; awaitAll does not fail, and
                    // filterNotNull drops the title, e.g. three favorites with one failure yield
                    // two results.
                    a.f(e)
                }
                null
            }
        }.awaitAll().filterNotNull()

    /**
     * 최신 에피소드가 등록되었을 때, 최신 회차를
     * 다운로드 리스트에 추가한다.
     */
    fun requestLatestEpisodes(favoriteTitleList: List<FavoriteTitle>) {
        scope.launch {
            // Results whose titleNo matches no favorite are skipped.
            requestFavoriteTitlesDownloadInfoList(favoriteTitleList).forEach { downloadInfo ->

                val targetTitle =
                    favoriteTitleList.find { it.titleNo == downloadInfo.titleNo }
                        ?: return@forEach

                val runningItem = findRunningDownload(targetTitle.titleNo)
                val waitingItem = findPendingDownload(targetTitle.titleNo)

                if (runningItem != null) {
                    //진행 중이면 일단 현재 AsyncJob 을 중지하고,
                    //다운로드 완료된 에피소드를 제외하고
                    //현재 에피소드 리스트 + 새 다운로드 리스트 를 합쳐서
                    //새 다운로드 요청 시작.
                    val runningEpisodeList: MutableList<DownloadInfo> =
                        runningItem.downloadEpisodeInfoList

                    // Appends into the running task's own list, then leaves out completed
                    // episodes; requestDownload then takes its same-title path and merges the
                    // completed ones back.
                    runningEpisodeList.add(downloadInfo)

                    val newEpisodeList: List<DownloadInfo> =
                        runningEpisodeList.filter {
                            !runningItem.completeEpisodeNoList.any { episodeNo ->
                                episodeNo == it.episodeNo
                            }
                        }

                    requestDownload(
                        runningItem.title,
                        newEpisodeList
                    )

                } else if (waitingItem != null) {
                    //waiting 상태면 목록에 다운로드 리스트 추가
                    waitingItem.downloadEpisodeInfoList.add(downloadInfo)
                    // Nothing is restarted for a waiting task; the added episode is picked up when
                    // the task leaves the queue.
                    updateNotification(waitingItem)
                } else {
                    requestDownload(
                        targetTitle,
                        listOf(downloadInfo)
                    )
                }
            }
        }
    }

    /**
     * requestPause
     *
     * 현재 작업이 일시정지된다.
     *
     *
     *
     * @param titleNo : titleNo
     */
    fun requestPause(titleNo: Int) {
        // Does nothing unless findRunningDownload returns a task for this title; the Pause report
        // calls dispatcher.pause().
        findRunningDownload(titleNo)?.changeState(TitleDownload.State.PAUSE) {
            handleProgress(ServiceProgress.Pause(it))
        }
    }

    /**
     * !!resume 처리되었을 때
     *
     * resume 이 들어온 상황이 진행이 이전에 진행되던
     * 상황에서 변화가 없어야함, 변화가 일어한 상황이면
     * 는
     *  상세화면 onStart 에 changedList 전달해서
     *  비교하면 될듯.
     *
     */
    fun tryResume(titleNo: Int, changedList: List<Int>?): Boolean {
        // Returns true only when the task was paused and is now running again; any other case
        // returns false.
        findRunningDownload(titleNo)?.let { titleDownload ->

            changedList?.also {
                // Episodes still to download, e.g. list 1,2,3 with 1 done gives {2,3}; changedList
                // [2,3] matches, while [2,3,4] or [2] returns false.
                val oldNoList: Set<Int> = titleDownload.downloadEpisodeInfoList
                    .map { it.episodeNo }.subtract(titleDownload.completeEpisodeNoList)

                if (oldNoList.subtract(it).isNotEmpty()
                    || it.subtract(oldNoList).isNotEmpty()
                ) {
                    a.b(
                        "resume-new!! canceledSize = ${oldNoList.subtract(it).size}," +
                                "  addedSize = ${it.subtract(oldNoList).size}"
                    )
                    return false
                }
            }

            // A task that is running but not paused returns false here.
            if (titleDownload.state == TitleDownload.State.PAUSE) {
                titleDownload.changeState(TitleDownload.State.RUNNING) {
                    handleProgress(ServiceProgress.Resume(it))
                }

                return true
            }
        }

        return false
    }

    /**
     * addDownloadListener
     *
     * 각 작품 화면에서 등록되어 진행 상황 콜백 받고, 반영하고,
     * 진행 상황 현재 작품과 상세화면에 진입하면 진행 상황에 대해
     * 초기값 던져줌.
     *
     * @param titleNo : titleNo
     * @param callback : progress callback function
     */
    fun addDownloadListener(titleNo: Int, callback: (ServiceProgress) -> Unit) {
        // Sends the title's current status to the new listener at once; handleProgress also
        // refreshes the notification, except for Idle.
        progressListeners[titleNo] = callback

        val runnings = findRunningDownload(titleNo)
        val waitings = findPendingDownload(titleNo)

        when {
            runnings != null -> {
                a.b("addDownloadListener : titleNo : $titleNo is running state ${runnings.state}")
                // A paused task is reported as Pause, which calls dispatcher.pause() again; any
                // other running state is reported as Start.
                val msg =
                    ((if (runnings.state == TitleDownload.State.PAUSE) ServiceProgress.Pause(runnings) else null)
                        ?: ServiceProgress.Start(runnings))

                handleProgress(msg)
            }

            waitings != null -> {
                a.b("addDownloadListener : titleNo $titleNo is PENDING")
                handleProgress(ServiceProgress.Pending(waitings))
            }

            else -> {
                a.b("addDownloadListener : titleNo $titleNo is  IDLE")
                handleProgress(ServiceProgress.Idle(titleNo))
            }
        }
    }

    /**
     * 이벤트 리스너들은 titleNo 키 값으로 등록되고,
     * 취소는 리스너를 삭제해주는 것이 아니다.
     *
     *  해당 작업이 pending 인 경우 pending list 에서 삭제해준다.
     *
     *  * Job 이 이미 생성된 경우에는 Job 을 취소하고
     *  * Cancel 처리될 때 nextTask 를 실행
     */
    fun cancelDownload(titleNo: Int) {

        val runnings = findRunningDownload(titleNo)
        val waitings = findPendingDownload(titleNo)

        when {
            // Clears currentDownload before reporting Cancel so that handleProgress can start the
            // next queued title.
            runnings != null -> {
                cancelActiveJob(ManualCancellation(runnings, "task $titleNo is canceled by User"))
                currentDownload = null

                runnings.changeState(TitleDownload.State.FAIL) {
                    handleProgress(ServiceProgress.Cancel(it))
                }
            }

            // A waiting task is only removed from the queue; its Cancel report still calls
            // startNextTask, which does nothing while another task runs.
            waitings != null -> {
                pendingQueue.remove(waitings)

                waitings.changeState(TitleDownload.State.FAIL) {
                    handleProgress(ServiceProgress.Cancel(it))
                }
            }
        }
    }

    fun findDownload(titleNo: Int) : TitleDownload? {
        val runnings = findRunningDownload(titleNo)
        val waitings = findPendingDownload(titleNo)

        // A running task takes precedence over a queued one with the same titleNo.
        return runnings ?: waitings
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        destroyed = false
    }

    override fun onDestroy() {
        a.b("onDestroy")
        super.onDestroy()
        // Set before the scope is cancelled so that any startTask call still reached afterwards
        // drops its task instead of launching a job.
        destroyed = true

        scope.cancel(CancellationException("onDestrody ${currentDownload?.titleNo}"))
        cancelReceiver.unregister()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Registers on every start command; the receiver is built lazily on first use and
        // unregistered in onDestroy.
        cancelReceiver.register()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns a new list with the queued tasks in queue order, followed by the current task if
     * there is one.
     */
    val downloadList: List<TitleDownload>
        get() {
            val list: MutableList<TitleDownload> = mutableListOf()
            pendingQueue.forEach {
                list.add(it)
            }
            currentDownload?.let {
                list.add(it)
            }

            return list
        }

    /**
     * titleNo 의 작업이 현재 활성화된 상태인지 확인한다.
     * 대기 또는 실행 중인 경우에만 true 를 반환한다.
     */
    fun isTitleActive(titleNo: Int): Boolean =
        isTitleRunning(titleNo) || hasWaitingDownload(titleNo)

    /**
     * Strictly the RUNNING state; a paused current task returns false here even though
     * findRunningDownload may still return it.
     */
    fun isTitleRunning(titleNo: Int): Boolean {
        return currentDownload?.let { it.isThis(titleNo) && (it.state == TitleDownload.State.RUNNING) }
            ?: false
    }

    /**
     * Carries the task it cancels so onDownloadError can check that task against currentDownload;
     * e holds the exception that caused it, if any.
     */
    class ManualCancellation(
        val titleDownload: TitleDownload,
        cancelMessage: String,
        val e: Exception? = null
    ) : CancellationException(cancelMessage) {
        /**
         * Taken when the cancellation is created, from the task it was created for.
         */
        val titleNo = titleDownload.titleNo
    }

    /**
     * Only removes the callback; a download for the title keeps running.
     */
    fun removeDownloadListener(titleNo: Int) {
        progressListeners.remove(titleNo)
    }

    /**
     * Returns the service instance itself, so bound clients call its public methods directly.
     */
    inner class DownloadBinder : Binder() {
        fun getService(): DownloaderService {
            return this@DownloaderService
        }
    }
}
