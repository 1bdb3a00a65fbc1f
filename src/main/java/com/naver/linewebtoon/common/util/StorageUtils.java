package com.naver.linewebtoon.common.util;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private static final String TMP_DIRECTORY = "tmp";

    private StorageUtils() {
    }

    /**
     * The app's temporary directory in its cache, made when missing.
     */
    public static File getTmpDir(Context context) {
        File dir = new File(context.getCacheDir(), TMP_DIRECTORY);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes everything in the temporary directory.
     */
    public static void emptyTmp(Context context) {
        File[] children = getTmpDir(context).listFiles();
        if (children != null) {
            for (File child : children) {
                AssetFileUtils.delete(child);
            }
        }
    }
}
