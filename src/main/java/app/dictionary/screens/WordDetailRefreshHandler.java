package app.dictionary.screens;

import android.os.Handler;
import android.os.Message;

import com.vn.telveno.e.v.ui.ListWordActivity_2;
import com.vn.telveno.e.v.ui.WordDetailActivityNew;

import app.util.AppUtils;

/**
 * Refreshes the word detail's favourite state, sets the shared ListWordActivity_2.needsReload flag,
 * and backs up favorites with false and no callback.
 */
public class WordDetailRefreshHandler implements Handler.Callback {
    public final WordDetailActivityNew wordDetail;

    public WordDetailRefreshHandler(WordDetailActivityNew wordDetail) {
        this.wordDetail = wordDetail;
    }

    @Override
    public boolean handleMessage(Message msg) {
        WordDetailActivityNew.refreshFavoriteState(wordDetail);
        ListWordActivity_2.needsReload = true;
        AppUtils.backupFavorites(wordDetail, false, null);
        return false;
    }
}
