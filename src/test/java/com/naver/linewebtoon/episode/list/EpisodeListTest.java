/*
 * These tests check the episode list screens against a ComicServer that each test starts itself,
 * so a test can instead begin without one and check the retry dialog. Each test launches a screen
 * through AppFlow and takes its view model from the activity's ViewModelProvider, which hands back
 * the instance the screen already uses. It then checks the view model's LiveData values or the
 * rendered views. Small helpers collect episode titles, check that subscribing asks for a login,
 * and read the dialog now showing. Read marks are seeded in Room and OrmLite before launch, and a
 * login is set through preferences and a session cookie.
 */
package com.naver.linewebtoon.episode.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.db.room.AppDatabase;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.episode.list.detail.SimpleTitleInfoActivity;
import com.naver.linewebtoon.episode.list.detail.TitleInfoActivity;
import com.naver.linewebtoon.episode.list.model.Episode;
import com.naver.linewebtoon.episode.list.viewmodel.challenge.BaseEpisodeItem;
import com.naver.linewebtoon.episode.list.viewmodel.challenge.ChallengeListViewModel;
import com.naver.linewebtoon.episode.list.viewmodel.translated.TranslatedEpisodeItem;
import com.naver.linewebtoon.episode.list.viewmodel.translated.TranslatedListViewModel;
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.EpisodeListViewModel;
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.ListItem;
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity;
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The episode lists: a webtoon's, a Canvas title's and a fan translation's, with their title info. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ComicServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Walks the list's current LiveData value in order and keeps the titles of episode items that
     * are not preview products. Headers and other item types are skipped, so the result holds only
     * the episode rows shown as regular episodes.
     */
    private static List<String> webtoonEpisodes(EpisodeListViewModel model) {
        List<String> titles = new ArrayList<>();
        for (ListItem item : model.getListLiveData().getValue()) {
            if (item instanceof ListItem.EpisodeItem && !((ListItem.EpisodeItem) item).isPreviewProduct()) {
                titles.add(((ListItem.EpisodeItem) item).getEpisodeTitle());
            }
        }
        return titles;
    }

    /**
     * Without a logged-in user, tapping the subscribe toggle must start the login screen. Only
     * component names are compared, so the login intent's extras do not matter.
     * `getNextStartedActivity` also removes that intent from the shadow's queue.
     */
    private static void assertLoginAsked(Activity screen) {
        screen.findViewById(R.id.toggle_subscribe).performClick();
        assertEquals(LoginManager.loginIntent(screen).getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the last dialog created is no longer showing, so a dismissed dialog
        // cannot pass as the current one.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aWebtoonListsItsEpisodesAndSubscribingAsksForLogin() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // 103 is the title number. The null style argument leaves the list in its default look,
        // unlike the "black" style used further down.
        Activity screen = AppFlow.launch(EpisodeListActivity.Companion.create(context, 103, null), 30000);
        EpisodeListViewModel model = new ViewModelProvider((EpisodeListActivity) screen).get(EpisodeListViewModel.class);
        // Newest first, as the server pages them.
        assertEquals(Arrays.asList("Harvest", "Fruit", "Blossom"), webtoonEpisodes(model));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list may open at the episode read last (a former test's reading stays in the database that class fields keep).
        list.scrollToPosition(0);
        AppFlow.settle(500);
        // With the list scrolled to its top, the first view with id `title` is the header row's
        // title.
        assertEquals("The Quiet Orchard", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertLoginAsked(screen);
    }

    @Test
    public void readEpisodesAndTheLastOneReadAreMarked() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // As the viewer leaves them: episode 2 read (Room), episode 1 the last read (OrmLite).
        Episode read = new Episode(103, 2, "WEBTOON", null, 0);
        read.setRead(true);
        AppDatabase.Companion.getInstance().episodeDao().insert(read);
        RecentEpisode recent = new RecentEpisode();
        recent.setId(RecentEpisode.generateId(103));
        recent.setTitleNo(103);
        recent.setEpisodeNo(1);
        recent.setTitleType("WEBTOON");
        OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class).getRecentEpisodeDao().createOrUpdate(recent);
        OpenHelperManager.releaseHelper();

        Activity screen = AppFlow.launch(EpisodeListActivity.Companion.create(context, 103, null), 30000);
        EpisodeListViewModel model = new ViewModelProvider((EpisodeListActivity) screen).get(EpisodeListViewModel.class);
        List<String> marks = new ArrayList<>();
        for (ListItem item : model.getListLiveData().getValue()) {
            if (item instanceof ListItem.EpisodeItem) {
                ListItem.EpisodeItem episode = (ListItem.EpisodeItem) item;
                // Each episode becomes its title plus " read" and/or " last". For example Fruit,
                // episode 2, gets " read" from the Room row, and Blossom, episode 1, gets " last"
                // from the recent row.
                marks.add(episode.getEpisodeTitle() + (episode.getRead() ? " read" : "") + (episode.getLastRead() ? " last" : ""));
            }
        }
        // Harvest, the newest episode, carries no mark because neither seeded row names it.
        assertEquals(Arrays.asList("Harvest", "Fruit read", "Blossom last"), marks);
    }

    @Test
    public void aLoggedInReaderUnsubscribesAndRatesThroughTheServer() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // The user info and the session cookie for the server's origin together make the screen
        // treat the reader as logged in, so the toggle below unsubscribes instead of asking for a
        // login.
        ApplicationPreferences.getInstance().saveUserInfo("reader01", "reader01", "Reader", "reader@example.com");
        CookieManager.getInstance().setCookie("http://comicsite.example:" + ComicServer.PORT, "NEO_SES=local-session-reader");
        // The black list style, whose texts are light.
        Activity screen = AppFlow.launch(EpisodeListActivity.Companion.create(context, 103, "black"), 30000);
        // The reader already subscribes to this title.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.remove_subscribe).getVisibility());
        // One tap on the toggle unsubscribes, and the wait ends when the add button shows again.
        screen.findViewById(R.id.toggle_subscribe).performClick();
        AppFlow.await(() -> screen.findViewById(R.id.add_subscribe).getVisibility() == View.VISIBLE, 10000);

        EpisodeListViewModel model = new ViewModelProvider((EpisodeListActivity) screen).get(EpisodeListViewModel.class);
        // Taken before rating, so the wait below depends on this same title object's rating
        // changing after the server answers.
        ListItem.EpisodeTitle title = model.getEpisodeTitle().getValue();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        AppFlow.settle(500);
        list.findViewById(R.id.rate).performClick();
        AppFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // Its title reads on the dialog's panel, not in the list's light text colour.
        TypedValue panel = new TypedValue();
        // Resolves the dialog theme's background colour, the colour the title text is measured
        // against.
        latestDialog().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, panel, true);
        // 4.5 is the WCAG contrast minimum for normal text; light list text on a light dialog
        // panel would fall below it.
        assertTrue(ColorUtils.calculateContrast(((TextView) latestDialog().findViewById(R.id.alertTitle)).getCurrentTextColor(), panel.data) > 4.5);
        // The editor starts at 1; sent as is, it joins the title's 1450 ratings of 9.7 average: 9.69.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 0.001 tolerance absorbs float rounding around the expected rating.
        AppFlow.await(() -> Math.abs(title.getRating() - 9.69f) < 0.001f, 10000);
    }

    @Test
    public void sharingATitleSendsItsNameAndLink() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        Activity screen = AppFlow.launch(EpisodeListActivity.Companion.create(context, 103, null), 30000);
        screen.findViewById(R.id.action_share).performClick();
        AppFlow.settle(500);
        // The share sheet is a DialogFragment found by its tag, and its buttons live in its
        // dialog's views.
        DialogFragment share = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("shareDialogFragment");
        share.getDialog().findViewById(R.id.share_whatsapp).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // No messenger is installed here, so the message goes to the chooser.
        Intent message = Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        // The data string is URL-decoded first, so the comparison is on plain text with its
        // newline and angle brackets.
        assertEquals("whatsapp://send?text=Read this series: <The Quiet Orchard>\nhttp://comicsite.example:" + ComicServer.PORT
                + "/episodeList?titleNo=103", URLDecoder.decode(message.getDataString(), "UTF-8"));
    }

    @Test
    public void theListShowsItsPurchaseAndAgeGradeNotices() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        Activity paid = AppFlow.launch(EpisodeListActivity.Companion.create(context, 102, null), 30000);
        EpisodeListViewModel model = new ViewModelProvider((EpisodeListActivity) paid).get(EpisodeListViewModel.class);
        // The loop keeps the last ProductHeader in the list, and stays null if there is none, in
        // which case the next line fails.
        ListItem.ProductHeader header = null;
        for (ListItem item : model.getListLiveData().getValue()) {
            if (item instanceof ListItem.ProductHeader) {
                header = (ListItem.ProductHeader) item;
            }
        }
        assertEquals("Read the next episode now with coins", header.getDiscountNotice());
        // Opening the header lists the episode that can be read early.
        model.setProductHeaderOpen(true);
        AppFlow.await(() -> model.getListLiveData().getValue().stream().anyMatch(item -> item instanceof ListItem.EpisodeItem
                && "Full Throttle".equals(((ListItem.EpisodeItem) item).getEpisodeTitle())), 10000);

        Activity graded = AppFlow.launch(EpisodeListActivity.Companion.create(context, 103, null), 30000);
        RecyclerView list = graded.findViewById(R.id.recycler_view);
        View episode = null;
        // Picks the first child, top to bottom, that has a `status` view. The viewer intent
        // checked below shows this is episode 3 of title 103.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.status) != null && episode == null) {
                episode = list.getChildAt(i);
            }
        }
        episode.performClick();
        AlertDialog notice = latestDialog();
        assertEquals(context.getString(R.string.age_grade_notice_message), message(notice));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The viewer only starts after the age notice is accepted, so the test waits for the
        // started intent instead of reading it at once.
        AppFlow.await(() -> shadowOf(graded).peekNextStartedActivity() != null, 5000);
        Intent viewer = shadowOf(graded).getNextStartedActivity();
        assertEquals(WebtoonViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The episode number travels as the "episodeNo" int extra, with 0 as the fallback if it is
        // missing.
        assertEquals(3, viewer.getIntExtra("episodeNo", 0));
    }

    @Test
    public void aCanvasTitleListsItsEpisodesAndOpensItsInfo() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        Activity screen = AppFlow.launch(ChallengeEpisodeListActivity.Launcher.createIntent(context, 5003), 30000);
        ChallengeListViewModel model = new ViewModelProvider((ChallengeEpisodeListActivity) screen).get(ChallengeListViewModel.class);
        List<String> titles = new ArrayList<>();
        // Only BaseEpisodeItem entries are episodes; other item types in the list are skipped.
        model.getListItems().getValue().forEach(item -> {
            if (item instanceof BaseEpisodeItem) {
                titles.add(((BaseEpisodeItem) item).getEpisodeTitle());
            }
        });
        assertEquals(Arrays.asList("Fence", "Sprouts", "Seeds"), titles);
        assertLoginAsked(screen);

        screen.findViewById(R.id.action_info).performClick();
        // The info button only records an intent under Robolectric, so AppFlow.start launches it
        // here to check its contents.
        Activity info = AppFlow.start(shadowOf(screen).getNextStartedActivity());
        assertEquals(SimpleTitleInfoActivity.class, info.getClass());
        assertEquals("A retired teacher and her neighbour's allotment feud.",
                ((TextView) info.findViewById(R.id.summary_content)).getText().toString());
    }

    @Test
    public void titleInfoOpensAFanTranslationWhichListsItsEpisodes() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // Of the two translations only the one with five episodes or more is offered.
        Activity screen = AppFlow.launch(new Intent(context, TitleInfoActivity.class).putExtra("titleNo", 102), 30000,
                "translation_language");
        // Launched as TitleInfoActivity, the flow ends on the translated episode list, which
        // AppFlow.launch returns.
        assertEquals(TranslatedEpisodeListActivity.class, screen.getClass());
        TranslatedListViewModel model = new ViewModelProvider((TranslatedEpisodeListActivity) screen).get(TranslatedListViewModel.class);
        List<String> titles = new ArrayList<>();
        model.getTranslatedListItemsLiveData().getValue().forEach(item -> {
            if (item instanceof TranslatedEpisodeItem) {
                titles.add(((TranslatedEpisodeItem) item).getEpisodeTitle());
            }
        });
        assertEquals(Arrays.asList("Angin Samping", "Pit Stop", "Melaju", "Garis Merah", "Pengapian"), titles);
        assertLoginAsked(screen);
    }

    @Test
    public void aFanTranslationRestoredAfterTheProcessEndedLoadsAgain() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        Activity screen = AppFlow.launch(new Intent(context, TitleInfoActivity.class).putExtra("titleNo", 102), 30000,
                "translation_language");
        Bundle saved = new Bundle();
        // Saves the screen's state into a Bundle exactly as the platform would before the process
        // ends.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        // A new process: the saved state comes back, the view model is a new one.
        TranslatedEpisodeListActivity restored = Robolectric.buildActivity(TranslatedEpisodeListActivity.class, screen.getIntent()).setup(saved).get();
        TranslatedListViewModel model = new ViewModelProvider(restored).get(TranslatedListViewModel.class);
        // Checks for null first, because the new model's LiveData may have no value until its load
        // finishes.
        AppFlow.await(() -> model.getTranslatedListItemsLiveData().getValue() != null
                && model.getTranslatedListItemsLiveData().getValue().stream().filter(item -> item instanceof TranslatedEpisodeItem).count() == 5, 10000);
    }

    @Test
    public void withoutTheServerTheListOffersARetry() throws Exception {
        // No server runs yet, so the first load fails and the screen shows the network error
        // dialog.
        Activity screen = AppFlow.launch(EpisodeListActivity.Companion.create(context, 103, null), 30000);
        AlertDialog retry = latestDialog();
        assertEquals(context.getString(R.string.error_desc_network), message(retry));
        // The server is started before the retry is tapped, so the retried request can reach it.
        server = ComicServer.start(ComicServer.PORT);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EpisodeListViewModel model = new ViewModelProvider((EpisodeListActivity) screen).get(EpisodeListViewModel.class);
        // Three episodes is the full list the server returns for title 103.
        AppFlow.await(() -> webtoonEpisodes(model).size() == 3, 10000);
    }
}
