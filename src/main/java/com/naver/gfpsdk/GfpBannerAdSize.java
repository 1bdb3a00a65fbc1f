package com.naver.gfpsdk;

import java.io.Serializable;

/**
 * Data transfer object for banner ad size
 */
public class GfpBannerAdSize implements Serializable {

    /**
     * Mutable, and the fields can change after the object is handed out.
     */
    private int width;
    private int height;
    private boolean isFluidWidth;

    /**
     * Fluid width defaults to false.
     */
    public GfpBannerAdSize(int width, int height) {
        this(width, height, false);
    }

    public GfpBannerAdSize(int width, int height, boolean isFluidWidth) {
        this.width = width;
        this.height = height;
        this.isFluidWidth = isFluidWidth;
    }

    /*
     * Gets whether the banner width is fluid
     */
    public boolean isFluidWidth() {
        return isFluidWidth;
    }

    /*
     * Set whether the banner width is fluid
     */
    public void setFluidWidth(boolean fluidWidth) {
        isFluidWidth = fluidWidth;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // 320 by 50 gives "320x50". The fluid flag is not included.
        return width + "x" + height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
