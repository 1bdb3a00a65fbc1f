/*
 * SparseBooleanArray that can travel in a Parcel. writeToParcel flattens it into a boolean array
 * of values followed by an int array of keys, and the Parcel constructor reads the two back in
 * that same order, so any change to one must be mirrored in the other.
 */
package com.naver.linewebtoon.common.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class ParcelableSparseBooleanArray extends SparseBooleanArray implements Parcelable {
    /**
     * Keys come back in the ascending order keyAt returned them, so append stays on its fast path
     * of adding past the largest key.
     */
    protected ParcelableSparseBooleanArray(Parcel in) {
        boolean[] values = in.createBooleanArray();
        int[] keys = in.createIntArray();
        // The values length bounds the loop; both arrays were written with size() elements, so
        // their lengths match.
        for (int i = 0; i < values.length; i++) {
            append(keys[i], values[i]);
        }
    }

    public ParcelableSparseBooleanArray() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only two plain arrays and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both arrays are sized from size() before copying, so an empty array writes two
        // zero-length arrays and reads back empty.
        boolean[] values = new boolean[size()];
        int[] keys = new int[size()];
        for(int i = 0; i < size(); i++){
            values[i] = valueAt(i);
            keys[i] = keyAt(i);
        }
        dest.writeBooleanArray(values);
        dest.writeIntArray(keys);
    }

    public static final Creator<ParcelableSparseBooleanArray> CREATOR = new Creator<ParcelableSparseBooleanArray>() {
        @Override
        public ParcelableSparseBooleanArray createFromParcel(Parcel in) {
            return new ParcelableSparseBooleanArray(in);
        }

        @Override
        public ParcelableSparseBooleanArray[] newArray(int size) {
            return new ParcelableSparseBooleanArray[size];
        }
    };
}
