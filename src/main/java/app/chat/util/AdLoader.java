/*
 * Builds the app's ads from the ad network's SDK: fixed-size banners, interstitials that show
 * themselves, and native ads assembled from plain views. Each loader checks isAdBlocked, which
 * turns on AppSettings.isAdsEnabled, and returns before any request when the user gets no ads. A
 * loaded ad makes its container visible and a failed one hides it. The static fields keep the
 * latest native ad and interstitial for the whole process. The load and loadAd overloads forward
 * to loadBanner when given a container and to loadInterstitial when not.
 */
package app.chat.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tidee.ironservice.R;

import app.chat.net.AppSettings;

/**
 * Loads the ad network's banners, interstitials and native ads. Nothing is loaded for a VIP user
 * (AppSettings.isAdsEnabled is false then); a container whose ad does not load is hidden.
 */
public class AdLoader {
    /** The native ad on screen, destroyed when the next one arrives. */
    public static UnifiedNativeAd nativeAd;
    /**
     * Replaced by each loadInterstitial call just before its request starts.
     */
    public static InterstitialAd interstitialAd;

    /** True when this user gets no ads. */
    public static boolean isAdBlocked(Context context) {
        return !AppSettings.isAdsEnabled(context);
    }

    /**
     * Puts a banner into the container and loads it. Returns the banner, or null when no ad is
     * to be shown.
     */
    public static AdView loadBanner(Context context, final ViewGroup container) {
        // An empty ad_banner string stops the banner the same way a blocked user does.
        String unitId = context.getString(R.string.ad_banner);
        if (isAdBlocked(context) || container == null || unitId.equals("")) {
            return null;
        }
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        // The listener is attached before loadAd, so the result reaches the container: shown on a
        // load, hidden on a failure.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                container.setVisibility(View.GONE);
            }
        });
        // Clearing the container first keeps a single banner in it when the method runs again for
        // the same container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Same as loadBanner. The load(Context) overload without a container loads an interstitial
     * instead.
     */
    public static AdView load(Context context, ViewGroup container) {
        return loadBanner(context, container);
    }

    public static AdView loadAd(Context context, ViewGroup container) {
        return loadBanner(context, container);
    }

    /** Loads an interstitial and shows it once it has loaded. */
    public static void loadInterstitial(Context context) {
        if (isAdBlocked(context)) {
            return;
        }
        // Final so the listener below can test and show this same ad.
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as its request finishes, wherever the user is at that
                // moment.
                if (ad.isLoaded()) {
                    ad.show();
                }
            }
        });
        interstitialAd = ad;
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Unlike load(Context, ViewGroup), this overload requests an interstitial.
     */
    public static void load(Context context) {
        loadInterstitial(context);
    }

    public static void loadAds(Context context) {
        loadInterstitial(context);
    }

    /**
     * Loads a native ad into the container: its headline, its body when withBody is set, and its
     * call-to-action button drawn with buttonBackground. Text is drawn in textColor.
     */
    public static void loadNativeAd(final ViewGroup container, final Context context, String unitId,
                                    final int buttonBackground, final int textColor, final boolean withBody) {
        // Here the unit id comes from the caller, so null is checked as well as empty.
        if (isAdBlocked(context) || container == null || unitId == null || unitId.equals("")) {
            return;
        }
        com.google.android.gms.ads.AdLoader loader = new com.google.android.gms.ads.AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // nativeAd is shared by every container, so a new native ad also destroys
                        // one still shown in another container.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
                        LinearLayout box = new LinearLayout(context);
                        box.setOrientation(LinearLayout.VERTICAL);
                        TextView headline = new TextView(context);
                        headline.setText(ad.getHeadline());
                        headline.setTextColor(textColor);
                        box.addView(headline);
                        // Each text view is registered with the ad view so the SDK ties clicks and
                        // impressions to that asset.
                        adView.setHeadlineView(headline);
                        // Without withBody, the ad shows only its headline and button.
                        if (withBody) {
                            TextView body = new TextView(context);
                            body.setText(ad.getBody());
                            body.setTextColor(textColor);
                            box.addView(body);
                            adView.setBodyView(body);
                        }
                        Button action = new Button(context);
                        action.setText(ad.getCallToAction());
                        action.setBackgroundResource(buttonBackground);
                        box.addView(action);
                        adView.setCallToActionView(action);
                        adView.addView(box);
                        // setNativeAd runs after all asset views are registered, so they are bound
                        // to this ad.
                        adView.setNativeAd(ad);
                        // Any earlier ad view in this container is dropped before the new one is
                        // added.
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Success needs no callback here; the native ad listener above already
                        // shows the container.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }
}
