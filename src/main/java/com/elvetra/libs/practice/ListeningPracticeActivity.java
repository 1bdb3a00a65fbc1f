/*
 * Runs a listening drill: each practice entry's meaning note is shown, the letters of its answer
 * (or its words, when the answer has spaces) are shuffled into tiles in a question row, and the
 * learner moves tiles into an answer row. Taps arrive through answerHandler or the backspace
 * button and go to enqueueItem, which queues tiles in pendingItems; processNextItem animates one
 * tile at a time, guarded by the animating flag, and calls checkAnswer once each move settles. A
 * full correct answer schedules loadNextWord, which advances currentIndex and calls showResults
 * after the last entry. startLesson fills practiceEntries from either all entries or the wrong
 * ones, and currentIndex of -1 marks the guide or results screen.
 */
package com.elvetra.libs.practice;

import app.chat.adapter.WordListAdapter;
import app.chat2.LibDatabase;
import app.chat.net.AppSettings;
import app.chat.practice.CorrectAnswerTask;
import app.chat.practice.SaveProgressTask;
import app.chat.practice.WrongAnswerTask;
import app.chat.util.AppUtils;
import app.chat.util.TextToSpeechHelper;
import app.kit.widget.drag.DragItem;
import app.kit.widget.drag.MoveEndListener;
import app.kit.widget.drag.DragableListener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.elvetra.libs.entry.EntryCateLib;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry.WordEntryBase;
import com.elvetra.libs.entry.WordEntryPractice;
import com.tidee.ironservice.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the drag listener for both tile containers and as the Glide request listener for the
 * question image, so load failures can swap in a status drawable.
 */
public class ListeningPracticeActivity extends AppCompatActivity implements DragableListener, RequestListener {

    public static final int firstIndex = 0;
    public TextView positionText;
    /**
     * -1 means no word is on screen (before the first word and after results); loadNextWord
     * increments it before use, so the first word shown is index 0.
     */
    public int currentIndex = -1;

    public ArrayList<WordEntryPractice> allEntries;
    public ListView wordListView;

    /**
     * Set only when the joined answer equals the word; while true, enqueueItem and backspace
     * ignore input until loadNextWord's runnable clears it.
     */
    public boolean answerComplete = false;
    /**
     * True from the moment loadNextWord posts its runnable until that runnable starts, so onResume
     * can tell a word change is still queued.
     */
    public boolean pendingNext = false;
    /**
     * Every next-word runnable is posted here, which lets onResume cancel them all at once without
     * touching the other handlers.
     */
    private final Handler nextWordHandler = new Handler();
    public Handler answerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Messages carry the tapped DragItem in obj; they are dropped once the activity is
            // finishing.
            if (isFinishing()) return false;
            DragItem item = (DragItem) message.obj;
            enqueueItem(item);
            return false;
        }
    });

    public View backspaceView;

    /**
     * Serialises tile moves: processNextItem returns early while it is true, and only the
     * move-completion callbacks clear it.
     */
    public boolean animating = false;

    public Button startButton;
    public Button startFailButton;
    public TextView guideText;
    public TextView questionText;
    public TextView checkText;

    public ImageView questionImage;

    /**
     * Tiles waiting to be moved, in tap order; the head is the one being animated.
     */
    public ArrayList<DragItem> pendingItems;
    /**
     * Tiles with a move in flight or placed; enqueueItem rejects a tile found here, so a double
     * tap during an animation is ignored.
     */
    public ArrayList<DragItem> placedItems;

    /**
     * Each entry is added at most once per run, because of the contains check in checkAnswer;
     * startLesson clears it after copying it for a retry.
     */
    public ArrayList<WordEntryPractice> wrongEntries = new ArrayList<WordEntryPractice>();

    public DragableContainer questionContainer;
    public DragableContainer answerContainer;

    public RelativeLayout itemContainer;
    public TextToSpeechHelper speechHelper;

    public boolean allowCrop;
    public ArrayList<WordEntryPractice> practiceEntries = new ArrayList<WordEntryPractice>();
    public ImageView backgroundImage;
    public boolean isKid = false;
    public boolean isPurchased = false;
    public boolean displayImage = true;
    public EntryProLesson lesson;
    public EntryCateLib category;

    /**
     * The answer counts as complete when the joined tile text is as long as the word with
     * underscores removed. If it is also equal, the attempt is correct; otherwise it is wrong and
     * the learner must backspace. A shorter answer is only checked as a prefix of the word.
     */
    public void checkAnswer() {
        WordEntryPractice currentEntry = getCurrentEntry();

        if(currentEntry == null) return;
        String fullAnswer = currentEntry.getWord().replace("_","");
        checkText.setText(answerContainer.joinItemTexts(fullAnswer));
        if(answerContainer.joinItemTexts(fullAnswer).length() == fullAnswer.length()){
            answerComplete = true;

            if(answerContainer.joinItemTexts(fullAnswer).equals(fullAnswer)){
                backspaceView.setBackgroundResource(R.drawable.round_main_background);

                // Slows the feedback after a run of wrong tiles: with wrongStreak 0 the delay is
                // 200 ms and the correct sound plays at 66 ms; with 3 or more the delay is capped
                // at 500 ms and the sound plays at 166 ms.
                int delay = 200 + wrongStreak * 100;
                if(delay > 500) delay = 500;
                int part_delay = delay/3;
                if(soundEnabled) {
                    new Handler().postDelayed(new CorrectAnswerTask(this), part_delay);
                }


                // The count is kept on the entry object, which is also held in allEntries and may
                // be in wrongEntries, so the saved progress sees it.
                currentEntry.setNum_correct(currentEntry.getNum_correct() + 1);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListeningPracticeActivity.playCurrentSound(ListeningPracticeActivity.this);
                    }
                }, delay);
                // Time before the next word: 1200 ms at streak 0, 1800 ms at streak 3, and capped
                // at 2400 ms from streak 6. The streak is reset only after both delays are
                // computed, so they reflect the mistakes made on this word.
                int length_delay = 1200 + wrongStreak * 200;
                if(length_delay > 2400) length_delay = 2400;
                loadNextWord(length_delay);
                wrongStreak = 0;
            }else{
                // The contains check keeps the retry list free of duplicates when the same word is
                // answered wrongly several times.
                if (!wrongEntries.contains(currentEntry)) {
                    wrongEntries.add(currentEntry);
                }
                if(soundEnabled) new Handler().postDelayed(new WrongAnswerTask(this), 250);
                backspaceView.setBackgroundResource(R.drawable.round_red_background);
                // Cleared again so the learner can still remove tiles with backspace and try again
                // on the same word.
                answerComplete = false;

                if(AppSettings.isAddToFavoriteEnabled(this)){currentEntry.addItselfToFavorite(this);}
            }
        }else {
            if(!fullAnswer.startsWith(answerContainer.joinItemTexts(currentEntry.getWord())) ){
                // Only a wrong partial prefix raises the streak; a full wrong answer does not.
                wrongStreak++;
                if(soundEnabled) new Handler().postDelayed(new WrongAnswerTask(this),250);
                backspaceView.setBackgroundResource(R.drawable.round_red_background);
            }else{
                backspaceView.setBackgroundResource(R.drawable.round_main_background);
            }
        }
    }

    public int wrongStreak = 0;
    /**
     * Works through pendingItems one tile at a time and calls itself again after each move
     * finishes, so a burst of taps plays out in order. Tiles already marked 2 go back through
     * moveItemToRow; the rest are flown into the answer row and marked 2.
     */
    public final void processNextItem() {
        if(animating) return;

        if(pendingItems.size() == 0) return;
        animating = true;

        final DragItem item = pendingItems.get(0);
        // In this class a tile gets status 2 when sent to the answer row and status 1 when sent
        // back with moveItemToRow; the restore loop below treats status 1 as a question-row tile.
        if(item.getStatus() == 2){
            item.setStatus(1);
            // The first handler runs when the move is done and continues the queue; the second
            // undoes the placedItems entry if the move is dropped.
            answerContainer.moveItemToRow(item, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    checkAnswer();
                    animating = false;
                    placedItems.add(item);
                    pendingItems.remove(item);
                    processNextItem();
                    return false;
                }
            }), new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    placedItems.remove(item);
                    return false;
                }
            }));
        }else{
            item.setStatus(2);
            // Added before the animation starts so enqueueItem rejects the same tile while it is
            // flying.
            placedItems.add(item);

            Handler moveDropped = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    placedItems.remove(item);
                    return false;
                }
            });

            // The animation starts from the tile's current window position and ends at its target,
            // both measured relative to its origin, so the tile appears to glide from where it is
            // now.
            int[] screenPos = new int[2];
            item.getLocationInWindow(screenPos);

            item.moveState = 2;

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(item, "translationX",
                            (float) screenPos[0] - item.originX, item.targetX - item.originX),
                    ObjectAnimator.ofFloat(item, "translationY",
                            (float) screenPos[1] - item.originY, item.targetY - item.originY)
            );

            // The tile leaves its slot in the question row, so its placeholder view is taken off
            // the layout.
            item.parentLayout.removeView(item.placeholder);

            set.addListener(new MoveEndListener(item, moveDropped));
            set.setDuration(200).start();

            DragableContainer parent = answerContainer;
            // This handler is the only thing that clears animating on this path; if the answer
            // container never sends to it, the queue stops.
            parent.handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    animating = false;
                    pendingItems.remove(item);
                    // Once the queue is empty, question-row tiles still marked 1 are animated back
                    // onto their placeholders, so the gap left by the moved tile closes.
                    if(pendingItems.size() == 0){
                        // move the items still in the question row back onto their placeholders
                        for(DragItem it: questionContainer.items){
                            if(it.getStatus() != 1) continue;

                            int[] viewPos = new int[2];
                            it.placeholder.getLocationInWindow(viewPos);

                            float viewLocY=viewPos[1];
                            float viewLocX=viewPos[0];

                            int[] mainContainerLocation = new int[2];
                            it.getLocationInWindow(mainContainerLocation);
                            float mainContainer_mainView_x=mainContainerLocation[0];
                            float mainContainer_mainView_y=mainContainerLocation[1];
                            AnimatorSet set = new  AnimatorSet();
                            set.playTogether(
                                    new Animator[] {
                                            ObjectAnimator
                                                    .ofFloat(it, "translationX",
                                                            mainContainer_mainView_x - it.originX, viewLocX - it.originX),
                                            ObjectAnimator
                                                    .ofFloat(it, "translationY",
                                                            mainContainer_mainView_y - it.originY , viewLocY - it.originY),
                                    });

                            set.setDuration(200).start();
                        }
                    }

                    checkAnswer();
                    processNextItem();
                    return false;
                }
            });
            // Re-lays out the answer container from index 0 with its current tiles, in running
            // mode; the handler set above is attached for this pass.
            parent.items.remove(item);
            parent.pendingItems = parent.items;
            parent.running = true;
            parent.resetRows();
            parent.addPendingItem(0);
        }

    }

    /**
     * Plays the entry's recorded sound and, when playSoundOnly returns false, speaks the entry's
     * sound word with text-to-speech instead. It does nothing while finishing or when no word is
     * current.
     */
    public static void playCurrentSound(ListeningPracticeActivity screen) {
        if(!screen.isFinishing() && screen.practiceEntries != null){
            if(screen.currentIndex >= 0 && screen.currentIndex <= screen.practiceEntries.size()-1){
                WordEntryPractice entry = screen.practiceEntries.get(screen.currentIndex);
                if(!entry.playSoundOnly(screen)){
                    screen.speechHelper.speak(entry.getSoundWord());
                }
            }
        }
    }

    /**
     * Null-safe fade to full opacity; the view is made visible when the animation starts, and
     * fillAfter keeps it opaque afterwards.
     */
    public static void fadeIn(final View v, int duration){
    if (v==null) return;
    Animation fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setFillBefore(false);
    fadeIn.setFillAfter(true);
    fadeIn.setDuration(duration);
    fadeIn.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            v.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

    v.startAnimation(fadeIn);
}

    /**
     * Hides the view with GONE only after the fade ends; unlike fadeIn it does not check for a
     * null view.
     */
    public static void fadeOut(final View v, int duration){
    Animation fadeOut = new AlphaAnimation(1, 0);
    fadeOut.setFillBefore(true);
    fadeOut.setFillAfter(false);
    fadeOut.setDuration(duration);
    fadeOut.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            v.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });
    v.startAnimation(fadeOut);
}

    /**
     * Ignores null and input after a correct answer. A tile already queued or in flight is not
     * added again, but the queue is still nudged so it resumes.
     */
    public void enqueueItem(final DragItem item){
        if(item == null) return;
        if(answerComplete) return;

        if(soundEnabled) {
            // Touch sound failures are swallowed; the player may be null when creation failed in
            // onCreate.
            try{if(touchSoundPlayer != null) touchSoundPlayer.start();}
            catch(Exception e){}
        }
        if(pendingItems.indexOf(item) >= 0){

        }else if(placedItems.indexOf(item) >= 0){

        }else{
            pendingItems.add(item);
        }

        ListeningPracticeActivity.this.processNextItem();
    }

    public boolean soundEnabled = true;
    public MediaPlayer touchSoundPlayer;
    public MediaPlayer failSoundPlayer;
    public MediaPlayer rightSoundPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the layout is inflated
        // with it.
        if(AppSettings.isDarkTheme(this)){
            setTheme(R.style.MyAppThemeDark);
        }else{
            setTheme(R.style.MyAppThemeLight);
        }
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening_practice);
        backgroundImage = (ImageView) findViewById(R.id.img_background);

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created before the entry check, so finish can close the database even on the early-exit
        // path.
        this.activityHelper = new LibDatabase(this);

        wordListView = (ListView) findViewById(R.id.listWord);
        wordListView.setVisibility(View.GONE);
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                WordEntryPractice entry = (WordEntryPractice)wordAdapter.getItem(i);
                AppUtils.lookUpWord(entry.getWord(),ListeningPracticeActivity.this);
            }
        });

        this.speechHelper = new TextToSpeechHelper(this);
        // Either the intent flag or the stored purchase state unlocks question images.
        isPurchased = getIntent().getBooleanExtra("is_purchase",false) || AppSettings.isPurchased(this);
        displayImage = getIntent().getBooleanExtra("display_image",true);
        allowCrop = getIntent().getBooleanExtra("allow_crop",true);
        backspaceView = findViewById(R.id.fm_backspace);

        questionText = (TextView) findViewById(R.id.txt_question);
        questionImage = (ImageView) findViewById(R.id.img_question);

        if (displayImage){
            if(!isPurchased){
                questionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openPurchaseSetting(ListeningPracticeActivity.this);
                    }
                });
            }
        }else{
            questionImage.setVisibility(View.GONE);
            findViewById(R.id.img_goto_word_detail).setVisibility(View.GONE);
            questionText.setTypeface(Typeface.DEFAULT_BOLD);
        }

        String bg = getIntent().getStringExtra("background");
        // Asset URLs are passed through as they are; anything else is treated as a file path and
        // turned into a file URI. With no background, the bundled "listening" drawable is used.
        if(bg != null && !bg.equals("")){
            if(bg.startsWith("file:///android_asset"))
                app.chat.AppUtils.loadCenterCroppedUrl(this,Uri.parse(bg).toString(),backgroundImage);
            else
                app.chat.AppUtils.loadCenterCroppedUrl(this,Uri.fromFile(new File(bg)).toString(),backgroundImage);
        }else
            app.chat.AppUtils.loadCenterCroppedRes(this,AppUtils.getDrawableId(this, "listening"), backgroundImage);

        getIntent().getIntExtra("color",getResources().getColor(R.color.main));

        isKid = getIntent().getBooleanExtra("is_kid",false);
        lesson = (EntryProLesson) getIntent().getSerializableExtra("entry");
        category = (EntryCateLib) getIntent().getSerializableExtra("cate");

        if(getIntent().getExtras() != null)
            allEntries = (ArrayList<WordEntryPractice>)getIntent().getExtras().getSerializable("entries");
        if(allEntries != null){
            // Entries with a blank meaning note are dropped because that note is the question
            // text. The i-- re-checks the same index after a removal: with [a, blank, c], removing
            // index 1 brings i back to 0, and the loop's i++ then checks c at index 1.
            for(int i=0;i < allEntries.size();i++) {
                if(allEntries.get(i).getMeanNote().trim().equals(""))
                    allEntries.remove(i--);
            }
        }
        // At least two usable entries are needed. On fewer, the method returns before wiring any
        // controls, so the lists and buttons stay unset, and the dialog's handler finishes the
        // activity.
        if(allEntries == null || allEntries.size() < 2){
            app.chat.AppUtils.showTextDialogThen(getString(R.string.game_not_enough_word, 2), ListeningPracticeActivity.this, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    ListeningPracticeActivity.this.finish();
                    return false;
                }
            }));
            return;
        }

        findViewById(R.id.img_back_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String title = getIntent().getStringExtra("title");
        // An explicit title extra wins; otherwise the lesson's meaning is used, then a fixed
        // string.
        if(title == null){
            if(lesson != null){
                title = lesson.getMean();
            }else {
                title = getString(R.string.practice_listening_full);
            }
        }
        ((TextView)findViewById(R.id.tv_title_header)).setText(title);

        // The guide panel is shown first; the practice panel appears only when loadNextWord fades
        // it in.
        findViewById(R.id.ln_guide_listening_practice).setVisibility(View.VISIBLE);
        findViewById(R.id.ln_main_container      ).setVisibility(View.GONE);

        positionText = (TextView)findViewById(R.id.txt_current_pos);

        startButton = (Button)findViewById(R.id.btn_start_lesson);
        startButton.setText(R.string.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLesson(false);
            }
        });

        startFailButton = (Button)findViewById(R.id.btn_start_lesson_fail);
        startFailButton.setVisibility(View.GONE);
        startFailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLesson(true);
            }
        });

        checkText = (TextView) findViewById(R.id.tv_listening_practice_check);
        guideText = (TextView)findViewById(R.id.tv_listening_practice_guide);

        questionContainer = ((DragableContainer) findViewById(R.id.container_question));

        answerContainer = (DragableContainer)findViewById(R.id.container_answer);

        itemContainer =  (RelativeLayout) findViewById(R.id.real_item_container);
        // Both containers draw their tiles into one shared layout, which is why loadNextWord and
        // showResults clear itemContainer.
        questionContainer.setRealLayout(itemContainer);
        answerContainer.setRealLayout(itemContainer);

        // Registering this activity as the listener of both containers is what makes the cast in
        // the backspace handler hold.
        questionContainer.setDragableListener(this);
        answerContainer.setDragableListener(this);

        findViewById(R.id.img_play_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playCurrentSound(ListeningPracticeActivity.this);
            }
        });

        if(this.getPackageName().contains("bibo")){
            findViewById(R.id.img_goto_word_detail).setVisibility(View.GONE);
        }
        findViewById(R.id.img_goto_word_detail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WordEntryBase currentEntry = ListeningPracticeActivity.this.getCurrentEntry();
                if(currentEntry == null) return;
                AppUtils.lookUpWord(currentEntry.getWord(), ListeningPracticeActivity.this);
            }
        });
        findViewById(R.id.img_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextWord(0);
            }
        });
        this.backspaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(answerComplete) return;
                if(soundEnabled) {
                    try{if(touchSoundPlayer != null)touchSoundPlayer.start();}
                    catch(Exception e){}
                }

                // send a copy of the last answer item back to be removed from the answer row
                DragableContainer parentContainer = answerContainer;
                // While the answer container is in a layout pass, its pendingItems list holds the
                // current tiles; otherwise items does. The last tile is the most recently placed
                // one.
                ArrayList<DragItem>  itemHolders = parentContainer.running? parentContainer.pendingItems : parentContainer.items;
                int lastItem = itemHolders.size() - 1;
                if(lastItem >= 0) {
                    DragItem lastElement = itemHolders.get(lastItem);
                    DragableListener listener = parentContainer.dragableListener;
                    // A duplicate of the last tile is sent through enqueueItem, so a backspace
                    // joins the same queue as ordinary taps.
                    DragItem duplicate = lastElement.getDuplicateItem();
                    ((ListeningPracticeActivity) listener).enqueueItem(duplicate);
                }
            }
        });
        // The queues are created only after the entry check passed, so processNextItem never runs
        // on the early-exit path.
        this.pendingItems = new ArrayList<DragItem>();
        this.placedItems = new ArrayList<DragItem>();

        findViewById(R.id.container).setVisibility(View.GONE);
        AppUtils.fadeIn(findViewById(R.id.container),0,1,500);

        View statusBar = findViewById(R.id.txtStatusBar);

        // When the status bar can be translucent, a spacer view is sized to the status bar height;
        // on Lollipop and older it gets a gray tint.
        boolean canTransparent = AppUtils.setTranslucentStatus(this);
        if(canTransparent){
            statusBar.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
            statusBar.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
                statusBar.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
            }
            findViewById(R.id.liplopTmpView).setVisibility(View.VISIBLE);
        }else{
            statusBar.setVisibility(View.GONE);
            findViewById(R.id.liplopTmpView).setVisibility(View.GONE);
        }

        try {
            // MediaPlayer.create returns null on failure, so setVolume would throw; the catch
            // leaves the player null and every later use checks for that.
            touchSoundPlayer = MediaPlayer.create(this, R.raw.touch);
            touchSoundPlayer.setVolume(0.5f, 0.5f);
        }catch(Exception e){

        }
        try {
            failSoundPlayer = MediaPlayer.create(this, R.raw.answer_fail);
            failSoundPlayer.setVolume(0.5f, 0.5f);

        }catch(Exception e){}
        try {
            rightSoundPlayer = MediaPlayer.create(this,  R.raw.answer_right);
            rightSoundPlayer.setVolume(0.5f, 0.5f);
        }catch(Exception e){}
    }


    @Override
    public void onDestroy() {
        // Releases text-to-speech and every media player; each release sits in its own try so one
        // failure doesn't stop the others.
        if(speechHelper != null) speechHelper.shutdownTts();
        try{
            if(failSoundPlayer != null) {
                failSoundPlayer.release();
                failSoundPlayer = null;
            }
        }catch(Exception e){}
        try{
            if(rightSoundPlayer != null) {
                rightSoundPlayer.release();
                rightSoundPlayer = null;
            }
        }catch(Exception e){}
        try{
            if(touchSoundPlayer != null) {
                touchSoundPlayer.release();
                touchSoundPlayer = null;
            }
        }catch(Exception e){}
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The database is closed here rather than in onDestroy, so it is closed on every path that
        // calls finish, including the not-enough-words dialog.
        if(this.activityHelper != null) this.activityHelper.closeDatabase();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // With no word shown, progress is saved on a background thread behind a non-cancelable
        // dialog. During a word, the learner is asked first, and confirming shows results, which
        // resets currentIndex so the next back press saves.
        if(currentIndex < 0){ // save in the background
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.saving));
            progress.show();
            progress.setCancelable(false);
            new Thread(new SaveProgressTask(this, progress)).start();
        }else{// ask before finishing the lesson
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.practice_finish)
                    .setPositiveButton(R.string.btnFinish, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showResults();
                        }
                    })
                    .setNegativeButton(R.string.btnCancel, null);
            builder.show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Drops any next-word runnable still queued and shows the next word at once, so a word
        // change posted while paused is not lost.
        if(this.pendingNext){
            nextWordHandler.removeCallbacksAndMessages(null);
            loadNextWord(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    public WordListAdapter wordAdapter;
    public LibDatabase activityHelper;

    /**
     * Returns null when no word is shown (index -1) or the index is past the end.
     */
    public WordEntryPractice getCurrentEntry(){
        if(practiceEntries != null){
            if(currentIndex >= 0 && currentIndex <= practiceEntries.size()-1){
                return practiceEntries.get(currentIndex);
            }
        }
        return null;
    }

    /**
     * Posts the word change after the given delay. The runnable shows results once the last entry
     * is done (with 5 entries, an index of 4 ends the run). Otherwise it moves to the next entry,
     * rebuilds and shuffles its tiles, shows its question and image, and preloads its sound.
     */
    public final void loadNextWord(int delay){
        pendingNext = true;
        Handler handler = nextWordHandler;
        handler.postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {

            // Cleared before the finishing check so input is unlocked even on the early returns.
            answerComplete = false;
            pendingNext = false;

            if(isFinishing()) return;
            if(practiceEntries == null) return;

            checkText.setText("");
            findViewById(R.id.fm_backspace).setBackgroundResource(R.drawable.round_grey_background);
            if(currentIndex >= practiceEntries.size()-1){
                showResults();
                return;
            }


            currentIndex++;
            if(currentIndex < 0 || currentIndex > practiceEntries.size()-1){
                return;
            }

            itemContainer.removeAllViews();
            if(questionContainer.getChildCount() > 0) questionContainer.removeAllViews();
            answerContainer.resetRows();
            questionContainer.resetRows();
            WordEntryPractice  currentEntry = practiceEntries.get(currentIndex);

            // split into words if the answer has spaces, otherwise into letters
            String word = currentEntry.getWord().replace("_","").replaceAll("\\s+", " ");
            ArrayList<String> tokens = new ArrayList<String>();
            if(word.contains(" ")){
                for(String part : word.split(" ")){
                    if(!part.trim().equals("")) tokens.add(part);
                }
            }else{
                for(String part : word.split("")){
                    if(!part.trim().equals("")) tokens.add(part);
                }
            }

            // random order in which the tokens are laid out
            int size = tokens.size();
            ArrayList<Integer> order = new ArrayList<Integer>();
            ArrayList<Integer> remaining = new ArrayList<Integer>();
            for(int i = 0; i < size; i++){
                remaining.add(i);
            }
            while(remaining.size() > 0){
                int pick = (int) (Math.random() * remaining.size());
                order.add(remaining.get(pick));
                remaining.remove(pick);
            }
            questionContainer.addItemsToRows(0, order, tokens);

            questionText.setText(currentEntry.getMeanNote());
            // The counter shows the zero-based index, so the first of 5 words reads "0/5".
            positionText.setText((currentIndex) + "/" + practiceEntries.size());

            if(ListeningPracticeActivity.this.displayImage){
                // Passing this as the listener routes failures to onLoadFailed; unpurchased users
                // see the upgrade drawable instead of the entry image.
                if(isPurchased){
                    app.chat.AppUtils.loadImageWithTransform(allowCrop, ListeningPracticeActivity.this, currentEntry.getImgPath_IncOnline(true,ListeningPracticeActivity.this, 300, isKid),questionImage,ListeningPracticeActivity.this);
                }else{
                    app.chat.AppUtils.loadRoundedRes(ListeningPracticeActivity.this, AppUtils.getDrawableId(ListeningPracticeActivity.this, "upgrade"), questionImage,ListeningPracticeActivity.this);
                }
            }
            fadeIn(findViewById(R.id.ln_main_container),500);
            fadeIn(itemContainer,500);

            WordEntryBase current = getCurrentEntry();
            // Multi-word answers use the smaller text size so the joined answer fits.
            if(current!= null && current.getWord().contains(" ")){
                checkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_answer_text_size_small));
            }else{
                checkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_answer_text_size));
            }
            if(!isFinishing()){
                if(practiceEntries != null){
                    if(currentIndex >= 0 && currentIndex <= practiceEntries.size()-1){
                        practiceEntries.get(currentIndex).preLoadSound(ListeningPracticeActivity.this,null);
                    }
                }
            }
            }
        },delay);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object image, Target target, boolean isFirstResource) {
        // A model of type Integer is a drawable resource, that is, one of the fallback images;
        // returning true ends failure handling there, so a failed fallback cannot start another
        // fallback.
        if(image instanceof Integer) {
            return true;
        }else if(target instanceof ImageViewTarget){
            ImageView img = (ImageView)((ImageViewTarget)target).getView();
            if(img.getId() == questionImage.getId()){
                // The fallback is posted rather than loaded inline, so it starts outside the
                // current Glide callback; it shows "update" when online and "no_network"
                // otherwise.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        int id = AppUtils.getDrawableId(ListeningPracticeActivity.this,AppUtils.isNetworkAvailable(ListeningPracticeActivity.this) ? "update" : "no_network");
                        app.chat.AppUtils.loadRoundedRes(ListeningPracticeActivity.this,id,questionImage,ListeningPracticeActivity.this);
                    }
                });
            }
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the image on the target as usual.
        return false;
    }


    /**
     * The list is copied before wrongEntries is cleared; in the reverse order a retry would start
     * with an empty list. Setting the index to -1 makes the first loadNextWord show entry 0.
     */
    public void startLesson(boolean isFail){
        this.practiceEntries.clear();
        if(isFail) this.practiceEntries.addAll(this.wrongEntries);
        else this.practiceEntries.addAll(this.allEntries);

        ListeningPracticeActivity.fadeOut(findViewById(R.id.ln_guide_listening_practice),500);
        this.currentIndex = -1;

        this.wrongEntries.clear();
        loadNextWord(0);
    }

    /**
     * Turns the screen back into the guide panel and sets the start button to practise more. When
     * any answers were wrong, it shows the retry button and a list of those words. The adapter is
     * created once and then refilled in place.
     */
    public void showResults(){
            startButton.setText(R.string.practice_more);

        if(this.wrongEntries.size() == 0){
            startFailButton.setVisibility(View.GONE);

            wordListView.setVisibility(View.GONE);
            guideText.setText(R.string.listening_practice_guide_finish);
        }else{
            startFailButton.setVisibility(View.VISIBLE);
            wordListView.setVisibility(View.VISIBLE);
            guideText.setText(getString(R.string.listening_practice_guide_finish_fail, wrongEntries.size()));
            if(this.wordAdapter == null){
                wordAdapter = new WordListAdapter(ListeningPracticeActivity.this, wrongEntries);
                wordListView.setAdapter(wordAdapter);
            }else{
                wordAdapter.entries.clear();
                wordAdapter.entries.addAll(wrongEntries);
                wordAdapter.notifyDataSetChanged();
            }
        }
        answerContainer.removeAllViews();
        questionContainer.removeAllViews();
        itemContainer.removeAllViews();

        fadeIn(findViewById(R.id.ln_guide_listening_practice),500);
        fadeOut(findViewById(R.id.ln_main_container),500);
        fadeOut(itemContainer,500);
        // Resetting to -1 makes onBackPressed take the save path and makes getCurrentEntry return
        // null.
        currentIndex = -1;

    }
}
