/*
 * Shows the stored flashcard choices as text and lets each be changed through a single-choice
 * dialog. Each row's click passes choose its array of labels, the currently stored position and a
 * listener built from this activity; refreshSettings turns positions back into labels through
 * label, which clamps them. Time-move and time-off positions come from AppSettings, while the
 * delay and sound positions and the repeat flag are read and written here in MY_REF.
 */
package com.elvetra.libs;

import app.chat.ReviewDelayListener;
import app.chat.ReviewSoundListener;
import app.chat.ReviewTimeMoveListener;
import app.chat.ReviewTimeOffListener;
import app.chat.net.AppSettings;
import app.chat.util.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tidee.ironservice.R;

/**
 * Flashcard settings: the time between cards, the turn-off timer, the delay before the meaning
 * shows, the sound choice and repeating after the last card. Each list choice is stored by its
 * listener under its position in the private MY_REF preferences.
 */
public class SettingReviewActivity extends Activity {
    public TextView timeMoveText;
    public TextView timeOffText;
    public TextView delayText;
    public TextView soundText;
    public CheckBox repeatCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // the dark or light styles.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
        } else {
            setTheme(R.style.MyAppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_review);
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));

        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These four views must be found before refreshSettings runs at the end of onCreate, since
        // it writes to all of them.
        timeMoveText = (TextView) findViewById(R.id.txt_time_move);
        timeOffText = (TextView) findViewById(R.id.txt_time_off);
        delayText = (TextView) findViewById(R.id.txt_delay_display);
        soundText = (TextView) findViewById(R.id.txt_number_sound);

        findViewById(R.id.ln_time_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(R.array.review_setting_time_move_array, AppSettings.getTimeMovePosition(SettingReviewActivity.this), new ReviewTimeMoveListener(SettingReviewActivity.this));
            }
        });
        findViewById(R.id.ln_time_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(R.array.review_setting_time_off_array, AppSettings.getTimeOffPosition(SettingReviewActivity.this), new ReviewTimeOffListener(SettingReviewActivity.this));
            }
        });
        findViewById(R.id.ln_delay_display).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(R.array.review_setting_delay_display_array, getDelayPosition(), new ReviewDelayListener(SettingReviewActivity.this));
            }
        });
        findViewById(R.id.ln_number_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(R.array.review_setting_number_sound_array, getSoundPosition(), new ReviewSoundListener(SettingReviewActivity.this));
            }
        });

        repeatCheck = (CheckBox) findViewById(R.id.check_repeat);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // writes nothing back.
        repeatCheck.setChecked(AppSettings.isRepeatEnabled(this));
        repeatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once; apply commits in memory and writes the file in
                // the background.
                SharedPreferences.Editor editor = getSharedPreferences("MY_REF", MODE_PRIVATE).edit();
                editor.putBoolean("ReviewSettingRepeat", isChecked);
                editor.apply();
            }
        });

        refreshSettings();
    }

    public int getDelayPosition() {
        // Defaults to position 0 when nothing has been stored.
        return getSharedPreferences("MY_REF", MODE_PRIVATE).getInt("ReviewSettingDelayDisplay", 0);
    }

    public int getSoundPosition() {
        // Defaults to position 1, the second label, when nothing has been stored.
        return getSharedPreferences("MY_REF", MODE_PRIVATE).getInt("ReviewSettingNumberSound", 1);
    }

    /**
     * Shows one list as a single-choice dialog with the stored position checked.
     */
    public void choose(int arrayId, int position, DialogInterface.OnClickListener listener) {
        // No dialog is shown on a finishing activity, whose window may already be going away.
        if (isFinishing()) return;
        String[] labels = getResources().getStringArray(arrayId);
        // Only the upper end is clamped: a stored 7 with five labels checks item 4, and an empty
        // array gives -1, which checks no item. Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.review)
                .setSingleChoiceItems(labels, Math.min(position, labels.length - 1), listener)
                .setNegativeButton(R.string.btnCancel, null)
                .show();
    }

    /**
     * Shows each stored choice under its row. Positions beyond a list show its last label.
     */
    public void refreshSettings() {
        // Each text is read again from storage, so calling this after a choice changes redraws all
        // four rows.
        timeMoveText.setText(label(R.array.review_setting_time_move_array, AppSettings.getTimeMovePosition(this)));
        timeOffText.setText(label(R.array.review_setting_time_off_array, AppSettings.getTimeOffPosition(this)));
        delayText.setText(label(R.array.review_setting_delay_display_array, getDelayPosition()));
        soundText.setText(label(R.array.review_setting_number_sound_array, getSoundPosition()));
    }

    public String label(int arrayId, int position) {
        String[] labels = getResources().getStringArray(arrayId);
        // An empty array would otherwise be indexed at -1 below.
        if (labels.length == 0) return "";
        // Clamped at both ends: with four labels, position 9 shows labels[3] and position -1 shows
        // labels[0].
        return labels[Math.max(0, Math.min(position, labels.length - 1))];
    }
}
