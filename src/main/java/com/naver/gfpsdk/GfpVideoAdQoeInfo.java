package com.naver.gfpsdk;

/**
 * Quality-of-experience details of a video ad, such as where it was placed.
 */
public class GfpVideoAdQoeInfo {
    private String placementType;

    public String getPlacementType() {
        return placementType;
    }

    public void setPlacementType(String placementType) {
        this.placementType = placementType;
    }
}
