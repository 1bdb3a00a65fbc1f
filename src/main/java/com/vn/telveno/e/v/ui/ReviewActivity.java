/*
 * Runs a page-by-page review of words in a ViewPager, with manual swiping, a seek bar and timed
 * auto-play. ReviewLoadTask fills words off the UI thread. When notEnoughWordHandler handles a
 * message, it either closes the screen for lack of words or builds the ReviewPagerAdapter. The
 * play button toggles the shared autoPlaying flag and starts or cancels autoPlayHandler, which
 * advances one page per tick. timeOffHandler, armed in onResume, and HeadsetReceiver both stop
 * playback by clicking that button. Selecting a page updates the index label and, when auto-speak
 * is on, plays the word's sound through showDetail.
 */
package com.vn.telveno.e.v.ui;

import app.dialog.ops.ReviewPageView;
import app.dialog.ops.TaskList;
import app.dialog.ops.WordItemView;
import app.chat.AppUtils;
import app.chat.net.AppSettings;
import app.chat.util.TextToSpeechHelper;
import app.dictionary.screens.ReviewLoadTask;
import app.search.fragment.adapter.ReviewPagerAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.elvetra.libs.SettingReviewActivity;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class ReviewActivity extends Activity implements WordItemView.WordDetailListener {
    public static final String TAG = ReviewActivity.class.getSimpleName();
    public static TaskList cache = new TaskList();
    public ViewPager viewPager;
    public ArrayList<WordEntry> words = new ArrayList<>();
    public ReviewPagerAdapter pagerAdapter;
    public TextView indexText, timeText;
    public SeekBar seekBar;
    /**
     * Stays -1 until onCreate chooses the dark background or the colour from the intent.
     */
    public int themeColor = -1;
    /**
     * The one flag read by the play button, both timers and the headset receiver; each stop path
     * goes through playButton.performClick so the icon and pending ticks change together.
     */
    public boolean autoPlaying = false;
    public ImageView playButton;
    public TextToSpeechHelper wordSpeaker;
    /**
     * The entry most recently passed to showDetail; sound callbacks compare their word against it.
     */
    public WordDetailEntry currentDetail;
    public Handler notEnoughWordHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing())
                return false;
            // With no words, a dialog reports that at least 1 word is needed, and the activity
            // finishes once the dialog's handler is called.
            if (words == null || words.size() < 1) {
                AppUtils.showTextDialogThen(getString(R.string.game_not_enough_word, 1), ReviewActivity.this, new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        finish();
                        return false;
                    }
                }));
            } else {
                // One word leaves nothing to move between, so the seek bar and play button are
                // hidden.
                if (words.size() < 2) {
                    seekBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    // Seek bar progress equals the page index, e.g. 5 words give a range of 0 to
                    // 4.
                    seekBar.setMax(words.size() - 1);
                }
                // pagerAdapter is created only here, and the play button becomes visible only
                // here, so auto-play is not offered before the adapter exists.
                pagerAdapter = new ReviewPagerAdapter(ReviewActivity.this ,words, ReviewActivity.this);
                viewPager.setAdapter(pagerAdapter);
                updateIndexLabel();
            }
            return false;
        }
    });

    public Handler timeOffHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing())
                return false;
            // Clicking while playing switches auto-play off, the same as a user tap on pause.
            if (autoPlaying) {
                playButton.performClick();
            }
            return false;
        }
    });

    public Handler autoPlayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Clears any queued tick so at most one is pending after this one reschedules.
            autoPlayHandler.removeMessages(0);
            if (!autoPlaying)
                return false;
            int current = viewPager.getCurrentItem();
            // Wraps around: with 5 pages, index 4 becomes -1 and the pager moves to page 0.
            if (current == pagerAdapter.getCount() - 1)
                current = -1;
            viewPager.setCurrentItem(current + 1);
            // The stored interval is in seconds and is converted to milliseconds.
            int nextTime = AppSettings.getMoveInterval(ReviewActivity.this) * 1000;
            // After wrapping to the first page with repeat off, playback stops and no further tick
            // is scheduled.
            if (current == -1 && !AppSettings.isRepeatEnabled(ReviewActivity.this)) {
                if (autoPlaying) {
                    playButton.performClick();
                    return false;
                }
            }
            // Schedules the next advance, keeping the loop going until stopped.
            autoPlayHandler.sendEmptyMessageDelayed(0, nextTime);
            return false;
        }
    });

    public void updateIndexLabel() {
        // Shows a 1-based position, e.g. page index 0 of 10 reads "1 / 10", and keeps the seek bar
        // in step.
        indexText.setText((viewPager.getCurrentItem() + 1) + " / " + words.size());
        seekBar.setProgress(viewPager.getCurrentItem());
    }

    @Override
    public void showDetail(final WordDetailEntry entry) {
        // A null entry is ignored, and so is a call after finishing begins.
        if (isFinishing() || entry == null)
            return;
        currentDetail = entry;
        // The callback's obj carries the word the sound belongs to; messages for any word other
        // than currentDetail are ignored, so a late callback for an earlier page plays nothing.
        entry.preLoadSound(this, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (viewPager == null || isFinishing())
                    return false;
                // A null obj becomes "", which matches no word, so the message is dropped.
                String w = msg.obj != null ? (String) msg.obj : "";
                if (w.equals(currentDetail.getWord()) || w.equals(currentDetail.getSoundWord())) {
                    // what 1 goes straight to text-to-speech; any other value plays the preloaded
                    // sound, whose own callback again uses text-to-speech on what 1.
                    if (msg.what == 1) {
                        wordSpeaker.speak(currentDetail.getSoundWord());
                        return false;
                    }
                    currentDetail.playSoundOnlyHandler(ReviewActivity.this, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            if (isFinishing())
                                return false;
                            if (msg.what == 1)
                                wordSpeaker.speak(currentDetail.getSoundWord());
                            return false;
                        }
                    }));
                }
                return false;
            }
        }));
    }

    class BackClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1223 is the code used when opening SettingReviewActivity. The pages are found by a tag
        // equal to their position, and with an offscreen limit of 1 at most the current page and
        // its two neighbours exist, so those three are reloaded.
        if (requestCode == 1223) {
            if (viewPager == null)
                return;
            ReviewPageView currentReviewPage = (ReviewPageView) viewPager.findViewWithTag(viewPager.getCurrentItem());
            if (currentReviewPage != null)
                currentReviewPage.reload();
            currentReviewPage = (ReviewPageView) viewPager.findViewWithTag(viewPager.getCurrentItem() - 1);
            if (currentReviewPage != null)
                currentReviewPage.reload();
            currentReviewPage = (ReviewPageView) viewPager.findViewWithTag(viewPager.getCurrentItem() + 1);
            if (currentReviewPage != null)
                currentReviewPage.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(final int position) {
            if (isFinishing())
                return;
            updateIndexLabel();
            if (viewPager == null)
                return;

            // With auto-speak off, selecting a page only updates the label.
            if (!AppSettings.isAutoSpeak(ReviewActivity.this))
                return;
            final ReviewPageView word = (ReviewPageView) viewPager.findViewWithTag(position);
            if (word == null)
                return;

            // Plays the sound 200 ms after the page settles rather than during selection.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDetail(word.getWordDetailEntry());
                }
            }, 200);

        }

    }

    /**
     * Nothing is saved and super is not called, so no state is restored when the activity is
     * recreated.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A state of -1 means the extra was absent; only 0 stops playback.
                int state = intent.getIntExtra("state", -1);
                // Headset unplugged: stop auto play
                if (state == 0) {
                    if (autoPlaying) {
                        playButton.performClick();
                    }
                }
            }
        }
    }

    public HeadsetReceiver headsetReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick it up.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            themeColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // The light theme takes its colour from the "color" extra, falling back to
            // R.color.main.
            themeColor = getIntent().getIntExtra("color", getResources().getColor(R.color.main));
        }


        super.onCreate(savedInstanceState);

        setContentView(R.layout.review_activity);





        // The volume keys adjust the media stream that word sounds play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        wordSpeaker = new TextToSpeechHelper(this);


        app.chat.util.AppUtils.setStatusBarColor(this, themeColor);


        indexText = (TextView) findViewById(R.id.tv_item_index);
        timeText = (TextView) findViewById(R.id.tv_item_time);

        seekBar = (SeekBar) findViewById(R.id.seekbar_index);
        // Hidden until notEnoughWordHandler knows how many words there are.
        seekBar.setVisibility(View.INVISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Jumps only when the thumb is released, without animation; while dragging,
                // onProgressChanged just updates the label.
                viewPager.setCurrentItem(seekBar.getProgress(), false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                indexText.setText((i + 1) + " / " + words.size());

            }
        });

        findViewById(R.id.ln_page).setBackgroundColor(themeColor);


        String t = getIntent().getStringExtra("title");
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

        if (t != null)
            txtTitle.setText(t);
        else
            txtTitle.setText(R.string.btn_practice);

        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener());

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Keeps one page on each side alive, which is what the neighbour reload in
        // onActivityResult relies on.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        new ReviewLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        playButton = (ImageView) findViewById(R.id.btnPlay);
        playButton.setVisibility(View.INVISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!autoPlaying) {
                    playButton.setImageResource(R.drawable.ic_pause);
                    autoPlaying = true;
                    // The first tick waits (time-move position + 2) seconds, e.g. position 1 gives
                    // 3000 ms; later ticks use getMoveInterval instead.
                    autoPlayHandler.sendEmptyMessageDelayed(0, (AppSettings.getTimeMovePosition(ReviewActivity.this) + 2) * 1000);
                } else {
                    playButton.setImageResource(R.drawable.ic_play);
                    autoPlaying = false;
                    autoPlayHandler.removeMessages(0);
                }
            }
        });

        findViewById(R.id.btnSetTimeMove).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent review = new Intent(ReviewActivity.this, SettingReviewActivity.class);
                startActivityForResult(review, 1223);

            }
        });

        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(headsetReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {

        wordSpeaker.shutdownTts();
        unregisterReceiver(headsetReceiver);

        super.onDestroy();
        // Drops the pending time-off (what 9) and auto-play (what 0) messages so neither fires
        // after destruction.
        timeOffHandler.removeMessages(9);
        autoPlayHandler.removeMessages(0);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        String labelName[] = getResources().getStringArray(R.array.review_setting_time_move_array);
        int timePosition = AppSettings.getTimeMovePosition(this);
        // Clamps a stored position to the array, e.g. 7 with 5 labels shows index 4.
        timePosition = Math.min(timePosition, labelName.length - 1);
        timeText.setText(labelName[timePosition]);


        // Automatic turn-off timer
        int option = AppSettings.getTimeOffPosition(this);
        // Position 0 leaves the timer off; any higher position is clamped to the value array.
        if (option > 0) {
            final int vv[] = getResources().getIntArray(R.array.review_setting_time_off_value);
            option = Math.min(option, vv.length - 1);
            // The array values are minutes, e.g. 15 gives 900000 ms.
            long duration = vv[option] * 60 * 1000;
            // Removing the old message first means each onResume restarts the countdown instead of
            // stacking timers.
            timeOffHandler.removeMessages(9);
            timeOffHandler.sendEmptyMessageDelayed(9, duration);
        }

    }


}
