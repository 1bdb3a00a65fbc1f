package com.naver.gfpsdk.provider.mraid;

/**
 * Links the controller of an expanding ad to the NdaMraidActivity that shows it. Only one ad can be
 * expanded at a time: attach claims the bridge and release frees it.
 */
final class MraidActivityBridge {
    private static MraidActivityBridge instance;

    private boolean attached;
    private NdaMraidActivity ndaMraidActivity;
    private NdaMraidActivity.EventListener mraidActivityEventListener;

    private MraidActivityBridge() {
    }

    static synchronized MraidActivityBridge getInstance() {
        if (instance == null) {
            instance = new MraidActivityBridge();
        }
        return instance;
    }

    void attach() {
        attached = true;
    }

    boolean isAttached() {
        return attached;
    }

    void release() {
        attached = false;
        ndaMraidActivity = null;
        mraidActivityEventListener = null;
    }

    NdaMraidActivity getNdaMraidActivity() {
        return ndaMraidActivity;
    }

    void setNdaMraidActivity(NdaMraidActivity ndaMraidActivity) {
        this.ndaMraidActivity = ndaMraidActivity;
    }

    NdaMraidActivity.EventListener getMraidActivityEventListener() {
        return mraidActivityEventListener;
    }

    void setMraidActivityEventListener(NdaMraidActivity.EventListener listener) {
        this.mraidActivityEventListener = listener;
    }
}
