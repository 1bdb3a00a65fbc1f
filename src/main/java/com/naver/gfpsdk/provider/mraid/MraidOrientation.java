package com.naver.gfpsdk.provider.mraid;

/**
 * The orientation properties an MRAID creative set: whether the orientation may change, and the
 * one it forces ("portrait", "landscape" or "none").
 */
class MraidOrientation {
    private boolean allowOrientationChange = true;
    private String forceOrientation = "none";

    boolean isAllowOrientationChange() {
        return allowOrientationChange;
    }

    void setAllowOrientationChange(boolean allowOrientationChange) {
        this.allowOrientationChange = allowOrientationChange;
    }

    String getForceOrientation() {
        return forceOrientation;
    }

    void setForceOrientation(String forceOrientation) {
        this.forceOrientation = forceOrientation;
    }
}
