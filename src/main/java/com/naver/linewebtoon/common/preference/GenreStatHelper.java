package com.naver.linewebtoon.common.preference;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.common.preference.model.GenreStat;
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How often the reader reads each genre, per content language: read from the database for the
 * language in use, counted up as episodes are read (the rows are saved by the caller).
 */
public class GenreStatHelper {

    private static GenreStatHelper instance;

    private final Map<String, GenreStat> stats = new HashMap<>();
    private String language;

    private GenreStatHelper() {
    }

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new GenreStatHelper();
        }
    }

    public static GenreStatHelper getInstance() {
        return instance;
    }

    public static GenreStatHelper get() {
        return instance;
    }

    /**
     * Makes sure the statistics of the given language are the ones held.
     */
    public synchronized void track(Context context, String language) {
        if (context == null || language == null || language.equals(this.language)) {
            return;
        }
        load(context, language);
    }

    /**
     * The content language changed: the statistics of the new language are loaded.
     */
    public synchronized void changeLanguage(Context context, String language) {
        load(context, language);
    }

    private void load(Context context, String language) {
        stats.clear();
        this.language = language;
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class);
        try {
            List<GenreStat> rows = helper.getGenreStatDao().queryForEq(GenreStat.COLUMN_LANGUAGE, language);
            for (GenreStat stat : rows) {
                stats.put(stat.getGenreCode(), stat);
            }
        } catch (Exception e) {
            AppLogger.warn(e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * The statistic of the episode's genre with this read counted.
     */
    public synchronized GenreStat createGenreStat(RecentEpisode recentEpisode) {
        String genreCode = recentEpisode.getGenreCode();
        GenreStat stat = stats.get(genreCode);
        if (stat == null) {
            stat = new GenreStat();
            stat.setGenreCode(genreCode);
            stats.put(genreCode, stat);
        }
        stat.setLanguage(recentEpisode.getLanguage() != null ? recentEpisode.getLanguage() : language);
        stat.addCount();
        stat.setLastReadDate(new Date());
        return stat;
    }
}
