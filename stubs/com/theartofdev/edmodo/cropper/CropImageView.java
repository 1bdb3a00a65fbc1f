/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper.CropImageView), which no
 * registry serves. Only the option enums the callers set are here; no cropping view is drawn.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum ScaleType {
        FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    public enum RequestSizeOptions {
        NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT
    }
}
