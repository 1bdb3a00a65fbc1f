/*
 * Checks the other-apps flow against the stub DictionaryServer: the list screen opened over Home,
 * the popup Home starts on Back, and that a VIP user gets neither. Before each test the server
 * starts and AppUtils.adEntries, static state that Home fills, is reset to an empty list. That
 * reset keeps entries downloaded in one test from satisfying another test's waits or its final
 * emptiness check.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvetra.libs.ads.AdsListActivity;
import com.elvetra.libs.ads.PopupAdsActivity;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.dictionary.screens.SearchFragment2;

/** The maker's other apps: Home's list of them, and the popup of one that Home's Back shows. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        server = DictionaryServer.start(DictionaryServer.PORT);
        AppUtils.adEntries = new ArrayList<>();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns Home only once its search fragment is a SearchFragment2, so each test starts from a
     * Home that has finished opening.
     */
    private static HomeActivity home() throws Exception {
        HomeActivity home = (HomeActivity) AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), Splash.class), 20000);
        AppFlow.await(() -> home.searchFragment instanceof SearchFragment2, 60000);
        return home;
    }

    @Test
    public void homeListsTheOtherAppsAndBackShowsOneOfThem() throws Exception {
        HomeActivity home = home();
        Activity list = AppFlow.launch(new Intent(home, AdsListActivity.class), 20000);
        AdsListActivity apps = (AdsListActivity) list;
        AppFlow.await(() -> apps.adapter != null, 10000);
        List<String> names = new ArrayList<>();
        apps.ads.forEach(ad -> names.add(ad.getAppname()));
        // The stub serves three apps, and the list keeps them in this order.
        assertEquals(List.of("Grammar Coach", "Word Cards", "Daily Listening"), names);
        list.finish();

        // The list Home keeps (downloaded when it opened) offers the first app on the way out.
        AppFlow.await(() -> AppUtils.adEntries.size() == 3, 10000);
        home.onBackPressed();
        // The popup is started for a result, so its close is reported back to Home.
        Intent popup = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PopupAdsActivity.class.getName(), popup.getComponent().getClassName());
        PopupAdsActivity ad = (PopupAdsActivity) AppFlow.start(popup);
        assertEquals("Grammar Coach", ((TextView) ad.findViewById(R.id.appName)).getText().toString());
        ad.findViewById(R.id.btnClose).performClick();
        // The popup's result code is handed to Home by hand, because the shadow records the start
        // but does not deliver the result; on receiving it Home finishes.
        shadowOf(home).receiveResult(popup, shadowOf(ad).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aVipUserLeavesWithoutTheOtherApps() throws Exception {
        // VIP is set before launch, and the 2 s settle gives any list download time to land, so an
        // empty adEntries afterwards shows none was kept.
        AppSettings.setVipUser(RuntimeEnvironment.getApplication());
        HomeActivity home = home();
        AppFlow.settle(2000);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Drains every activity Home started and checks that none is the popup.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(PopupAdsActivity.class.getName(), next.getComponent().getClassName());
        }
        assertTrue(AppUtils.adEntries.isEmpty());
    }
}
