/*
 * Fixed catalogue of analytics event category/action pairs, so tracking code picks a constant
 * instead of typing strings. Only the strings identify an event to analytics, and it compares them
 * case-sensitively. Renaming a constant leaves the reports unchanged, but editing a string, even
 * its capitalisation, starts a separate event.
 */
package com.naver.linewebtoon.common.tracking.ga;

public enum GaCustomEvent {
    /**
     * Categories share actions and actions repeat across categories, so only the pair is distinct;
     * BANNER_DISPLAY and FLOATING_BANNER_DISPLAY differ only in category.
     */
    BANNER_DISPLAY("banner", "display"),
    BANNER_CLICK("banner", "click"),
    VIEWER_READ("viewer", "read"),
    VIEWER_READ_COMPLETE("viewer", "read_complete"),
    VIEWER_FAVORITE_POPUP_SHOW("viewer", "FAVORITE_POPUP_SHOW"),
    VIEWER_FAVORITE_POPUP_ADD("viewer", "FAVORITE_POPUP_ADD"),
    LAUNCH_DEFERRED_DEEP_LINK("launch", "deferred_deeplink"),
    NOTIFICATION_DISPLAY("notification", "display"),
    NOTIFICATION_LAUNCH("notification", "launch"),
    /**
     * These two use the capitalised "Login" and "Display", unlike the lowercase "display" used
     * elsewhere, so they report as different strings from similarly named events.
     */
    LOGIN_SKIP_DISPLAY("Login", "Display"),
    LOGIN_SKIP_CLICK("Login", "Click"),
    VIEWER_CLICK("viewer", "click"),
    VIEWER_SHARE("viewer", "share"),
    VIEWER_SUBSCRIBE("viewer", "subscribe"),
    SEARCH_RESULT("Search", "SearchContent"),
    SEARCH_CANCEL("Search", "Cancel"),
    SEARCH_CLEAR("Search", "ClearInput"),
    /**
     * These share the action "click_btn" and are told apart only by the "Onboarding_home" and
     * "Onboarding_process" categories.
     */
    ON_BOARDING_CLICK("Onboarding_home", "click_btn"),
    ON_BOARDING_PROCESS_CLICK("Onboarding_process", "click_btn"),
	ON_BOARDING_PROCESS_CLICK_GENRE("Onboarding_process", "click_genre"),
	ON_BOARDING_PROCESS_CLICK_STYLE("Onboarding_process", "click_style"),
	ON_BOARDING_PROCESS_CLICK_LIST("Onboarding_process", "click_list"),
	ON_BOARDING_PROCESS_CLICK_RECOMMEND("Onboarding_process", "click_recommend_list"),

    PURCHASE_PROCESS_CLICK("Purchase_Process", "Click"),
    PURCHASE_PROCESS_DISPLAY("Purchase_Process", "display"),

    /**
     * The two home recommendation events share a category and differ only in the "_new" action
     * suffix.
     */
    HOME_RECOMMEND_TASTE("Recommendation_home_AiRS", "click_recommend_list"),
    HOME_RECOMMEND_TASTE_NEW("Recommendation_home_AiRS", "click_recommend_list_new"),
    HOME_BEST_COMPLETED("best_completed_titles_home", "click"),
    HOME_MY_WEBTOONS("my_series_home", "click"),
    /**
     * All eight viewer recommendation events share the action "click_recommend_list". The category
     * suffix (FREE, FP, CP, RE) follows the constant's name ending, and "AiRS" appears only in the
     * RELATED categories, not the AUTHOR ones.
     */
    VIEWER_RECOMMEND_RELATED("Recommendation_viewer_AiRS_FREE", "click_recommend_list"),
    VIEWER_RECOMMEND_RELATED_FAST_PASS("Recommendation_viewer_AiRS_FP", "click_recommend_list"),
    VIEWER_RECOMMEND_RELATED_COMPLETE_PRODUCT("Recommendation_viewer_AiRS_CP", "click_recommend_list"),
    VIEWER_RECOMMEND_RELATED_REWARD("Recommendation_viewer_AiRS_RE", "click_recommend_list"),
    VIEWER_RECOMMEND_AUTHOR("Recommendation_viewer_FREE", "click_recommend_list"),
    VIEWER_RECOMMEND_AUTHOR_FAST_PASS("Recommendation_viewer_FP", "click_recommend_list"),
    VIEWER_RECOMMEND_AUTHOR_COMPLETE_PRODUCT("Recommendation_viewer_CP", "click_recommend_list"),
    VIEWER_RECOMMEND_AUTHOR_REWARD("Recommendation_viewer_RE", "click_recommend_list"),

    REWARD_PROCESS_CLICK("Reward_Process", "Click"),
    REWARD_PROCESS_DISPLAY("Reward_Process", "display"),
    FLOATING_BANNER_CLICK("floating_banner", "click"),
    FLOATING_BANNER_DISPLAY("floating_banner", "display"),
    /**
     * The missing space after the comma does not matter; these strings are sent as written.
     */
    DAILY_SUBTAB_LINEBANNER_DISPLAY("daily_subtab_linebanner","display"),
    DAILY_SUBTAB_LINEBANNER_CLICK("daily_subtab_linebanner","click"),
    DAILY_SUBTAB_COMPLETED_CLICK("daily_subtab_completed","click"),
    BEST_COMPLETED_TITLES_PAGE_CLICK("best_completed_titles_page", "click"),

    COINSHOP_BANNER_DISPLAY("coinshop_banner", "display"),
    COINSHOP_BANNER_CLICK("coinshop_banner", "click"),

    // consent popup
    CONSENT_POPUP_DISPLAY("consent_popup","display"),
    CONSENT_POPUP_CLICK("consent_popup","click"),

    // coppa
    COPPA_AGEGATE_DISPLAY("coppa_agegate","display"),
    COPPA_AGEGATE_CLICK_NEXT("coppa_agegate","click_next"),
    COPPA_GUARDIAN_CONSENT_DISPLAY("coppa_guardianconsent","display"),
    COPPA_GUARDIAN_CONSENT_CLICK_SEND("coppa_guardianconsent","click_send"),
    COPPA_GUARDIAN_CONSENT_CLICK_RESEND("coppa_guardianconsent", "click_resend"),
    COPPA_GUARDIAN_CONSENT_CLICK_CONFIRM("coppa_guardianconsent", "click_confirm"),
    COPPA_SHARE_DISPLAY("coppa_share", "display"),
    COPPA_SHARE_CLICK_CHILDRENPP("coppa_share","click_childrenpp"),
    COPPA_SHARE_CLICK_CONFIRM("coppa_share","click_confirm"),
    /**
     * Both share the action "click_childrenpp" with COPPA_SHARE_CLICK_CHILDRENPP and differ from
     * it only in category.
     */
    COPPA_MYCOMMENT("coppa_mycomment", "click_childrenpp"),
    COPPA_VWCOMMENT("coppa_vwcomment", "click_childrenpp"),
    // ccpa
    CCPA_DATA_CONSENT_DISPLAY("ccpa_dataconsent","display"),
    CCPA_DATA_CONSENT_CLICK_CHECK("ccpa_dataconsent","click_check"),
    CCPA_DATA_CONSENT_CLICK_CONFIRM("ccpa_dataconsent","click_confirm")
    ;

    /**
     * Both fields are final and set once by the constructor, so a constant's pair cannot change at
     * runtime.
     */
    private final String category;
    private final String action;

    GaCustomEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }
}
