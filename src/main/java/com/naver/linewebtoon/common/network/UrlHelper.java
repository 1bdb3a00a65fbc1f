package com.naver.linewebtoon.common.network;

import android.net.Uri;
import android.util.SparseArray;

import com.naver.linewebtoon.LineWebtoonApplication;
import com.tidee.ironservice.R;

import java.util.Locale;

/**
 * Builds the web page URLs the app opens. Each page is keyed by a resource id; its path template
 * is appended to the web host from the string resource web_url_prefix.
 */
public class UrlHelper {

    private static final SparseArray<String> TEMPLATES = new SparseArray<>();

    static {
        TEMPLATES.put(R.id.help, "help?lang=%s");
        TEMPLATES.put(R.id.help_challenge_report, "help/challenge/report?lang=%s");
        TEMPLATES.put(R.id.help_fan_translate, "help/fantranslate?lang=%s");
        TEMPLATES.put(R.id.setting_help_feedback_prefix, "help/feedback");
        TEMPLATES.put(R.id.url_collection, "collection/%s");
        TEMPLATES.put(R.id.url_collection_list, "collection/list");
        TEMPLATES.put(R.id.url_episode_comment_list, "comment/list?titleNo=%s&episodeNo=%s&parentNo=%s&objectId=%s");
        TEMPLATES.put(R.id.url_setting_terms_of_service, "terms?lang=%s&locale=%s&region=%s");
        TEMPLATES.put(R.id.url_setting_privacy_policy, "privacy?lang=%s&locale=%s&region=%s");
        TEMPLATES.put(R.id.url_setting_cookie_policy, "cookie?lang=%s&region=%s");
        TEMPLATES.put(R.id.url_setting_consent_management, "consent?lang=%s");
        TEMPLATES.put(R.id.url_setting_children_privacy_policy, "privacy/children?lang=%s&region=%s");
        TEMPLATES.put(R.id.url_setting_privacy_rights, "privacy/rights?lang=%s&region=%s");
        TEMPLATES.put(R.id.url_setting_imprint, "imprint?lang=%s");
        TEMPLATES.put(R.id.url_notice_list, "notice/list?lang=%s");
        TEMPLATES.put(R.id.url_notice_doc, "notice/doc?docId=%s&lang=%s");
    }

    /**
     * The page's URL with the arguments filled into its template in order.
     */
    public static String getUrl(int id, Object... args) {
        String template = TEMPLATES.get(id);
        if (template == null) {
            throw new IllegalArgumentException("no url for id " + id);
        }
        String host = LineWebtoonApplication.contextHolder.getContext().getString(R.string.web_url_prefix);
        return host + String.format(Locale.US, template, args);
    }

    /**
     * The last path segment of a URL, e.g. "001.jpg" for "https://host/a/001.jpg?type=q90".
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
