/*
 * Drives the coin and purchase screens under Robolectric against a local ComicServer that each
 * test starts and stops, with the reader logged in first. Each test seeds server-side state
 * through server.purchases (coins, a daily pass, an event or a redeem code). It then walks the
 * screens with AppFlow and checks both what a screen shows and the balance read back from the
 * server's API. The helpers share the READER session: balance() asks the API, shown() reads the
 * viewer's view model, and openPaidEpisode() opens a paid episode of title 102 and confirms its
 * purchase dialog.
 */
package com.naver.linewebtoon.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.ComicStandIn;
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity;
import com.naver.linewebtoon.episode.reward.RewardNoticeActivity;
import com.naver.linewebtoon.episode.reward.repository.RewardAdRepository;
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity;
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData;
import com.naver.linewebtoon.episode.viewer.viewmodel.WebtoonViewerViewModel;
import com.naver.linewebtoon.event.CoinRedeemActivity;
import com.naver.linewebtoon.event.CoinRedeemCodeActivity;
import com.naver.linewebtoon.mycoin.MyCoinActivity;
import com.naver.linewebtoon.my.purchased.PurchasedProductActivity;
import com.naver.linewebtoon.event.CoinRedeemDialogFragment;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

/** Coins and purchases: the coin shop, buying a paid episode with coins or without, a redeem code. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Passed both to ComicStandIn.logIn and to every API query, so grants, purchases and balance
     * reads all concern the one account the app is logged in as.
     */
    private static final String READER = "local-session-reader";
    private ComicServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts its own server on the same ComicServer.PORT, so this start pairs with
        // the stop in stopServer.
        server = ComicServer.start(ComicServer.PORT);
        ComicStandIn.logIn(READER, "reader01", "Reader", "reader@example.com");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static long balance() throws Exception {
        // Reads the balance from the server rather than the screen, so an assertion checks what
        // was really charged.
        return ComicStandIn.api("app/coin/balance", READER).path("balance").path("amount").asLong();
    }

    private static EpisodeViewerData shown(Activity viewer) {
        // The cast limits this to viewer activities, and the data stays null until the viewer has
        // loaded, which is why callers check for null before reading it.
        return new ViewModelProvider((WebtoonViewerActivity) viewer).get(WebtoonViewerViewModel.class).getViewerData();
    }

    private static Activity openPaidEpisode() throws Exception {
        // The viewer's purchase dialog appears only after loading, so the await keeps retrying the
        // tap for up to 30 seconds instead of tapping once.
        Activity viewer = AppFlow.start(WebtoonViewerActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 102, 7, false));
        // The purchase dialog shows the episode's price; OK buys it.
        AppFlow.await(() -> AppFlow.tap(viewer, "purchase_dialog_positive_text"), 30000);
        return viewer;
    }

    @Test
    public void withCoinsGrantedAPaidEpisodeIsBoughtAndOpens() throws Exception {
        // The episode costs 5, as the shortfall in the next test shows, so a grant of 8 leaves 8 -
        // 5 = 3.
        server.purchases.grant(READER, 8);
        Activity viewer = openPaidEpisode();
        // A non-null image list means the episode's content was delivered, which happens only once
        // the purchase went through.
        AppFlow.await(() -> shown(viewer) != null && shown(viewer).getImageInfoList() != null, 30000);
        assertEquals("Full Throttle", shown(viewer).getEpisodeTitle());
        assertEquals(3, balance());
    }

    @Test
    public void withoutCoinsThePurchaseDialogLeadsToTheCoinShopAndOnceCoinsCameTheSameDeviceBuys() throws Exception {
        Activity viewer = openPaidEpisode();
        // peekNextStartedActivity leaves the intent in place for the wait; getNextStartedActivity
        // then takes it.
        AppFlow.await(() -> shadowOf(viewer).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(CoinShopActivity.class.getName(), next.getComponent().getClassName());
        // The shortfall is the price less the balance: 5 - 0 = 5.
        assertEquals(5L, next.getLongExtra("need_amount_to_package_buying", 0));
        assertEquals(0, balance());

        // The first try registered this device; the second finds it registered and buys.
        server.purchases.grant(READER, 5);
        // Granting exactly the price means a purchase that succeeds brings the balance to 5 - 5 =
        // 0.
        Activity again = openPaidEpisode();
        AppFlow.await(() -> shown(again) != null && shown(again).getImageInfoList() != null, 30000);
        assertEquals(0, balance());
        // Exactly one device entry shows that the second attempt reused the device the first one
        // registered.
        assertEquals(1, ComicStandIn.api("app/device/list", READER).path("userDeviceList").size());
    }

    @Test
    public void aDailyPassUnlocksOneEpisodeFreeADayThenTheBundlesAreOffered() throws Exception {
        // The free unlock dialog's OK rents the episode with the day's pass the test granted, no coins needed.
        server.purchases.grantDailyPass(106, 1);
        // Title 106 is the title the pass was granted for.
        Activity viewer = AppFlow.start(WebtoonViewerActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 106, 4, false));
        AppFlow.await(() -> AppFlow.tap(viewer, "purchase_dialog_positive_text"), 30000);
        AppFlow.await(() -> shown(viewer) != null && shown(viewer).getImageInfoList() != null, 30000);
        assertEquals("Sap", shown(viewer).getEpisodeTitle());

        // The day's pass used, the next episode is sold for coins, alone or with the rest in a bundle.
        Activity next = AppFlow.start(WebtoonViewerActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 106, 5, false));
        // The bundles dialog appearing for the next episode shows that the pass no longer covers
        // it, and the zero balance shows the free unlock charged no coins.
        AppFlow.await(() -> ((FragmentActivity) next).getSupportFragmentManager().findFragmentByTag("BundlesDialog") != null, 30000);
        assertEquals(0, balance());
    }

    @Test
    public void withCoinsGrantedABundleIsBoughtWithItsEpisodes() throws Exception {
        // Without a daily pass, Canopy opens the bundles dialog: the bundle of Canopy and New Growth costs 6 (8 less 25%).
        server.purchases.grant(READER, 8);
        // Episode 5 of title 106 is the one that opened the bundles dialog in the daily-pass test.
        Activity viewer = AppFlow.start(WebtoonViewerActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 106, 5, false));
        AppFlow.await(() -> ((FragmentActivity) viewer).getSupportFragmentManager().findFragmentByTag("BundlesDialog") != null, 30000);
        // Chooses the two-episode bundle in the dialog, then confirms it with the positive button.
        AppFlow.await(() -> AppFlow.tap(viewer, "@2 episodes"), 10000);
        AppFlow.tap(viewer, "purchase_dialog_positive_text");
        AppFlow.await(() -> shown(viewer) != null && shown(viewer).getImageInfoList() != null, 30000);
        assertEquals("Canopy", shown(viewer).getEpisodeTitle());
        // 8 granted less the bundle's 6 leaves 2; a single episode price would leave a different
        // balance.
        assertEquals(2, balance());
        // The right the bundle bought is reported as infinite.
        assertTrue(ComicStandIn.api("app/product/right?productId=106&rightId=6", READER).path("infinite").asBoolean());
    }

    @Test
    public void aBoughtEpisodeIsListedWithItsTitlesPurchases() throws Exception {
        // Exactly the episode's price of 5, so the purchase succeeds.
        server.purchases.grant(READER, 5);
        Activity viewer = openPaidEpisode();
        AppFlow.await(() -> shown(viewer) != null && shown(viewer).getImageInfoList() != null, 30000);
        Activity list = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), PurchasedProductActivity.class)
                .putExtra("titleNo", 102).putExtra("title", "Circuit Knights"));
        // The list must hold exactly one row and that row must name the bought episode, so the
        // title's unbought episodes must not be listed.
        AppFlow.await(() -> {
            RecyclerView products = list.findViewById(R.id.recycler_view);
            return products != null && products.getChildCount() == 1
                    && "Full Throttle".equals(((TextView) products.getChildAt(0).findViewById(R.id.episode_title)).getText().toString());
        }, 20000);
    }

    @Test
    public void myCoinsShowTheBalanceAndWhatWasCharged() throws Exception {
        server.purchases.grant(READER, 8);
        Activity myCoin = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), MyCoinActivity.class));
        // The balance text has to match the granted 8 exactly.
        AppFlow.await(() -> "8".equals(((TextView) myCoin.findViewById(R.id.balance_text)).getText().toString()), 20000);
        // The grant itself is expected to appear as the single charge entry.
        AppFlow.await(() -> {
            RecyclerView charged = myCoin.findViewById(R.id.recycler_view);
            return charged != null && charged.getChildCount() == 1;
        }, 20000);
    }

    @Test
    public void buyingCoinsIsRefused() throws Exception {
        Activity shop = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), CoinShopActivity.class));
        // The shop lists the server's items; the store stand-in fails the purchase.
        AppFlow.await(() -> AppFlow.tap(shop, "@55"), 30000);
        // The failure is reported in a dialog rather than a toast, hence the wait on ShadowDialog.
        AppFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A prefix match, so any text that follows the failure string doesn't break the check.
        assertTrue(message.getText().toString().startsWith(shop.getString(R.string.coin_shop_purchase_failed)));
        // No coins were granted, and a refused purchase must not add any.
        assertEquals(0, balance());
    }

    private static Activity openCoinEvent() throws Exception {
        // The deep link carries the event number, and setClass pins the intent to
        // CoinRedeemActivity instead of resolving it.
        Activity event = AppFlow.start(new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://coinRedeem?eventNo=1"))
                .setClass(RuntimeEnvironment.getApplication(), CoinRedeemActivity.class));
        // Waits until the screen has loaded enough to hide the redeemed info or disable the redeem
        // button, whichever comes first.
        AppFlow.await(() -> event.findViewById(R.id.redeemed_info).getVisibility() != android.view.View.VISIBLE
                || !event.findViewById(R.id.btn_redeem).isEnabled(), 20000);
        // Lets pending work run for one more second, so the button state that callers read is
        // settled.
        AppFlow.settle(1000);
        return event;
    }

    @Test
    public void aCoinEventGivesItsCoinsOnce() throws Exception {
        // Event 1, the one openCoinEvent opens, gives 15 coins.
        server.purchases.grantEvent(1, 15);
        Activity event = openCoinEvent();
        assertTrue(event.findViewById(R.id.btn_redeem).isEnabled());
        AppFlow.tap(event, "btn_redeem");
        AppFlow.await(() -> ((FragmentActivity) event).getSupportFragmentManager().findFragmentByTag("coinRedeemDialog") != null, 20000);
        // Starting from 0, one redeem gives exactly 15.
        assertEquals(15, balance());

        // Opened again, the event shows the coins received and takes no second redeem.
        Activity again = openCoinEvent();
        // A disabled button on the second opening, with the balance still 15, shows the event gave
        // its coins only once.
        assertTrue(!again.findViewById(R.id.btn_redeem).isEnabled());
        assertEquals(15, balance());
    }

    @Test
    public void aRewardEpisodeWithNoAdToWatchStaysLocked() throws Exception {
        // Opens the canvas title's episode list, taps the Cracks episode, then confirms the reward
        // notice; launch returns the screen reached last.
        Activity screen = AppFlow.launch(ChallengeEpisodeListActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), 5004), 30000,
                "@Cracks", "RewardNoticeActivity:ok_button");
        // The ad stand-in has no ad: the notice says so and the episode isn't unlocked.
        assertTrue(screen instanceof RewardNoticeActivity);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The repository, asked directly, also reports no reward available for this episode.
        assertEquals(false, new RewardAdRepository().checkRewardAvailable(5004, 2).blockingFirst());
    }

    @Test
    public void aRedeemCodeGivesItsCoins() throws Exception {
        // The code is worth 10 coins and is granted in upper case.
        server.purchases.grantRedeemCode("WELCOME-2024", 10);
        Activity redeem = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), CoinRedeemCodeActivity.class));
        // Typed in lower case; the balance check below expects it to be accepted.
        AppFlow.await(() -> AppFlow.tap(redeem, "code_input=welcome-2024"), 10000);
        AppFlow.await(() -> AppFlow.tap(redeem, "code_apply"), 10000);
        AppFlow.await(() -> {
            try {
                // balance() throws checked exceptions, which the await's lambda can't pass on, so
                // a failed request counts as not yet.
                return balance() == 10;
            } catch (Exception e) {
                return false;
            }
        }, 20000);
        // The success dialog is found by its fragment tag and must be a CoinRedeemDialogFragment.
        AppFlow.await(() -> ((FragmentActivity) redeem).getSupportFragmentManager().findFragmentByTag("COIN_CODE") != null, 10000);
        assertTrue(((FragmentActivity) redeem).getSupportFragmentManager().findFragmentByTag("COIN_CODE") instanceof CoinRedeemDialogFragment);

        // The same code is taken once.
        Activity again = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), CoinRedeemCodeActivity.class));
        AppFlow.await(() -> AppFlow.tap(again, "code_input=WELCOME-2024"), 10000);
        AppFlow.await(() -> AppFlow.tap(again, "code_apply"), 10000);
        // Looked up from the app's resources so the check follows the current string.
        String used = again.getString(R.string.redeem_error_msg_already_use_code);
        AppFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && used.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()), 10000);
        // Still 10, so the second, rejected try added nothing.
        assertEquals(10, balance());
    }
}
