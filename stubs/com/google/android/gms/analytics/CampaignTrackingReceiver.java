/*
 * Stand-in for Google Analytics v4's install-referrer receiver (com.google.android.gms.analytics.
 * CampaignTrackingReceiver). Campaigns are not recorded in this build.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
