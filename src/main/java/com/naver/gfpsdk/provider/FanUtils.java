/*
 * Static helpers for the Audience Network adapters: one builds the placement ID from a request's
 * SDK info, the other looks up the registered test-mode option.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.CheckResult;

import com.naver.gfpsdk.AdProviderManager;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.util.StringUtils;

import java.util.Map;

final class FanUtils {
    /**
     * sdk_request_info에서 사용되는 각 key 값
     */
    static final String APP_ID_KEY = "APP_ID";
    static final String PLACEMENT_ID_KEY = "PLACEMENT_ID";

    private FanUtils() {
    }

    /**
     * Facebook Audience Network SDK의 Adapter에서 사용되는 placementId을 생성한다.
     * sdk_request_info 값을 파싱하여 인자를 만들어낸다.
     * @throws InvalidParamException
     *      sdk_request_info의 값이 유효하지 않은 경우
     * @return Facebook Audience Network SDK에서 사용되는 인자
     */
    @CheckResult
    static String getPlacementId(Map<String, String> sdkRequestInfo) throws InvalidParamException {
        if (sdkRequestInfo == null) {
            throw new InvalidParamException("SdkRequestInfo is null.");
        }

        String appId = sdkRequestInfo.get(APP_ID_KEY);
        String placementId = sdkRequestInfo.get(PLACEMENT_ID_KEY);
        // Blank values count as missing, and the message shows both values so the absent one can
        // be seen.
        if (StringUtils.isBlank(appId) || StringUtils.isBlank(placementId)) {
            throw new InvalidParamException(String.format("appId=%s, placementId=%s.", appId, placementId));
        }

        // The SDK placement ID joins the two values with an underscore, e.g. app ID 123 and
        // placement ID 456 give 123_456.
        return String.format("%s_%s", appId, placementId);
    }

    @CheckResult
    static boolean isTestMode() {
        final GfpProviderOptions providerOptions = AdProviderManager.getInstance().findProviderOptionsByProviderType(ProviderType.FAN);
        // Returns false when no options are registered for FAN or they are of another class, so
        // test mode is opt-in.
        if (providerOptions instanceof FanProviderOptions) {
            final FanProviderOptions fanProviderOptions = (FanProviderOptions) providerOptions;
            return fanProviderOptions.isTestMode();
        } else {
            return false;
        }
    }
}
