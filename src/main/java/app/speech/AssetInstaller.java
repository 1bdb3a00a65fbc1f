package app.speech;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the recognizer's files (acoustic model folder and pronunciation dictionaries), kept in
 * the assets folder "sync", to the app's external files folder, where the decoder can open them.
 * A file already there with the same size is kept.
 */
public class AssetInstaller {
	public final Context context;

	public AssetInstaller(Context context) {
		this.context = context;
	}

	/**
	 * Returns the folder holding the copied files.
	 */
	public File install() throws IOException {
		File root = context.getExternalFilesDir(null);
		if (root == null) root = context.getFilesDir();
		File target = new File(root, "sync");
		copy(context.getAssets(), "sync", target);
		return target;
	}

	public static void copy(AssetManager assets, String path, File target) throws IOException {
		String[] children = assets.list(path);
		if (children != null && children.length > 0) {
			target.mkdirs();
			for (String child : children) {
				copy(assets, path + "/" + child, new File(target, child));
			}
			return;
		}
		InputStream in = assets.open(path);
		try {
			if (target.exists() && target.length() == in.available()) return;
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
