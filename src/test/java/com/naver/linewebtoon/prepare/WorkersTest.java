package com.naver.linewebtoon.prepare;

import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.splash.SplashActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background work (C13): a worker that the app's start enqueues updates its store from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    private ComicServer server;

    @After
    public void stopServer() {
        System.clearProperty("comic.country");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theSplashsTitleUpdateStoresTheTitlesOfTheContentLanguage() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 20000);
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmLiteOpenHelper.class);
        try {
            // The English titles of catalog.json.
            AppFlow.await(() -> count(helper) == 6, 20000);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private static long count(OrmLiteOpenHelper helper) {
        try {
            return helper.getTitleDao().countOf();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
