/*
 * Pages through the serializable "entries" list with a page counter, a seek bar for jumping to a
 * page, and an auto-play mode that moves to the next page on a timer. The autoPlay flag is the
 * shared switch: the play button toggles it and starts or cancels slideHandler's message 0, which
 * advances one page per tick and schedules the next tick. The time-off message 9 and the
 * audio-becoming-noisy receiver both stop auto-play by clicking the play button. Slide interval,
 * repeat, auto-speak and time-off come from AppSettings and are read again in onResume after
 * returning from SettingReviewActivity. onDestroy releases the pager adapter's player and drops
 * pending messages.
 */
package com.elvetra.libs;

import app.chat.adapter.ReviewPagerAdapter;
import app.chat.net.AppSettings;
import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class ReviewActivityApp extends Activity {
    public ViewPager viewPager;
    public ReviewPagerAdapter pagerAdapter;
    public ArrayList<EntryProWord> entries;
    /**
     * Holds -1 until onCreate sets it from the "color" extra, or from R.color.main when that extra
     * is absent.
     */
    public int color = -1;
    public TextView indexView;
    public TextView timeView;
    public SeekBar seekBar;
    public ImageView playButton;
    public boolean autoPlay = false;

    public BroadcastReceiver audioNoisyReceiver = new BroadcastReceiver() {

        // The broadcast comes when audio output is about to switch to the speaker, for example
        // when a headset is unplugged; auto-play is then paused through the play button.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            if (autoPlay && playButton != null) {
                playButton.performClick();
            }
        }
    };
    /**
     * Runs once after the time-off delay scheduled in onResume; it only pauses auto-play and
     * leaves the activity open.
     */
    public Handler timeOffHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            if (autoPlay) {
                playButton.performClick();
            }
            return false;
        }
    });

    /**
     * Pager indexes start at 0, while the counter and the seek bar start at 1: on the third of 10
     * pages it shows "3 / 10" and sets progress 3.
     */
    public void updateIndex() {
        indexView.setText(viewPager.getCurrentItem() + 1 + " / "
                + entries.size());
        seekBar.setProgress(viewPager.getCurrentItem() + 1);
    }

    public Handler slideHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Dropping any other pending tick first means only one chain of delayed ticks runs at
            // a time.
            slideHandler.removeMessages(0);
            if (!autoPlay) {
                return false;
            }
            int position = viewPager.getCurrentItem();
            // Wrap around to the first page after the last one
            if (position == pagerAdapter.getCount() - 1) {
                position = -1;
            }
            viewPager.setCurrentItem(position + 1);
            // The setting is in seconds and the delay is needed in milliseconds.
            int time = AppSettings.getMoveTime(ReviewActivityApp.this) * 1000;
            // After wrapping to the first page with repeat off, the click turns auto-play off and
            // no further tick is scheduled.
            if (position == -1
                    && !AppSettings.isRepeat(ReviewActivityApp.this)
                    && autoPlay) {
                playButton.performClick();
                return false;
            }
            slideHandler.sendEmptyMessageDelayed(0, time);

            return false;
        }
    });

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_activity);

        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        entries = (ArrayList<EntryProWord>) getIntent()
                .getExtras()
                .getSerializable("entries");


        // An empty or missing list shows a message and finishes once the dialog's handler runs;
        // returning here skips the receiver registration and leaves pagerAdapter null, which
        // onDestroy handles.
        if (entries == null || entries.size() < 1) {
            app.chat.AppUtils.showTextDialogThen(
                    getString(R.string.game_not_enough_word,
                            1), this, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            finish();
                            return false;
                        }
                    }));
            return;
        }

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        color = getIntent().getIntExtra("color",
                getResources().getColor(R.color.main));

        AppUtils.setStatusBarColor(this, color);

        indexView = ((TextView) findViewById(R.id.tv_item_index));
        timeView = ((TextView) findViewById(R.id.tv_item_time));
        seekBar = (SeekBar) findViewById(R.id.seekbar_index);
        seekBar.setVisibility(View.INVISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is 1-based, so it is reduced by one to get the page index; false jumps
                // without a smooth scroll.
                viewPager.setCurrentItem(seekBar.getProgress() - 1, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        View main = findViewById(R.id.ln_page);
        main.setBackgroundColor(color);

        String title = getIntent().getStringExtra("title");
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        if (title != null) {
            txtTitle.setText(getString(R.string.review) + " " + title);
        } else {
            txtTitle.setText(R.string.review);
        }

        findViewById(R.id.imgBack).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int index) {
                if (isFinishing()) {
                    return;
                }
                updateIndex();
                // With auto-speak on, the page view tagged with the new index is looked up, and
                // its entry's audio plays 200 ms later through the adapter's shared player; if no
                // view carries that tag, nothing plays.
                if (viewPager != null && AppSettings.isAutoSpeak(ReviewActivityApp.this)) {
                    final ReviewPagerAdapter.PageView pageView = (ReviewPagerAdapter.PageView) viewPager.findViewWithTag(index);
                    if (pageView != null) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pageView.entry.playAudio(pageView.adapter.entries,
                                        pageView.adapter.player);
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        playButton = (ImageView) findViewById(R.id.btnPlay);
        playButton.setVisibility(View.INVISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!autoPlay) {
                    playButton.setImageResource(R.drawable.ic_pause);
                    autoPlay = true;
                    // The first tick waits (move time index + 2) seconds, for example 3 s for
                    // index 1; later ticks use getMoveTime from the slide handler.
                    slideHandler.sendEmptyMessageDelayed(
                            0,
                            (AppSettings.getMoveTimeIndex(ReviewActivityApp.this) + 2) * 1000);
                } else {
                    playButton.setImageResource(R.drawable.ic_play);
                    autoPlay = false;
                    slideHandler.removeMessages(0);
                }
            }
        });

        findViewById(R.id.btnSetTimeMove).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReviewActivityApp.this, SettingReviewActivity.class);
                startActivity(intent);
            }
        });

        IntentFilter intent = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Registered only after the entry checks have passed.
        registerReceiver(audioNoisyReceiver, intent);

        // A single entry has nowhere to move, so the seek bar and the play button are removed.
        if (entries.size() < 2) {
            seekBar.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
        // A maximum equal to the entry count lets progress run from 1 to size, in step with
        // updateIndex.
        seekBar.setMax(entries.size());
        seekBar.setSecondaryProgress(seekBar.getMax());
        pagerAdapter = new ReviewPagerAdapter(this, entries);
        viewPager.setAdapter(pagerAdapter);
        updateIndex();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        if (pagerAdapter != null) {
            pagerAdapter.player.release();
        }
        timeOffHandler.removeMessages(9);
        slideHandler.removeMessages(0);
        // Unregistering throws IllegalArgumentException when the receiver was never registered.
        try {
            unregisterReceiver(audioNoisyReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is not registered when onCreate returned early
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String[] values = getResources().getStringArray(
                R.array.review_setting_time_move_array);
        // Clamps the stored index to the array's bounds, so a stored 7 with 5 labels shows the
        // label at index 4.
        int timeIndex = Math.min(AppSettings.getMoveTimeIndex(this), values.length - 1);
        if (timeView != null) {
            timeView.setText(values[timeIndex]);
        }

        int timeOffIndex = AppSettings.getTimeOffIndex(this);
        // An index of 0 schedules no time-off.
        if (timeOffIndex > 0) {
            int[] offValues = getResources().getIntArray(
                    R.array.review_setting_time_off_value);
            int offMinute = offValues[Math.min(timeOffIndex,
                    offValues.length - 1)];
            // Minutes to milliseconds
            long offTime = offMinute * 60000;
            // Dropping the pending message first means returning from settings restarts the
            // countdown instead of adding a second one; for example, 30 minutes gives a delay of
            // 1,800,000 ms.
            timeOffHandler.removeMessages(9);
            timeOffHandler.sendEmptyMessageDelayed(9, offTime);
        }
    }
}
