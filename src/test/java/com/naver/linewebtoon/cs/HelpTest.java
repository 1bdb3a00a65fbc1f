/*
 * Checks that the Help entry in Settings opens GCCHelpActivity, whose web view loads a help page
 * that the local server serves for the country set through the comic.country property. The one
 * test starts the server itself, so teardown has to cope with a server that never started.
 */
package com.naver.linewebtoon.cs;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The help: Settings' Help opens the help page in the content language. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private ComicServer server;

    @After
    public void stopServer() {
        // Cleared so the country doesn't carry over into later tests.
        System.clearProperty("comic.country");
        // Null when the test failed before it started the server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void settingsHelpOpensTheHelpPage() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        // Taps through the splash screen, the login skip, a web page's back, More, Settings and an
        // OK before Help, all within 60 seconds.
        Activity screen = AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 60000,
                "skip", "btn_login_skip", "WebViewerActivity:back", "@More", "@Settings", "@OK", "@Help");
        assertEquals(GCCHelpActivity.class, screen.getClass());
        // The page as the web view fetches it (Robolectric's web view draws nothing).
        String url = shadowOf((WebView) screen.findViewById(R.id.gcc_webview)).getLastLoadedUrl();
        // Fetches the URL the view loaded and checks the page's text directly.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("How do I buy coins?"));
        }
    }
}
