package app.chat.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.tidee.ironservice.R;

import java.io.File;

import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;

/**
 * The app's settings and stored state, read and written through SharedPreferences. Most values
 * live in the private "MY_REF" file; long-lived caches live in "MY_REF_LONG". Several screens read
 * the same setting under different names; each such name below returns the one stored value.
 */
public class AppSettings {

    private static SharedPreferences ref(Context context) {
        return context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
    }

    private static SharedPreferences refLong(Context context) {
        return context.getSharedPreferences("MY_REF_LONG", Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ theme

    /** Dark theme, switched in the settings screen ("DARK_THEME", off by default). */
    public static boolean isDarkTheme(Context context) {
        return ref(context).getBoolean("DARK_THEME", false);
    }

    public static boolean isDarkMode(Context context) {
        return isDarkTheme(context);
    }

    /** Whether dictionary HTML gets the night stylesheet: follows the dark theme. */
    public static boolean isEnabled(Context context) {
        return isDarkTheme(context);
    }

    public static boolean isDictionaryEnabled(Context context) {
        return isDarkTheme(context);
    }

    // ------------------------------------------------------------------ VIP and purchases

    /**
     * The user key that purchase records carry: "<sku>_<user key>" holds the sku once bought. It
     * is the MD5 of the device's ANDROID_ID, so records copied from another device do not count.
     */
    public static String getUserKey(Context context) {
        return AppUtils.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** True only when the "vip_user" purchase is recorded for this user key. */
    public static boolean isVipUser(Context context) {
        return app.util.AppUtils.hasSavedValue(context, "vip_user");
    }

    /** Records the VIP purchase ("vip_user") for this user key. */
    public static void setVipUser(Context context) {
        app.util.AppUtils.saveRefValue(context, "vip_user");
    }

    public static boolean isVip(Context context) {
        return isVipUser(context);
    }

    public static boolean isPremium(Context context) {
        return isVipUser(context);
    }

    public static boolean hasPremium(Context context) {
        return isVipUser(context);
    }

    public static boolean isPurchased(Context context) {
        return isVipUser(context);
    }

    public static boolean isAdRemoved(Context context) {
        return isVipUser(context);
    }

    public static boolean isAdFree(Context context) {
        return isVipUser(context);
    }

    public static boolean isVipRestored(Context context) {
        return isVipUser(context);
    }

    /**
     * Called before an all-access purchase is recorded: drops the cached VIP package lists, so the
     * package screens load them again.
     */
    public static void resetSettings(Context context) {
        refLong(context).edit()
                .remove("vip_v2_json").remove("vip_v2_json_cookie_time")
                .remove("vip_kid_json").remove("vip_kid_json_cookie_time")
                .apply();
    }

    /** The login flag that sign-in stores in the default preferences. */
    public static boolean getAccountState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("__PREFS_BOOLEAN_LOG_IN__", false);
    }

    /** Number of purchases the account server rejected ("ACC_INVALID_PURCHASE", 0). */
    public static int getAccountInvalidPurchase(Context context) {
        return ref(context).getInt("ACC_INVALID_PURCHASE", 0);
    }

    // ------------------------------------------------------------------ ads

    /** Ads are shown to every user who has not bought VIP. */
    public static boolean isAdsEnabled(Context context) {
        return !isVipUser(context);
    }

    public static boolean isAdEnabled(Context context) {
        return isAdsEnabled(context);
    }

    public static boolean shouldShowAd(Context context) {
        return isAdsEnabled(context);
    }

    /** The app's own cross-promotion ads take turns with the ad network's. */
    public static boolean isAdRotationEnabled(Context context) {
        return isAdsEnabled(context);
    }

    public static void setLastAdType(Context context, int type) {
        ref(context).edit().putInt("LAST_AD_TYPE", type).apply();
    }

    public static void markAdShown(Context context) {
        ref(context).edit().putLong("LAST_AD_TIME", System.currentTimeMillis()).apply();
    }

    /** Clicks on a cross-promoted app, stored under its package name. */
    public static int getClickCount(Context context, String packageName) {
        return ref(context).getInt(packageName, 0);
    }

    /** Loads the cross-promotion list from the ad file cached under "ads". */
    public static void initAppState(Context context) {
        AppUtils.adEntries = AppUtils.loadAdEntries(context, AppUtils.getAdPopupFileName(context));
    }

    // ------------------------------------------------------------------ sound and voice

    /** Pronunciation: 1 is UK, 2 is US ("SOUND_REGION", UK by default; US is a VIP voice). */
    public static int getSoundRegion(Context context) {
        return ref(context).getInt("SOUND_REGION", 1);
    }

    public static void setSoundRegion(Context context, int region) {
        ref(context).edit().putInt("SOUND_REGION", region).apply();
    }

    public static int getPronunciationMode(Context context) {
        return getSoundRegion(context);
    }

    public static int getSoundAccent(Context context) {
        return getSoundRegion(context);
    }

    public static int getCountry(Context context) {
        return getSoundRegion(context);
    }

    /** Volume of the word sounds ("SOUND_VOLUME", 1.0). */
    public static float getSoundVolume(Context context) {
        return ref(context).getFloat("SOUND_VOLUME", 1.0f);
    }

    public static void setSoundVolume(Context context, float volume) {
        ref(context).edit().putFloat("SOUND_VOLUME", volume).apply();
    }

    /** Plays the pronunciation when a word opens ("AUTO_SOUND", off by default). */
    public static boolean isAutoSoundEnabled(Context context) {
        return ref(context).getBoolean("AUTO_SOUND", false);
    }

    public static void setAutoSoundEnabled(Context context, boolean enabled) {
        ref(context).edit().putBoolean("AUTO_SOUND", enabled).apply();
    }

    public static boolean isSoundEnabled(Context context) {
        return isAutoSoundEnabled(context);
    }

    /** Playback rate of the dictionary player ("PLAYBACK_SPEED", 1.0). */
    public static float getPlaybackSpeed(Context context) {
        return ref(context).getFloat("PLAYBACK_SPEED", 1.0f);
    }

    /** Set once the text-to-speech data check passed ("CHECK_TTS" in the default preferences). */
    public static boolean isTtsReady(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("CHECK_TTS", false);
    }

    public static boolean isTtsChecked(Context context) {
        return isTtsReady(context);
    }

    /** Volume keys on this screen adjust media volume. */
    public static void prepareAudio(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public static void prepareActivity(Activity activity) {
        prepareAudio(activity);
    }

    // ------------------------------------------------------------------ favourites

    /** Words looked up or missed in games are added to the favourites ("AUTO_ADD", off). */
    public static boolean isAutoAddEnabled(Context context) {
        return ref(context).getBoolean("AUTO_ADD", false);
    }

    public static void setAutoAddEnabled(Context context, boolean enabled) {
        ref(context).edit().putBoolean("AUTO_ADD", enabled).apply();
    }

    public static boolean isAutoFavorite(Context context) {
        return isAutoAddEnabled(context);
    }

    public static boolean isAddToFavoriteEnabled(Context context) {
        return isAutoAddEnabled(context);
    }

    /** Favourites listed by date instead of A-Z ("SORT_BY_DATE", off). */
    public static boolean isSortByDate(Context context) {
        return ref(context).getBoolean("SORT_BY_DATE", false);
    }

    // ------------------------------------------------------------------ reminders

    /** The word reminder switch ("NOTIFY_STATE_REMIND", on by default). */
    public static boolean isAlarmEnabled(Context context) {
        return ref(context).getBoolean("NOTIFY_STATE_REMIND", true);
    }

    public static boolean isReminderOn(Context context) {
        return isAlarmEnabled(context);
    }

    public static boolean isScheduleEnabled(Context context) {
        return isAlarmEnabled(context);
    }

    /** Start of the reminder window ("TIME_START_HOUR"/"TIME_START_MINUTE", 8:00). */
    public static int getStartHour(Context context) {
        return ref(context).getInt("TIME_START_HOUR", 8);
    }

    public static int getStartMinute(Context context) {
        return ref(context).getInt("TIME_START_MINUTE", 0);
    }

    public static int getRecurringHour(Context context) {
        return getStartHour(context);
    }

    public static int getRecurringMinute(Context context) {
        return getStartMinute(context);
    }

    /** End of the reminder window ("TIME_END_HOUR"/"TIME_END_MINUTE", 22:00). */
    public static int getEndHour(Context context) {
        return ref(context).getInt("TIME_END_HOUR", 22);
    }

    public static int getEndMinute(Context context) {
        return ref(context).getInt("TIME_END_MINUTE", 0);
    }

    /** Reminders per day ("TIME_IN_DAY", 3). */
    public static int getTimeInDay(Context context) {
        return ref(context).getInt("TIME_IN_DAY", 3);
    }

    public static void setTimeInDay(Context context, int times) {
        ref(context).edit().putInt("TIME_IN_DAY", times).apply();
    }

    public static int getAlarmCount(Context context) {
        return getTimeInDay(context);
    }

    /**
     * Reminder weekdays, Monday first: seven flags stored as "1"/"0" characters ("DATE_REMIND",
     * every day by default).
     */
    public static boolean[] getRemindDays(Context context) {
        String days = ref(context).getString("DATE_REMIND", "1111111");
        boolean[] result = new boolean[7];
        for (int i = 0; i < result.length; i++) {
            result[i] = i >= days.length() || days.charAt(i) == '1';
        }
        return result;
    }

    public static void setRemindDays(Context context, boolean[] days) {
        StringBuilder builder = new StringBuilder();
        for (boolean day : days) {
            builder.append(day ? '1' : '0');
        }
        ref(context).edit().putString("DATE_REMIND", builder.toString()).apply();
    }

    public static boolean[] getAlarmDays(Context context) {
        return getRemindDays(context);
    }

    // ------------------------------------------------------------------ flashcards

    /** Chosen position of the auto-advance list ("ReviewSettingTimeMove", 1). */
    public static int getTimeMovePosition(Context context) {
        return ref(context).getInt("ReviewSettingTimeMove", 1);
    }

    public static int getMoveTimeIndex(Context context) {
        return getTimeMovePosition(context);
    }

    /** Seconds between cards: the position plus two, so position 1 gives 3 s. */
    public static int getMoveInterval(Context context) {
        return getTimeMovePosition(context) + 2;
    }

    public static int getMoveTime(Context context) {
        return getMoveInterval(context);
    }

    /** Chosen position of the turn-off timer list, 0 for none ("ReviewSettingTimeOff", 0). */
    public static int getTimeOffPosition(Context context) {
        return ref(context).getInt("ReviewSettingTimeOff", 0);
    }

    public static int getTimeOffIndex(Context context) {
        return getTimeOffPosition(context);
    }

    /** Cards speak their word unless the sound choice is 0 ("ReviewSettingNumberSound", 1). */
    public static boolean isAutoSpeak(Context context) {
        return ref(context).getInt("ReviewSettingNumberSound", 1) > 0;
    }

    /** Auto-advance starts over after the last card ("ReviewSettingRepeat", on). */
    public static boolean isRepeatEnabled(Context context) {
        return ref(context).getBoolean("ReviewSettingRepeat", true);
    }

    public static boolean isRepeat(Context context) {
        return isRepeatEnabled(context);
    }

    // ------------------------------------------------------------------ speaking practice

    /** Which person of the conversation the user speaks as ("SpeakingSettingPerson", 0). */
    public static int getSpeakAsIndex(Context context) {
        return ref(context).getInt("SpeakingSettingPerson", 0);
    }

    /** Index into difficulty_array ("SpeakingSettingDifficult", 0). */
    public static int getDifficulty(Context context) {
        return ref(context).getInt("SpeakingSettingDifficult", 0);
    }

    /** Harder levels hide more of the text, so the answer wait grows with the difficulty. */
    public static int getSpeedLevel(Context context) {
        return getDifficulty(context);
    }

    // ------------------------------------------------------------------ language

    /** The language code chosen at first start ("CODE_LANGUAGE", "" until saved). */
    public static String getLanguage(Context context) {
        return ref(context).getString("CODE_LANGUAGE", "");
    }

    public static String getSavedLanguage(Context context) {
        return getLanguage(context);
    }

    // ------------------------------------------------------------------ chat

    /** Chats started today, stored in MY_REF_LONG under the current date string. */
    public static int getDailyChatCount(Context context) {
        return refLong(context).getInt(AppUtils.getCurrentDateString(), 0);
    }

    // ------------------------------------------------------------------ offline databases

    /**
     * The offline databases are to be deleted and extracted again on the next exit from the home
     * screen ("NEED_TO_DELETE_DB", false).
     */
    public static void setNeedDeleteDb(Context context, boolean value) {
        ref(context).edit().putBoolean("NEED_TO_DELETE_DB", value).apply();
    }

    public static void setExtractRequired(Context context, boolean value) {
        setNeedDeleteDb(context, value);
    }

    public static void setDictionaryRetry(Context context, boolean value) {
        setNeedDeleteDb(context, value);
    }

    public static void setDatabaseStorageError(Context context, boolean value) {
        setNeedDeleteDb(context, value);
    }

    public static void onDatabaseMissing(Context context) {
        setNeedDeleteDb(context, true);
    }

    public static void clearDictionaryFlag(Context context) {
        setNeedDeleteDb(context, true);
    }

    /** Text of the last extraction, added to error logs ("LOG_LAST_EXTRACT"). */
    public static void saveExtractLog(Context context, String log) {
        ref(context).edit().putString("LOG_LAST_EXTRACT", log).apply();
    }

    /** Extractions started so far ("NUM_EXTRACT_TIME", 0): 0 means the first launch. */
    public static int getLaunchCount(Context context) {
        return ref(context).getInt("NUM_EXTRACT_TIME", 0);
    }

    /** Times the user chose online use over the download ("ONLINE_RETRY", 0). */
    public static int getDownloadRetry(Context context) {
        return ref(context).getInt("ONLINE_RETRY", 0);
    }

    public static void setOnlineRetry(Context context, int retries) {
        ref(context).edit().putInt("ONLINE_RETRY", retries).apply();
    }

    /** Resets the extraction state, so the next start behaves as the first one. */
    public static void clearUserData(Context context) {
        ref(context).edit().remove("NUM_EXTRACT_TIME").remove("ONLINE_RETRY").remove("LOG_LAST_EXTRACT").apply();
    }

    /** Deletes the cached word sounds under "audio" in every storage root. */
    public static void clearCache(Context context) {
        for (File root : CacheFiles.getRootFolders(context)) {
            AppUtils.deleteRecursively(new File(new File(root, CacheFiles.getFolderName(context)), "audio"));
        }
    }

    // ------------------------------------------------------------------ cached server data

    /** Keeps a server answer for offline use, in MY_REF_LONG. */
    public static void saveCachedResponse(Context context, String key, String response) {
        refLong(context).edit().putString("CACHED_RESPONSE_" + key, response).apply();
    }

    public static String loadCachedResponse(Context context, String key) {
        return refLong(context).getString("CACHED_RESPONSE_" + key, "");
    }

    /** Stores a string in MY_REF_LONG with the time of saving under key + "_cookie_time". */
    public static void saveString(Context context, String key, String value) {
        refLong(context).edit()
                .putString(key, value)
                .putLong(key + "_cookie_time", System.currentTimeMillis())
                .apply();
    }

    // ------------------------------------------------------------------ screen

    /** Large and extra-large screens count as tablets. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Shows the screen's progress bar while a word loads. */
    public static void beginLoading(Activity activity) {
        View progress = activity.findViewById(R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }
}
