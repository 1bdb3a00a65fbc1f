/*
 * Launches the quick-translate overlay for the word passed in the "word" extra, then closes
 * itself. onCreate finishes at once when the word is missing or empty, and sends the user to
 * HomeActivity when WordDatabase reports no entries. Otherwise it starts QuickTranslateService
 * with all of this activity's extras if overlay drawing is allowed. If it is not allowed, it shows
 * a dialog whose OK button and cancel are handled by the two listener classes. onActivityResult
 * handles request code 1234 by checking the permission again and starting the service the same
 * way.
 */
package com.vn.telveno.e.v.ui;

import app.dictionary.db.WordDatabase;
import app.dictionary.screens.OverlayPermissionClickListener;
import app.dictionary.screens.QuickTransCancelListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.quicktranslate.QuickTranslateService;

public class QuickTransActivity extends Activity {
    /**
     * Holds the "word" extra read in onCreate; empty until then.
     */
    public String searchWord = "";


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1234 is handled. If the permission is still missing, control falls
        // through to super and nothing here finishes the activity.
        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(this, QuickTranslateService.class);
                    // search word
                    intent.putExtras(getIntent());
                    startService(intent);
                    finish();
                    // Returning here skips the super call, since the activity is already
                    // finishing.
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchWord = getIntent().getStringExtra("word");
        // Both null and "" end the activity without showing anything.
        if (searchWord == null || searchWord.equals("")) {
            finish();
            return;
        }

        // With an empty word database there is nothing to translate, so the main screen opens
        // instead.
        if (!WordDatabase.hasEntries(this)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        // Settings.canDrawOverlays only exists from API 23 (M), so older devices skip the check
        // and start the service directly in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(this, QuickTranslateService.class);
                // search word
                intent.putExtras(getIntent());
                startService(intent);
                finish();
            } else {
                // Skips showing a dialog on an activity that is already being finished.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.ask_for_quick_trans);
                    builder.setPositiveButton(getString(R.string.btnOK), new OverlayPermissionClickListener(this));
                    // Cancelling the dialog is routed to QuickTransCancelListener, separately from
                    // the OK button.
                    builder.setOnCancelListener(new QuickTransCancelListener(this));
                    builder.show();
                }
            }
        } else {
            Intent intent = new Intent(this, QuickTranslateService.class);
            // search word
            intent.putExtras(getIntent());
            startService(intent);
            finish();
        }
    }


}
