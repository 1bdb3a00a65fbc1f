/*
 * Starts the app from SplashActivity through AppFlow.launch for a region set in the comic.country
 * property, and checks which screen stays. For ID, after onboarding and a skipped login, Home
 * shows its tab and titles; DE stops at GDPR consent; with no server the start still reaches
 * onboarding. stopServer clears the property and stops any server.
 */
package com.naver.linewebtoon.splash;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.main.MainTab;
import com.naver.linewebtoon.main.MainViewModel;
import com.naver.linewebtoon.onboarding.OnBoardingSelectActivity;
import com.naver.linewebtoon.policy.gdpr.GdprProcessActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comic reader's start: from the launcher through the gates of the region to Home. */
@RunWith(RobolectricTestRunner.class)
public class ComicStartTest {

    private ComicServer server;

    @After
    public void stopServer() {
        System.clearProperty("comic.country");
        if (server != null) {
            server.stop();
        }
    }

    private Activity start(String country, String... taps) throws Exception {
        // Set before the splash is built so that its start already sees the region; 60 s bounds
        // each tap's wait.
        System.setProperty("comic.country", country);
        Context context = RuntimeEnvironment.getApplication();
        return AppFlow.launch(new Intent(context, SplashActivity.class), 60000, taps);
    }

    @Test
    public void freshInstallGoesThroughOnboardingAndLoginToTheHomeTab() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        // The newest notice opens over Home once; the user closes it.
        Activity screen = start("ID", "skip", "btn_login_skip", "WebViewerActivity:back");
        assertEquals(MainActivity.class, screen.getClass());
        // ViewModelProvider returns the instance already held for this activity, so the tab read
        // is the one Home selected.
        MainViewModel viewModel = new ViewModelProvider((MainActivity) screen).get(MainViewModel.class);
        assertEquals(MainTab.SubTab.HOME, viewModel.getSelectedTab());
        RecyclerView home = screen.findViewById(R.id.recycler_view);
        // The newest titles from the server are shown first.
        AppFlow.await(() -> {
            TextView title = home.findViewById(R.id.title);
            return title != null && title.getText().length() > 0;
        }, 10000);
    }

    @Test
    public void aGdprRegionOpensTheConsentFirst() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        Activity screen = start("DE");
        assertEquals(GdprProcessActivity.class, screen.getClass());
    }

    @Test
    public void withoutTheServerTheSplashGoesOnToOnboarding() throws Exception {
        // No server was started, so the splash's requests fail and it still moves on to
        // onboarding.
        Activity screen = start("ID");
        assertEquals(OnBoardingSelectActivity.class, screen.getClass());
    }
}
