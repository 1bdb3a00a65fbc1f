/*
 * Stand-in for Android-Image-Cropper's crop screen (com.theartofdev.edmodo.cropper.
 * CropImageActivity), which no registry serves. Without a source image it asks the device for a
 * picture (ACTION_GET_CONTENT, image/*); the crop keeps the whole picture, made smaller to fit the
 * requested size when the options say RESIZE_INSIDE, and is written as a PNG file in the cache
 * folder. The screen returns RESULT_OK with an ActivityResult that holds the file's Uri, the
 * library's error result (code 204) with the error when the picture can't be read, and
 * RESULT_CANCELED when no picture was picked.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    /** Result code of a crop that failed. */
    private static final int RESULT_ERROR = 204;
    /** Request code of the picture picker. */
    private static final int PICK_IMAGE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        Uri source = bundle == null ? null : (Uri) bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        if (source != null) {
            crop(source);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        CropImageOptions options = bundle == null ? null : (CropImageOptions) bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        Intent data = new Intent();
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + source);
            }
            if (options != null && options.requestedSizeOptions == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                    && options.outputRequestWidth > 0 && options.outputRequestHeight > 0) {
                float scale = Math.min(1f, Math.min(options.outputRequestWidth / (float) bitmap.getWidth(),
                        options.outputRequestHeight / (float) bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            File file = new File(getCacheDir(), "cropped.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            data.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(Uri.fromFile(file), null));
            setResult(RESULT_OK, data);
        } catch (IOException | RuntimeException e) {
            data.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(null, e));
            setResult(RESULT_ERROR, data);
        }
        finish();
    }
}
