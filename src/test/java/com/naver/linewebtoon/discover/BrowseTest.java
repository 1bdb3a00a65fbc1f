/*
 * Browses the comic reader under Robolectric against a local ComicServer, on a tall 360 by 2000 dp
 * screen so lists lay out many rows at once. Most tests open a screen through its app link,
 * resolved by the manifest as a real link would be, then wait for text in the view tree and check
 * the intent of the screen a tap starts. find() searches the view tree depth-first, await()
 * repeats it until the text appears, tapRow() climbs to the clickable row, and rankOf() climbs to
 * the rank shown beside a title. The collection tests instead drive the web view's client
 * callbacks directly.
 */
package com.naver.linewebtoon.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.naver.linewebtoon.best.BestCompleteActivity;
import com.naver.linewebtoon.common.web.CollectionDetailActivity;
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Browsing the comic reader against the API stand-in's data: the best completed titles from
 * Home, a canvas genre's ranking and the collections' web pages, each reached the way the app joins it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BrowseTest {

    private ComicServer server;

    @Before
    public void startServer() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // The newest notice was seen on an earlier start, so no notice opens over Home.
        RuntimeEnvironment.getApplication().getSharedPreferences("notice", Context.MODE_PRIVATE).edit()
                .putLong("lastShownTimestamp", Long.MAX_VALUE).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen an app link opens, as the manifest declares it. */
    private static Activity openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Flags 0 resolve the link the way the manifest's filters declare it, and the assert names
        // the link when nothing takes it.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(link, screen);
        // Making the intent explicit makes AppFlow.start open the very activity that was resolved.
        return AppFlow.start(intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name));
    }

    /** The shown text view with the text, once it is there. */
    private static View await(Activity screen, String text) throws InterruptedException {
        // A one-element array lets the lambda hand the found view back, since a lambda can't
        // assign a local variable.
        View[] found = new View[1];
        AppFlow.await(() -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null, 20000);
        return found[0];
    }

    private static View find(View view, String text) {
        // Only TextViews that are shown count, and contentEquals also matches styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched in order, depth-first, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row that holds the view and returns the screen it starts. */
    private static Intent tapRow(Activity screen, View view) throws InterruptedException {
        // The text itself usually has no listener, so this climbs to the nearest ancestor that has
        // one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppFlow.settle(200);
        // The short settle gives the click time to start its screen; the result is null when
        // nothing started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String rankOf(View title) {
        // Climbs until an ancestor contains a rank view, which is the title's row.
        while (title.findViewById(R.id.rank) == null) {
            title = (View) title.getParent();
        }
        return ((TextView) title.findViewById(R.id.rank)).getText().toString();
    }

    @Test
    public void bestCompletedListRanksTheFinishedTitlesByRating() throws Exception {
        Activity home = openLink("linewebtoon://home");
        // The completed series come further down Home.
        String section = home.getString(R.string.best_complete_title);
        // The section sits below the first screen of Home, so each failed look scrolls 400 pixels
        // further.
        AppFlow.await(() -> {
            if (find(home.getWindow().getDecorView(), section) != null) {
                return true;
            }
            home.findViewById(R.id.recycler_view).scrollBy(0, 400);
            return false;
        }, 20000);
        // The section's title text itself opens the full list.
        find(home.getWindow().getDecorView(), section).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BestCompleteActivity.class.getName(), next.getComponent().getClassName());
        Activity best = AppFlow.start(next);
        await(best, "3 completed series");
        // Ranks 1 and 2 confirm the order by rating.
        assertEquals("1", rankOf(await(best, "The Quiet Orchard")));
        assertEquals("2", rankOf(await(best, "Last Train Home")));
        Intent title = tapRow(best, await(best, "Ironroot"));
        assertEquals(EpisodeListActivity.class.getName(), title.getComponent().getClassName());
        // The tapped title's number travels as the titleNo extra.
        assertEquals(106, title.getIntExtra("titleNo", 0));
    }

    @Test
    public void canvasGenreRankingOpensOnTheLinkedGenre() throws Exception {
        Activity ranking = openLink("linewebtoon://discover/top?genre=FANTASY");
        assertEquals(DiscoverTopActivity.class, ranking.getClass());
        // The most read fantasy title first.
        assertEquals("1", rankOf(await(ranking, "Glass Knight")));
        assertEquals("2", rankOf(await(ranking, "Paper Dragons")));
        Intent title = tapRow(ranking, await(ranking, "Paper Dragons"));
        assertEquals(ChallengeEpisodeListActivity.class.getName(), title.getComponent().getClassName());
        // Canvas titles open the challenge episode list rather than the regular one.
        assertEquals(5001, title.getIntExtra("titleNo", 0));
        // Brought forward with another genre (startDiscoverTop), the screen turns to it.
        ((DiscoverTopActivity) ranking).onNewIntent(new Intent().putExtra("genreCode", "SLICE_OF_LIFE"));
        // The pager moves to index 2, the slice-of-life tab.
        assertEquals(2, ((ViewPager) ranking.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void collectionListLinksToACollectionsPage() throws Exception {
        Activity list = openLink("linewebtoon://collection/list");
        WebView web = list.findViewById(R.id.webview);
        // The list screen loads the server's collection page into its web view.
        assertEquals("http://comicsite.example:18090/web/collection/list", shadowOf(web).getLastLoadedUrl());
        // The page's link to a collection opens it in the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "linewebtoon://collection/detail?collectionNo=1"));
        Intent next = shadowOf(list).getNextStartedActivity();
        ResolveInfo detail = list.getPackageManager().resolveActivity(next, 0);
        assertEquals(CollectionDetailActivity.class.getName(), detail.activityInfo.name);
        // Opened as resolved, the detail screen loads collection 1's page.
        Activity collection = AppFlow.start(next.setClassName(detail.activityInfo.packageName, detail.activityInfo.name));
        assertEquals("http://comicsite.example:18090/web/collection/1",
                shadowOf((WebView) collection.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aCollectionsPageLeftDuringAFullscreenVideoShowsAgainOnReturn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://collection/detail?collectionNo=1"))
                .setClass(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class);
        // Built directly with a controller so the test can step the lifecycle.
        ActivityController<CollectionDetailActivity> screen = Robolectric.buildActivity(CollectionDetailActivity.class, link).setup();
        WebView web = screen.get().findViewById(R.id.webview);
        // The page plays a video full screen; the app goes to the background and comes back.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(web.getContext()), () -> { });
        // Leaving and coming back runs pause, stop, restart, start and resume in that order.
        screen.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, web.getVisibility());
        // On return, the page is visible again and the full-screen container is hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.fullscreen_container).getVisibility());
    }

    @Test
    public void aMailLinkOnACollectionsPageWithNoMailAppLeavesThePageOpen() throws Exception {
        Activity collection = openLink("linewebtoon://collection/detail?collectionNo=1");
        WebView web = collection.findViewById(R.id.webview);
        // No app on the device takes mail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        // The mail link is still handled, and the page stays open rather than closing.
        assertFalse(collection.isFinishing());
    }
}
