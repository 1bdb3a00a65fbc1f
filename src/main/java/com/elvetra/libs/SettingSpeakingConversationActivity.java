package com.elvetra.libs;

import app.chat.SpeakingDifficultListener;
import app.chat.SpeakingPersonListener;
import app.chat.net.AppSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tidee.ironservice.R;

/**
 * Settings of the conversation practice: which of the two speakers (the "persons" extra) the app
 * plays, and how much of the user's lines is hidden (difficulty_array). Both are kept in MY_REF
 * by the choice listeners, and the conversation screen applies them when it resumes.
 */
public class SettingSpeakingConversationActivity extends Activity {
	public String[] persons;
	public TextView personText;
	public TextView difficultyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_speaking);

		persons = getIntent().getStringArrayExtra("persons");
		if (persons == null || persons.length < 2) {
			finish();
			return;
		}
		personText = (TextView) findViewById(R.id.txt_speak_as);
		difficultyText = (TextView) findViewById(R.id.txt_difficulty);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ln_speak_as).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingSpeakingConversationActivity.this)
						.setSingleChoiceItems(persons, AppSettings.getSpeakAsIndex(SettingSpeakingConversationActivity.this),
								new SpeakingPersonListener(SettingSpeakingConversationActivity.this))
						.show();
			}
		});
		findViewById(R.id.ln_difficulty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingSpeakingConversationActivity.this)
						.setSingleChoiceItems(getResources().getStringArray(R.array.difficulty_array),
								AppSettings.getDifficulty(SettingSpeakingConversationActivity.this),
								new SpeakingDifficultListener(SettingSpeakingConversationActivity.this))
						.show();
			}
		});
		refreshSettings();
	}

	/**
	 * Shows the current choices.
	 */
	public void refreshSettings() {
		personText.setText(persons[AppSettings.getSpeakAsIndex(this) == 0 ? 0 : 1]);
		difficultyText.setText(getResources().getStringArray(R.array.difficulty_array)[AppSettings.getDifficulty(this)]);
	}
}
