/*
 * Starts the app from SplashActivity with comic.country set and walks the GDPR and COPPA age gates
 * against ComicServer. Each test runs with its own server, started before and stopped after, and
 * the property is cleared too. Outcomes are read from AppPreferences, EventTrackingPolicyManager,
 * GdprRegionChecker, the default shared preferences and the server's records through ComicStandIn.
 * bornYearsAgo builds the birth-date taps, and the caller's own taps follow them.
 */
package com.naver.linewebtoon.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.naver.linewebtoon.ComicStandIn;
import com.naver.linewebtoon.common.preference.AppPreferences;
import com.naver.linewebtoon.policy.coppa.CoppaProcessActivity;
import com.naver.linewebtoon.policy.gdpr.GdprProcessActivity;
import com.naver.linewebtoon.policy.gdpr.GdprRegionChecker;
import com.naver.linewebtoon.splash.SplashActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The GDPR and COPPA gates against the stand-in's region and age rules; a child gets through only with a parent's consent. */
@RunWith(RobolectricTestRunner.class)
public class PolicyGatesTest {

    /**
     * The parent's address: the tests count the mails sent to it and open the newest.
     */
    private static final String PARENT = "parent@example.com";

    private ComicServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Every test here talks to the server, so it is started before each one.
        server = ComicServer.start(ComicServer.PORT);
    }

    @After
    public void stopServer() {
        System.clearProperty("comic.country");
        server.stop();
    }

    private Activity start(String country, String... taps) throws Exception {
        // Set before the launch, so the app started here sees the country, and cleared in
        // stopServer.
        System.setProperty("comic.country", country);
        return AppFlow.launch(new Intent(context, SplashActivity.class), 90000, taps);
    }

    /** The taps that enter a birth date this many years ago into an age gate. */
    private static String[] bornYearsAgo(int years, String... then) {
        // Only the year follows today; the date is the 15th of March. bornYearsAgo(20) gives the
        // current year minus 20, which is an age of 19 or 20 depending on today's date, so still
        // over 15. Likewise 12 gives 11 or 12.
        String[] birth = {"day_input=15", "month_input", "@03", "year_input=" + LocalDate.now().minusYears(years).getYear()};
        // The birth entries go first and the then entries follow them: 4 plus 3 entries gives 7
        // for the first test.
        String[] taps = new String[birth.length + then.length];
        System.arraycopy(birth, 0, taps, 0, birth.length);
        System.arraycopy(then, 0, taps, birth.length, then.length);
        return taps;
    }

    @Test
    public void inAGdprCountrySomeoneOver15GivesTheConsentTheTrackersFollow() throws Exception {
        // The analytics and personalised-ads box is unticked before starting.
        Activity screen = start("DE", bornYearsAgo(20, "next_button", "third_check_row", "start_button"));
        // Once the gate is passed, the screen left showing is no longer the GDPR process.
        assertNotEquals(GdprProcessActivity.class, screen.getClass());
        assertTrue(AppPreferences.isAgeGateChecked());
        assertFalse(AppPreferences.isAgeUnder15());
        assertTrue(GdprRegionChecker.isConsentCompleted());
        assertEquals(EventTrackingPolicyManager.Region.GDPR, EventTrackingPolicyManager.INSTANCE.getCurrentRegion());
        // With that box left unticked, both Branch tracking and personalised AdMob ads stay off in
        // the GDPR region.
        assertFalse(EventTrackingPolicyManager.INSTANCE.getBranchTrackingEnabled());
        assertFalse(EventTrackingPolicyManager.INSTANCE.getAdmobPersonalAdEnabled());
    }

    @Test
    public void inAGdprCountrySomeoneUnder15WaitsForAParentsConsent() throws Exception {
        Activity screen = start("DE", bornYearsAgo(12, "next_button", "name_input=Mia", "email_input=" + PARENT, "send_button", "@Send"));
        assertEquals(GdprProcessActivity.class, screen.getClass());
        assertTrue(AppPreferences.isAgeUnder15());
        // Exactly one mail, so sending did not go out twice.
        AppFlow.await(() -> ComicStandIn.mails(PARENT) == 1, 10000);

        // Before the parent answers, going on is refused.
        AppFlow.tap(screen, "complete_button");
        // tap returns whether it found the button, so the await retries until the OK dialog shows
        // and is tapped.
        AppFlow.await(() -> AppFlow.tap(screen, "@OK"), 10000);
        AppFlow.settle(500);
        // The OK answer means going on was refused, and consent is still not recorded.
        assertFalse(AppPreferences.isParentalConsentAgreed());

        // The newest mail to the parent must exist and open; after that, the same button is
        // answered with Continue instead of OK.
        assertTrue(ComicStandIn.openNewestMail(PARENT));
        AppFlow.tap(screen, "complete_button");
        AppFlow.await(() -> AppFlow.tap(screen, "@Continue"), 10000);
        AppFlow.settle(500);
        assertTrue(AppPreferences.isParentalConsentAgreed());
        AppFlow.await(() -> AppFlow.tap(screen, "start_button"), 10000);
        // Waiting for the activity to finish shows that the flow let the reader through after
        // start_button.
        AppFlow.await(screen::isFinishing, 10000);
        assertTrue(GdprRegionChecker.isConsentCompleted());
    }

    @Test
    public void inACoppaCountryAGuestChildSigningUpIsSentToAParentFirst() throws Exception {
        Activity screen = start("US", "skip", "btn_sign_up", "CoppaProcessActivity:day_input=15", "month_input", "@03",
                "year_input=" + LocalDate.now().minusYears(12).getYear(), "continue_button");
        assertEquals(CoppaProcessActivity.class, screen.getClass());
        // The send button belongs to the parent's form, so the guest child was stopped there
        // before sign-up.
        assertNotNull(screen.findViewById(R.id.send_button));
    }

    @Test
    public void inACoppaCountryAChildWaitsForAParentsConsentAndLosesPushAndTracking() throws Exception {
        System.setProperty("comic.country", "US");
        // A logged-in session lets the server's age-gate record be queried for that session later.
        ComicStandIn.logIn("local-session-reader", "reader01", "Reader", "reader@example.com");
        PolicyRepository.INSTANCE.getRegion().subscribe();
        // The region is loaded and awaited before the screen opens, so CoppaProcessActivity finds
        // a COPPA region.
        AppFlow.await(() -> AgeGatePolicy.isCoppaRegion(context), 10000);
        assertTrue(CoppaProcessActivity.isCoppaFlowRequired());

        Activity screen = AppFlow.launch(new Intent(context, CoppaProcessActivity.class), 60000,
                bornYearsAgo(10, "continue_button", "name_input=Sam", "email_input=" + PARENT, "send_button", "@Send"));
        // The server has stored the reader as a child for this session.
        assertEquals("CHILD", ComicStandIn.api("app/ageGate/check", "local-session-reader").path("ageType").asText());
        // The default is true, so false here means the app wrote the push setting as off, not that
        // it was missing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("my_alarm", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("event_alarm", true));
        AppFlow.await(() -> ComicStandIn.mails(PARENT) == 1, 10000);

        AppFlow.tap(screen, "confirm_button");
        AppFlow.await(() -> AppFlow.tap(screen, "@OK"), 10000);
        AppFlow.settle(500);
        // Refused: the screen stays open while guardian consent is still false on the server.
        assertFalse(screen.isFinishing());
        assertFalse(ComicStandIn.api("app/ageGate/check", "local-session-reader").path("guardianConsent").asBoolean());

        assertTrue(ComicStandIn.openNewestMail(PARENT));
        // The button takes one tap a second.
        Thread.sleep(1100);
        AppFlow.tap(screen, "confirm_button");
        AppFlow.await(() -> AppFlow.tap(screen, "@Continue"), 10000);
        AppFlow.await(screen::isFinishing, 10000);
        // With consent given, the screen finishes with RESULT_OK, and the server now records
        // guardianConsent.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(ComicStandIn.api("app/ageGate/check", "local-session-reader").path("guardianConsent").asBoolean());
        assertEquals(EventTrackingPolicyManager.Region.COPPA, EventTrackingPolicyManager.INSTANCE.getCurrentRegion());
        // Branch tracking stays off in the COPPA region even after consent.
        assertFalse(EventTrackingPolicyManager.INSTANCE.getBranchTrackingEnabled());
    }
}
