package app.lib.common.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.naver.linewebtoon.util.FileUriUtils;

import java.io.File;

/**
 * Picks an image with request code {@link #type}: 291 from the gallery, 294 from the camera. The
 * result comes back in the activity's onActivityResult, which hands {@link #filePath} to an
 * {@link ImageUploadTask}.
 */
public class ImageChooser {

    public final Activity activity;
    public final int type;
    public final boolean createThumbnails;
    public ImageChooserListener listener;
    /** The camera's output file, or the picked gallery link once the result is in. */
    public String filePath;
    /** Folder the picked image is copied to. */
    public final String outputFolder;

    public ImageChooser(Activity activity, int type, boolean createThumbnails) {
        this.activity = activity;
        this.type = type;
        this.createThumbnails = createThumbnails;
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) folder = activity.getFilesDir();
        outputFolder = folder.getAbsolutePath();
    }

    /** Starts the gallery or camera screen; throws when no app handles it. */
    public void choose() {
        Intent intent;
        if (type == 294) {
            File output = new File(outputFolder, System.currentTimeMillis() + ".jpg");
            filePath = output.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app gets a content link that it may write, as a plain file link throws.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUri(output, activity));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, type);
    }
}
