/*
 * Invisible trampoline for the overlay notification. With "exit" true or absent it stops the
 * overlay at once; otherwise it starts QuickTranslateService. Either way it finishes immediately.
 */
package com.vn.telveno.e.v.ui.quicktranslate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vn.telveno.e.v.ui.overlay.OverlayService;

public class HideQuickTranslateActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("exit", true)) {
            OverlayService.stopDelayed(0);
        } else {
            Intent serviceIntent = new Intent(this, QuickTranslateService.class);
            startService(serviceIntent);
        }
        finish();
    }
}
