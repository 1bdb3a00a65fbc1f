/*
 * Shows a small rating dialog whose five choices finish the activity with the rating itself as the
 * result code: 5 for very good down to 1 for very bad. Cancel finishes with 0. No result intent is
 * set, so the caller reads the rating from resultCode alone.
 */
package com.elvetra.libs.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tidee.ironservice.R;

public class ChatRatingActivity extends Activity implements View.OnClickListener {
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.chat_rating_activity);
        setFinishOnTouchOutside(true);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatRatingActivity.this.setResult(0);
                ChatRatingActivity.this.finish();
            }
        });
        findViewById(R.id.ln_rate_very_good).setOnClickListener(this);
        findViewById(R.id.ln_rate_good).setOnClickListener(this);
        findViewById(R.id.ln_rate_acceptable).setOnClickListener(this);
        findViewById(R.id.ln_rate_bad).setOnClickListener(this);
        findViewById(R.id.ln_rate_very_bad).setOnClickListener(this);
    }

    /**
     * Codes 1 to 5 stay clear of RESULT_OK (-1) and RESULT_CANCELED (0). A click on any other view
     * returns without finishing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ln_rate_very_good) {
            setResult(5);
        } else if (view.getId() == R.id.ln_rate_good) {
            setResult(4);
        } else if (view.getId() == R.id.ln_rate_acceptable) {
            setResult(3);
        } else if (view.getId() == R.id.ln_rate_bad) {
            setResult(2);
        } else if (view.getId() == R.id.ln_rate_very_bad) {
            setResult(1);
        } else {
            return;
        }
        finish();
    }
}
