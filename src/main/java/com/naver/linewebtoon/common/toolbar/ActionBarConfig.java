package com.naver.linewebtoon.common.toolbar;

import android.app.Activity;

/**
 * What a screen's toolbar shows: its title. The screen and search names are the analytics names
 * of the toolbar's screen and of its search action.
 */
public class ActionBarConfig {

    private final Activity activity;
    private final String screenName;
    private final String searchEventName;
    private String title;

    public ActionBarConfig(Activity activity, String screenName, String searchEventName) {
        this.activity = activity;
        this.screenName = screenName;
        this.searchEventName = searchEventName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        activity.setTitle(title);
    }

    public String getScreenName() {
        return screenName;
    }

    public String getSearchEventName() {
        return searchEventName;
    }
}
