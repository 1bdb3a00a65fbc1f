/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper.CropImageOptions): the crop
 * settings handed to CropImageActivity in its intent bundle.
 */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public CropImageView.ScaleType scaleType = CropImageView.ScaleType.FIT_CENTER;
    public CropImageView.RequestSizeOptions requestedSizeOptions = CropImageView.RequestSizeOptions.NONE;
    /** Requested width of the cropped image in pixels; 0 keeps the cropped size. */
    public int outputRequestWidth;
    /** Requested height of the cropped image in pixels; 0 keeps the cropped size. */
    public int outputRequestHeight;
    /** Zoom in automatically while the crop window is made smaller. */
    public boolean autoZoomEnabled = true;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        scaleType = CropImageView.ScaleType.values()[in.readInt()];
        requestedSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        autoZoomEnabled = in.readByte() != 0;
    }

    /** Rejects settings the cropper cannot honour. */
    public void validate() {
        if (outputRequestWidth < 0) {
            throw new IllegalArgumentException("Cannot set request width value to a number < 0 ");
        }
        if (outputRequestHeight < 0) {
            throw new IllegalArgumentException("Cannot set request height value to a number < 0 ");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(scaleType.ordinal());
        dest.writeInt(requestedSizeOptions.ordinal());
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeByte((byte) (autoZoomEnabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
