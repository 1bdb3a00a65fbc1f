/*
 * Lists each content language with its code, locale, name resource and feature flags, and maps
 * codes, constant names and device locales back to a language. Each lookup walks values() in
 * declaration order and returns the first match, so the order of the constants decides ties.
 * getLanguageCodes and getDisplayNames build their arrays in that same order, so the same index
 * picks the same language in both. Every flag is fixed per constant except ads, which also
 * consults ApplicationPreferences on each call.
 */
package com.naver.linewebtoon.common.config;

import android.content.Context;

import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.tidee.ironservice.R;

import java.util.Locale;

/**
 * The languages the service publishes content in. Each carries the feature switches of its
 * service: paid content, ads, fan translation, canvas (and its home and tab notice), daily pass,
 * the completed tab, onboarding and the new recommendation.
 */
public enum ContentLanguage {
    /**
     * Arguments after the name resource follow the constructor order: paid, ads, fan translation,
     * canvas, canvas home, canvas tab info dialog, daily pass, complete tab, onboarding, new
     * recommendation. EN is the only constant with all ten set to true.
     */
    EN("en", new Locale("en", "US"), R.string.language_en, true, true, true, true, true, true, true, true, true, true),
    ZH_HANT("zh-hant", new Locale("zh", "TW"), R.string.language_zh_hant, true, true, true, true, true, true, true, true, true, false),
    TH("th", new Locale("th", "TH"), R.string.language_th, true, true, true, true, true, false, true, true, true, false),
    ID("id", new Locale("in", "ID"), R.string.language_id, true, true, true, true, true, false, true, true, true, false),
    ES("es", new Locale("es", "ES"), R.string.language_es, true, true, false, true, true, false, false, true, true, true),
    FR("fr", new Locale("fr", "FR"), R.string.language_fr, true, true, false, true, true, false, false, true, true, true),
    DE("de", new Locale("de", "DE"), R.string.language_de, true, true, false, true, true, false, false, true, true, true);

    private final String language;
    private final Locale locale;
    private final int displayName;
    private final boolean displayPaid;
    private final boolean displayAds;
    private final boolean displayFanTrans;
    private final boolean displayCanvas;
    private final boolean displayCanvasHome;
    private final boolean displayTabInfoDialogCanvas;
    private final boolean dailyPass;
    private final boolean displayCompleteTab;
    private final boolean onBoarding;
    private final boolean enableNewRecommendTitle;

    ContentLanguage(String language, Locale locale, int displayName, boolean displayPaid, boolean displayAds,
                    boolean displayFanTrans, boolean displayCanvas, boolean displayCanvasHome,
                    boolean displayTabInfoDialogCanvas, boolean dailyPass, boolean displayCompleteTab,
                    boolean onBoarding, boolean enableNewRecommendTitle) {
        this.language = language;
        this.locale = locale;
        this.displayName = displayName;
        this.displayPaid = displayPaid;
        this.displayAds = displayAds;
        this.displayFanTrans = displayFanTrans;
        this.displayCanvas = displayCanvas;
        this.displayCanvasHome = displayCanvasHome;
        this.displayTabInfoDialogCanvas = displayTabInfoDialogCanvas;
        this.dailyPass = dailyPass;
        this.displayCompleteTab = displayCompleteTab;
        this.onBoarding = onBoarding;
        this.enableNewRecommendTitle = enableNewRecommendTitle;
    }

    /**
     * An unknown or null code gives EN.
     */
    public static ContentLanguage fromCode(String code) {
        for (ContentLanguage contentLanguage : values()) {
            // equalsIgnoreCase gives false for null, so a null code falls through to EN. Case is
            // ignored, so "ZH-HANT" matches ZH_HANT.
            if (contentLanguage.language.equalsIgnoreCase(code)) {
                return contentLanguage;
            }
        }
        return EN;
    }

    /**
     * Looks a language up by its code or its constant name; null when neither matches.
     */
    public static ContentLanguage findByLanguage(String language) {
        for (ContentLanguage contentLanguage : values()) {
            // The constant name is accepted as well as the code: "zh_hant" matches by name and
            // "zh-hant" matches by code. The null result tells a value that matches nothing apart
            // from a real EN.
            if (contentLanguage.language.equalsIgnoreCase(language) || contentLanguage.name().equalsIgnoreCase(language)) {
                return contentLanguage;
            }
        }
        return null;
    }

    /**
     * The language whose locale matches the given one (language and, for Chinese, country); EN
     * when none does.
     */
    public static ContentLanguage findByLocale(Locale locale) {
        if (locale != null) {
            for (ContentLanguage contentLanguage : values()) {
                Locale candidate = contentLanguage.locale;
                // Wrapping the device language in new Locale applies the same normalization that
                // the constants' locales received, so on runtimes that map "id" to "in" both sides
                // agree. Only the language is compared, with one rule for Chinese: zh_TW and zh_HK
                // give ZH_HANT, zh_CN falls through to EN, and fr_CA gives FR because the country
                // is ignored for other languages.
                if (candidate.getLanguage().equals(new Locale(locale.getLanguage()).getLanguage())
                        && (!"zh".equals(candidate.getLanguage()) || !"CN".equals(locale.getCountry()))) {
                    return contentLanguage;
                }
            }
        }
        return EN;
    }

    public static CharSequence[] getLanguageCodes() {
        ContentLanguage[] values = values();
        // Built from values(), so a new constant appears here automatically, at the same index it
        // gets in getDisplayNames.
        CharSequence[] codes = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            codes[i] = values[i].language;
        }
        return codes;
    }

    public static CharSequence[] getDisplayNames(Context context) {
        ContentLanguage[] values = values();
        CharSequence[] names = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            // Resolved through the given context on each call, so the names follow that context's
            // resources.
            names[i] = context.getString(values[i].displayName);
        }
        return names;
    }

    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getDisplayName() {
        return displayName;
    }

    public boolean getDisplayPaid() {
        return displayPaid;
    }

    /**
     * Ads show where the language has them, unless the service info's hideAd turned them off.
     */
    public boolean getDisplayAds() {
        // The preference is read on every call, so a change to hideAd takes effect at once. A
        // language whose displayAds is false never shows ads, whatever the preference says.
        return displayAds && !ApplicationPreferences.getInstance().isHideAd();
    }

    public boolean getDisplayFanTrans() {
        return displayFanTrans;
    }

    public boolean getDisplayCanvas() {
        return displayCanvas;
    }

    public boolean getDisplayCanvasHome() {
        return displayCanvasHome;
    }

    public boolean getDisplayTabInfoDialogCanvas() {
        return displayTabInfoDialogCanvas;
    }

    public boolean getDailyPass() {
        return dailyPass;
    }

    public boolean getDisplayCompleteTab() {
        return displayCompleteTab;
    }

    public boolean getOnBoarding() {
        return onBoarding;
    }

    public boolean getEnableNewRecommendTitle() {
        return enableNewRecommendTitle;
    }
}
