package com.naver.linewebtoon.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode;
import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.Set;

/**
 * Ads through the GFP SDK: a slot asks the ad server (GfpRoutes, data gfp-units.json) for its
 * unit's waterfall, the SDK tries each provider in turn, each provider's stand-in answers no fill,
 * and the slot stays collapsed; the service info's hideAd keeps the slots from asking at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AdTest {

    private ComicServer server;

    @Before
    public void startServer() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // The newest notice was seen on an earlier start, so no notice opens over the tabs.
        RuntimeEnvironment.getApplication().getSharedPreferences("notice", Context.MODE_PRIVATE).edit()
                .putLong("lastShownTimestamp", Long.MAX_VALUE).commit();
    }

    @After
    public void stopServer() {
        ApplicationPreferences.getInstance().setHideAd(false);
        server.stop();
    }

    private ViewGroup openMore() throws Exception {
        Activity screen = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sub_tab", "more"));
        AppFlow.await(() -> screen.findViewById(R.id.login_button) != null, 20000);
        return (ViewGroup) screen.findViewById(R.id.login_button).getParent();
    }

    @Test
    public void moreBannerTriesEachProviderAndCollapsesOnNoFill() throws Exception {
        ViewGroup more = openMore();
        // The providers' error events are sent on their own threads, so they may arrive in any order: all of them are awaited.
        AppFlow.await(() -> server.gfp.calls.size() >= 4, 30000);
        assertEquals("adcall Andapp_more", server.gfp.calls.get(0));
        assertEquals(Set.of("loadErrors Andapp_more DFP", "loadErrors Andapp_more FAN", "loadErrors Andapp_more INMOBI"),
                Set.copyOf(server.gfp.calls.subList(1, server.gfp.calls.size())));
        assertEquals(4, server.gfp.calls.size());
        View slot = more.getChildAt(more.getChildCount() - 1);
        assertTrue(slot instanceof FrameLayout);
        assertFalse(slot.isShown());
    }

    @Test
    public void homeMidBannerOfAReturningReaderCollapsesOnNoFill() throws Exception {
        // A returning reader: an episode was read, so Home lists the sections that hold the mid banner.
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmLiteOpenHelper.class);
        RecentEpisode recent = new RecentEpisode();
        recent.setId(RecentEpisode.generateId(103));
        recent.setTitleNo(103);
        recent.setEpisodeNo(2);
        recent.setTitleName("The Quiet Orchard");
        recent.setTitleType("WEBTOON");
        recent.setReadDate(new Date());
        helper.getRecentEpisodeDao().createOrUpdate(recent);
        OpenHelperManager.releaseHelper();
        Activity screen = AppFlow.start(new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://home"),
                RuntimeEnvironment.getApplication(), MainActivity.class));
        AppFlow.await(() -> server.gfp.calls.size() >= 3, 30000);
        assertEquals("adcall Andapp_mainmid", server.gfp.calls.get(0));
        assertEquals(Set.of("loadErrors Andapp_mainmid DFP", "loadErrors Andapp_mainmid MOPUB"),
                Set.copyOf(server.gfp.calls.subList(1, server.gfp.calls.size())));
        assertEquals(3, server.gfp.calls.size());
        RecyclerView home = screen.findViewById(R.id.recycler_view);
        boolean collapsed = false;
        for (int i = 0; i < home.getChildCount(); i++) {
            View row = home.getChildAt(i);
            collapsed |= row instanceof FrameLayout && ((FrameLayout) row).getChildCount() == 1
                    && !((FrameLayout) row).getChildAt(0).isShown();
        }
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmLiteOpenHelper.class);
        helper.getRecentEpisodeDao().deleteById(RecentEpisode.generateId(103));
        OpenHelperManager.releaseHelper();
        assertTrue(collapsed);
    }

    @Test
    public void hideAdLeavesTheMoreTabWithoutAds() throws Exception {
        // The service info's hideAd, as the start stored it.
        ApplicationPreferences.getInstance().setHideAd(true);
        ViewGroup more = openMore();
        AppFlow.settle(3000);
        assertTrue(server.gfp.calls.isEmpty());
        assertFalse(more.getChildAt(more.getChildCount() - 1) instanceof FrameLayout);
    }
}
