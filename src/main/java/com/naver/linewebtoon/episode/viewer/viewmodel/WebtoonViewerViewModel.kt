/*
 * Drives the episode viewer screen by loading an episode and publishing the result as ViewerState
 * values, or as errors through errorLiveData, both inherited from ViewerViewModel. In local mode
 * the data comes from downloaded database rows. Otherwise the title is fetched first, along with
 * recommendations for scroll and motion viewers, and requestTitle then calls requestEpisodeInfo,
 * which adds the episode and optional PPL info. applyViewerData is the final step and may first
 * download an episode asset. Episodes that need a purchase become Product states whose
 * ProductTarget says which episode is meant, while the title and anyServiceStatus are mirrored
 * into SavedStateHandle so they survive process recreation.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.network.CannotLoadLocalImageException
import com.naver.linewebtoon.common.network.ContentNotFoundException
import com.naver.linewebtoon.common.network.PreviewProductError
import com.naver.linewebtoon.common.network.PreviewProductException
import com.naver.linewebtoon.common.network.UnableToLoadEpisodeException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.nds.NdsScreen
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.AssetFileUtils
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.common.util.FileUtils
import com.naver.linewebtoon.download.EpisodeAssetDownloader
import com.naver.linewebtoon.download.FileDownload
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.download.model.EpisodeAsset
import com.naver.linewebtoon.episode.list.model.RetentionEpisodeInfo
import com.naver.linewebtoon.episode.purchase.PurchaseOptions
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.RecommendTitles
import com.naver.linewebtoon.episode.viewer.model.ViewerDataFactory
import com.naver.linewebtoon.sns.ShareContent
import com.naver.linewebtoon.title.model.WebtoonTitle
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebtoonViewerViewModel(stateHandle: SavedStateHandle) : ViewerViewModel(stateHandle) {

	/** episode retention info */
	private var retentionEpisodeInfo: RetentionEpisodeInfo? = null

	/** recommends in scroll and motion viewer */
	private var recommendTitles: Array<RecommendTitles>? = null

	/** Kept in the saved state and sent with the title info request. */
	private var anyServiceStatus: Boolean = false

	/** Cache */

	private var webtoonTitle: WebtoonTitle? = null

	/**
	 * Reset to a fresh PurchaseOptions whenever viewer data is applied or a Product state is
	 * raised from navigation. requestEpisodeInfo sets isProductVisible on it for a paid current
	 * episode.
	 */
	private var productState: PurchaseOptions = PurchaseOptions()

	/**
	 * One job per request kind. Each starter cancels the previous job first, so only the latest
	 * request of that kind can publish its result.
	 */
	private var requestTitleJob: Job? = null
	private var loadLocalViewerJob: Job? = null
	private var requestEpisodeJob: Job? = null

	/**
	 * Non-null while token polling is running, which lets startGetImageSecureTokenIfNeed return
	 * early instead of subscribing twice.
	 */
	private var getImageSecureTokenDisposable: Disposable? = null

	/**
	 * Restores values written by setAnyServiceStatus and setWebtoonTitle. With a restored title,
	 * loadEpisode can skip the title request unless the state is still Init.
	 */
	init {
		anyServiceStatus = stateHandle["anyServiceStatus"] ?: false
		webtoonTitle = stateHandle["webtoonTitle"]
	}

	/**
	 * Called by requestEpisodeInfo for the NOT_EXIST_RIGHT case, and open to callers that need to
	 * replace the purchase options.
	 */
	fun setProductState(productState: PurchaseOptions) {
		this.productState = productState
	}

	private fun downloadAsset(asset: EpisodeAsset, data: EpisodeViewerData) {
		val context = LineWebtoonApplication.applicationContextHolder.getContext()
		// The asset is saved in the episode's download directory, where the viewer reads it; a zip
		// is unpacked there once it is complete.
		val dir = File(AssetFileUtils.getTitleDir(context, asset.titleNo), asset.episodeNo.toString())
		// The file name is the URL's last path segment; for example, a URL ending in "/ep/1.zip"
		// is saved as "1.zip" inside dir.
		val download = FileDownload().setDownloadUrl(asset.downloadUrl).setFilePath(dir.path).setFileSize(asset.fileSize)
		download.fileName = Uri.parse(asset.downloadUrl).lastPathSegment
		// Download emissions are tagged false. concatWith starts the post-processing callable only
		// after the download stream completes, and that callable emits a single pair tagged true.
		val fileDownloadObservable = EpisodeAssetDownloader.download(download).map { false to it }
			.concatWith(Observable.fromCallable {
				FileUtils.processDownloadedFile(download.downloadUrl, File(dir, download.fileName).path)
				true to download
			}.subscribeOn(Schedulers.io()))
		// An error from either the download or the post-processing ends the stream and finishes
		// the viewer. False pairs report progress as Asset states, and the true pair releases the
		// prepared viewer data.
		disposeOnCleared(fileDownloadObservable.subscribeBy(onError = {
			viewerState.postValue(ViewerState.Finish)
		}, onNext = {
			if (it.first.not()) {
				val download = it.second
				viewerState.postValue(ViewerState.Asset(download))
			} else {
				productState = PurchaseOptions()
				viewerState.postValue(ViewerState.ViewerDataLoaded(data))
			}
		}))
	}

	private fun loadEpisode(episodeNo: Int) {
		// Numbers below 1 never reach any loader; for example, titleNo 0 or episodeNo -1 produce
		// ContentNotFoundException at once.
		if (titleNo < 1 || episodeNo < 1) {
			errorLiveData.value = ContentNotFoundException()
			AppLogger.info("Invalid Viewer Arguments TitleNo($titleNo), EpisodeNo($episodeNo)")
			return
		}
		if (localMode) {
			loadLocalViewerData(episodeNo)
		} else {
			// Retention info is fetched in parallel with the title and episode requests and is not
			// awaited. createShareContent may therefore run before it has arrived.
			loadRetentionEpisodeInfo()
			handleImageLoadingStart()
			// A full title request is needed on first load or when no title is cached; otherwise
			// only the episode request is made.
			if (viewerState.value == ViewerState.Init || webtoonTitle == null) {
				requestTitle(episodeNo)
			} else {
				requestEpisodeInfo(episodeNo)
			}
		}
	}

	private fun loadLocalViewerData(episodeNo: Int) {
		AppLogger.debug("loadLocalViewerData.")
		loadLocalViewerJob?.cancel()
		// The body runs on IO and returns a Result. The onFailure and onSuccess blocks run back in
		// viewModelScope, whose dispatcher is the main thread, which is why they can assign
		// LiveData values directly.
		loadLocalViewerJob = viewModelScope.launch {
			withContext(Dispatchers.IO) {
				val ormHelper = ormHelper
				// A missing download row fails with CannotLoadLocalImageException, while a row
				// without image rows fails with ContentNotFoundException.
				val downloadEpisode = DatabaseDualRWHelper.DownloadEpisodeDao
					.queryByKey(ormHelper, DownloadEpisode.generateKey(titleNo, episodeNo))
					.blockingGet()
					.getOrNull(0)
					?: return@withContext Result.failure<EpisodeViewerData>(CannotLoadLocalImageException())
				val imageList = DatabaseDualRWHelper.ImageInfoDao.queryByEpisodeId(ormHelper, downloadEpisode.id).blockingGet()
				if (imageList.isEmpty()) {
					return@withContext Result.failure<EpisodeViewerData>(ContentNotFoundException())
				}
				val bgmList = DatabaseDualRWHelper.BgmInfoDao.queryByEpisodeId(ormHelper, downloadEpisode.id).blockingGet()
				// Stays -1 when the query returns no row; otherwise it takes that row's episodeNo.
				// nextNo below follows the same rule with its own query.
				var previousNo = -1
				val previous =
					DatabaseDualRWHelper.DownloadEpisodeDao.queryByTitleAndEpisode(ormHelper, titleNo, episodeNo)
						.blockingGet()
						.getOrNull(0)
				if (previous != null) previousNo = previous.episodeNo
				var nextNo = -1
				val next =
					DatabaseDualRWHelper.DownloadEpisodeDao.queryByTitleAndEpisodeNo(ormHelper, titleNo, episodeNo)
						.blockingGet()
						.getOrNull(0)
				if (next != null) nextNo = next.episodeNo
				Result.success<EpisodeViewerData>(
					ViewerDataFactory.createLocalViewerData(downloadEpisode, imageList, bgmList, previousNo, nextNo)
				)
			}.onFailure { error ->
				AppLogger.error(error, "loadLocalViewerData. onFailure.")
				errorLiveData.value = error
			}.onSuccess { data ->
				AppLogger.debug("loadLocalViewerData. onSuccess.")
				putViewerData(episodeNo, data)
				// On a first load the title-level state is published first, and the 200 ms delay
				// keeps it apart from the data state that applyViewerData sends.
				if (viewerState.value == ViewerState.Init) {
					viewerState.value = ViewerState.TitleLoaded(data)
					delay(200)
				}
				applyViewerData(data)
			}
		}
	}

	private fun loadRetentionEpisodeInfo() {
		AppLogger.debug("loadRetentionEpisodeInfo.")
		// Uses the episodeNo property, so the result belongs to whatever episode the property
		// holds when loadEpisode runs.
		val retentionEpisodeInfo = WebtoonAPI.getRetentionEpisodeInfo(titleNo, episodeNo)
		disposeOnCleared(retentionEpisodeInfo.subscribeBy(onError = {
			AppLogger.logError(it)
		}, onNext = {
			this.retentionEpisodeInfo = it
		}))
	}

	private fun moveToEpisode(episodeNo: Int, category: String) {
		// Only non-CUT viewers update episodeNo and post the event before loading; CUT viewers
		// load the new episode without either step.
		val isSlide = getViewerData()?.viewerType == ViewerType.CUT
		GaTracker.trackScreen(
			if (isSlide) "SlidetoonViewer" else "WebtoonViewer",
			category
		)
		if (isSlide.not()) {
			this.episodeNo = episodeNo
			postEvent(episodeNo)
		}
		loadEpisode(episodeNo)
	}

	private fun applyViewerData(data: EpisodeViewerData) {
		// Episodes with a downloadable asset are shown once the asset file is ready
		val asset = data.episodeAsset
		// An asset with a null or empty downloadUrl is treated as absent, and the data is
		// published straight away.
		if (asset != null && !asset.downloadUrl.isNullOrEmpty()) {
			// Copies the numbers onto the asset because downloadAsset builds the target directory
			// from asset.titleNo and asset.episodeNo.
			asset.titleNo = data.titleNo
			asset.episodeNo = data.episodeNo
			downloadAsset(asset, data)
		} else {
			productState = PurchaseOptions()
			viewerState.value = ViewerState.ViewerDataLoaded(data)
		}
	}

	/**
	 * Compares the title's viewer string against the enum constant names, so any other string, or
	 * a different letter case, counts as neither.
	 */
	private fun isScrollOrMotionViewer(title: WebtoonTitle): Boolean {
		return (title.viewer == ViewerType.SCROLL.name
				|| title.viewer == ViewerType.MOTION.name)
	}

	/**
	 * 회차 정보 요청.<br/>
	 * PPL 광고<br/>
	 * @param episodeNo 회차 번호
	 */
	private fun requestEpisodeInfo(episodeNo: Int) {
		AppLogger.debug("requestEpisodeInfo.")
		requestEpisodeJob?.cancel()
		requestEpisodeJob = viewModelScope.launch {
			withContext(Dispatchers.IO) {
				val episodeInfo = try {
					WebtoonAPI.episodeInfo(titleNo, episodeNo, LoginManager.isLoggedIn()).blockingFirst().episodeInfo.apply { this.episodeNo = episodeNo }
				} catch (e: Throwable) {
					// The API's error arrives as the cause of the thrown one (blockingFirst wraps a
					// checked error), or one further down; anything else is logged and fails with
					// its direct cause, or the throwable itself.
					val exception = e.cause?.cause ?: e.cause

					if (exception is PreviewProductException) {
						// NOT_EXIST_RIGHT still yields a successful Product state, built from the
						// cached title alone without episode data. Any other PreviewProductError
						// type besides BLACK_LIST_USER falls through to logging.
						if (exception.errorType == PreviewProductError.NOT_EXIST_RIGHT) {
							val title = webtoonTitle
								?: return@withContext Result.failure<ViewerState>(ContentNotFoundException())
							setProductState(PurchaseOptions())
							val viewerData = ViewerDataFactory.createViewerData(title)
							return@withContext Result.success<ViewerState>(
								ViewerState.Product(viewerData, ProductTarget.Exception)
							)
						} else if (exception.errorType == PreviewProductError.BLACK_LIST_USER) {
							return@withContext Result.failure<ViewerState>(exception)
						}
					} else if (exception is ContentNotFoundException) {
						return@withContext Result.failure<ViewerState>(UnableToLoadEpisodeException())
					}
					AppLogger.logException(e)
					return@withContext Result.failure<ViewerState>(e.cause ?: e)
				}

				// PPL info is optional: in local mode it is skipped, and an API failure is only
				// logged as a warning and leaves it null.
				val pplInfo = if (localMode) {
					null
				} else {
					try {
						WebtoonAPI.pplInfo(titleNo, episodeNo).blockingFirst().pplInfo
					} catch (e: Throwable) {
						AppLogger.warn(e, "PPL api exception")
						null
					}
				}
				// The episode cannot be built without a cached title, so a missing one turns into
				// ContentNotFoundException even when the episode request succeeded.
				val title = webtoonTitle
					?: return@withContext Result.failure<ViewerState>(ContentNotFoundException())
				val viewerData = ViewerDataFactory.createViewerData(title, episodeInfo, pplInfo)
				putViewerData(episodeNo, viewerData)

				// A paid episode stops here with a Product state, whereas free data continues
				// through applyViewerData so any asset download happens first.
				if (viewerData.isProduct) {
					productState.isProductVisible = true
					Result.success<ViewerState>(ViewerState.Product(viewerData, ProductTarget.Current))
				} else {
					Result.success<ViewerState>(ViewerState.ViewerDataLoaded(viewerData))
				}
			}.onFailure { error ->
				AppLogger.error(error, "requestEpisodeInfo. onFailure.")
				errorLiveData.value = error
			}.onSuccess { state ->
				AppLogger.debug("requestEpisodeInfo. onSuccess. ${state::class.java.simpleName}")
				when (state) {
					is ViewerState.Product -> {
						viewerState.value = state
					}

					is ViewerState.ViewerDataLoaded -> {
						applyViewerData(state.viewerData)
					}

					else -> Unit
				}
			}
		}
	}

	/**
	 * 웹툰 제목 정보 요청.<br/>
	 */
	private fun requestTitle(episodeNo: Int) {
		AppLogger.debug("requestTitle.")
		requestTitleJob?.cancel()
		requestTitleJob = viewModelScope.launch {
			withContext(Dispatchers.IO) {
				val title = try {
					// Only the weekday is taken from the local title row, and only when it is
					// non-null; every other field comes from the API response.
					val orm = ormHelper.titleDao.queryBuilder()
						.where()
						.idEq(titleNo)
						.queryForFirst()
					val titleInfo = WebtoonAPI.titleInfo(titleNo, anyServiceStatus, 15, 15).blockingFirst().titleInfo
					orm?.weekday?.also { titleInfo.weekday = it }
					titleInfo
				} catch (e: Throwable) {
					AppLogger.logException(e)
					// Any failure, from either the database or the API, is reported as
					// ContentNotFoundException.
					return@withContext Result.failure<WebtoonTitle>(ContentNotFoundException())
				}
				// Recommendations are fetched only for scroll and motion titles. A failure there
				// is logged and does not stop the title from loading.
				if (isScrollOrMotionViewer(title)) {
					try {
						recommendTitles = WebtoonAPI.titleRecommend(titleNo)
							.blockingFirst().recommend?.toTypedArray()
					} catch (e: Throwable) {
						AppLogger.logException(e)
					}
				}
				Result.success<WebtoonTitle>(title)
			}.onFailure { error ->
				AppLogger.error(error, "requestTitle. onFailure.")
				errorLiveData.value = error
			}.onSuccess { title ->
				AppLogger.debug("requestTitle. onSuccess.")
				setWebtoonTitle(title)
				// After a successful title load the flag is reset and persisted as false, so later
				// title requests send false until a caller sets it again.
				setAnyServiceStatus(false)

				GaTracker.trackScreen(NdsScreen.FeaturedViewer)

				val viewData = ViewerDataFactory.createViewerData(title)
				// A title with an age-grade notice stops at that state, and no episode request is
				// made from here.
				if (title.isAgeGradeNotice) {
					viewerState.value = ViewerState.AgeGradeNotice(viewData)
				} else {
					viewerState.value = ViewerState.TitleLoaded(viewData)
					requestEpisodeInfo(episodeNo)
				}
			}
		}
	}

	override fun createShareContent(): ShareContent? {
		val viewerData = getViewerData() ?: return null
		// Returns null when no viewer data is stored. The Kakao-related fields are filled only
		// when retention info is present and isValidShare is true.
		return with(ShareContent.Builder()) {
			setContentType(viewerData.titleNo)
			setShareUrl(viewerData.titleName)
			setAppLink(getTitleType().name)
			setEpisodeNo(viewerData.episodeNo)
			setTitle(viewerData.episodeTitle)
			setLinkUrl(viewerData.linkUrl)
			setThumbnailUrl(viewerData.translateLanguageName)
			setDescription(viewerData.titleThumbnail)
			setHashTag(viewerData.instagramShareImageUrl)
			setNote(ContentFormatUtils.formatArtistNames(viewerData.pictureAuthorName, viewerData.writingAuthorName))
			val retentionEpisodeInfo = this@WebtoonViewerViewModel.retentionEpisodeInfo
			if (retentionEpisodeInfo?.isValidShare == true) {
				setSubject(retentionEpisodeInfo.sharePopupNotice)
				val preferences = ApplicationPreferences.getInstance()
				// Plain concatenation of the preference's base URL and the popup image path, with
				// no separator added.
				setShareText(preferences.getImageBaseUrl() + retentionEpisodeInfo.sharePopupImage)
				setShareMessage(retentionEpisodeInfo.snsShareMessage)
				setKakaoEnabled(true)
			} else {
				setKakaoEnabled(false)
			}
			build()
		}
	}

	fun setAnyServiceStatus(anyServiceStatus: Boolean) {
		// Written to the saved state first so the value restored in init matches the field.
		stateHandle["anyServiceStatus"] = anyServiceStatus
		this.anyServiceStatus = anyServiceStatus
	}

	fun getAnyServiceStatus(): Boolean = anyServiceStatus

	fun getProductState(): PurchaseOptions = productState

	fun getRecommendTitles(): Array<RecommendTitles>? = recommendTitles

	fun getRetentionEpisodeInfo(): RetentionEpisodeInfo? = retentionEpisodeInfo

	fun setRetentionEpisodeInfo(retentionEpisodeInfo: RetentionEpisodeInfo?) {
		this.retentionEpisodeInfo = retentionEpisodeInfo
	}

	fun setRecommendTitles(recommendTitles: Array<RecommendTitles>?) {
		this.recommendTitles = recommendTitles
	}

	private fun setWebtoonTitle(webtoonTitle: WebtoonTitle?) {
		stateHandle["webtoonTitle"] = webtoonTitle
		this.webtoonTitle = webtoonTitle
	}

	fun startGetImageSecureTokenIfNeed() {
		if (getImageSecureTokenDisposable != null) return
		// Observable.interval emits its first tick only after the first 4 minutes, so no token is
		// requested at start. flatMap then starts one token call per tick.
		val imageSecureTokenObservable = Observable.interval(4, TimeUnit.MINUTES)
			.flatMap { WebtoonAPI.getImageSecureToken() }
		addDisposable(imageSecureTokenObservable.subscribeBy(onError = {
			AppLogger.warn(it)
		}, onNext = {
			val secureCookieName = it.secureToken?.cookieName
			val secureCookieValue = it.secureToken?.cookieValue
			if (!secureCookieName.isNullOrEmpty() && !secureCookieValue.isNullOrEmpty()) {
				ApplicationPreferences.getInstance().setSecureCookie("$secureCookieName=$secureCookieValue")
			}
		}).also { getImageSecureTokenDisposable = it })
	}

	fun stopGetImageSecureTokenIfNeed() {
		// Does nothing when polling was never started, and clears the guard field so a later start
		// subscribes again.
		getImageSecureTokenDisposable?.also {
			disposables.remove(it)
			getImageSecureTokenDisposable = null
		}
	}

	override fun onEpisodeLoaded() {
		loadEpisode(episodeNo)
	}

	override fun onTitleChanged(category: String) {
		getViewerData()?.also {
			// If no viewer data is stored, nothing happens. Otherwise, when the next episode needs
			// a purchase and the current options are not purchasable, a Product state for Next is
			// raised instead of navigating.
			if (it.isNextEpisodeProduct && productState.isPurchasable.not()) {
				productState = PurchaseOptions()
				viewerState.value = ViewerState.Product(it, ProductTarget.Next, category)
			} else {
				moveToEpisode(it.nextEpisodeNo, category)
			}
		}
	}

	override fun onEpisodeChanged(category: String) {
		getViewerData()?.also {
			// Mirrors onTitleChanged for the previous episode, raising a Product state for
			// Previous or moving to previousEpisodeNo.
			if (it.isPreviousEpisodeProduct && productState.isPurchasable.not()) {
				productState = PurchaseOptions()
				viewerState.value = ViewerState.Product(it, ProductTarget.Previous, category)
			} else {
				moveToEpisode(it.previousEpisodeNo, category)
			}
		}
	}

	/**
	 * Marks which episode a Product state refers to; Exception is used when the episode request
	 * reported NOT_EXIST_RIGHT.
	 */
	enum class ProductTarget : Parcelable {
		Previous, Current, Next, Exception;

		override fun describeContents(): Int {
			return 0
		}

		/**
		 * Only the constant's name is written, and createFromParcel turns it back with valueOf. A
		 * null string throws at the !! and an unknown name throws IllegalArgumentException.
		 */
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(name)
		}

		class ProductTargetCreator : Parcelable.Creator<ProductTarget> {
			override fun createFromParcel(source: Parcel): ProductTarget =
				valueOf(source.readString()!!)

			override fun newArray(size: Int): Array<ProductTarget?> =
				arrayOfNulls(size)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<ProductTarget> = ProductTargetCreator()
		}
	}
}
