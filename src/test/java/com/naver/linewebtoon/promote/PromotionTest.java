/*
 * Launches the app from its splash with comic.country set to ID. It walks through onboarding, the
 * skipped login, the notice and the settings to pick Bahasa Indonesia as content language. It then
 * backs out to Home and checks that the screen in front is the in-app promotion, whose web view
 * loaded the Indonesian daily-visit page.
 */
package com.naver.linewebtoon.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.naver.linewebtoon.splash.SplashActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Promotions: a reader of Indonesian content who comes to Home is offered the attendance promotion's page. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private ComicServer server;

    @After
    public void stopServer() {
        // Cleared whether or not the server started, so a later test in the same JVM does not
        // inherit region ID.
        System.clearProperty("comic.country");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theAttendancePromotionShowsOnAVisitInItsLanguage() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        Activity screen = AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 90000,
                "skip", "btn_login_skip", "WebViewerActivity:back", "@More", "@Settings", "@OK", "@Content language", "@English",
                "@Bahasa Indonesia", "wait", "back", "wait", "back");
        assertEquals(InAppPromotionActivity.class, screen.getClass());
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/web/promotion/daily-visit-id?platform=APP_ANDROID"));
    }
}
