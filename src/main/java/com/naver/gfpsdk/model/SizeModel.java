/*
 * Holds an ad size in density-independent pixels, filled from JSON through the no-argument
 * constructor and setters. Either dimension can be converted to screen pixels using the display
 * metrics of a given context.
 */
package com.naver.gfpsdk.model;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SizeModel implements Serializable {

    private int width;
    private int height;

    public SizeModel() {
    }

    public SizeModel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A negative height returns -1 without conversion; zero or positive values are scaled by
     * display density and truncated, so 50 dp at density 1.5 gives 75 px and 33 dp gives 49 px.
     */
    public int getHeightInPixels(Context context) {
        if (height < 0) {
            return -1;
        }
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, r.getDisplayMetrics());
    }

    public int getWidth() {
        return width;
    }

    /**
     * Uses the same rule as the height: a negative width gives -1, any other width gives dp times
     * density truncated toward zero.
     */
    public int getWidthInPixels(Context context) {
        if (width < 0) {
            return -1;
        }
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, r.getDisplayMetrics());
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
