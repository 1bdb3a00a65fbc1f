/*
 * App-install promotion that is valid only while the current time from preferences lies between
 * its start and end times, both inclusive, and the base PromotionInfo checks also pass.
 */
package com.naver.linewebtoon.promote.model;

import com.naver.linewebtoon.common.preference.ApplicationPreferences;

public class AppInstallPromotion extends PromotionInfo {
    @Override
    public boolean isValid() {
        long currentMillis = ApplicationPreferences.getInstance().getCurrentTimeMillis();
        if (!(this.getStartTimeMillis() <= currentMillis && currentMillis <= this.getEndTimeMillis()))
            return false;
        return super.isValid();
    }
}
