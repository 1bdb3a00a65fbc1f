/*
 * Runs a four-choice vocabulary quiz over word entries passed in the launching intent. onCreate
 * reads the mode and options, filters the entries, and closes the screen if fewer than four
 * remain; otherwise it shows a guide panel with start and retry buttons. startLesson fills
 * questions and sets currentIndex to 0. showQuestion then draws the current word with three
 * distinct distractors in shuffled slots. onClick scores the tapped answer, and goNext moves on
 * until the last word, where showResults lists missed words and sets currentIndex back to -1.
 * Shared state is currentIndex, questions, wrongWords and the streak and total counters, which
 * these static and instance methods read and change directly.
 */
package com.elvetra.libs.practice;

import app.chat.adapter.WordListAdapter;
import app.chat2.LibDatabase;
import app.chat.game.NextQuestionRunnable;
import app.chat.game.RetryQuestionRunnable;
import app.chat.game.SaveWordsTask;
import app.chat.game.SlideOutListener;
import app.chat.game.SoundPreloadCallback;
import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.chat.util.TextToSpeechHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvetra.libs.common.ImageButtonAnswer;
import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry.EntryCateLib;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry.WordEntryPractice;
import com.tidee.ironservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Also serves as the Glide request listener passed to every image load in showQuestion; both
 * callbacks return false, so Glide applies its normal result to the target.
 */
public class GamePracticeActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
	/**
	 * -1 means no round is running. startLesson sets it to 0, goNext increments it, and
	 * showResults resets it. onBackPressed, onClick and playQuestionSound all branch on or
	 * bound-check it.
	 */
	public int currentIndex = -1; // not start
	public WordEntryPractice currentWord;
	/**
	 * Consecutive right answers; it chooses the praise tier and shortens the auto-advance delay in
	 * onClick. Any wrong answer and every startLesson call reset it to 0.
	 */
	public int correctStreak = 0;
	public int incorrectStreak = 0;
	public TextView checkText;
	public TextView scoreText;
	public TextView positionText;
	public TextToSpeechHelper soundPlayer;
	public int greenColor;
	/**
	 * Round totals shown in scoreText by showQuestion; startLesson zeroes both.
	 */
	public int totalIncorrect = 0;
	public int totalCorrect = 0;
	/**
	 * The full word pool from the intent after onCreate filters it. Once setup gets past the size
	 * check it holds at least four entries, and both startLesson paths draw from it.
	 */
	public ArrayList<WordEntryPractice> entries;
	public LibDatabase lifecycleHelper;
	public ImageView backgroundImage;
	public TextView guideText;
	public View guideContainer;
	public WordListAdapter wrongWordsAdapter;
	public Button startButton;
	public Button retryButton;
	public int mode = 2; // 1: voice, 2: image and text, 3, text to text
	public boolean isKid = false;
	/**
	 * When false, updateLayoutMode uses the text-row layout in every mode, and onCreate hides the
	 * question image.
	 */
	public boolean displayImage = true;
	public EntryCateLib category;
	public View nextContainer;
	public View fullTextContainer1;
	public View fullTextContainer2;
	public View fullTextContainer3;
	public View fullTextContainer4;
	public TextView fullText1;
	public TextView fullText2;
	public TextView fullText3;
	public TextView fullText4;
	public TextView imageLabel1;
	public TextView imageLabel2;
	public TextView imageLabel3;
	public TextView imageLabel4;
	public TextView proText1;
	public TextView proText2;
	public TextView proText3;
	public TextView proText4;
	public TextView proText;
	public View questionContainer;
	public View questionTextContainer;
	public TextView questionText;
	public TextView exampleText;
	public ImageView questionImage;
	public View playSoundView;
	/**
	 * Taps on the play button for the current question; showQuestion resets it in mode 1, and the
	 * second tap reveals the question text.
	 */
	public int soundPlayCount;
	public ImageButtonAnswer answerButton1;
	public ImageButtonAnswer answerButton2;
	public ImageButtonAnswer answerButton3;
	public ImageButtonAnswer answerButton4;
	public ImageView correctMark1;
	public ImageView correctMark2;
	public ImageView correctMark3;
	public ImageView correctMark4;
	/**
	 * Both players stay null if MediaPlayer.create fails, so every use checks for null or catches
	 * the exception.
	 */
	public MediaPlayer incorrectSound;
	public MediaPlayer correctSound;
	public int blackTextColor;

	@Override
	public void finish() {
		// The database helper is closed here rather than in onDestroy, so it is closed on every
		// finish call, including the early exit after the not-enough-words dialog.
		if(lifecycleHelper != null)
			lifecycleHelper.closeDatabase();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// With no round running, the back key saves and leaves through SaveWordsTask on a
		// background thread.
		if(currentIndex < 0) {
			// not started -> save in background
			ProgressDialog progressDialog = new ProgressDialog(GamePracticeActivity.this);
			progressDialog.setMessage(getString(R.string.saving));
			progressDialog.show();
			// Non-cancelable, so a back press or an outside tap cannot dismiss the dialog while
			// the save thread runs.
			progressDialog.setCancelable(false);
			new Thread(new SaveWordsTask(this, progressDialog)).start();
		}
		else {
			// started -> show warning
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Confirming does not close the activity; showResults ends the round and returns to
			// the guide panel, after which a further back press takes the save path.
			builder.setMessage(R.string.practice_finish).setPositiveButton(R.string.btnFinish, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					showResults();
				}
			})
					.setNegativeButton(R.string.btnCancel, null);
			builder.show();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn1 || v.getId() == R.id.btn2 || v.getId() == R.id.btn3 || v.getId() == R.id.btn4) {

			String answer = ((ImageButtonAnswer) v).answer;
			WordEntryPractice word;
			// Guards against a tap after showResults has set currentIndex to -1. The word is then
			// null, and the tap only disables the buttons.
			if(questions != null && currentIndex >= 0 && currentIndex <= questions.size() - 1)
				word = questions.get(currentIndex);
			else
				word = null;

			if(word != null) {
				checkText.setVisibility(View.VISIBLE);

				int nextDelay;

				// Base delay before moving on: 700 ms when the spoken form equals the word,
				// otherwise 500 ms.
				if(word.getWord().equals(word.getSoundWord()))
					nextDelay = 700;
				else
					nextDelay = 500;

				String correctAnswer;
				// The option text differs by mode: mode 1 shows meaning notes and the other modes
				// show display words. This must match what showQuestion writes into the full-text
				// views, because answers are copied from them.
				if(mode == 1)
					correctAnswer = word.getMeanNote();
				else
					correctAnswer = word.getDisplayWord();

				if(correctAnswer.equals(answer)) {
					correctStreak += 1;
					incorrectStreak = 0;
					totalCorrect += 1;
					// Streak 1 picks from correct, 2 or 3 from correct_l2, and 4 or more from
					// correct_l3. Each pick is a random element of the string array.
					if(correctStreak < 2)
						checkText.setText(getResources().getStringArray(R.array.correct)[(new Random()).nextInt(getResources().getStringArray(R.array.correct).length)]);
					else if(correctStreak < 4)
						checkText.setText(getResources().getStringArray(R.array.correct_l2)[(new Random()).nextInt(getResources().getStringArray(R.array.correct_l2).length)]);
					else
						checkText.setText(getResources().getStringArray(R.array.correct_l3)[(new Random()).nextInt(getResources().getStringArray(R.array.correct_l3).length)]);
					checkText.setTextColor(getResources().getColor(R.color.main));
					try{
						if(correctSound != null) {
							correctSound.start();
						}
					}
					catch (Exception e) {}
					// Each streak step cuts 100 ms. A 500 ms base at streak 3 gives 200 ms; at
					// streak 5 it gives 0, which is clamped to 100 ms.
					nextDelay -= 100 * correctStreak;
					if(nextDelay < 100)
						nextDelay = 100;
					word.setNum_correct(word.getNum_correct() + 1);
				}
				else {
					correctStreak = 0;
					incorrectStreak += 1;
					totalIncorrect += 1;
					try{
						if(incorrectSound != null)
							incorrectSound.start();
					}
					catch (Exception e) {}
					// contains relies on WordEntryPractice.equals, so a word missed twice is
					// listed once, although totalIncorrect still counts both misses.
					if(!wrongWords.contains(word))
						wrongWords.add(word);
					// The first miss in a row uses incorrect, and a second or later consecutive
					// miss uses incorrect_l2.
					if(incorrectStreak < 2)
						checkText.setText(getResources().getStringArray(R.array.incorrect)[(new Random()).nextInt(getResources().getStringArray(R.array.incorrect).length)]);
					else
						checkText.setText(getResources().getStringArray(R.array.incorrect_l2)[(new Random()).nextInt(getResources().getStringArray(R.array.incorrect_l2).length)]);
					checkText.setTextColor(getResources().getColor(R.color.red_dark));
					if(AppSettings.isAutoFavorite(this))
						word.addItselfToFavorite(this);
					word.setNum_incorrect(word.getNum_incorrect() + 1);
				}

				// Only modes 2 and 3 advance by themselves. Mode 1 instead reveals the question
				// text and waits for the Next button.
				if(mode != 1) {
					if(nextDelay < 100)
						nextDelay = 100;
					new Handler().postDelayed(new NextQuestionRunnable(this), nextDelay);
				}
				else
					questionTextContainer.setVisibility(View.VISIBLE);

				// The Next panel appears in every mode, so the user can skip the delay.
				AppUtils.fadeIn(nextContainer, 0, 1, 200);
				// show all correct and green
				if(answerButton1.answer.equals(correctAnswer)) {
					// Each button is compared on its own, so if two options had the same text,
					// both would be marked correct.
					correctMark1.setImageResource(R.drawable.correct2);
					imageLabel1.setBackgroundResource(R.drawable.round_main_bottom_bg);
					fullText1.setTextColor(greenColor);
				}
				if(answerButton2.answer.equals(correctAnswer)) {
					correctMark2.setImageResource(R.drawable.correct2);
					imageLabel2.setBackgroundResource(R.drawable.round_main_bottom_bg);
					fullText2.setTextColor(greenColor);
				}
				if(answerButton3.answer.equals(correctAnswer)) {
					correctMark3.setImageResource(R.drawable.correct2);
					imageLabel3.setBackgroundResource(R.drawable.round_main_bottom_bg);
					fullText3.setTextColor(greenColor);
				}
				if(answerButton4.answer.equals(correctAnswer)) {
					correctMark4.setImageResource(R.drawable.correct2);
					imageLabel4.setBackgroundResource(R.drawable.round_main_bottom_bg);
					fullText4.setTextColor(greenColor);
				}
			}

			// disable until the next question enables them again
			answerButton1.setEnabled(false);
			answerButton2.setEnabled(false);
			answerButton3.setEnabled(false);
			answerButton4.setEnabled(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the inflated layout uses
		// it.
		if(AppSettings.isDarkTheme(this))
			setTheme(R.style.MyAppThemeDark);
		else
			setTheme(R.style.MyAppThemeLight);

		super.onCreate(savedInstanceState);

		lifecycleHelper = new LibDatabase(this);

		// Premium access comes from either the intent flag or the stored setting. It decides
		// whether real question images load in mode 2 and which image URLs are requested.
		isPurchase = getIntent().getBooleanExtra("is_purchase", false) || AppSettings.isPremium(this);
		allowCrop = getIntent().getBooleanExtra("allow_crop", true);
		mode = getIntent().getIntExtra("mode", 2); // 1: voice, 2: image and text, 3, text to text
		isKid = getIntent().getBooleanExtra("is_kid", false);

		setContentView(R.layout.activity_game_1word_4images);
		backgroundImage = findViewById(R.id.img_background);

		// The missed-word list stays hidden until showResults fills it. Tapping a row looks up
		// that word.
		wrongWordsList = findViewById(R.id.listWord);
		wrongWordsList.setVisibility(View.GONE);
		wrongWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WordEntryPractice practiceEntry = (WordEntryPractice) wrongWordsAdapter.getItem(position);
				AppUtils.lookUpWord(practiceEntry.getWord(), GamePracticeActivity.this);
			}
		});

		// The quiz body is hidden during setup, shown at the early-exit check, and hidden again
		// further down so that the guide panel is what appears first.
		findViewById(R.id.ln_main_container).setVisibility(View.GONE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPlayer = new TextToSpeechHelper(this);

		int headerColor = getIntent().getIntExtra("color", getResources().getColor(R.color.main));
		blackTextColor = getResources().getColor(R.color.black_text_color_bold);
		greenColor = getResources().getColor(R.color.green);

		lesson = (EntryProLesson) getIntent().getSerializableExtra("entry");
		category = (EntryCateLib) getIntent().getSerializableExtra("cate");
		if(getIntent() != null && getIntent().getExtras() != null)
			entries = (ArrayList<WordEntryPractice>) getIntent().getExtras().getSerializable("entries");
		if(entries != null) {
			// Modes 1 and 2 need a meaning note, because it is the option text in mode 1 and the
			// question text in mode 2. Mode 3 needs an English example that contains the word so
			// the word can be blanked out.
			if(mode == 1 || mode == 2) {
				for(int i = 0; i < entries.size(); i++) {
					if(entries.get(i).getMeanNote().equals("")) {
						entries.remove(i);
						// After remove, the next element shifts into slot i; stepping i back makes
						// the loop check that slot again. For example, removing index 2 moves the
						// old index 3 to 2, and i-- then i++ revisits 2.
						i--;
					}
				}
			}
			else {
				for(int i = 0; i < entries.size(); i++) {
					if(entries.get(i).getExample_en().equals("") || !entries.get(i).getExample_en().contains(entries.get(i).getWord())) {
						entries.remove(i);
						i--;
					}
				}
			}
		}

		// Four words are the minimum because showQuestion draws three distractors that must differ
		// from the answer and from each other. The return skips all view setup, so the activity
		// only shows the dialog and then finishes.
		if(entries == null || entries.size() < 4) {
			app.chat.AppUtils.showTextDialogThen(getString(R.string.game_not_enough_word, 4), this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					GamePracticeActivity.this.finish();
					return false;
				}
			}));
			return;
		}

		findViewById(R.id.ln_main_container).setVisibility(View.VISIBLE);
		findViewById(R.id.img_back_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { onBackPressed(); }
		});
		// An explicit title extra wins; otherwise the lesson's meaning is used, and then a generic
		// string.
		String title = getIntent().getStringExtra("title");
		if(title == null) {
			if(lesson != null)
				title = lesson.getMean();
			else
				title = getString(R.string.practice_game_full);
		}
		((TextView) findViewById(R.id.tv_title_header)).setText(title);
		ArrayList<AdEntry> adEntries = AppUtils.adEntries;

		AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));

		nextContainer = findViewById(R.id.lnNext);
		nextContainer.setVisibility(View.GONE);

		// Lets the user advance before, or instead of, the automatic delay; goNext handles the end
		// of the round too.
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext(GamePracticeActivity.this);
			}
		});

		guideContainer = findViewById(R.id.ln_guide_listening_practice);
		guideContainer.setVisibility(View.VISIBLE);
		findViewById(R.id.ln_main_container).setVisibility(View.GONE);
		questionContainer = findViewById(R.id.ln_question_container);

		startButton = findViewById(R.id.btn_start_lesson);
		startButton.setText(R.string.start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { startLesson(GamePracticeActivity.this, false); }
		});

		retryButton = findViewById(R.id.btn_start_lesson_fail);
		retryButton.setVisibility(View.GONE);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { startLesson(GamePracticeActivity.this, true); }
		});

		// All four answer buttons share this activity's onClick, which tells them apart by view
		// id.
		answerButton1 = findViewById(R.id.btn1);
		answerButton2 = findViewById(R.id.btn2);
		answerButton3 = findViewById(R.id.btn3);
		answerButton4 = findViewById(R.id.btn4);
		answerButton1.setOnClickListener(this);
		answerButton2.setOnClickListener(this);
		answerButton3.setOnClickListener(this);
		answerButton4.setOnClickListener(this);

		questionTextContainer = findViewById(R.id.ln_txt_question);
		questionText = findViewById(R.id.txt_question);
		exampleText = findViewById(R.id.txt_question_example);
		proText = findViewById(R.id.txt_pro);
		questionImage = findViewById(R.id.img_question);
		playSoundView = findViewById(R.id.img_play_sound);

		playSoundView.setVisibility(View.GONE);
		// Voice mode hides the image and shows a play button. Each tap replays the sound, and from
		// the second tap on the written word is shown as a hint.
		if(mode == 1) {
			questionText.setTypeface(questionText.getTypeface(), Typeface.BOLD);
			questionImage.setVisibility(View.GONE);
			playSoundView.setVisibility(View.VISIBLE);
			playSoundView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					soundPlayCount += 1;
					playQuestionSound(GamePracticeActivity.this);
					if(soundPlayCount >= 2)
						questionTextContainer.setVisibility(View.VISIBLE);
				}
			});
		}
		else if(mode == 2) {
			questionImage.setVisibility(View.VISIBLE);
			// Without premium, showQuestion shows an upgrade image in this spot, and tapping it
			// opens the purchase settings.
			if(!isPurchase) {
				questionImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.openPurchaseSetting(GamePracticeActivity.this);
					}
				});
			}
		}
		else if(mode == 3) {
			// INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift.
			questionTextContainer.setVisibility(View.INVISIBLE);
		}

		checkText = findViewById(R.id.tv_listening_practice_check);
		checkText.setVisibility(View.INVISIBLE);
		positionText = findViewById(R.id.txt_current_pos);
		scoreText = findViewById(R.id.txt_correct_incorrect_number);

		correctMark1 = findViewById(R.id.img_correct_1);
		correctMark2 = findViewById(R.id.img_correct_2);
		correctMark3 = findViewById(R.id.img_correct_3);
		correctMark4 = findViewById(R.id.img_correct_4);

		// Image mode shrinks the four option frames to three quarters of their height, for example
		// 200 px to 150 px by integer arithmetic. One params object is shared by all four frames.
		if(mode == 2) {
			FrameLayout imageContainer1 = findViewById(R.id.frame1);
			FrameLayout imageContainer2 = findViewById(R.id.frame2);
			FrameLayout imageContainer3 = findViewById(R.id.frame3);
			FrameLayout imageContainer4 = findViewById(R.id.frame4);
			LinearLayout.LayoutParams paramsImage = (LinearLayout.LayoutParams) imageContainer1.getLayoutParams();
			paramsImage.height = paramsImage.height * 3 / 4;
			imageContainer1.setLayoutParams(paramsImage);
			imageContainer2.setLayoutParams(paramsImage);
			imageContainer3.setLayoutParams(paramsImage);
			imageContainer4.setLayoutParams(paramsImage);
		}

		imageLabel1 = findViewById(R.id.txt1_image);
		imageLabel2 = findViewById(R.id.txt2_image);
		imageLabel3 = findViewById(R.id.txt3_image);
		imageLabel4 = findViewById(R.id.txt4_image);

		fullText1 = findViewById(R.id.txt1_full);
		fullText2 = findViewById(R.id.txt2_full);
		fullText3 = findViewById(R.id.txt3_full);
		fullText4 = findViewById(R.id.txt4_full);
		fullTextContainer1 = findViewById(R.id.ln_txt1_full);
		fullTextContainer2 = findViewById(R.id.ln_txt2_full);
		fullTextContainer3 = findViewById(R.id.ln_txt3_full);
		fullTextContainer4 = findViewById(R.id.ln_txt4_full);

		proText1 = findViewById(R.id.txt1_pro);
		proText2 = findViewById(R.id.txt2_pro);
		proText3 = findViewById(R.id.txt3_pro);
		proText4 = findViewById(R.id.txt4_pro);

		// Runs here while displayImage still holds its default; showQuestion calls it again for
		// each question after the intent value has been read.
		updateLayoutMode();

		guideText = findViewById(R.id.tv_listening_practice_guide);

		displayImage = getIntent().getBooleanExtra("display_image", true);
		if(!displayImage) {
			questionImage.setVisibility(View.GONE);
			questionText.setTypeface(Typeface.DEFAULT_BOLD);
		}

		String backgroundPath = getIntent().getStringExtra("background");
		// An asset URL is passed on as given, any other non-empty string is treated as a local
		// file path, and a null or empty value falls back to the drawable named "game".
		if(!(backgroundPath == null || backgroundPath.equals(""))) {
			if(backgroundPath.startsWith("file:///android_asset"))
				app.chat.AppUtils.loadCenterCroppedUrl(GamePracticeActivity.this, Uri.parse(backgroundPath).toString(), backgroundImage);
			else
				app.chat.AppUtils.loadCenterCroppedUrl(GamePracticeActivity.this, Uri.fromFile(new File(backgroundPath)).toString(), backgroundImage);
		}
		else {
			app.chat.AppUtils.loadCenterCroppedRes(GamePracticeActivity.this, AppUtils.getDrawableId(this, "game"), backgroundImage);
		}

		final View statusBarView = findViewById(R.id.txtStatusBar);
		final View tmpView = findViewById(R.id.liplopTmpView);
		// translucent status bar support
		if(AppUtils.setTranslucentStatus(this)) {
			int statusHeight = AppUtils.getStatusBarHeight(this);
			statusBarView.getLayoutParams().height = statusHeight;
			statusBarView.setVisibility(View.VISIBLE);

			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
				statusBarView.setBackgroundColor(getResources().getColor(R.color.gray_transparent));

			tmpView.getLayoutParams().height = statusHeight;
			tmpView.setVisibility(View.VISIBLE);
		}
		else {
			statusBarView.setVisibility(View.GONE);
			tmpView.setVisibility(View.GONE);
		}

		// MediaPlayer.create returns null on failure, and the setVolume call then throws; the
		// catch leaves the field null, which the playback code checks for.
		try {
			incorrectSound = MediaPlayer.create(this, R.raw.answer_fail);
			incorrectSound.setVolume(0.5f, 0.5f);
		} catch (Exception ex) {}
		try {
			correctSound = MediaPlayer.create(this, R.raw.answer_right);
			correctSound.setVolume(0.5f, 0.5f);
		} catch (Exception ex) {}
	}

	@Override
	public void onDestroy() {
		// release text to speech
		soundPlayer.shutdownTts();
		try{
			// Each player is released and set to null so later null checks skip it.
			if(incorrectSound != null) {
				incorrectSound.release();
				incorrectSound = null;
			}
		}
		catch (Exception e) {}
		try{
			if(correctSound != null) {
				correctSound.release();
				correctSound = null;
			}
		}
		catch (Exception e) {}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
	}

	@Override
	public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
		return false;
	}

	@Override
	public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
		return false;
	}

	/**
	 * Read in onCreate from the intent extra or the premium setting, then passed to every
	 * image-path lookup.
	 */
	public boolean isPurchase = false;
	/**
	 * Passed to each image load in showQuestion; it defaults to true when the extra is missing.
	 */
	public boolean allowCrop;

	/**
	 * Static entry point used by the Next button. When currentIndex is already the last index (for
	 * example 9 of 10 questions), it shows results. Otherwise it advances the index first and then
	 * slides the question panel left by its full width, with a SlideOutListener attached to the
	 * animation.
	 */
	public static void goNext(GamePracticeActivity activity) {
		if(activity.isFinishing())
			return;
		// isFinishing stops it from touching views after the activity is closing, since it can run
		// from a delayed post.
		if(activity.currentIndex >= activity.questions.size() - 1) // last word
			activity.showResults();
		else {
			AppUtils.fadeOut(activity.nextContainer, 1, 0, 200);
			activity.currentIndex += 1;
			activity.questionContainer.animate().translationX(-activity.questionContainer.getWidth()).setListener(new SlideOutListener(activity));
			activity.correctMark1.setImageResource(android.R.color.transparent);
			activity.correctMark2.setImageResource(android.R.color.transparent);
			activity.correctMark3.setImageResource(android.R.color.transparent);
			activity.correctMark4.setImageResource(android.R.color.transparent);
		}
	}

	public EntryProLesson lesson;
	/**
	 * Words missed in the current round, kept free of duplicates by onClick. startLesson copies
	 * them for a retry before clearing them.
	 */
	public ArrayList<WordEntryPractice> wrongWords = new ArrayList<>();
	/**
	 * The active round. It is rebuilt on each start or retry, and showQuestion also draws its
	 * distractors from it.
	 */
	public ArrayList<WordEntryPractice> questions = new ArrayList<>();

	/**
	 * Tries the word's own sound through playSoundOnly; when that returns false, it falls back to
	 * text-to-speech on the spoken form.
	 */
	public static void playQuestionSound(GamePracticeActivity activity) {
		if(activity.isFinishing())
			return;
		if(activity.questions != null && activity.currentIndex >= 0 && activity.currentIndex <= activity.questions.size() - 1) {
			WordEntryPractice practice =  activity.questions.get(activity.currentIndex);
			if(!practice.playSoundOnly(activity))
				activity.soundPlayer.speak(practice.getSoundWord());
		}
	}

	/**
	 * Ends the round and switches back to the guide panel. The start button becomes "practice
	 * more", and retry and the missed-word list appear only when something was missed.
	 */
	public void showResults() {
		startButton.setText(R.string.practice_more);
		AppUtils.fadeOut(nextContainer, 1, 0, 200);

		if(wrongWords.size() == 0) {
			retryButton.setVisibility(View.GONE);
			wrongWordsList.setVisibility(View.GONE);
			guideText.setText(R.string.listening_practice_guide_finish);
		}
		else {
			retryButton.setVisibility(View.VISIBLE);
			wrongWordsList.setVisibility(View.VISIBLE);
			guideText.setText(getString(R.string.listening_practice_guide_finish_fail, wrongWords.size()));
			// The adapter is created once; later rounds replace its entries in place and notify
			// it, so the ListView keeps the same adapter.
			if(wrongWordsAdapter == null) {
				wrongWordsAdapter = new WordListAdapter(this, wrongWords);
				wrongWordsList.setAdapter(wrongWordsAdapter);
			}
			else {
				wrongWordsAdapter.entries.clear();
				wrongWordsAdapter.entries.addAll(wrongWords);
				wrongWordsAdapter.notifyDataSetChanged();
			}
		}

		// Back to the not-started state, so the back key saves and leaves, and late answer taps
		// are ignored.
		currentIndex = -1;

		fadeIn(guideContainer, 500, 0);
		fadeOut(findViewById(R.id.ln_main_container), 500);
	}

	/**
	 * A retry starts from the missed words and tops up from the pool until there are four. For
	 * example, two missed words plus the first two pool entries not already present. A normal
	 * start uses the whole pool.
	 */
	public static void startLesson(GamePracticeActivity activity, boolean retry) {
		activity.questions.clear();
		if(retry) {
			activity.questions.addAll(activity.wrongWords);
			if(activity.questions.size() < 4) {
				for(WordEntryPractice ent: activity.entries) {
					if(!activity.questions.contains(ent))
						activity.questions.add(ent);
					if(activity.questions.size() >= 4)
						break;
				}
			}
		}
		else {
			activity.questions.addAll(activity.entries);
		}
		activity.correctStreak = 0;
		activity.incorrectStreak = 0;
		activity.totalIncorrect = 0;
		activity.totalCorrect = 0;

		fadeOut(activity.guideContainer, 500);
		fadeIn(activity.findViewById(R.id.ln_main_container), 500, 0);

		activity.currentIndex = 0;
		// Cleared only after the retry list has been copied into questions; clearing it earlier
		// would leave a retry with nothing but top-up words.
		activity.wrongWords.clear();
		activity.showQuestion();
	}

	public ListView wrongWordsList;

	/**
	 * Resets option colors, labels and score text, then draws the question at currentIndex. It
	 * ends by scheduling the buttons to turn back on and preloading the word's sound.
	 */
	public final void showQuestion() {
		if(isFinishing())
			return;

		fullText1.setTextColor(blackTextColor);
		fullText2.setTextColor(blackTextColor);
		fullText3.setTextColor(blackTextColor);
		fullText4.setTextColor(blackTextColor);

		imageLabel1.setBackgroundResource(R.drawable.round_grey_bottom_bg);
		imageLabel2.setBackgroundResource(R.drawable.round_grey_bottom_bg);
		imageLabel3.setBackgroundResource(R.drawable.round_grey_bottom_bg);
		imageLabel4.setBackgroundResource(R.drawable.round_grey_bottom_bg);

		checkText.setVisibility(View.INVISIBLE);
		// Shows the zero-based index over the round size, so the first of ten questions reads
		// 0/10.
		positionText.setText(currentIndex + "/" + questions.size());
		scoreText.setText(totalCorrect + " " + getString(R.string.correct) + "   |   " + totalIncorrect + " " + getString(R.string.incorrect));

		updateLayoutMode();

		// The labelled block lets mode 3 abandon option setup, while the button re-enable and the
		// sound preload after the block still run.
		questionBlock:
		if(currentIndex >= 0) {

			WordEntryPractice word = questions.get(currentIndex);
			if(mode == 1) {
				if(!word.getPro().equals("")) {
					proText.setText(word.getPro());
					proText.setVisibility(View.VISIBLE);
				}
				else
					proText.setVisibility(View.GONE);
				questionText.setText(word.getDisplayWord());
				questionTextContainer.setVisibility(View.INVISIBLE);
				soundPlayCount = 0;
			}
			else if(mode == 2)
				questionText.setText(word.getMeanNote());
			else {
				// Blanks out both the word as stored and a form with its first letter upper-cased.
				// For example, "apple" turns "Apple pie is sweet" into "_______ pie is sweet".
				// substring(0, 1) needs a non-empty word.
				String uppercaseWord = word.getWord();
				String capitalizedWord = uppercaseWord.substring(0, 1).toUpperCase(Locale.ENGLISH) + uppercaseWord.substring(1);
				String newExample = word.getExample_en().replace(uppercaseWord, "_______").replace(capitalizedWord, "_______");
				// When neither form was found, the example is left unchanged and no options are
				// drawn; a RetryQuestionRunnable is posted after 320 ms instead.
				if(newExample.equals(word.getExample_en())) { // error check: skip the answers and retry
					new Handler().postDelayed(new RetryQuestionRunnable(this), 320);
					break questionBlock;
				}
				else
					exampleText.setText(newExample);
			}

			// pick random 3 word
			WordEntryPractice word2;
			WordEntryPractice word3;
			WordEntryPractice word4;
			Random random = new Random();
			do {
				word2 = questions.get(random.nextInt(questions.size()));
			} while(word2.equals(word));
			do {
				word3 = questions.get(random.nextInt(questions.size()));
			} while(word3.equals(word) || word3.equals(word2));
			do {
				word4 = questions.get(random.nextInt(questions.size()));
			} while(word4.equals(word) || word4.equals(word2) || word4.equals(word3));

			// random the position
			int newPos = random.nextInt(4);

			// Each case writes the same four slots in a different order. Mode 1 fills meaning
			// notes only; the other modes fill display words and pronunciations. Option images are
			// loaded onto the buttons only in modes 1 and 3.
			switch (newPos) {
				case 0: {
					if(mode == 1) {
						fullText1.setText(word.getMeanNote());
						fullText2.setText(word2.getMeanNote());
						fullText3.setText(word3.getMeanNote());
						fullText4.setText(word4.getMeanNote());
					}
					else {
						fullText1.setText(word.getDisplayWord());
						fullText2.setText(word2.getDisplayWord());
						fullText3.setText(word3.getDisplayWord());
						fullText4.setText(word4.getDisplayWord());
						proText1.setText(word.getPro());
						proText2.setText(word2.getPro());
						proText3.setText(word3.getPro());
						proText4.setText(word4.getPro());
					}

					if(mode == 1 || mode == 3) {
						ImageButtonAnswer answerButton = answerButton1;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton2;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word2.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);

						answerButton = answerButton3;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word3.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton4;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word4.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
					}
					break;
				}
				case 1: {
					if(mode == 1) {
						fullText1.setText(word2.getMeanNote());
						fullText2.setText(word.getMeanNote());
						fullText3.setText(word3.getMeanNote());
						fullText4.setText(word4.getMeanNote());
					}
					else {
						fullText1.setText(word2.getDisplayWord());
						fullText2.setText(word.getDisplayWord());
						fullText3.setText(word3.getDisplayWord());
						fullText4.setText(word4.getDisplayWord());
						proText1.setText(word2.getPro());
						proText2.setText(word.getPro());
						proText3.setText(word3.getPro());
						proText4.setText(word4.getPro());
					}

					if(mode == 1 || mode == 3) {
						ImageButtonAnswer answerButton = answerButton1;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word2.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton2;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);

						answerButton = answerButton3;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word3.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton4;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word4.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
					}
					break;
				}
				case 2: {
					if(mode == 1) {
						fullText1.setText(word3.getMeanNote());
						fullText2.setText(word2.getMeanNote());
						fullText3.setText(word.getMeanNote());
						fullText4.setText(word4.getMeanNote());
					}
					else {
						fullText1.setText(word3.getDisplayWord());
						fullText2.setText(word2.getDisplayWord());
						fullText3.setText(word.getDisplayWord());
						fullText4.setText(word4.getDisplayWord());
						proText1.setText(word3.getPro());
						proText2.setText(word2.getPro());
						proText3.setText(word.getPro());
						proText4.setText(word4.getPro());
					}

					if(mode == 1 || mode == 3) {
						ImageButtonAnswer answerButton = answerButton1;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word3.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton2;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word2.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);

						answerButton = answerButton3;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton4;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word4.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
					}
					break;
				}
				case 3: {
					if(mode == 1) {
						fullText1.setText(word4.getMeanNote());
						fullText2.setText(word2.getMeanNote());
						fullText3.setText(word3.getMeanNote());
						fullText4.setText(word.getMeanNote());
					}
					else {
						fullText1.setText(word4.getDisplayWord());
						fullText2.setText(word2.getDisplayWord());
						fullText3.setText(word3.getDisplayWord());
						fullText4.setText(word.getDisplayWord());
						proText1.setText(word4.getPro());
						proText2.setText(word2.getPro());
						proText3.setText(word3.getPro());
						proText4.setText(word.getPro());
					}

					if(mode == 1 || mode == 3) {
						ImageButtonAnswer answerButton = answerButton1;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word4.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton2;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word2.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);

						answerButton = answerButton3;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word3.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
						answerButton = answerButton4;
						app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word.getImgPath_IncOnline(isPurchase, this, 300, isKid), answerButton, this);
					}
					break;
				}
			}

			// Image mode shows the word's picture only to premium users; everyone else sees the
			// upgrade image, which onCreate made tappable.
			if(mode == 2) {
				// load question image
				if(isPurchase)
					app.chat.AppUtils.loadImageWithTransform(allowCrop, this, word.getImgPath_IncOnline(isPurchase, this, 300, isKid), questionImage, this);
				else
					app.chat.AppUtils.loadRoundedRes(GamePracticeActivity.this, AppUtils.getDrawableId(this, "upgrade"), questionImage, this);
			}
			// Answers are taken back from the displayed text, so what onClick compares is exactly
			// what the user saw, minus any underscores.
			answerButton1.answer = fullText1.getText().toString().replace("_", ""); // remove in case mode 3
			answerButton2.answer = fullText2.getText().toString().replace("_", "");
			answerButton3.answer = fullText3.getText().toString().replace("_", "");
			answerButton4.answer = fullText4.getText().toString().replace("_", "");

			// Image labels repeat the same text; updateLayoutMode decides whether labels or
			// full-text rows are visible.
			imageLabel1.setText(fullText1.getText().toString().replace("_", ""));
			imageLabel2.setText(fullText2.getText().toString().replace("_", ""));
			imageLabel3.setText(fullText3.getText().toString().replace("_", ""));
			imageLabel4.setText(fullText4.getText().toString().replace("_", ""));

			// Empty pronunciation lines are hidden so they take no space.
			if(proText1.getText().length() == 0)
				proText1.setVisibility(View.GONE);
			else
				proText1.setVisibility(View.VISIBLE);
			if(proText2.getText().length() == 0)
				proText2.setVisibility(View.GONE);
			else
				proText2.setVisibility(View.VISIBLE);
			if(proText3.getText().length() == 0)
				proText3.setVisibility(View.GONE);
			else
				proText3.setVisibility(View.VISIBLE);
			if(proText4.getText().length() == 0)
				proText4.setVisibility(View.GONE);
			else
				proText4.setVisibility(View.VISIBLE);
		}

		// enable answer button
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing())
					return;
				answerButton1.setEnabled(true);
				answerButton2.setEnabled(true);
				answerButton3.setEnabled(true);
				answerButton4.setEnabled(true);
			}
		}, 300);

		// preload sound
		if(!isFinishing()) {
			// Uses the same bounds check as onClick, then stores the shown word and asks it to
			// preload its sound with a SoundPreloadCallback handler.
			if(questions != null && currentIndex >= 0 && currentIndex <= questions.size() - 1) {
				currentWord =  questions.get(currentIndex);
				currentWord.preLoadSound(this, new Handler(new SoundPreloadCallback(this)));
			}
		}
	}

	/**
	 * Image mode, or any mode with images off, shows the full-text rows; the other cases show
	 * short labels under the button images. Both branches also clear all four correct marks.
	 */
	public void updateLayoutMode() {
		if(mode == 2 || !displayImage) {
			fullTextContainer1.setVisibility(View.VISIBLE);
			fullTextContainer2.setVisibility(View.VISIBLE);
			fullTextContainer3.setVisibility(View.VISIBLE);
			fullTextContainer4.setVisibility(View.VISIBLE);

			imageLabel1.setVisibility(View.GONE);
			imageLabel2.setVisibility(View.GONE);
			imageLabel3.setVisibility(View.GONE);
			imageLabel4.setVisibility(View.GONE);
		}
		else {
			imageLabel1.setVisibility(View.VISIBLE);
			imageLabel2.setVisibility(View.VISIBLE);
			imageLabel3.setVisibility(View.VISIBLE);
			imageLabel4.setVisibility(View.VISIBLE);

			fullTextContainer1.setVisibility(View.GONE);
			fullTextContainer2.setVisibility(View.GONE);
			fullTextContainer3.setVisibility(View.GONE);
			fullTextContainer4.setVisibility(View.GONE);
		}
		correctMark1.setImageResource(android.R.color.transparent);
		correctMark2.setImageResource(android.R.color.transparent);
		correctMark3.setImageResource(android.R.color.transparent);
		correctMark4.setImageResource(android.R.color.transparent);
	}

	/**
	 * The view is made visible before the animation starts, and alpha goes from 0 to 1 after the
	 * given offset. fillAfter keeps it opaque at the end, and a null view is ignored.
	 */
	public static void fadeIn(final View container, int duration, int offset) {
		if(container == null)
			return;
		container.setVisibility(View.VISIBLE);
		Animation animation = new AlphaAnimation(0, 1);
		animation.setStartOffset(offset);
		animation.setFillBefore(false);
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		container.startAnimation(animation);
	}

	/**
	 * Alpha goes from 1 to 0, and the view becomes GONE when the animation ends. fillAfter is
	 * false, so its alpha is back to full the next time it is shown, and a null view is ignored.
	 */
	public static void fadeOut(final View container, int duration) {
		if(container == null)
			return;
		Animation animation = new AlphaAnimation(1, 0);
		animation.setFillBefore(true);
		animation.setFillAfter(false);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				container.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});

		container.startAnimation(animation);
	}
}
