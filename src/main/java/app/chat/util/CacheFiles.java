package app.chat.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Files the app keeps on storage, laid out as <root>/<folder name>/<sub folder>/<name>, where the
 * sub folder is "database", "audio", "ads", "chat" or "vip/<package>". The roots are the internal
 * files folder first, then the app folder of every external volume.
 */
public class CacheFiles {

    /** The storage roots, internal first. */
    public static ArrayList<File> getRootFolders(Context context) {
        ArrayList<File> roots = new ArrayList<>();
        roots.add(context.getFilesDir());
        File[] external = context.getExternalFilesDirs(null);
        if (external != null) {
            for (File dir : external) {
                if (dir != null) {
                    roots.add(dir);
                }
            }
        }
        return roots;
    }

    /** The app's folder under each root. */
    public static String getFolderName(Context context) {
        return context.getPackageName();
    }

    /** The app's folder under the first root where it exists or can be made, else null. */
    public static File getDataFolder(Context context) {
        for (File root : getRootFolders(context)) {
            File folder = new File(root, getFolderName(context));
            if (folder.exists() || folder.mkdirs()) {
                return folder;
            }
        }
        return null;
    }

    public static File getStorageDir(Context context) {
        return getDataFolder(context);
    }

    /** Every existing copy of sub/name, one per root that holds it. */
    public static ArrayList<File> findFiles(Context context, String sub, String name) {
        ArrayList<File> files = new ArrayList<>();
        for (File root : getRootFolders(context)) {
            File file = new File(new File(new File(root, getFolderName(context)), sub), name);
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }

    /** The first existing copy of sub/name, or null. */
    public static File findFile(Context context, String sub, String name) {
        ArrayList<File> files = findFiles(context, sub, name);
        return files.isEmpty() ? null : files.get(0);
    }

    public static File findCachedFile(Context context, String sub, String name) {
        return findFile(context, sub, name);
    }

    public static File getCachedFile(Context context, String sub, String name) {
        return findFile(context, sub, name);
    }

    public static File getFile(Context context, String sub, String name) {
        return findFile(context, sub, name);
    }

    /**
     * The place for sub/name in the data folder, with its parent folders made; the file itself is
     * not created. Null when no storage can be used.
     */
    public static File createCacheFile(Context context, String sub, String name) {
        File folder = getDataFolder(context);
        if (folder == null) {
            return null;
        }
        File dir = new File(folder, sub);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }

    public static File createCachedFile(Context context, String sub, String name) {
        return createCacheFile(context, sub, name);
    }

    public static File getCacheFile(Context context, String sub, String name) {
        return createCacheFile(context, sub, name);
    }

    public static File getPackageDir(Context context, String sub, String name) {
        return createCacheFile(context, sub, name);
    }

    /** Deletes every copy of sub/name. */
    public static void deleteFile(Context context, String sub, String name) {
        for (File file : findFiles(context, sub, name)) {
            file.delete();
        }
    }

    public static void deleteCacheFile(Context context, String sub, String name) {
        deleteFile(context, sub, name);
    }

    public static void resetFile(Context context, String sub, String name) {
        deleteFile(context, sub, name);
    }

    /**
     * Copies the asset into dir, making dir first. An existing copy is kept unless overwrite is
     * set. Returns "" on success, else the error text.
     */
    public static String copyAsset(AssetManager assets, Context context, String name, File dir, boolean overwrite) {
        if (!dir.exists() && !dir.mkdirs()) {
            return "Can not create " + dir.getAbsolutePath();
        }
        File out = new File(dir, name);
        if (out.exists() && !overwrite) {
            return "";
        }
        try (InputStream in = assets.open(name);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            out.delete();
            return e.toString();
        }
        return "";
    }
}
