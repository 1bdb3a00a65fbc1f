/*
 * Finds downloaded episodes under the app's files directory, deletes them and measures storage.
 * Paths run download/titleNo/episodeNo; getTitleDir creates its level, getEpisodeAssetDirectory
 * only reports an existing one, and deleteEpisodeFiles removes it recursively.
 */
package com.naver.linewebtoon.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.util.Locale;

/**
 * Where downloaded episodes are kept (files/download/&lt;titleNo&gt;/&lt;episodeNo&gt;/) and storage
 * figures.
 */
public final class AssetFileUtils {

    private static final String DOWNLOAD_DIRECTORY = "download";

    private AssetFileUtils() {
    }

    /**
     * The title's download directory, made when missing.
     */
    public static File getTitleDir(Context context, int titleNo) {
        // Builds the same path that getEpisodeAssetDirectory reads, without the episode level;
        // mkdirs also creates a missing download directory.
        File dir = new File(new File(context.getFilesDir(), DOWNLOAD_DIRECTORY), String.valueOf(titleNo));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The episode's download directory, or null when the episode was not downloaded.
     */
    public static File getEpisodeAssetDirectory(Context context, int titleNo, int episodeNo) {
        if (context == null) {
            return null;
        }
        File dir = new File(new File(new File(context.getFilesDir(), DOWNLOAD_DIRECTORY), String.valueOf(titleNo)),
                String.valueOf(episodeNo));
        // A missing path or a plain file at that path both yield null, so callers treat the
        // episode as not downloaded.
        return dir.isDirectory() ? dir : null;
    }

    public static void deleteEpisodeFiles(Context context, int titleNo, int episodeNo) {
        File dir = getEpisodeAssetDirectory(context, titleNo, episodeNo);
        if (dir != null) {
            delete(dir);
        }
    }

    /**
     * Children go first because a directory is removed only once empty; listFiles returns null for
     * a plain file, which ends the recursion.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static long sizeOf(File file) {
        // getExternalCacheDir can return null when external storage is unavailable, so null counts
        // as zero bytes.
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Bytes in the app's cache directories (images among them).
     */
    public static long getCacheSize(Context context) {
        if (context == null) {
            return 0L;
        }
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    public static long getAvailableInternalStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getTotalInternalStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    public static boolean hasEnoughSpace(Context context, long bytes) {
        // Measures the filesystem holding the files directory, where downloads go, rather than the
        // data directory used above.
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return stat.getAvailableBytes() >= bytes;
    }

    /**
     * E.g. "1.5 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // For 1536 bytes: log(1536)/log(1024) is about 1.06, so unit is 1, 1536/1024 gives 1.5 and
        // charAt(0) is K, giving 1.5 KB.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }
}
