/*
 * Shows a message on a dialog-style screen with the cbNeverAsk checkbox and returns the user's
 * choice. OK gives result 200 and cancel gives 2, each with the launching intent plus a "check"
 * boolean from the checkbox. Button labels come from the optional "cancel" and "ok" extras and
 * otherwise keep the layout's text.
 */
package com.elvetra.libs.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tidee.ironservice.R;

public class ActivityNeverAsk extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_never_ask);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String mess = getIntent().getStringExtra("mess");

        ((TextView) findViewById(R.id.txtMess)).setText(mess);

        String cancel = getIntent().getStringExtra("cancel");
        if (cancel != null) {
            ((Button) findViewById(R.id.btnCancel)).setText(cancel);
        }
        String ok = getIntent().getStringExtra("ok");
        if (ok != null) {
            ((Button) findViewById(R.id.btnOK)).setText(ok);
        }

        setFinishOnTouchOutside(false);

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps while finishing are ignored, so the result is set once; the OK
                // button has no such guard.
                if (isFinishing()) {
                    return;
                }
                setResultWithCheck(ActivityNeverAsk.this, 2);
                finish();
                // Passing 0, 0 turns off the exit animation.
                overridePendingTransition(0, 0);
            }

        });
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultWithCheck(ActivityNeverAsk.this, 200);
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Writes into the activity's own launching intent, so any extras the caller sent come back
     * along with "check".
     */
    public static void setResultWithCheck(ActivityNeverAsk activity, int resultCode) {
        Intent i = activity.getIntent();
        i.putExtra("check", ((CheckBox) activity.findViewById(R.id.cbNeverAsk)).isChecked());

        activity.setResult(resultCode, i);
    }
}
