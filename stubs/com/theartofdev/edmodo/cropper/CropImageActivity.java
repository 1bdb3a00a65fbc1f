/*
 * Stand-in for Android-Image-Cropper's crop screen (com.theartofdev.edmodo.cropper.
 * CropImageActivity). There is no camera, gallery picker or cropping engine in this build, so the
 * screen returns at once with the library's error result (code 204) and an ActivityResult that
 * carries the error, and the caller's own error path runs.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    /** Result code of a crop that failed. */
    private static final int RESULT_ERROR = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(null,
                new UnsupportedOperationException("No image source or cropper is available")));
        setResult(RESULT_ERROR, data);
        finish();
    }
}
