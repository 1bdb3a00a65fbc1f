package com.naver.linewebtoon.common.tracking.ga;

import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;
import com.naver.linewebtoon.LineWebtoonApplication;
import com.naver.linewebtoon.common.enums.TitleType;
import com.naver.linewebtoon.common.nds.NdsScreen;
import com.naver.linewebtoon.episode.viewer.ViewerType;
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData;
import com.naver.linewebtoon.main.recommend.model.SimpleCardView;
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Google Analytics: builds the hit maps (events and screen views, with their custom dimensions) and sends them
 * through the application's tracker.
 * <p>
 * The create/build methods only return a hit; the caller sends it with the tracker's send. The send/track methods
 * build and send in one step. Nothing is sent before {@link #initialize()} has taken the application's tracker.
 */
public final class GaTracker {
    /**
     * Category of the events sent from the home screen.
     */
    public static final String CATEGORY = "Home";
    /**
     * The same category, under the name the Kotlin callers read.
     */
    public static final String category = CATEGORY;

    private static final String HIT_TYPE = "&t";
    private static final String SCREEN_NAME = "&cd";
    private static final String EVENT_CATEGORY = "&ec";
    private static final String EVENT_ACTION = "&ea";
    private static final String EVENT_LABEL = "&el";
    private static final String EVENT_VALUE = "&ev";
    private static final String USER_ID = "&uid";

    private static Tracker tracker;
    private static String currentScreen;
    private static String userId;

    private GaTracker() {
    }

    /**
     * Takes the application's tracker; called once it has been created.
     */
    public static void initialize() {
        tracker = LineWebtoonApplication.getTracker();
    }

    /**
     * The member every later hit is sent for; null or empty sends them without one.
     */
    public static void setUserId(String memberId) {
        userId = TextUtils.isEmpty(memberId) ? null : memberId;
    }

    /**
     * The name of the last screen view sent, or null before the first one.
     */
    public static String getCurrentScreen() {
        return currentScreen;
    }

    public static void send(Map<String, String> hit) {
        if (tracker != null && hit != null) {
            Map<String, String> sent = new HashMap<>(hit);
            if (userId != null) {
                sent.put(USER_ID, userId);
            }
            tracker.send(sent);
        }
    }

    public static void sendEvent(String category, String action) {
        send(buildHit(category, action, null, null, null));
    }

    public static void sendEvent(String category, String action, String label) {
        send(buildHit(category, action, label, null, null));
    }

    public static void sendEvent(String category, String action, int value, String label) {
        send(buildHit(category, action, label, value, null));
    }

    /**
     * {@link #sendEvent(String, String)} under the names other callers use.
     */
    public static void logEvent(String category, String action) {
        sendEvent(category, action);
    }

    public static void trackEvent(String category, String action) {
        sendEvent(category, action);
    }

    /**
     * Sends a screen view. previousScreen fills the previous-screen dimension; when null, the last screen sent is
     * used.
     */
    public static void trackScreen(String screenName, String previousScreen) {
        send(createScreenView(screenName, previousScreen));
    }

    /**
     * Sends a screen view named by the screen's {@link ScreenNameProvider} or its {@link TrackingScreen} annotation.
     * A screen with neither, or whose annotation says ignore, sends nothing.
     */
    public static void trackScreen(Object screen, String previousScreen) {
        String screenName = findScreenName(screen);
        if (screenName != null) {
            trackScreen(screenName, previousScreen);
        }
    }

    public static void trackScreen(NdsScreen screen) {
        trackScreen(screen.getScreenName(), null);
    }

    /**
     * A screen view hit; the screen becomes the current one.
     */
    static Map<String, String> createScreenView(String screenName, String previousScreen) {
        Map<String, String> hit = new HashMap<>();
        hit.put(HIT_TYPE, "screenview");
        hit.put(SCREEN_NAME, screenName);
        String previous = previousScreen != null ? previousScreen : currentScreen;
        if (previous != null) {
            hit.put(dimensionKey(CustomDimension.PREVIOUS_SCREEN), previous);
        }
        currentScreen = screenName;
        return hit;
    }

    static String findScreenName(Object screen) {
        if (screen instanceof ScreenNameProvider) {
            return ((ScreenNameProvider) screen).getScreenName();
        }
        TrackingScreen trackingScreen = screen.getClass().getAnnotation(TrackingScreen.class);
        return trackingScreen == null || trackingScreen.ignore() ? null : trackingScreen.value();
    }

    public static Map<String, String> createEvent(GaCustomEvent event, String label) {
        return createEvent(event, label, null);
    }

    public static Map<String, String> createEvent(GaCustomEvent event, String label, Map<Integer, String> dimensions) {
        return buildHit(event.getCategory(), event.getAction(), label, null, dimensions);
    }

    /**
     * A plain event that is not one of the custom events.
     */
    public static Map<String, String> createEvent(String category, String action) {
        return buildHit(category, action, null, null, null);
    }

    /**
     * A click in the reward process on an episode of a title.
     */
    public static Map<String, String> createEvent(String label, String titleName, int titleNo, int episodeNo) {
        Map<Integer, String> dimensions = new HashMap<>();
        putDimension(dimensions, CustomDimension.TITLE_NAME, titleName);
        putDimension(dimensions, CustomDimension.TITLE_NO, String.valueOf(titleNo));
        putDimension(dimensions, CustomDimension.EPISODE_NO, String.valueOf(episodeNo));
        return createEvent(GaCustomEvent.REWARD_PROCESS_CLICK, label, dimensions);
    }

    public static Map<String, String> createSplashLoginEvent() {
        return createEvent(GaCustomEvent.LOGIN_SKIP_DISPLAY, null);
    }

    public static Map<String, String> buildSearchEvent(String titleName, String extraField, String query, String type) {
        Map<Integer, String> dimensions = new HashMap<>();
        putDimension(dimensions, CustomDimension.TITLE_NAME, titleName);
        putDimension(dimensions, CustomDimension.SEARCH_TAB, type);
        putDimension(dimensions, CustomDimension.PREVIOUS_SCREEN, extraField);
        return createEvent(GaCustomEvent.SEARCH_RESULT, query, dimensions);
    }

    public static Map<String, String> buildSearchCancelEvent(String query) {
        return createEvent(GaCustomEvent.SEARCH_CANCEL, query);
    }

    public static Map<String, String> buildSearchClearEvent(String query) {
        return createEvent(GaCustomEvent.SEARCH_CLEAR, query);
    }

    /**
     * The viewer opened an episode; the label tells whether the episode has a notice.
     */
    public static Map<String, String> episodeView(EpisodeViewerData viewerData, TitleType titleType,
                                                  ViewerType viewerType, boolean isNoticeExists) {
        return createEvent(GaCustomEvent.VIEWER_READ, isNoticeExists ? "notice" : null,
                episodeDimensions(viewerData, titleType, viewerType));
    }

    /**
     * The reader reached the end of an episode.
     */
    public static Map<String, String> buildEpisodeViewEvent(EpisodeViewerData viewerData, TitleType titleType,
                                                            ViewerType viewerType) {
        return createEvent(GaCustomEvent.VIEWER_READ_COMPLETE, null,
                episodeDimensions(viewerData, titleType, viewerType));
    }

    public static Map<String, String> favoriteRecommendShow(String titleName, int titleNo) {
        return createEvent(GaCustomEvent.VIEWER_FAVORITE_POPUP_SHOW, null, titleDimensions(titleName, titleNo));
    }

    public static Map<String, String> favoriteRecommendConfirm(String titleName, int titleNo) {
        return createEvent(GaCustomEvent.VIEWER_FAVORITE_POPUP_ADD, null, titleDimensions(titleName, titleNo));
    }

    /**
     * The title was added to the favorites from the viewer; the label marks a horror title.
     */
    public static Map<String, String> favoriteAdd(int titleNo, String titleType, boolean feartoon) {
        Map<Integer, String> dimensions = new HashMap<>();
        putDimension(dimensions, CustomDimension.TITLE_NO, String.valueOf(titleNo));
        putDimension(dimensions, CustomDimension.TITLE_TYPE, titleType);
        return createEvent(GaCustomEvent.VIEWER_SUBSCRIBE, feartoon ? "feartoon" : null, dimensions);
    }

    /**
     * A click on a recommended title, reported under the recommendation's category.
     */
    public static Map<String, String> createRecommendTitleEvent(String category, String label, SimpleCardView title) {
        Map<Integer, String> dimensions = titleDimensions(title.getTitle(), title.getTitleNo());
        putDimension(dimensions, CustomDimension.GENRE, title.getGenre());
        return buildHit(category, "click", label, null, dimensions);
    }

    /**
     * A click on a title recommended at the end of the onboarding, with the sort the list was shown in.
     */
    public static Map<String, String> createRecommendTitleEvent(String label, OnBoardingTitle title, String sort) {
        Map<Integer, String> dimensions = onBoardingTitleDimensions(title);
        putDimension(dimensions, CustomDimension.SORT_ORDER, sort);
        return createEvent(GaCustomEvent.ON_BOARDING_PROCESS_CLICK_RECOMMEND, label, dimensions);
    }

    /**
     * A click on one of the titles picked during the onboarding.
     */
    public static Map<String, String> createSelectTitleEvent(String label, OnBoardingTitle title) {
        return createEvent(GaCustomEvent.ON_BOARDING_PROCESS_CLICK_LIST, label, onBoardingTitleDimensions(title));
    }

    /**
     * An episode of a title was read; reported under the screen it was read on.
     */
    public static void trackProductEpisodeRead(String screenName, int titleNo, String titleType, String titleName,
                                               int episodeNo) {
        Map<Integer, String> dimensions = titleDimensions(titleName, titleNo);
        putDimension(dimensions, CustomDimension.TITLE_TYPE, titleType);
        putDimension(dimensions, CustomDimension.EPISODE_NO, String.valueOf(episodeNo));
        send(buildHit(screenName, "EpisodeRead", titleNo + "_" + episodeNo, null, dimensions));
    }

    private static Map<Integer, String> episodeDimensions(EpisodeViewerData viewerData, TitleType titleType,
                                                          ViewerType viewerType) {
        Map<Integer, String> dimensions = titleDimensions(viewerData.getTitleName(), viewerData.getTitleNo());
        putDimension(dimensions, CustomDimension.EPISODE_NO, String.valueOf(viewerData.getEpisodeNo()));
        putDimension(dimensions, CustomDimension.TITLE_TYPE, titleType == null ? null : titleType.name());
        putDimension(dimensions, CustomDimension.VIEWER_TYPE, viewerType == null ? null : viewerType.name());
        putDimension(dimensions, CustomDimension.UPDATE_WEEKDAY, Objects.toString(viewerData.getUpdateWeekday(), null));
        return dimensions;
    }

    private static Map<Integer, String> onBoardingTitleDimensions(OnBoardingTitle title) {
        Map<Integer, String> dimensions = titleDimensions(title.getTitle(), title.getTitleNo());
        putDimension(dimensions, CustomDimension.GENRE, title.getGenre());
        return dimensions;
    }

    private static Map<Integer, String> titleDimensions(String titleName, int titleNo) {
        Map<Integer, String> dimensions = new HashMap<>();
        putDimension(dimensions, CustomDimension.TITLE_NAME, titleName);
        putDimension(dimensions, CustomDimension.TITLE_NO, String.valueOf(titleNo));
        return dimensions;
    }

    private static void putDimension(Map<Integer, String> dimensions, CustomDimension dimension, String value) {
        if (!TextUtils.isEmpty(value)) {
            dimensions.put(dimension.getIndex(), value);
        }
    }

    private static String dimensionKey(CustomDimension dimension) {
        return "&cd" + dimension.getIndex();
    }

    /**
     * An event hit in the form the tracker sends: hit type, category, action, then the label, value and custom
     * dimensions that are given.
     */
    private static Map<String, String> buildHit(String category, String action, String label, Integer value,
                                                Map<Integer, String> dimensions) {
        Map<String, String> hit = new HashMap<>();
        hit.put(HIT_TYPE, "event");
        hit.put(EVENT_CATEGORY, category);
        hit.put(EVENT_ACTION, action);
        if (label != null) {
            hit.put(EVENT_LABEL, label);
        }
        if (value != null) {
            hit.put(EVENT_VALUE, String.valueOf(value));
        }
        if (dimensions != null) {
            for (Map.Entry<Integer, String> dimension : dimensions.entrySet()) {
                hit.put("&cd" + dimension.getKey(), dimension.getValue());
            }
        }
        return hit;
    }

    /**
     * Product events: logins, sign-ups, coin and episode purchases and product page views, sent as events of the
     * product category.
     */
    public static final class ProductTracker {
        private static final String PRODUCT = "Product";

        private ProductTracker() {
        }

        public static void trackEvent(String eventName) {
            sendEvent(PRODUCT, eventName);
        }

        public static void trackLogin(String authType) {
            sendEvent(PRODUCT, "Login", authType);
        }

        public static void trackSignUp(String authType) {
            sendEvent(PRODUCT, "SignUp", authType);
        }

        public static void trackFirstPurchase(String itemId, String itemName) {
            sendEvent(PRODUCT, "FirstPurchase", itemId + "_" + itemName);
        }

        /**
         * A coin item was bought; the value is the number of coins.
         */
        public static void trackPurchase(String coinItemId, int coinAmount, boolean first) {
            sendEvent(PRODUCT, first ? "FirstCoinPurchase" : "CoinPurchase", coinAmount, coinItemId);
        }

        /**
         * An episode was bought with coins; the label tells how the coins were used and the value is the price.
         */
        public static void trackPurchase(String eventName, int titleNo, String titleName, int episodeNo,
                                         String coinUsage, int price) {
            Map<Integer, String> dimensions = titleDimensions(titleName, titleNo);
            putDimension(dimensions, CustomDimension.EPISODE_NO, String.valueOf(episodeNo));
            send(buildHit(PRODUCT, eventName, coinUsage, price, dimensions));
        }

        public static void sendProductListExpansion(int titleNo, String titleName) {
            send(buildHit(PRODUCT, "ProductListExpansion", null, null, titleDimensions(titleName, titleNo)));
        }
    }
}
