/*
 * Checks that a notice link, resolved through the installed activity list, reaches
 * NoticeProxyActivity and ends in WebViewerActivity on a page that names the newest notice. The
 * ComicServer started in the test serves that page, and stopServer stops it after the test.
 */
package com.naver.linewebtoon.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.naver.linewebtoon.common.web.WebViewerActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Notice links: linewebtoon://notice/doc opens the notice's page in the web viewer. */
@RunWith(RobolectricTestRunner.class)
public class NoticeProxyTest {

    private ComicServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aNoticeLinkOpensItsPage() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://notice/doc?docId=12"));
        ActivityInfo declared = link.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        assertEquals(NoticeProxyActivity.class.getName(), declared.name);
        // Making the intent explicit launches exactly the resolved component; the returned screen
        // is the one showing after up to 30000 ms.
        Activity screen = AppFlow.launch(link.setClassName(declared.packageName, declared.name), 30000);
        assertEquals(WebViewerActivity.class, screen.getClass());
        // The page as the web view fetches it (Robolectric's web view draws nothing).
        String url = shadowOf((WebView) findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl();
        // The URL is fetched again over java.net while the server still runs, so its body can be
        // read as UTF-8; try-with-resources closes the stream.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("New genre tabs"));
        }
    }

    private static android.view.View findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return view;
        }
        // The loop condition also stops on a plain view, so the search is depth-first, returns the
        // first WebView found and returns null when there is none.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
