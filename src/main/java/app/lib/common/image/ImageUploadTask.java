package app.lib.common.image;

import android.content.Context;
import android.net.Uri;

import com.elvetra.libs.account.AccountActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.core.chat.media.AvatarTask;
import app.ui.account.AvatarUploadRunnable;
import app.ui.account.ToastRunnable;

/**
 * Thread that readies a picked image for upload: a content or web link is first copied into the
 * output folder (this needs {@link #context}), a local file is used as it is. The file then goes
 * to the chooser's listener as an AvatarUploadRunnable; a failure goes to it as a toast. The
 * avatar is uploaded from the full image, whatever the thumbnail flag.
 */
public class ImageUploadTask extends Thread {

    public final String filePath;
    public final String outputFolder;
    public ImageChooser callback;
    public Context context;

    public ImageUploadTask(String filePath, String outputFolder, boolean createThumbnails) {
        this.filePath = filePath;
        this.outputFolder = outputFolder;
    }

    @Override
    public void run() {
        ImageChooserListener listener = callback.listener;
        if (listener == null) return;
        // Like AccountActivity, this holds only while the listener is an AccountActivity.
        AccountActivity activity = (AccountActivity) listener;
        try {
            String path = filePath;
            if (path.startsWith("content:") || path.startsWith("http")) {
                File output = new File(outputFolder, System.currentTimeMillis() + ".jpg");
                InputStream in = path.startsWith("http") ? new URL(path).openStream()
                        : context.getContentResolver().openInputStream(Uri.parse(path));
                OutputStream out = null;
                try {
                    out = new FileOutputStream(output);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    if (out != null) out.close();
                }
                path = output.getAbsolutePath();
            }
            activity.runOnUiThread(new AvatarUploadRunnable(activity, new AvatarTask(path)));
        } catch (Exception e) {
            activity.runOnUiThread(new ToastRunnable(activity, e.toString()));
        }
    }
}
