package com.naver.linewebtoon.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.auth.Ticket;
import com.naver.linewebtoon.common.config.ContentLanguage;
import com.naver.linewebtoon.common.glide.GlideApp;
import com.naver.linewebtoon.common.glide.GlideRequests;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.main.MainTab;
import com.tidee.ironservice.R;

/**
 * Base of the app's screens. It sets up the toolbar (a view with id toolbar) and its up button,
 * asks for a login where the screen requires one (closing the screen if none is made), reports
 * the screen to analytics, and notices a content language changed elsewhere.
 *
 * Subclasses switch parts off through the hooks below; each hook is honoured where its part is
 * set up, and a part is on only while none of its hooks switches it off.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_REQUIRED_LOGIN = 3491;

    private ContentLanguage contentLanguage;
    private Toolbar toolbar;

    /**
     * Image requests bound to this screen's lifecycle; set in onCreate.
     */
    protected GlideRequests glideRequests;

    // ---- hooks: analytics ----

    protected boolean isTrackingEnabled() {
        return true;
    }

    protected boolean isAnalyticsTracked() {
        return true;
    }

    protected boolean shouldTrackScreen() {
        return true;
    }

    // ---- hooks: action bar and toolbar ----

    protected boolean shouldShowActionBar() {
        return true;
    }

    protected boolean shouldShowToolbar() {
        return true;
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isTitleVisible() {
        return true;
    }

    protected boolean isTitleLogoEnabled() {
        return false;
    }

    protected boolean isMenuEnabled() {
        return true;
    }

    protected boolean isSearchEnabled() {
        return false;
    }

    protected boolean isSearchMenuEnabled() {
        return false;
    }

    protected boolean shouldShowSearch() {
        return false;
    }

    protected boolean shouldShowLoginButton() {
        return false;
    }

    // ---- hooks: up navigation ----

    protected boolean isNavigationEnabled() {
        return true;
    }

    protected boolean shouldShowNavigation() {
        return true;
    }

    protected boolean isBackNavigationEnabled() {
        return true;
    }

    protected boolean isBackButtonEnabled() {
        return true;
    }

    protected boolean shouldShowBackButton() {
        return true;
    }

    // ---- hooks: parts this app's screens do not have (drawer, bottom bar, banner, swipe back) ----

    protected boolean hasNavigationDrawer() {
        return false;
    }

    protected boolean shouldUseDrawer() {
        return false;
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    protected boolean shouldShowBottomBar() {
        return false;
    }

    protected boolean isBottomBarEnabled() {
        return false;
    }

    protected boolean isBottomNavVisible() {
        return false;
    }

    protected boolean isAdEnabled() {
        return false;
    }

    protected boolean shouldShowAdBanner() {
        return false;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean isSwipeRefreshEnabled() {
        return false;
    }

    // ---- hooks: login ----

    /**
     * A screen that returns true asks for a login when opened logged out, and closes if the user
     * does not log in.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    protected boolean isAutoLoginEnabled() {
        return false;
    }

    // ---- lifecycle ----

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glideRequests = GlideApp.with(this);
        contentLanguage = ApplicationPreferences.getInstance().getContentLanguage();
        if (savedInstanceState == null && isLoginRequired() && !LoginManager.isLoggedIn()) {
            LoginManager.requestLogin(this, REQUEST_CODE_REQUIRED_LOGIN);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbar();
        onInitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContentLanguage current = ApplicationPreferences.getInstance().getContentLanguage();
        if (contentLanguage != current) {
            onContentLanguageChanged(current);
            return;
        }
        if (isTrackingEnabled() && isAnalyticsTracked() && shouldTrackScreen()) {
            GaTracker.trackScreen(this, null);
        }
        onResumeTab();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REQUIRED_LOGIN && !LoginManager.isLoggedIn()) {
            resetTicket();
            finish();
        }
    }

    /**
     * The login this screen asked for was not made: the launch ticket is cleared.
     */
    protected void resetTicket() {
        LoginManager.setTicket(Ticket.None);
    }

    /**
     * Called once the screen is created, to load its data.
     */
    protected void onInitData() {
    }

    /**
     * Called on every resume in the content language the screen was made in.
     */
    protected void onResumeTab() {
    }

    /**
     * The content language was changed while this screen was in the background; by default the
     * screen is made again in the new language.
     */
    protected void onContentLanguageChanged(ContentLanguage contentLanguage) {
        this.contentLanguage = contentLanguage;
        recreate();
    }

    protected ContentLanguage getContentLanguage() {
        return contentLanguage;
    }

    // ---- toolbar ----

    private void setupToolbar() {
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar && getSupportActionBar() == null) {
            toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (!(shouldShowActionBar() && shouldShowToolbar() && isToolbarVisible() && isToolbarEnabled())) {
            actionBar.hide();
            return;
        }
        actionBar.setDisplayShowTitleEnabled(isTitleVisible());
        actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled() && shouldShowNavigation()
                && isBackNavigationEnabled() && isBackButtonEnabled() && shouldShowBackButton());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    // ---- navigation ----

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleUpNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The up button: to the parent screen the manifest names (made anew when this screen was
     * opened from outside), or just closing this one when it has none.
     */
    protected void handleUpNavigation() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent == null) {
            finish();
            return;
        }
        onPrepareUpIntent(upIntent);
        addUpIntentExtras(upIntent);
        prepareUpIntent(upIntent);
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            finish();
        } else {
            setIntentFlags(upIntent);
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    /**
     * Flags of the parent screen's intent when going up within the task: an open parent is
     * brought back rather than stacked again.
     */
    protected void setIntentFlags(Intent upIntent) {
        if (upIntent != null) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    /**
     * Lets a screen add extras to the intent of its parent before up navigation.
     */
    protected void onPrepareUpIntent(Intent upIntent) {
    }

    protected void addUpIntentExtras(Intent upIntent) {
    }

    protected void prepareUpIntent(Intent upIntent) {
    }

    /**
     * Closes the screen; when it is the last of its task, home is opened instead of leaving the
     * app.
     */
    public void finishIfNotTaskRoot() {
        if (isTaskRoot()) {
            goHome();
        } else {
            finish();
        }
    }

    protected void goHome() {
        MainActivity.startWithTab(this, MainTab.SubTab.HOME);
        finish();
    }
}
