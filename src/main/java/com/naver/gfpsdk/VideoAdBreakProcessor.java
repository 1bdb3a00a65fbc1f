/*
 * Schedules video ads against content playback by turning the schedule's ad breaks into pre-, mid-
 * and post-roll containers, each holding one ad manager per ad source. After start(), a
 * main-thread timer ticks every 250 ms and, while no ad is displayed and the schedule is not
 * paused, walks the breaks in pre, mid, post order. On each tick it fetches each break inside its
 * prefetch window, readies a loaded source when the content position allows, and readies
 * non-linear ads. Each source publishes its progress on a status stream that its break subscribes
 * to; the break folds those into its own status and, once done, asks the schedule manager to
 * resume content. The timer, the status callbacks and the player callback share the
 * isAdCanBeDisplayed, isContentCompleted and hide flags, and setters push their values to ad
 * managers or views that already exist, each through its own filter.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.LinearAdType;
import com.naver.gfpsdk.model.type.NonLinearViewStatusType;
import com.naver.gfpsdk.provider.AdVideoPlayer;
import com.naver.gfpsdk.util.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

class VideoAdBreakProcessor {

	private static final String LOG_TAG = VideoAdBreakProcessor.class.getSimpleName();

	/**
	 * Break statuses are compared by equality, not as bits: ALL_ADS_COMPLETED is 3, numerically
	 * STARTABLE | FETCHING, but it is a state of its own.
	 */
	static final int AD_BREAK_IDLE = 0;
	static final int AD_BREAK_FETCHING = 1;
	static final int AD_BREAK_STARTABLE = 1 << 1;
	static final int AD_BREAK_ALL_ADS_COMPLETED = 1 << 1 | 1;

	/**
	 * Source statuses are distinct single bits from 1 to 256, so a source can OR every status it
	 * reaches into cumulativeStatus and test any of them later with hasStatus.
	 */
	static final int AD_SOURCE_IDLE = 1;
	static final int AD_SOURCE_FETCHING = 1 << 1;
	static final int AD_SOURCE_LOADED = 1 << 2;
	static final int AD_SOURCE_READIED_TO_START = 1 << 3;
	static final int AD_SOURCE_REQUESTED_TO_START = 1 << 4;
	static final int AD_SOURCE_STARTED = 1 << 5;
	static final int AD_SOURCE_OCCURRED_LOAD_ERROR = 1 << 6;
	static final int AD_SOURCE_OCCURRED_START_ERROR = 1 << 7;
	static final int AD_SOURCE_COMPLETED = 1 << 8;

	private static final long UPDATE_TIME_INTERVAL = 250L;

	/**
	 * Used by isDisplayableNonLinearAd: no non-linear ad is readied in the last 5000 ms of
	 * content.
	 */
	static final long NONLINEAR_DISPLAY_BUFFER_TIME_MILLIS = 5000L;
	/**
	 * How far past its offset a mid-roll may still start: with an offset of 60000, a loaded
	 * mid-roll can start until content position 70000.
	 */
	@VisibleForTesting
	static final long MID_ROLL_PLAY_BUFFER_TIME_MILLIS = 10000L;

	private final Context context;
	private final AdParam adParam;
	private final VideoAdScheduleParam videoAdScheduleParam;
	private final VideoAdSchedule videoAdSchedule;
	private final AdVideoPlayer adVideoPlayer;
	private final GfpVideoAdScheduleManager adScheduleManager;

	@VisibleForTesting
	final InnerAdVideoPlayerCallback innerAdVideoPlayerCallback;
	@VisibleForTesting
	final List<AdBreakContainer> preRollList;
	@VisibleForTesting
	final List<AdBreakContainer> midRollList;
	@VisibleForTesting
	final List<AdBreakContainer> postRollList;

	@VisibleForTesting
	FrameLayout adContainer;
	@VisibleForTesting
	final FrameLayout nonLinearContainer;

	@VisibleForTesting
	GfpVideoAdManager currentVideoAdManager;
	@VisibleForTesting
	VideoAdRenderingSettings renderingSettings;
	@VisibleForTesting
	EventUrlLogListener eventUrlLogListener;
	@VisibleForTesting
	GfpVideoAdQoeListener qoeListener;
	@VisibleForTesting
	FrameLayout outerRemindTextAdViewContainer;
	@VisibleForTesting
	RemindTextAdViewAttributes outerRemindTextAdViewAttributes;

	@VisibleForTesting
	Disposable intervalScheduleSubscription;

	/**
	 * Set by pause and resume; timer ticks are filtered out while it is true.
	 */
	@VisibleForTesting
	boolean isSchedulePaused;
	/**
	 * True from the moment a source is readied to start until its break reaches ALL_ADS_COMPLETED;
	 * it blocks tick processing and keeps player completion from marking the content done.
	 */
	@VisibleForTesting
	boolean isAdCanBeDisplayed;
	/**
	 * Set by the player callback; it makes getContentPosition report the end, lets post-rolls
	 * start and drops every other break.
	 */
	@VisibleForTesting
	boolean isContentCompleted;
	/**
	 * Remembers a caller's hide request so that a completing break does not make the container
	 * visible again.
	 */
	@VisibleForTesting
	boolean hideNonLinearContainer;
	@VisibleForTesting
	boolean hideLinearOverlayUi;


	VideoAdBreakProcessor(@NonNull Context context,
	                      @NonNull AdParam adParam,
	                      @NonNull VideoAdScheduleParam videoAdScheduleParam,
	                      @NonNull VideoAdSchedule videoAdSchedule,
	                      @NonNull AdVideoPlayer adVideoPlayer,
	                      @NonNull FrameLayout adContainer,
	                      @NonNull VideoAdRenderingSettings renderingSettings,
	                      @NonNull GfpVideoAdScheduleManager adScheduleManager) {
		this.context = context;
		this.adParam = adParam;
		this.videoAdScheduleParam = videoAdScheduleParam;
		this.videoAdSchedule = videoAdSchedule;
		this.adVideoPlayer = adVideoPlayer;
		this.adContainer = adContainer;
		this.renderingSettings = renderingSettings;
		this.adScheduleManager = adScheduleManager;

		// The container fills adContainer and receives the non-linear views readied by
		// getReadyToDisplayNonLinearAd; it is created once and moved between containers by
		// setAdContainer.
		nonLinearContainer = new FrameLayout(context);
		this.adContainer.addView(nonLinearContainer, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

		innerAdVideoPlayerCallback = new InnerAdVideoPlayerCallback();
		// Lets content completion set isContentCompleted; destroy removes this callback.
		adVideoPlayer.addPlayerCallback(innerAdVideoPlayerCallback);

		preRollList = new ArrayList<>();
		midRollList = new ArrayList<>();
		postRollList = new ArrayList<>();
		// The lists must exist before this call, which clears and fills them; the managers built
		// here take the renderingSettings assigned above, while eventUrlLogListener is still null,
		// so none is set on them.
		createAndSetAdBreaks();

		isSchedulePaused = false;
		isAdCanBeDisplayed = false;
		isContentCompleted = false;
		hideNonLinearContainer = false;
		hideLinearOverlayUi = false;
		currentVideoAdManager = null;
	}

	void start() {
		// The guard makes start run only once; destroy disposes the subscription but keeps the
		// reference, so calling start after destroy does nothing.
		if (intervalScheduleSubscription == null) {
			// With no pre-roll there is nothing to wait for, so content may play right away.
			if (CollectionUtils.isEmpty(preRollList)) {
				adScheduleManager.contentResumeRequest();
			}
			// The breaks go into a new list in pre, mid, post order; processAdBreaks removes
			// finished breaks from this copy only, so midRollList still holds them for
			// hasMidRollEverBeenStarted.
			List<AdBreakContainer> adBreaks = Observable.just(preRollList, midRollList, postRollList)
					.concatMapIterable(x -> x)
					.toList()
					.blockingGet();

			// The first tick comes at 0 ms and then every 250 ms on the main thread, the same
			// thread that makes the view changes during processing.
			intervalScheduleSubscription = Observable
					.interval(0L, UPDATE_TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
					.filter(aLong -> isIdleAndNotPaused(aLong))
					.subscribe(aLong -> processAdBreaks(adBreaks, aLong));
		}
	}

	void resume() {
		GfpLogger.v(LOG_TAG, "resume");

		isSchedulePaused = false;
		// Pause and resume reach only the manager of the source most recently readied to start.
		if (currentVideoAdManager != null) {
			currentVideoAdManager.resume();
		}
	}

	void pause() {
		GfpLogger.v(LOG_TAG, "pause");

		isSchedulePaused = true;
		if (currentVideoAdManager != null) {
			currentVideoAdManager.pause();
		} else {
			GfpLogger.v(LOG_TAG, "pause - currentVideoAdManager is null");
		}
	}

	void destroy() {
		GfpLogger.v(LOG_TAG, "destroy");

		isAdCanBeDisplayed = false;
		isContentCompleted = false;
		hideNonLinearContainer = false;
		hideLinearOverlayUi = false;

		// The callback is removed and the timer disposed before the containers are torn down, so
		// no tick or completion event runs against cleared state.
		adVideoPlayer.removePlayerCallback(innerAdVideoPlayerCallback);

		if (intervalScheduleSubscription != null) {
			intervalScheduleSubscription.dispose();
		}

		Observable.just(preRollList, midRollList, postRollList)
				.concatMapIterable(x -> x)
				.blockingForEach(AdBreakContainer::destroy);

		preRollList.clear();
		midRollList.clear();
		postRollList.clear();
		nonLinearContainer.removeAllViews();
		// adContainer is null after setAdContainer(null).
		if (adContainer != null) {
			adContainer.removeView(nonLinearContainer);
		}
		currentVideoAdManager = null;
	}

	void setRenderingSettings(@NonNull VideoAdRenderingSettings renderingSettings) {
		this.renderingSettings = renderingSettings;

		Observable.just(preRollList, midRollList, postRollList)
				.concatMapIterable(x -> x)
				.blockingForEach(adBreakContainer -> {
					// The filter tests the cumulative FETCHING bit, so only sources never fetched
					// get the new settings; fetched ones keep what they had.
					Observable.fromIterable(adBreakContainer.adSources)
							.filter(adSourceContainer -> adSourceContainer.videoAdManager != null && !adSourceContainer.hasStatus(AD_SOURCE_FETCHING))
							.blockingForEach(adSourceContainer ->
									adSourceContainer.videoAdManager.setRenderingSettings(renderingSettings));
				});
	}

	void setEventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
		this.eventUrlLogListener = eventUrlLogListener;
		Observable.just(preRollList, midRollList, postRollList)
				.concatMapIterable(x -> x)
				.blockingForEach(adBreakContainer -> {
					Observable.fromIterable(adBreakContainer.adSources)
							.filter(adSourceContainer -> adSourceContainer.videoAdManager != null && eventUrlLogListener != null)
							.blockingForEach(adSourceContainer ->
									adSourceContainer.videoAdManager.setEventUrlLogListener(eventUrlLogListener));
				});
	}


	void setQoeListener(GfpVideoAdQoeListener qoeListener) {
		this.qoeListener = qoeListener;
	}

	void setAdContainer(FrameLayout adContainer) {
		// Returning here keeps nonLinearContainer from being added to the same parent twice.
		if (this.adContainer == adContainer) {
			return;
		}

		if (this.adContainer != null) {
			this.adContainer.removeView(nonLinearContainer);
		}
		this.adContainer = adContainer;
		// With null the container is only detached, and managers keep their previous container.
		if (adContainer != null) {
			this.adContainer.addView(nonLinearContainer, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

			Observable.just(preRollList, midRollList, postRollList)
					.concatMapIterable(x -> x)
					.blockingForEach(adBreakContainer -> {
						Observable.fromIterable(adBreakContainer.adSources)
								.filter(adSourceContainer -> adSourceContainer.videoAdManager != null)
								.blockingForEach(adSourceContainer ->
										adSourceContainer.videoAdManager.setAdContainer(adContainer));
					});
		}
	}


	void hideNonLinearAds() {
		// AdBreakContainer.setStatus reads this flag too, so completion does not undo the hide.
		hideNonLinearContainer = true;
		if (this.nonLinearContainer != null) {
			this.nonLinearContainer.setVisibility(View.GONE);
		}
	}

	void showNonLinearAds() {
		hideNonLinearContainer = false;
		if (this.nonLinearContainer != null) {
			this.nonLinearContainer.setVisibility(View.VISIBLE);
		}
	}

	void hideLinearAdOverlayUi() {
		// The flag is stored, and each existing manager hides its overlay.
		hideLinearOverlayUi = true;
		Observable.just(preRollList, midRollList, postRollList)
				.concatMapIterable(x -> x)
				.blockingForEach(adBreakContainer -> {
					Observable.fromIterable(adBreakContainer.adSources)
							.filter(adSourceContainer -> adSourceContainer.videoAdManager != null)
							.blockingForEach(adSourceContainer -> adSourceContainer.videoAdManager.hideOverlayUi());
				});
	}

	void showLinearAdOverlayUi() {
		hideLinearOverlayUi = false;
		Observable.just(preRollList, midRollList, postRollList)
				.concatMapIterable(x -> x)
				.blockingForEach(adBreakContainer -> {
					Observable.fromIterable(adBreakContainer.adSources)
							.filter(adSourceContainer -> adSourceContainer.videoAdManager != null)
							.blockingForEach(adSourceContainer -> adSourceContainer.videoAdManager.showOverlayUi());
				});
	}

	void setOuterRemindTextAdViewContainer(@NonNull FrameLayout outerRemindTextAdViewContainer) {
		this.outerRemindTextAdViewContainer = outerRemindTextAdViewContainer;

		// Existing remind-text views get the container now; views readied later get it in
		// getReadyToDisplayNonLinearAd.
		Observable.just(preRollList, midRollList, postRollList)
				.concatMapIterable(x -> x)
				.blockingForEach(adBreakContainer -> {
					attachOuterRemindTextContainers(adBreakContainer);
				});
	}

	void setOuterRemindTextAdViewAttributes(@NonNull RemindTextAdViewAttributes remindTextAdViewAttributes) {
		this.outerRemindTextAdViewAttributes = remindTextAdViewAttributes;
		Observable.just(preRollList, midRollList, postRollList)
				.concatMapIterable(x -> x)
				.blockingForEach(adBreakContainer -> {
					// Only sources whose non-linear view is a BaseRemindTextAdView get the
					// attributes.
					Observable.fromIterable(adBreakContainer.adSources)
							.filter(adSource -> adSource.nonLinearAdInfo != null &&
							                    adSource.nonLinearAdInfo.getView() != null &&
							                    adSource.nonLinearAdInfo.getView() instanceof BaseRemindTextAdView)
							.map(adSource -> (BaseRemindTextAdView) adSource.nonLinearAdInfo.getView())
							.blockingForEach(view -> {
								view.setRemindTextAdViewAttributes(remindTextAdViewAttributes);
							});
				});
	}

	private void addToRollList(AdBreakContainer adBreakContainer) throws Exception {
		// A break whose type matches none of the three cases goes into no list and is never
		// processed.
		switch (adBreakContainer.linearAdType) {
			case PRE_ROLL:
				preRollList.add(adBreakContainer);
				break;
			case MID_ROLL:
				midRollList.add(adBreakContainer);
				break;
			case POST_ROLL:
				postRollList.add(adBreakContainer);
				break;
		}
	}

	/**
	 * One AdSourceContainer and one ad manager are built per source; the time offset is resolved
	 * against the content duration.
	 */
	private AdBreakContainer createAdBreakContainer(VideoAdSchedule.AdBreak adBreak) throws Exception {
		return new AdBreakContainer(
				adBreak.getId(),
				adBreak.getAdUnitId(),
				Observable.fromIterable(adBreak.getAdSources())
				 .map(adSource -> {
					 return createAdSourceContainer(adBreak, adSource);
				 })
				 .toList()
				 .blockingGet(),
				adBreak.getLinearAdType(),
				adBreak.getTimeOffsetMillis(videoAdScheduleParam.getDuration()),
				adBreak.getPreFetchMillis()
		);
	}

	@VisibleForTesting
	void createAndSetAdBreaks() {
		preRollList.clear();
		midRollList.clear();
		postRollList.clear();
		// Breaks without ad sources are skipped, and the order within each list follows the
		// schedule.
		Observable.fromIterable(videoAdSchedule.getAdBreaks())
		 .filter(adBreak -> !CollectionUtils.isEmpty(adBreak.getAdSources()))
		 .map(this::createAdBreakContainer)
		 .blockingForEach(this::addToRollList);
	}

	private boolean isIdleAndNotPaused(Long aLong) throws Exception {
		// The tick value is ignored; processAdBreaks checks the same condition again for each
		// break.
		return !(isAdCanBeDisplayed || isSchedulePaused);
	}

	private void processAdBreaks(List<AdBreakContainer> adBreaks, Long aLong) throws Exception {
		Iterator<AdBreakContainer> iterator = adBreaks.iterator();
		boolean isMidRollEverBeenStarted;
		while (iterator.hasNext()) {
			// Computed before each break is handled, from the STARTED bits of every mid-roll
			// source.
			isMidRollEverBeenStarted = hasMidRollEverBeenStarted();

			AdBreakContainer adBreakContainer = iterator.next();
			// Once content has completed only post-rolls remain useful, so every other break is
			// dropped.
			if (isContentCompleted && adBreakContainer.linearAdType != LinearAdType.POST_ROLL) {
				iterator.remove();
				continue;
			}

			// Example: offset 60000 and prefetch 10000 make an idle break fetch at any position
			// from 50000 to 60000.
			if (adBreakContainer.isFetchable(getContentPosition())) {
				adBreakContainer.fetch();
			}

			// Checked again because a break earlier in the same tick may have readied a source,
			// which sets isAdCanBeDisplayed; from then on no other break is readied in that tick.
			if (!(isAdCanBeDisplayed || isSchedulePaused)) {
				if (adBreakContainer.isStartable(getContentPosition())) {
					adBreakContainer.getReadyToStart();
				} else if (adBreakContainer.hasStartableNonLinearAd() && !isMidRollEverBeenStarted) {
					adBreakContainer.getReadyToDisplayNonLinearAd(getContentPosition());
				}
			}

			// A completed break stays while it still has a non-linear view that is not closed,
			// unless a mid-roll has started.
			if (adBreakContainer.getStatus() == AD_BREAK_ALL_ADS_COMPLETED
			    && (isMidRollEverBeenStarted || !adBreakContainer.hasShowableNonLinearAd())) {
				iterator.remove();
			}
		}

		// When every break is gone the timer stops and the manager hears the schedule is done; the
		// subscription exists here because only it calls this method.
		if (CollectionUtils.isEmpty(adBreaks)) {
			intervalScheduleSubscription.dispose();
			adScheduleManager.adScheduleCompleted();
		}
	}

	@VisibleForTesting
	long getContentPosition() {
		// After completion the duration is multiplied by 1000 to compare with millisecond offsets;
		// with a duration of 300 it returns 300000, which lets post-rolls and late breaks be
		// judged at the end.
		return isContentCompleted ? videoAdScheduleParam.getDuration() * 1000L : adVideoPlayer.getCurrentPosition();
	}

	private void attachOuterRemindTextContainers(AdBreakContainer adBreakContainer) throws Exception {
		Observable.fromIterable(adBreakContainer.adSources)
				.filter(adSource -> adSource.nonLinearAdInfo != null &&
				                    adSource.nonLinearAdInfo.getView() != null &&
				                    adSource.nonLinearAdInfo.getView() instanceof BaseRemindTextAdView)
				.map(adSource -> (BaseRemindTextAdView) adSource.nonLinearAdInfo.getView())
				.blockingForEach(this::attachOuterRemindTextContainer);
	}

	private void attachOuterRemindTextContainer(BaseRemindTextAdView baseRemindTextAdView) throws Exception {
		baseRemindTextAdView.setOuterRemindTextAdViewContainer(outerRemindTextAdViewContainer);
	}


	private AdSourceContainer createAdSourceContainer(VideoAdSchedule.AdBreak adBreak,
	                                                  VideoAdSchedule.AdSource adSource) throws Exception {
		// Each source gets its own copy of the ad params for its break.
		AdParam adParam = this.adParam.deepCopyForVideoScheduleAd(
				adBreak.getAdUnitId(),
				videoAdSchedule.getVideoAdScheduleId(),
				videoAdSchedule.getRequestId(),
				videoAdScheduleParam.getDuration(),
				adBreak.getStartDelay(),
				adSource.getWithRemindAd());
		GfpVideoAdManager videoAdManager = new GfpVideoAdManager(
				context,
				adParam,
				adVideoPlayer,
				adContainer,
				adBreak.getLinearAdType(),
				adBreak.getTimeOffsetMillis(videoAdScheduleParam.getDuration()));
		// The settings stored now are applied at creation, and the listener only if it is set.
		videoAdManager.setRenderingSettings(renderingSettings);

		if (eventUrlLogListener != null) {
			videoAdManager.setEventUrlLogListener(eventUrlLogListener);
		}

		return new AdSourceContainer(adSource.getId(), videoAdManager);
	}

	@VisibleForTesting
	boolean hasMidRollEverBeenStarted() {
		for (AdBreakContainer midRollContainers : midRollList) {
			if (midRollContainers.countOfAdSourceHasStatus(AD_SOURCE_STARTED) > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Holds the sources of one break and folds their statuses into IDLE, FETCHING, STARTABLE or
	 * ALL_ADS_COMPLETED; the timer drives fetch and readiness, and each source's status stream
	 * drives changeStatus.
	 */
	@VisibleForTesting
	class AdBreakContainer {
		int status = AD_BREAK_IDLE;

		final String adBreakId;
		final String adUnitId;
		final LinearAdType linearAdType;
		final long timeOffsetMillis;
		final long preFetchMillis;
		final List<AdSourceContainer> adSources;
		/**
		 * One subscription per fetched source, disposed in destroy.
		 */
		List<Disposable> statusSubscriberList = new ArrayList<>();

		AdBreakContainer(@NonNull String adBreakId,
		                 @NonNull String adUnitId,
		                 @NonNull List<AdSourceContainer> adSources,
		                 LinearAdType linearAdType,
		                 long timeOffsetMillis,
		                 long preFetchMillis) {
			this.adBreakId = adBreakId;
			this.adUnitId = adUnitId;
			this.adSources = adSources;
			this.linearAdType = linearAdType;
			this.timeOffsetMillis = timeOffsetMillis;
			this.preFetchMillis = preFetchMillis;
		}

		/**
		 * Counts only each source's last status, so sources that are fetching, readied, requested
		 * or started match neither branch.
		 */
		void changeStatus() {
			int loadedCount = 0;
			int errorCount = 0;
			int completedCount = 0;

			for (AdSourceContainer adSource : adSources) {
				if (adSource.getLastStatus() == AD_SOURCE_LOADED) {
					loadedCount++;
				} else if (adSource.getLastStatus() == AD_SOURCE_OCCURRED_LOAD_ERROR) {
					errorCount++;
				} else if (adSource.getLastStatus() == AD_SOURCE_COMPLETED) {
					completedCount++;
				}
			}

			// Example with three sources: two loaded and one load error make 2 + 1 == 3 with
			// loadedCount above 0, so STARTABLE; two completed and one load error give
			// ALL_ADS_COMPLETED. Otherwise the status stays as it was.
			if (loadedCount + errorCount == adSources.size() && loadedCount > 0) {
				setStatus(AD_BREAK_STARTABLE);
			} else if (completedCount + errorCount == adSources.size()) {
				setStatus(AD_BREAK_ALL_ADS_COMPLETED);
			}
		}

		/**
		 * Only completion has side effects: the container shows again unless hidden, non-post-roll
		 * breaks request content resume, and ticks may process breaks again.
		 */
		void setStatus(int status) {
			this.status = status;
			if (status == AD_BREAK_ALL_ADS_COMPLETED) {
				if (!hideNonLinearContainer && nonLinearContainer.getVisibility() == View.GONE) {
					nonLinearContainer.setVisibility(View.VISIBLE);
				}

				if (linearAdType != LinearAdType.POST_ROLL) {
					adScheduleManager.contentResumeRequest();
				}

				isAdCanBeDisplayed = false;
			}
		}

		int getStatus() {
			return status;
		}

		/**
		 * Only an idle break qualifies, so a break is fetched at most once between destroys.
		 */
		boolean isFetchable(long contentPositionMillis) {
			return status == AD_BREAK_IDLE &&
			       contentPositionMillis >= timeOffsetMillis - preFetchMillis && contentPositionMillis <= timeOffsetMillis;
		}

		/**
		 * Pre-rolls need no position test, and post-rolls need content completion.
		 */
		boolean isStartable(long contentPositionMillis) {
			boolean isStartableContentTimePosition = true;
			if (linearAdType == LinearAdType.MID_ROLL) {
				isStartableContentTimePosition =
						contentPositionMillis >= timeOffsetMillis - getNoticeDurationMillis() &&
						contentPositionMillis <= timeOffsetMillis + MID_ROLL_PLAY_BUFFER_TIME_MILLIS;
			} else if (linearAdType == LinearAdType.POST_ROLL) {
				isStartableContentTimePosition = isContentCompleted;
			}
			return (status == AD_BREAK_STARTABLE && hasStartableAdSource() && isStartableContentTimePosition);
		}

		boolean hasStartableAdSource() {
			for (AdSourceContainer adSourceContainer : adSources) {
				if (adSourceContainer.isStartable()) {
					return true;
				}
			}

			return false;
		}

		boolean hasStartableNonLinearAd() {
			for (AdSourceContainer adSourceContainer : adSources) {
				NonLinearAdInfo nonLinearAdInfo = adSourceContainer.nonLinearAdInfo;
				if (nonLinearAdInfo != null && !nonLinearAdInfo.isStarted()) {
					return true;
				}
			}

			return false;
		}

		boolean hasShowableNonLinearAd() {
			for (AdSourceContainer adSourceContainer : adSources) {
				NonLinearAdInfo nonLinearAdInfo = adSourceContainer.nonLinearAdInfo;
				if (nonLinearAdInfo != null && nonLinearAdInfo.getView() != null &&
				    nonLinearAdInfo.getView().getViewStatusType() != NonLinearViewStatusType.CLOSED) {
					return true;
				}
			}

			return false;
		}

		long countOfAdSourceHasStatus(int status) {
			return Observable.fromIterable(adSources)
					.filter(adSourceContainer -> adSourceContainer.hasStatus(status))
					.count()
					.blockingGet();
		}

		/**
		 * Example: a mid-roll with a notice of 3 sec and no source yet readied gives 3000; once
		 * any source has the READIED bit, later starts get 0.
		 */
		long getNoticeDurationMillis() {
			return linearAdType == LinearAdType.MID_ROLL &&
			       videoAdScheduleParam.getAdNoticeDurationSec() > 0L &&
			       countOfAdSourceHasStatus(AD_SOURCE_READIED_TO_START) <= 0
					? videoAdScheduleParam.getAdNoticeDurationSec() * 1000L : 0L;
		}

		/**
		 * Setting FETCHING first keeps isFetchable false while the sources load.
		 */
		void fetch() {
			if (status == AD_BREAK_IDLE) {
				setStatus(AD_BREAK_FETCHING);
				for (AdSourceContainer adSourceContainer : adSources) {
					if (adSourceContainer.isFetchable()) {
						// Subscribing before source.fetch matters because a PublishSubject
						// delivers only to current subscribers.
						Disposable subscription = adSourceContainer.statusSubject.subscribeWith(new io.reactivex.observers.DisposableObserver<Integer>() {
							@Override
							public void onNext(Integer status) {
								changeStatus();

								if (status == AD_SOURCE_REQUESTED_TO_START) {
									// The count uses the cumulative bit, so content is paused only
									// for the first source that asks to start.
									if (countOfAdSourceHasStatus(AD_SOURCE_REQUESTED_TO_START) == 1) {
										adScheduleManager.contentPauseRequest();
									}
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
								// A source ended by completion or a load error; the break status
								// is re-evaluated and the next loaded source, if any, is readied.
								changeStatus();

								getReadyToStart();

								this.dispose();
							}
						});

						statusSubscriberList.add(subscription);
						adSourceContainer.fetch();
					}
				}
			}
		}

		/**
		 * The notice duration is computed before the chosen source becomes READIED, so the first
		 * readied mid-roll source gets the notice.
		 */
		void getReadyToStart() {
			if (status == AD_BREAK_STARTABLE && hasStartableAdSource()) {
				AdSourceContainer adSourceContainer = Observable.fromIterable(adSources)
						.filter(AdSourceContainer::isStartable)
						.blockingFirst(null);
				if (adSourceContainer != null) {
					adSourceContainer.getReadyToStart(getNoticeDurationMillis());
				}
			}
		}

		/**
		 * Only the first source that can display at this position is readied in a tick.
		 */
		void getReadyToDisplayNonLinearAd(long contentPositionMillis) {
			AdSourceContainer adSourceContainer = Observable.fromIterable(adSources)
					.filter(adSource -> adSource.isDisplayableNonLinearAd(contentPositionMillis))
					.blockingFirst(null);
			if (adSourceContainer != null) {
				adSourceContainer.getReadyToDisplayNonLinearAd();
			}
		}

		void destroy() {
			// IDLE is not completion, so no resume request or visibility change happens here.
			setStatus(AD_BREAK_IDLE);

			Observable.fromIterable(adSources)
					.blockingForEach(AdSourceContainer::destroy);
			adSources.clear();

			for (Disposable subscription : statusSubscriberList) {
				subscription.dispose();
			}
			statusSubscriberList.clear();
		}
	}

	/**
	 * Wraps one ad source and its manager; statuses flow from manager callbacks into lastStatus,
	 * cumulativeStatus and statusSubject, which the owning break observes.
	 */
	@VisibleForTesting
	class AdSourceContainer {
		final String adSourceId;
		final GfpVideoAdManager videoAdManager;
		NonLinearAdInfo nonLinearAdInfo;
		/**
		 * Latest status, used by changeStatus, isFetchable and isStartable.
		 */
		int lastStatus = AD_SOURCE_IDLE;
		/**
		 * Every status ever reached, as OR'd bits, used by hasStatus.
		 */
		int cumulativeStatus = AD_SOURCE_IDLE;
		final io.reactivex.subjects.PublishSubject<Integer> statusSubject;


		AdSourceContainer(@NonNull String adSourceId, GfpVideoAdManager videoAdManager) {
			this.adSourceId = adSourceId;
			this.videoAdManager = videoAdManager;
			statusSubject = io.reactivex.subjects.PublishSubject.create();
		}

		void fetch() {
			setStatus(AD_SOURCE_FETCHING);

			// The listener and start listener are set before loadAd so no callback is missed.
			videoAdManager.setAdListener(new VideoAdListener() {
				@Override
				public void onAdLoaded(GfpVideoAd ad) {
					adScheduleManager.adLoaded(ad);
					setStatus(AD_SOURCE_LOADED);
					nonLinearAdInfo = ad.getNonLinearAdInfo();
				}

				@Override
				public void onAdStarted(GfpVideoAd ad) {
					adScheduleManager.adStarted(ad);
					setStatus(AD_SOURCE_STARTED);
				}

				@Override
				public void onAdCompleted(GfpVideoAd ad) {
					adScheduleManager.adCompleted(ad);
					setStatus(AD_SOURCE_COMPLETED);
				}

				@Override
				public void onAdClicked(GfpVideoAd ad) {
					adScheduleManager.adClicked(ad);
				}

				@Override
				public void onError(GfpVideoAd ad, GfpError error) {
					adScheduleManager.adError(ad, error);

					// A failure after a successful load is recorded as a start error and then
					// treated as completion, so the break moves on. A failure before loading ends
					// the stream.
					if (hasStatus(AD_SOURCE_LOADED)) {
						setStatus(AD_SOURCE_OCCURRED_START_ERROR);
						setStatus(AD_SOURCE_COMPLETED);
					} else {
						setStatus(AD_SOURCE_OCCURRED_LOAD_ERROR);
					}
				}
			});

			videoAdManager.setQoeListener(qoeListener);
			// The start result decides whether the source waits to play or finishes at once.
			videoAdManager.setOnStartListener(isStarted -> {
				onStartResult(isStarted);
			});
			videoAdManager.loadAd();
		}

		void setStatus(int status) {
			lastStatus = status;
			cumulativeStatus |= status;

			// LOAD_ERROR and COMPLETED are terminal: the current manager reference is cleared and
			// the stream completes, which makes the break re-evaluate and ready the next source.
			if (status != AD_SOURCE_OCCURRED_LOAD_ERROR && status != AD_SOURCE_COMPLETED) {
				statusSubject.onNext(status);
			} else {
				currentVideoAdManager = null;
				statusSubject.onComplete();
			}
		}

		int getLastStatus() {
			return lastStatus;
		}

		boolean isFetchable() {
			return lastStatus == AD_SOURCE_IDLE;
		}

		boolean isStartable() {
			return lastStatus == AD_SOURCE_LOADED;
		}

		/**
		 * Example: duration 300 and offset 30000 make the ad displayable from 30000 up to, but not
		 * including, 295000.
		 */
		boolean isDisplayableNonLinearAd(long contentPositionMillis) {
			return this.nonLinearAdInfo != null &&
			       !this.nonLinearAdInfo.isStarted() &&
			       contentPositionMillis >= this.nonLinearAdInfo.getOffsetMillis() &&
			       contentPositionMillis < videoAdScheduleParam.getDuration() * 1000L - NONLINEAR_DISPLAY_BUFFER_TIME_MILLIS;
		}

		/**
		 * Example: after IDLE, FETCHING, LOADED and READIED, cumulativeStatus is 15, so
		 * hasStatus(AD_SOURCE_LOADED) is true although lastStatus is READIED.
		 */
		boolean hasStatus(int status) {
			return (cumulativeStatus & status) == status;
		}

		void getReadyToStart(long noticeDurationMillis) {
			// Setting this flag stops tick processing until the break completes, and
			// currentVideoAdManager becomes the target of pause and resume.
			isAdCanBeDisplayed = true;
			currentVideoAdManager = videoAdManager;

			currentVideoAdManager.setNoticeDurationMillis(noticeDurationMillis);
			adScheduleManager.adStartReady(videoAdManager);
			setStatus(AD_SOURCE_READIED_TO_START);
		}

		/**
		 * The view is placed into nonLinearContainer, and remind-text views also get the outer
		 * container and attributes stored on the processor.
		 */
		void getReadyToDisplayNonLinearAd() {
			if (nonLinearAdInfo != null) {
				GfpNonLinearAdView view = nonLinearAdInfo.getView();
				if (view instanceof BaseRemindTextAdView) {
					BaseRemindTextAdView baseRemindTextAdView = (BaseRemindTextAdView) view;
					baseRemindTextAdView.setAdContainer(nonLinearContainer);
					baseRemindTextAdView.setOuterRemindTextAdViewContainer(outerRemindTextAdViewContainer);
					baseRemindTextAdView.setRemindTextAdViewAttributes(outerRemindTextAdViewAttributes);
				} else if (view instanceof BaseRemindBannerAdView) {
					((BaseRemindBannerAdView) view).setAdContainer(nonLinearContainer);
				}

				// Marking the ad started keeps hasStartableNonLinearAd and
				// isDisplayableNonLinearAd from choosing it again.
				nonLinearAdInfo.setStarted(true);
				adScheduleManager.adNonLinearStartReady(videoAdManager);
			}
		}

		private void onStartResult(boolean isStarted) {
			// A refused start ends the source at once; an accepted one emits REQUESTED_TO_START,
			// which can pause content.
			if (!isStarted) {
				setStatus(AD_SOURCE_COMPLETED);
			} else {
				setStatus(AD_SOURCE_REQUESTED_TO_START);
			}
		}

		void destroy() {
			// Both statuses go back to IDLE, so hasStatus sees no earlier bits.
			lastStatus = AD_SOURCE_IDLE;
			cumulativeStatus = AD_SOURCE_IDLE;

			videoAdManager.destroy();
			nonLinearAdInfo = null;
		}
	}

	/**
	 * Listens to the content player; a completion is taken as content completion only while no ad
	 * is readied or playing.
	 */
	@VisibleForTesting
	class InnerAdVideoPlayerCallback implements AdVideoPlayer.PlayerCallback {
		@Override
		public void onCompleted() {
			if (!isAdCanBeDisplayed) {
				isContentCompleted = true;
			}
		}
	}
}
