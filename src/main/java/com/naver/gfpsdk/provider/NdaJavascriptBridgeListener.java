package com.naver.gfpsdk.provider;

import java.util.Map;

/**
 * Commands an NDA creative sends through the javascript bridge.
 */
interface NdaJavascriptBridgeListener {
    void onResize(int width, int height);

    void onAdMetaChanged(Map<String, String> meta);
}
