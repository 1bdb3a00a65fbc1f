/*
 * Checks the search screen against the local ComicServer. Before each test the app's titles are
 * refreshed and SearchActivity is started, then each test types a query and polls the All page of
 * the result pager. One test checks the order of matches and that tapping a Canvas row opens its
 * episode list; the other checks the empty view for a query with no match.
 */
package com.naver.linewebtoon.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.naver.linewebtoon.title.TitleUpdateManager;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** The search screen: a query lists the titles the API stand-in finds in its data, on the All page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest {

    private ComicServer server;
    private Activity screen;

    @Before
    public void openSearch() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // The titles the app keeps, stored off the main thread as its start's worker stores them,
        // whatever an earlier test left.
        TitleUpdateManager titles = new TitleUpdateManager(RuntimeEnvironment.getApplication());
        // Starts at -1 so the await cannot pass before updateTitles returns; any status other than
        // STATUS_UPDATED times out after 20 s.
        AtomicInteger status = new AtomicInteger(-1);
        new Thread(() -> status.set(titles.updateTitles(true))).start();
        AppFlow.await(() -> status.get() == TitleUpdateManager.STATUS_UPDATED, 20000);
        screen = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The All page is the pager's first child; it is null until the pager builds its pages, which
     * the awaits poll for.
     */
    private RecyclerView allResults() {
        View page = ((ViewPager) screen.findViewById(R.id.search_result_pager)).getChildAt(0);
        return page == null ? null : page.findViewById(R.id.recycler_view);
    }

    @Test
    public void aQueryListsTheMatchingCanvasTitles() throws Exception {
        assertTrue(screen.findViewById(R.id.genre_items).isShown());
        ((EditText) screen.findViewById(R.id.search_edit_text)).setText("night");
        // "Circuit Knights" under the Webtoon header; "Night Shift Cats" and "Glass Knight", the more read
        // first, under the Canvas header.
        AppFlow.await(() -> allResults() != null && allResults().getAdapter().getItemCount() == 5, 20000);
        // Five items are header, Circuit Knights, header and the two Canvas titles, so children 1,
        // 3 and 4 hold the titles; the extra 200 ms lets the rows be laid out, since getChildAt
        // reads laid-out views.
        AppFlow.settle(200);
        RecyclerView results = allResults();
        assertFalse(screen.findViewById(R.id.genre_items).isShown());
        assertEquals("Circuit Knights", ((TextView) results.getChildAt(1).findViewById(R.id.search_result_title)).getText().toString());
        assertEquals("Glass Knight", ((TextView) results.getChildAt(3).findViewById(R.id.search_result_title)).getText().toString());
        assertEquals("Night Shift Cats", ((TextView) results.getChildAt(4).findViewById(R.id.search_result_title)).getText().toString());
        // The click is checked through the next started intent, without launching it:
        // ChallengeEpisodeListActivity with titleNo 5002.
        results.getChildAt(4).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChallengeEpisodeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5002, next.getIntExtra("titleNo", 0));
    }

    @Test
    public void aQueryWithoutMatchesTellsSo() throws Exception {
        ((EditText) screen.findViewById(R.id.search_edit_text)).setText("zeppelin");
        // Waits on the result container rather than an item count, because zero is also the count
        // before any search ran; the 500 ms then lets a late answer land before the count is read.
        AppFlow.await(() -> screen.findViewById(R.id.result_container).isShown(), 20000);
        AppFlow.settle(500);
        assertEquals(0, allResults().getAdapter().getItemCount());
        assertTrue(((View) allResults().getParent()).findViewById(R.id.empty_view).isShown());
    }
}
