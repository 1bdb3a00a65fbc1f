/*
 * Loads a webtoon title by number off the main thread. doInBackground first looks for a stored row
 * through the ORMLite helper, and only when none is found asks the service for the title info,
 * waiting up to ten seconds. Any exception is kept in the error field. onPostExecute then runs on
 * the main thread and calls either onError or onTitleLoaded on the listener.
 */
package com.naver.linewebtoon.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.title.model.WebtoonTitle;

/**
 * Loads a webtoon title: the stored one when the title list has it, else from the service.
 */
@SuppressWarnings("deprecation")
public class TitleLoadTask extends AsyncTask<Integer, Void, WebtoonTitle> {

    public interface TitleLoadListener {
        void onTitleLoaded(WebtoonTitle webtoonTitle);

        void onError(Exception e);
    }

    private static final long TIMEOUT_SECONDS = 10;

    private final Context context;
    private final TitleLoadListener listener;
    private Exception error;

    public TitleLoadTask(Context context, TitleLoadListener listener) {
        // The application context is kept so that the running task holds no activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected WebtoonTitle doInBackground(Integer... titleNos) {
        // Only the first title number passed to execute is used.
        int titleNo = titleNos[0];
        try {
            OrmLiteOpenHelper helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class);
            try {
                WebtoonTitle stored = helper.getTitleDao().queryForId(titleNo);
                if (stored != null) {
                    return stored;
                }
            } finally {
                // Released in finally before the network call, so the helper is not held while the
                // service is waited on, and is released whether the lookup returns, misses or
                // throws.
                OpenHelperManager.releaseHelper();
            }
            return WebtoonAPI.titleInfo(titleNo, LoginManager.isLoggedIn(), TIMEOUT_SECONDS, TIMEOUT_SECONDS)
                    .blockingFirst().getTitleInfo();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(WebtoonTitle webtoonTitle) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onTitleLoaded(webtoonTitle);
        }
    }
}
