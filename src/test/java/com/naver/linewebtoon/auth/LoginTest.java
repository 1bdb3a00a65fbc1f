/*
 * Drives the comic app's login screens under Robolectric against a local comic server started for
 * each test, with the country property set to ID. Each test starts logged out and ends logged out,
 * and the teardown also clears the country and account properties that the sign-in flows read. The
 * tests cover email sign-up and login, a wrong password, social logins from the launcher and from
 * the login screen, a terms step for a new social account, a web login that finishes the login
 * screen below it, the reset mail, and a reset reply that arrives while the screen is stopped.
 * memberOnServer confirms each login from the server's side through the member-info API.
 */
package com.naver.linewebtoon.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.login.EmailResetActivity;
import com.naver.linewebtoon.login.IDPWLoginActivity;
import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.setting.email.model.MemberInfo;
import com.naver.linewebtoon.splash.SplashActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The comic reader's login and logout, against the comic stand-in and the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The member-info address. The logout test checks that no cookie is left for it, which means
     * the session cookie is gone.
     */
    private static final String API = "http://comicsite.example:18090/api/app/member/info";

    private final Context context = RuntimeEnvironment.getApplication();
    private ComicServer server;

    @Before
    public void startServer() throws Exception {
        // The country property is set before the server and any screen start, and it is cleared in
        // the teardown.
        System.setProperty("comic.country", "ID");
        server = ComicServer.start(ComicServer.PORT);
        // The app's preferences outlive a test in this JVM: each test begins logged out.
        LoginManager.logout(context);
    }

    @After
    public void stopServer() {
        // Logging out here as well leaves the app logged out for whatever runs after this class,
        // not only for the next test in it.
        LoginManager.logout(context);
        System.clearProperty("comic.country");
        System.clearProperty("signin.account");
        server.stop();
    }

    private Activity open(Class<? extends Activity> screen, String... taps) throws Exception {
        // All the taps run in order within one 60000 ms limit, and the screen left on top is
        // returned.
        return AppFlow.launch(new Intent(context, screen), 60000, taps);
    }

    /** The member that the server sees behind the app's session cookie. */
    private MemberInfo memberOnServer() throws InterruptedException {
        // The API call is asynchronous. Its success callback fills the reference and errors are
        // ignored, so a failed call leaves the reference null after the 10-second poll.
        AtomicReference<MemberInfo> member = new AtomicReference<>();
        WebtoonAPI.getMemberInfo().subscribe(member::set, error -> { });
        AppFlow.await(() -> member.get() != null, 10000);
        return member.get();
    }

    private static View inDialog(int id) {
        // The lookup searches the latest dialog's own window, because its views are not in the
        // activity's view tree.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void signUpThenLogInShowsTheAccountUntilLogout() throws Exception {
        // The account screen asks a logged-out user to log in; the user signs up first.
        Activity account = open(LoginAccountActivity.class, "btn_sign_up",
                "EmailSignUpActivity:input_id=new@example.com", "input_nickname=Newcomer",
                "input_password=Strong#Pass1", "input_repassword=Strong#Pass1", "btn_confirm", "button1",
                "IDPWLoginActivity:input_id=new@example.com", "input_password=Strong#Pass1", "btn_log_in");
        // The flow ends back on the account screen, which shows the new nickname, and the server
        // sees the same address behind the session.
        assertEquals(LoginAccountActivity.class, account.getClass());
        assertEquals("Newcomer", ((TextView) account.findViewById(R.id.login_user_name)).getText().toString());
        assertEquals("new@example.com", memberOnServer().getEmail());

        account.findViewById(R.id.btn_logout).performClick();
        AppFlow.settle(500);
        // Logout finishes the account screen, clears the login state and removes the session
        // cookie for the API host.
        assertTrue(account.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        assertNull(CookieManager.getInstance().getCookie(API));
    }

    @Test
    public void aWrongPasswordKeepsTheUserOnTheLoginScreen() throws Exception {
        // This password does not match the account, so the screen stays open and shows the
        // incorrect-password message.
        Activity login = open(IDPWLoginActivity.class, "input_id=reader@example.com", "input_password=Comics#2025",
                "btn_log_in");
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        TextView message = login.findViewById(R.id.txt_error_message);
        assertEquals(context.getString(R.string.email_login_error_password_incorrect), message.getText().toString());
    }

    @Test
    public void twitterLoginFromTheLaunchersGateReachesHomeLoggedIn() throws Exception {
        // This is the account name the sign-in flow uses. The member that the server finds behind
        // the resulting session has the id reader01.
        System.setProperty("signin.account", "reader");
        Activity screen = open(SplashActivity.class, "skip", "btn_login_twitter", "WebViewerActivity:back");
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals(AuthType.twitter, LoginManager.getAuthType());
        assertEquals("reader01", memberOnServer().getId());
    }

    @Test
    public void aNewSocialAccountLogsInOnlyOnceTheTermsAreAgreedTo() throws Exception {
        // This account has no member yet, so the messenger login stops at a terms dialog whose
        // warning is visible.
        System.setProperty("signin.account", "newfriend");
        Activity messenger = open(LoginActivity.class, "btn_login_line", "submit_button");
        assertEquals(LineLoginActivity.class, messenger.getClass());
        View warning = inDialog(R.id.warning_text);
        assertEquals(View.VISIBLE, warning.getVisibility());

        // Checking the box and submitting again completes the login and finishes the messenger
        // screen.
        inDialog(R.id.check_box).performClick();
        inDialog(R.id.submit_button).performClick();
        AppFlow.await(messenger::isFinishing, 10000);
        assertEquals(AuthType.line, LoginManager.getAuthType());
        assertEquals("newfriend", memberOnServer().getNickname());
    }

    @Test
    public void theLoginScreenClosesOnlyOnceAProviderLoginSucceeds() throws Exception {
        // With no account the messenger login fails, and the user backs out of its screen.
        Activity login = open(LoginActivity.class, "btn_login_line", "LineLoginActivity:back");
        // After the failed attempt the login screen is the one left on top, and it is still open.
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(login.isFinishing());

        // With an account set, the messenger login succeeds. The login screen is still returned as
        // the top screen, but it is finishing.
        System.setProperty("signin.account", "reader");
        login = open(LoginActivity.class, "btn_login_line");
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(login.isFinishing());
        assertEquals(AuthType.line, LoginManager.getAuthType());
    }

    @Test
    public void theWebLoginCompletesTheLoginScreenBelowByBroadcast() throws Exception {
        // The login screen is started first and left below. The web screen gets an auth URL
        // carrying the credentials, logs in, and the login screen finishes on the broadcast.
        Activity login = AppFlow.start(new Intent(context, IDPWLoginActivity.class));
        AppFlow.launch(new Intent(context, WebAuthActivity.class).putExtra("auth_url",
                "http://comicsite.example:18090/web/auth/login?id=reader@example.com&password=Comics%232024"), 20000);
        AppFlow.await(login::isFinishing, 10000);
        assertEquals("Reader", ApplicationPreferences.getInstance().getUserName());
        assertEquals("reader01", memberOnServer().getId());
    }

    @Test
    public void theResetMailGoesOnlyToAnAccountsAddress() throws Exception {
        // An address that belongs to no account shows the error message on the same screen.
        Activity reset = open(EmailResetActivity.class, "input_address=nobody@example.com", "btn_send");
        TextView message = reset.findViewById(R.id.txt_error_message);
        assertEquals(View.VISIBLE, message.getVisibility());

        ((TextView) reset.findViewById(R.id.input_address)).setText("reader@example.com");
        // With an account's address the mail is sent and a toast confirms it, and the wait polls
        // the latest toast text.
        reset.findViewById(R.id.btn_send).performClick();
        AppFlow.await(() -> context.getString(R.string.email_reset_sent_mail).equals(ShadowToast.getTextOfLatestToast()),
                10000);
    }

    @Test
    public void aLimitReplyAfterTheUserLeftTheResetScreenDoesNotCrashIt() throws Exception {
        // setup runs the screen through create, start and resume. pause and stop then leave it in
        // the state of a user who has gone away.
        ActivityController<EmailResetActivity> reset = Robolectric.buildActivity(EmailResetActivity.class).setup();
        reset.pause().stop();
        // The reply's handler shows the limit, once the screen's state is saved.
        reset.get().showLimitedInputError();
        // Bringing the screen back after the late reply must leave it open, not finishing.
        reset.start().resume();
        assertFalse(reset.get().isFinishing());
    }
}
