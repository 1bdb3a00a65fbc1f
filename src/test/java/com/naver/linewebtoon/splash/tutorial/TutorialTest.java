package com.naver.linewebtoon.splash.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.splash.SplashActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorial: the start after the onboarding shows it, and its last page ends it. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private ComicServer server;

    @After
    public void stopServer() {
        LoginManager.logout(RuntimeEnvironment.getApplication());
        System.clearProperty("comic.country");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theStartAfterTheOnboardingShowsTheTutorial() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        Activity screen = AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 60000,
                "skip", "input_id=reader@example.com", "input_password=Comics#2024", "btn_log_in", "WebViewerActivity:back", "relaunch");
        assertEquals(TutorialActivity.class, screen.getClass());
        // The user who logged in on the first start is still logged in.
        assertTrue(LoginManager.isLoggedIn());
        // The user swipes to the last page, whose button ends the tutorial, and the splash goes on.
        ViewPager pager = screen.findViewById(R.id.tutorial_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppFlow.settle(500);
        assertTrue(AppFlow.tap(screen, "@Start"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
