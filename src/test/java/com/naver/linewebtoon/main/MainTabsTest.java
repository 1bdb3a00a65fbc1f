package com.naver.linewebtoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode;
import com.naver.linewebtoon.stub.ComicServer;
import com.naver.linewebtoon.webtoon.rank.WebtoonRankingActivity;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The comic reader's main tabs, each reached by the link its sub tab reads and filled from the
 * API stand-in's data (stubs/comic-data); a tap on a title opens its episode list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MainTabsTest {

    private ComicServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private Activity open(String link) throws Exception {
        // The newest notice was seen on an earlier start, so no notice opens over the tabs.
        RuntimeEnvironment.getApplication().getSharedPreferences("notice", Context.MODE_PRIVATE).edit()
                .putLong("lastShownTimestamp", Long.MAX_VALUE).commit();
        return AppFlow.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private Activity openWithServer(String link) throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        return open(link);
    }

    /** The shown view whose text is the given one, once it is there. */
    private static View await(Activity screen, String text) throws InterruptedException {
        View[] found = new View[1];
        AppFlow.await(() -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null, 20000);
        return found[0];
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item that holds the view, and returns the screen that the tap started. */
    private static Intent tap(Activity screen, View view) throws InterruptedException {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppFlow.settle(200);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static void assertOpens(Intent intent, Class<? extends Activity> screen, int titleNo) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(titleNo, intent.getIntExtra("titleNo", 0));
    }

    @Test
    public void homeShowsTheServersSectionsAndOpensATitle() throws Exception {
        Activity screen = openWithServer("linewebtoon://home");
        // New series, the collection, the genre rankings and the completed series come from the server.
        await(screen, "Laugh Track");
        await(screen, "Secrets of a port town, one tide at a time.");
        await(screen, "Ironroot");
        assertOpens(tap(screen, await(screen, "Circuit Knights")), EpisodeListActivity.class, 102);
        // Further down: the best comment.
        RecyclerView home = screen.findViewById(R.id.recycler_view);
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        await(screen, "Why this ending works");
    }

    @Test
    public void dailyTabListsTheWeekdaysTitles() throws Exception {
        Activity screen = openWithServer("linewebtoon://main/daily?weekday=MONDAY");
        assertOpens(tap(screen, await(screen, "Harbor Lights")), EpisodeListActivity.class, 101);
        // The content language shows the completed tab, with the finished titles.
        await(open("linewebtoon://main/daily?weekday=TERMINATION"), "The Quiet Orchard");
    }

    @Test
    public void genreTabAndItsRankingListTheGenresTitles() throws Exception {
        Activity screen = openWithServer("linewebtoon://main/genre?genre=ACTION");
        await(screen, "Ironroot");
        await(screen, "Circuit Knights");
        screen.findViewById(R.id.ranking_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebtoonRankingActivity.class.getName(), next.getComponent().getClassName());
        Activity ranking = AppFlow.start(next);
        // The most read action title ranks first.
        View first = await(ranking, "Ironroot");
        TextView rank = ((View) first.getParent().getParent()).findViewById(R.id.rank);
        assertEquals("1", rank.getText().toString());
        assertOpens(tap(ranking, first), EpisodeListActivity.class, 106);
    }

    @Test
    public void canvasTabShowsTheSpotlightAndAGenresTitles() throws Exception {
        Activity screen = openWithServer("linewebtoon://main/challenge");
        await(screen, "Cosy reads");
        // The tab welcomes the reader once, with one dialog (the tab's view and its showing both ask for it).
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertOpens(tap(screen, await(screen, "Tomato Season")), ChallengeEpisodeListActivity.class, 5003);
        // A link with a genre opens the genre page of the tab already shown.
        ((MainActivity) screen).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://main/challenge?genre=COMEDY")));
        assertOpens(tap(screen, await(screen, "Night Shift Cats")), ChallengeEpisodeListActivity.class, 5002);
    }

    @Test
    public void myTabShowsTheReadTitlesOrItsEmptyAndLoginStates() throws Exception {
        // A new install: no episode read yet (the database helper stays open across tests).
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmLiteOpenHelper.class);
        helper.getRecentEpisodeDao().deleteBuilder().delete();
        OpenHelperManager.releaseHelper();
        Activity screen = openWithServer("linewebtoon://main/my/recents");
        await(screen, screen.getString(R.string.my_empty_recents));
        // Subscriptions need a login.
        ((MainActivity) screen).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://main/my/favorites")));
        AppFlow.settle(500);
        assertTrue(screen.findViewById(R.id.require_login_layer).isShown());

        // An episode read in the viewer is listed under recents.
        helper = OpenHelperManager.getHelper(screen, OrmLiteOpenHelper.class);
        RecentEpisode recent = new RecentEpisode();
        recent.setId(RecentEpisode.generateId(103));
        recent.setTitleNo(103);
        recent.setEpisodeNo(2);
        recent.setTitleName("The Quiet Orchard");
        recent.setEpisodeTitle("Fruit");
        recent.setTitleType("WEBTOON");
        recent.setReadDate(new Date());
        helper.getRecentEpisodeDao().create(recent);
        OpenHelperManager.releaseHelper();
        ((MainActivity) screen).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://main/my/recents")));
        assertOpens(tap(screen, await(screen, "The Quiet Orchard")), EpisodeListActivity.class, 103);
    }

    @Test
    public void moreTabShowsTheNewestNoticeAndTheMenu() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        Activity screen = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sub_tab", "more"));
        await(screen, "New genre tabs");
        await(screen, screen.getString(R.string.search));
        assertTrue(screen.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void withoutTheServerTheTabsTellOfTheNetworkError() throws Exception {
        Activity screen = open("linewebtoon://home");
        String error = screen.getString(R.string.error_desc_network);
        AppFlow.await(() -> error.equals(ShadowToast.getTextOfLatestToast()), 30000);
        ShadowToast.reset();
        ((MainActivity) screen).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://main/challenge")));
        AppFlow.await(() -> error.equals(ShadowToast.getTextOfLatestToast()), 30000);
    }
}
