package com.naver.gfpsdk;

import androidx.annotation.IntRange;

import java.io.Serializable;

/**
 * 네이티브 광고에서 AdChoices 의 위치 및 GfpMediaView 사용 여부를 설정
 */
public final class GfpNativeAdOptions implements Serializable {
    /**
     * AdChoices logo 배치전략: 좌상단
     */
    public static final int ADCHOICES_TOP_LEFT = 0;

    /**
     * AdChoices logo 배치전략: 우상단
     */
    public static final int ADCHOICES_TOP_RIGHT = 1;

    /**
     * AdChoices logo 배치전략: 우하단
     */
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;

    /**
     * AdChoices logo 배치전략: 좌하단
     */
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    /**
     * One of the ADCHOICES_ constants, 0 to 3. The range is only annotated on the builder setter,
     * not checked at runtime.
     */
    private final int adChoicePlacement;

    private final boolean hasMediaView;

    private GfpNativeAdOptions(Builder builder) {
        adChoicePlacement = builder.adChoicesPlacement;
        hasMediaView = builder.hasMediaView;
    }

    /**
     * GfpAdChoicesView의 위치정보
     * @return [0-3] 값 범위
     */
    public final int getAdChoicePlacement() {
        return adChoicePlacement;
    }

    /**
     * GfpMediaView 사용여부
     * @return true : 사용
     */
    public final boolean hasMediaView() {
        return hasMediaView;
    }

    public static final class Builder {
        /**
         * Defaults are top-right AdChoices and a media view. build() copies these values, so one
         * builder can produce several independent option objects.
         */
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;
        private boolean hasMediaView = true;

        public final GfpNativeAdOptions build() {
            return new GfpNativeAdOptions(this);
        }

        public final Builder setAdChoicePlacement(@IntRange(from = 0, to = 3) int adChoicePlacement) {
            this.adChoicesPlacement = adChoicePlacement;
            return this;
        }

        public final Builder setHasMediaView(boolean hasMediaView) {
            this.hasMediaView = hasMediaView;
            return this;
        }
    }
}
