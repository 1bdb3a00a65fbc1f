/*
 * Drives a fresh install from SplashActivity through onboarding, with ComicServer on
 * ComicServer.PORT answering and comic.country set to ID. It then reads the picked and recommended
 * title numbers from OnBoardingResultViewModel, once for the first sort and once after another
 * sort is chosen. A second test checks that a row moved by that sort still opens its own title.
 */
package com.naver.linewebtoon.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.naver.linewebtoon.common.preference.AppPreferences;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.onboarding.model.OnBoardingResult;
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle;
import com.naver.linewebtoon.onboarding.viewmodel.OnBoardingResultViewModel;
import com.naver.linewebtoon.splash.SplashActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/** The onboarding of a fresh install: genres, styles and titles picked lead to their results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OnBoardingTest {

    private ComicServer server;

    @After
    public void stopServer() {
        // Cleared after each test so the country a test sets does not carry into the next one.
        System.clearProperty("comic.country");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Keeps the list's order and any duplicates, so the assertions check the exact row order.
     */
    private static List<Integer> titleNos(List<OnBoardingTitle> titles) {
        return titles.stream().map(OnBoardingTitle::getTitleNo).collect(Collectors.toList());
    }

    @Test
    public void picksLeadToTheirResultsInEachSort() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        Activity screen = AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 60000,
                "@Drama", "confirm", "@Cute", "confirm", "@Harbor Lights", "confirm");
        assertEquals(OnBoardingResultActivity.class, screen.getClass());
        assertEquals(OnBoardingStatus.DONE.getCode(), AppPreferences.getOnBoardingStatus());
        // A provider on the same activity returns the view model instance that the screen already
        // holds, so its posted results are the ones on screen.
        OnBoardingResultViewModel viewModel = new ViewModelProvider((OnBoardingResultActivity) screen).get(OnBoardingResultViewModel.class);
        OnBoardingResult result = viewModel.getTitleListResult().getValue();
        // The pick, then the other titles: those of a picked genre or style first, best rated first.
        assertEquals(List.of(101), titleNos(result.getSelect().getTitleList()));
        // Of the five unpicked titles, 104 stands third in this order.
        assertEquals(List.of(103, 105, 104, 106, 102), titleNos(result.getRecommend().getTitleList()));

        // Another sort asks the server again; the picks stay.
        AppFlow.tap(screen, "sort_by_popular");
        // The check is by reference: it waits until a new OnBoardingResult object is posted, not
        // until the old one changes.
        AppFlow.await(() -> viewModel.getTitleListResult().getValue() != result, 10000);
        OnBoardingResult popular = viewModel.getTitleListResult().getValue();
        assertEquals(List.of(101), titleNos(popular.getSelect().getTitleList()));
        // The picks are unchanged, and 104 moves from third place to last.
        assertEquals(List.of(103, 105, 106, 102, 104), titleNos(popular.getRecommend().getTitleList()));
    }

    @Test
    public void aRowMovedByAnotherSortOpensItsOwnTitle() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        Activity screen = AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 60000,
                "@Drama", "confirm", "@Cute", "confirm", "@Harbor Lights", "confirm", "sort_by_popular", "wait");
        // The popular sort moves "Laugh Track" from the third row to the last without binding it again.
        assertTrue(AppFlow.tap(screen, "@Laugh Track"));
        // The intent the tap started is taken from the activity's shadow.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EpisodeListActivity.class.getName(), next.getComponent().getClassName());
        // Title 104 is the row that moved from third place to last, so this number shows that the
        // row opened the title it now shows.
        assertEquals(104, next.getIntExtra("titleNo", 0));
    }
}
