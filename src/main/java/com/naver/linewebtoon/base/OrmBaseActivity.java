package com.naver.linewebtoon.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.tidee.ironservice.R;

/**
 * A screen with the app's ORMLite database helper, taken when first asked for and released when
 * the screen is destroyed.
 */
public abstract class OrmBaseActivity<H extends OrmLiteSqliteOpenHelper> extends BaseActivity {

    private volatile H helper;

    @SuppressWarnings("unchecked")
    public H getHelper() {
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(this, OrmLiteOpenHelper.class);
        }
        return helper;
    }

    public H getOrmHelper() {
        return getHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }

    /**
     * Flags for intents that open this same screen again.
     */
    protected void addIntentFlags(Intent intent) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (intent.getComponent() != null && getClass().getName().equals(intent.getComponent().getClassName())) {
            addIntentFlags(intent);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Paid content is not offered in the current content language: the screen closes.
     */
    protected void handleNotPaid() {
        finish();
    }

    /**
     * The content shown is published in another language than the current content language.
     */
    protected void onContentLanguageNotMatched(String language) {
        Toast.makeText(this, R.string.content_language_not_matched, Toast.LENGTH_LONG).show();
    }
}
