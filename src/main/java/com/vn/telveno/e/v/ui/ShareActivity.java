/*
 * Handles text shared from other apps and closes itself in onCreate. Non-blank text is trimmed and
 * lowercased, then looked up in WordDatabase. A known word starts QuickTranslateService with it as
 * "word", and any other text opens TranslateTextActivity with target "vi".
 */
package com.vn.telveno.e.v.ui;

import app.dictionary.db.WordDatabase;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.quicktranslate.QuickTranslateService;

public class ShareActivity extends Activity {
    public String sharedText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_activity);

        sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        String action = getIntent().getAction();

        // A missing action, or null or blank text, skips all work and goes straight to finish.
        if (action != null && sharedText != null && !sharedText.trim().equals("")) {
            sharedText = sharedText.toLowerCase().trim();

            WordDatabase db = new WordDatabase(this);
            WordDetailEntry detailEntry = db.getWordDetail(sharedText);
            // The database is closed right after the single lookup, before any service or activity
            // starts.
            db.closeDatabase();

            if (detailEntry != null) {
                String searchWord = sharedText;
                Intent intent = new Intent(ShareActivity.this, QuickTranslateService.class);
                intent.putExtra("word", searchWord);
                // From API 26 (O) a service started from here must be started as a foreground
                // service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                Intent myIntent = new Intent(ShareActivity.this, TranslateTextActivity.class);
                myIntent.putExtra("target", "vi");
                myIntent.putExtra("q", sharedText);
                // NEW_TASK and CLEAR_TOP open the translator in its own task, and
                // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }

        }
        finish();
    }
}
