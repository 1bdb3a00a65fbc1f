/*
 * These tests open the episode viewers against a ComicServer started before each test, or with
 * that server stopped, and check what the reader sees. A test starts WebtoonViewerActivity or
 * ChallengeViewerActivity through AppFlow and waits for the first image to load, for a dialog, or
 * for a started intent. It then checks the data its WebtoonViewerViewModel holds, read through
 * `shown`. Download and recent-episode rows are written or read through the ORMLite helper, which
 * is always released after use. Fields of ViewerFragment and the BGM manager are read by
 * reflection, since the tests check values held in them.
 */
package com.naver.linewebtoon.episode.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper;
import com.naver.linewebtoon.download.model.DownloadEpisode;
import com.naver.linewebtoon.episode.viewer.bgm.MultiBgmManager;
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData;
import com.naver.linewebtoon.episode.viewer.model.ImageInfo;
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode;
import com.naver.linewebtoon.episode.viewer.model.RecommendTitles;
import com.naver.linewebtoon.episode.viewer.viewmodel.WebtoonViewerViewModel;
import com.naver.linewebtoon.stub.ComicServer;
import com.naver.playback.bgmplayer.BgmPlayer;
import com.naver.playback.bgmplayer.PlayerState;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reading an episode: the vertical viewer, its next-episode button, a paid episode's check, an age grade, a download, no server and BGM. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started before each test; tests that need no server stop it and set this to null so the
     * teardown skips it.
     */
    private ComicServer server;

    @Before
    public void startServer() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the scroll viewer for a title and episode; the false argument is passed through to
     * `createIntent` as given.
     */
    private static Activity open(int titleNo, int episodeNo) throws Exception {
        return AppFlow.start(WebtoonViewerActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), titleNo, episodeNo, false));
    }

    /**
     * Returns the viewer data the view model holds; null before the episode has loaded, which the
     * age-grade test relies on.
     */
    private static EpisodeViewerData shown(Activity viewer) {
        return new ViewModelProvider((WebtoonViewerActivity) viewer).get(WebtoonViewerViewModel.class).getViewerData();
    }

    @Test
    public void aFreeEpisodeShowsItsImagesAndIsStoredAsRecent() throws Exception {
        Activity viewer = open(101, 1);
        AppFlow.await(() -> {
            RecyclerView images = viewer.findViewById(R.id.viewer);
            // The image check is short-circuited step by step, since the list, its first row and
            // that row's image view may not exist yet while loading.
            return images != null && images.getChildCount() > 0 && images.getChildAt(0).findViewById(R.id.viewer_image) != null
                    && ((ImageView) images.getChildAt(0).findViewById(R.id.viewer_image)).getDrawable() != null;
        }, 20000);
        assertEquals("The Lamp", shown(viewer).getEpisodeTitle());
        // The server serves five images for episode 1 of title 101.
        assertEquals(5, shown(viewer).getImageInfoList().size());
        // The first read opens the viewer's tutorial.
        assertEquals(ViewerTutorialActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class);
        try {
            // The recent-episode row is written some time after the images show, so it is waited
            // for rather than read at once.
            AppFlow.await(() -> recent(helper) != null, 10000);
            assertEquals(1, recent(helper).getEpisodeNo());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Returns the first recent-episode row of title 101, or null if there is none. The
     * SQLException is rethrown unchecked so the method can be called inside the lambdas above.
     */
    private static RecentEpisode recent(OrmLiteOpenHelper helper) {
        try {
            List<RecentEpisode> rows = helper.getRecentEpisodeDao().queryForEq("titleNo", 101);
            return rows.isEmpty() ? null : rows.get(0);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theNextEpisodeButtonOpensTheNextEpisode() throws Exception {
        Activity viewer = open(101, 3);
        // The next button only exists once the episode has been laid out, so its presence marks
        // the load as done.
        AppFlow.await(() -> viewer.findViewById(R.id.bt_episode_next) != null, 20000);
        assertEquals("Low Tide", shown(viewer).getEpisodeTitle());
        viewer.findViewById(R.id.bt_episode_next).performClick();
        // Checks for null first, since the viewer data may be replaced while the next episode
        // loads.
        AppFlow.await(() -> shown(viewer) != null && shown(viewer).getEpisodeNo() == 4, 20000);
        assertEquals("The Keeper", shown(viewer).getEpisodeTitle());
    }

    @Test
    public void aPaidEpisodeStopsAtItsCheck() throws Exception {
        // A guest has no right to the early episode: the purchase flow asks for a login first.
        Activity viewer = open(102, 7);
        AppFlow.await(() -> shadowOf(viewer).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(viewer).getNextStartedActivity();
        // A guest opening the paid episode is sent to the login screen; only component names are
        // compared.
        assertEquals(LoginManager.loginIntent(viewer).getComponent(), next.getComponent());
        // Nor is any of its pictures shown.
        RecyclerView images = viewer.findViewById(R.id.viewer);
        // The list may not exist at all, or may exist with no rows; either way no image of the
        // episode is shown.
        assertTrue(images == null || images.getChildCount() == 0);
    }

    @Test
    public void anAgeGradedTitleWaitsForItsNotice() throws Exception {
        Activity viewer = open(103, 1);
        AppFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.age_grade_notice_message),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // Waits a second with the notice still open, so a load that was not held back would have
        // time to set the viewer data.
        AppFlow.settle(1000);
        assertNull(shown(viewer));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.await(() -> shown(viewer) != null, 20000);
        assertEquals("Blossom", shown(viewer).getEpisodeTitle());
    }

    @Test
    public void aDownloadedEpisodeIsReadWithoutTheServer() throws Exception {
        // Stopped first, so any image shown can only come from the files written below.
        server.stop();
        server = null;
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class);
        DownloadEpisode download = new DownloadEpisode(101, 1);
        download.setEpisodeTitle("The Lamp");
        download.setViewer("SCROLL");
        // The saved download row is what `saveAll` below links the image row to.
        DatabaseDualRWHelper.DownloadEpisodeDao.save(helper, download);
        File picture = new File(context.getFilesDir(), "cut1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 60 by 60 PNG is enough for the image view to get a drawable; its width and
            // height are recorded on the ImageInfo too.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageInfo cut = new ImageInfo();
        cut.setSortOrder(1);
        cut.setWidth(60);
        cut.setHeight(60);
        cut.setDownloadPath(picture.getPath());
        DatabaseDualRWHelper.ImageInfoDao.saveAll(helper, Collections.singletonList(cut), download);
        // Released before the viewer starts, so the test holds no helper reference while the
        // viewer reads the database.
        OpenHelperManager.releaseHelper();

        // "localMode" makes the viewer load the stored download instead of asking the stopped
        // server.
        Activity viewer = AppFlow.start(WebtoonViewerActivity.launcher.createIntent(context, 101, 1, false).putExtra("localMode", true));
        AppFlow.await(() -> {
            RecyclerView images = viewer.findViewById(R.id.viewer);
            return images != null && images.getChildCount() > 0 && images.getChildAt(0).findViewById(R.id.viewer_image) != null
                    && ((ImageView) images.getChildAt(0).findViewById(R.id.viewer_image)).getDrawable() != null;
        }, 20000);
        assertEquals("The Lamp", shown(viewer).getEpisodeTitle());
    }

    @Test
    public void withoutTheServerTheViewerSaysSoAndCloses() throws Exception {
        server.stop();
        server = null;
        Activity viewer = open(101, 1);
        AppFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.cant_load_info_msg),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the activity time to act on the button before checking that it is finishing.
        AppFlow.settle(500);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aCanvasEpisodeTheServerDoesNotHaveSaysSo() throws Exception {
        // The server has no episode 9 of Canvas title 5001, so the viewer shows the same
        // cannot-load message as with no server.
        AppFlow.start(new Intent(context, ChallengeViewerActivity.class).putExtra("titleNo", 5001).putExtra("episodeNo", 9));
        AppFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertEquals(context.getString(R.string.cant_load_info_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void belowAnEpisodeItsTitleRecommendsTheMostReadOthersAndThoseOfItsGenre() throws Exception {
        Activity viewer = open(102, 1);
        AppFlow.await(() -> viewer.findViewById(R.id.bt_episode_next) != null, 20000);
        ViewerFragment fragment = (ViewerFragment) ((WebtoonViewerActivity) viewer).getSupportFragmentManager()
                .findFragmentById(R.id.viewer_container);
        List<String> sets = new ArrayList<>();
        // Reads the fragment's private `recommendTitles` array by reflection and turns each set
        // into "type subject [title numbers]", keeping the order of both the sets and the titles.
        for (RecommendTitles set : (RecommendTitles[]) ReflectionHelpers.getField(fragment, "recommendTitles")) {
            List<Integer> titleNos = new ArrayList<>();
            set.getTitleList().forEach(t -> titleNos.add(t.getTitleNo()));
            sets.add(set.getRecommendType() + " " + set.getSubject() + " " + titleNos);
        }
        // Its creators have no other title.
        assertEquals(List.of("READERS_ENJOY Readers of Circuit Knights also enjoy [103, 105, 106, 101]",
                "SIMILAR_GENRE More like Circuit Knights [106]"), sets);
    }

    @Test
    public void aBgmEpisodeStartsThePlayer() throws Exception {
        // The platform's player here plays what it is told is a second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity viewer = open(101, 2);
        AppFlow.await(() -> viewer.findViewById(R.id.bt_episode_next) != null, 20000);
        ViewerFragment fragment = (ViewerFragment) ((WebtoonViewerActivity) viewer).getSupportFragmentManager()
                .findFragmentById(R.id.viewer_container);
        // The manager field is null until the episode's BGM is set up, so it is checked before
        // `bgm` reads through it.
        AppFlow.await(() -> ReflectionHelpers.getField(fragment, "bgmManager") != null && bgm(fragment).currentState() == PlayerState.PLAYING, 20000);
        assertNotNull(shown(viewer).getBgmInfo());

        // A ringing call pauses it; the call's end plays it again.
        TelephonyManager phone = viewer.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // No wait comes between the call-state change and this check, so the pause must happen
        // within `setCallState` itself, and likewise the resume below.
        assertEquals(PlayerState.PAUSED, bgm(fragment).currentState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(PlayerState.PLAYING, bgm(fragment).currentState());
    }

    /**
     * Reads the fragment's private `bgmManager`, then that manager's private `bgmPlayer`, by
     * reflection.
     */
    private static BgmPlayer bgm(ViewerFragment fragment) {
        MultiBgmManager manager = ReflectionHelpers.getField(fragment, "bgmManager");
        return ReflectionHelpers.getField(manager, "bgmPlayer");
    }
}
