/*
 * Handles the install-referrer broadcast by splitting the referrer into key/value pairs and
 * storing utm_content and utm_medium in application preferences. When the medium is "deeplink",
 * the content value is taken as an encoded deep link and opened with its parent activity stack.
 * Every intent, whatever its action, is then passed on to CampaignTrackingReceiver so that
 * campaign attribution still runs.
 */
package com.naver.linewebtoon.common.tracking;

import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.naver.linewebtoon.LineWebtoonApplication;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.auth.Ticket;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.naver.linewebtoon.common.logger.AppLogger;

public class InstallTrackingReceiver extends BroadcastReceiver {
    private void openDeepLink(Context context, String referrer) throws UnsupportedEncodingException {
        String deeplink = URLDecoder.decode(referrer, "utf-8");
        Uri deeplinkUri = Uri.parse(deeplink);
        if (deeplinkUri != null) {
            LoginManager.issueTicket(Ticket.DeferredLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
            // Limits resolution to this app's own activities, so a link in the referrer cannot
            // open another app.
            intent.setPackage(context.getPackageName());
            // Places the target's declared parent chain ahead of it, so pressing back walks
            // through the parents instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(intent);
            // For viewer links, the intent second from the end (the viewer's direct parent)
            // receives titleNo as an Integer; with three intents in the stack, index 1 is edited.
            // A missing or non-numeric titleNo makes Integer.valueOf throw before startActivities,
            // so nothing opens.
            if (TextUtils.equals(deeplinkUri.getHost(), "viewer") && stackBuilder.getIntentCount() > 1) {
                int viewerIndex = stackBuilder.getIntentCount() - 2;
                stackBuilder.editIntentAt(viewerIndex)
                        .putExtra("titleNo", Integer.valueOf(deeplinkUri.getQueryParameter("titleNo")));
            }
            stackBuilder.startActivities();
            // Reached only after the activities have started, so a failed link sends no event.
            LineWebtoonApplication.getTracker().send(GaTracker.createEvent("referrer", deeplink));
        }
    }

    /**
     * Splits on "&" and then "=", decoding each key and value; "utm_medium=deeplink&x" yields only
     * utm_medium. Pairs with no value are dropped, "a=b=c" keeps only "b", and a repeated key
     * keeps its last value. If an exception occurs, the pairs gathered so far are returned.
     */
    private Map<String, String> parseReferrerParams(String referrer) {
        Map<String, String> params = new HashMap<>();
        try {
            // A referrer that arrives encoded whole is decoded once before it is split.
            String[] rawParams = (referrer.contains("=") ? referrer : URLDecoder.decode(referrer, "utf-8")).split("&");
            for(String rawParam : rawParams) {
                final String[] keyValue = rawParam.split("=");
                if (keyValue.length > 1) {
                    params.put(URLDecoder.decode(keyValue[0], "utf-8"), URLDecoder.decode(keyValue[1], "utf-8"));
                }
            }
        } catch (Exception e) {
            AppLogger.logException("parseCompaignParams", e);
        }
        return params;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // Any other action, or a missing referrer, skips parsing and goes straight to forwarding.
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && referrer != null) {
            Map<String, String> params = parseReferrerParams(referrer);
            String content = params.get("utm_content");
            if (content != null) {
                AppLogger.log("utm_content %s", content);
                ApplicationPreferences.getInstance().setUtmContent(content);
            }
            String medium = params.get("utm_medium");

            if (medium != null) {
                AppLogger.log("utm_medium %s", medium);
                ApplicationPreferences.getInstance().setUtmMedium(medium);
            }

            // TextUtils.equals accepts a null medium; content may still be null, and any failure
            // opening the link is logged without stopping the forwarding below.
            if (TextUtils.equals(medium, "deeplink")) {
                try {
                    openDeepLink(context, content);
                } catch (Exception e) {
                    AppLogger.logThrowable(e);
                }
            }
        }
        // Runs even after a deep-link failure, because that failure is caught above.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
