package com.naver.linewebtoon.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.common.network.UrlHelper;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.web.WebViewerActivity;
import com.tidee.ironservice.R;

import java.lang.ref.WeakReference;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.NoticeBoardExtActivity;

/**
 * The service notices: the newest one is offered once on the home screen when it is new, and the
 * notice pages open in the web viewer.
 */
public class NoticeManager {

    private static final String PREF_NAME = "notice";
    private static final String KEY_LAST_SHOWN = "lastShownTimestamp";

    private static NoticeManager instance;

    private WeakReference<Activity> host = new WeakReference<>(null);
    private Notice newNotice;

    public NoticeManager() {
    }

    public static synchronized void init(Context context) {
        instance = new NoticeManager();
        initBoard(context);
    }

    /** Points the notice board at its server, for the notices of the content language. */
    private static void initBoard(Context context) {
        g.a.a.a.a.d_2.init(context.getString(R.string.notice_board_url), ApplicationPreferences.getInstance().getLanguageCode());
    }

    public static NoticeManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The activity that pending notices are shown on.
     */
    public void register(Activity activity) {
        host = new WeakReference<>(activity);
    }

    public void prepare(Activity activity) {
        register(activity);
    }

    /**
     * Loads the newest notice; it is kept as new when it is newer than the last one shown.
     */
    public Disposable checkNotice(Activity activity) {
        register(activity);
        final SharedPreferences preferences = preferences(activity);
        return WebtoonAPI.noticeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Notice latest = latest(result);
                    if (latest != null && latest.getTimestamp() > preferences.getLong(KEY_LAST_SHOWN, 0L)) {
                        newNotice = latest;
                        showNotice(host.get());
                    }
                }, AppLogger::warn);
    }

    private static Notice latest(NoticeListResult result) {
        List<Notice> notices = result == null ? null : result.getNoticeList();
        return notices == null || notices.isEmpty() ? null : notices.get(0);
    }

    /**
     * Shows the new notice, if one was found and not shown yet, and remembers it as shown.
     */
    public void showNotice(Activity activity) {
        Notice notice = newNotice;
        if (notice == null || activity == null || activity.isFinishing()) {
            return;
        }
        newNotice = null;
        preferences(activity).edit().putLong(KEY_LAST_SHOWN, notice.getTimestamp()).apply();
        showNotice(activity, notice.getUrl());
    }

    /**
     * Opens a notice: a notice page URL, or a notice id.
     */
    public void showNotice(Context context, String urlOrId) {
        if (TextUtils.isEmpty(urlOrId)) {
            return;
        }
        String url = urlOrId.startsWith("http") ? urlOrId
                : UrlHelper.getUrl(R.id.url_notice_doc, urlOrId, ApplicationPreferences.getInstance().getLanguageCode());
        open(context, url);
    }

    public void showNoticeList(Context context) {
        open(context, UrlHelper.getUrl(R.id.url_notice_list, ApplicationPreferences.getInstance().getLanguageCode()));
    }

    /**
     * Opens the notice board (the notice SDK's), which lists the notices and marks those not read yet.
     */
    public void show(Context context) {
        initBoard(context);
        NoticeBoardActivity.BoardOption option = new NoticeBoardActivity.BoardOption();
        option.title = context.getString(R.string.setting_notice);
        Intent intent = new Intent(context, NoticeBoardExtActivity.class).putExtra(NoticeBoardActivity.EXTRA_BOARD_OPTION, option);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void open(Context context, String url) {
        Intent intent = WebViewerActivity.createIntent(context, url, null, true, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the newest notice to the callback, or null.
     */
    public Disposable fetchNotice(Context context, NoticeCallback callback) {
        return WebtoonAPI.noticeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callback.onNoticeLoaded(latest(result)), e -> {
                    AppLogger.warn(e);
                    callback.onNoticeLoaded(null);
                });
    }

    /**
     * Hands the newest app version to the callback.
     */
    public Disposable requestLatestVersion(Context context, AppVersionCallback callback) {
        return WebtoonAPI.appVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null || TextUtils.isEmpty(result.getAppVersion())) {
                        callback.onVersionUnknown();
                    } else {
                        callback.onVersionLoaded(result.getTargetUrl(), result.getAppVersion());
                    }
                }, e -> {
                    AppLogger.warn(e);
                    callback.onVersionUnknown();
                });
    }
}
