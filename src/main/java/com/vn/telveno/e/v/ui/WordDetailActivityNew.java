/*
 * Shows one dictionary word in a tabbed pager, with UK and US speech buttons, favourite controls,
 * an in-page search and a back history of words. onCreate resolves the word from the launching
 * intent and starts a WordLoadTask on a background thread. The loaded WordDetailEntry comes back
 * through refreshHandler, which sets wordDetail and rebuilds the pager, sound panels, favourite
 * state and history. The fields word, isAnhViet, wordDetail and wordHistory are shared:
 * loadNewWord, the back handling, the click listeners and the helper classes that are handed this
 * activity all read or write them. The search fragment is attached one second after creation, and
 * updateSearchButton shows the search button only when that fragment exists and isAnhViet is true.
 */
package com.vn.telveno.e.v.ui;

import app.chat.net.AppSettings;
import app.chat.util.AdFlags;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.chat.util.TextToSpeechHelper;
import app.dialog.ops.WordActionDialog;
import app.dialog.ops.WordFavoriteDialog;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.screens.SearchFragment;
import app.dictionary.screens.SearchFragmentBase;
import app.dictionary.screens.SearchFragment2;
import app.dictionary.screens.UkSoundHandler;
import app.dictionary.screens.WordDetailRefreshHandler;
import app.dictionary.screens.WordDetailUpdateTask;
import app.dictionary.screens.WordLoadTask;
import app.dictionary.screens.UsSoundHandler;
import app.dictionary.screens.PageChangeListener;
import app.search.fragment.adapter.WordDetailPagerAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.LoadNewWord;
import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.sdk.adsbase.StartAppAd;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity passes itself to WordLoadTask, WordDetailUpdateTask, PageChangeListener, the sound
 * handlers, WordDetailRefreshHandler and the pager adapter, so its public fields are what those
 * classes read and write.
 */
public class WordDetailActivityNew extends FragmentActivity implements LoadNewWord, WordActionDialog.OverlayListener {
    public AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts empty and is replaced in onCreate, in loadNewWord and by back navigation;
     * updateTitle, the favourite lookups and the update task all read it.
     */
    public String word = "";
    /**
     * One-shot flag: when set, the next refresh with a non-empty pager opens the last tab, and
     * that refresh clears it.
     */
    public boolean gotoNote = false;
    public ViewGroup adContainer;
    /**
     * Chosen in onCreate from the theme and the language direction, then applied to the header,
     * the status bar and the tab strip.
     */
    public int themeColor;
    /**
     * Set only by refreshHandler from the message object, so it stays null until the first load
     * arrives; the play methods and click listeners check for null.
     */
    public WordDetailEntry wordDetail = null;
    public PagerSlidingTabStrip tabStrip;
    public WordDetailPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TextView titleText;
    public TextView folderNameText;
    public TextToSpeechHelper ttsUk;
    public TextToSpeechHelper ttsUs;
    /**
     * Defaults to true and also comes from the "isAnhViet" extra; it selects WordEntry type 0
     * (true) or 1 (false) and decides whether the search button can show.
     */
    public boolean isAnhViet = true;
    public View progressBar;

    public View soundPanel;
    public View soundPanelUs;
    public FrameLayout soundFrame;
    public View soundButton;
    public View soundButtonUs;
    public View labelUk;

    public ImageButton editNoteButton;
    public ImageButton favoriteButton;

    public View favoritePanel;
    public DictionaryDbHelper dbHelper;
    public WordEntry wordEntry;

    public View searchButton;
    public SearchFragmentBase searchFragment;
    public View searchFragmentContainer;
    /**
     * Hidden while the search results cover the screen; may stay null.
     */
    public View contentLayout;

    /**
     * Holds only entries with more than one tab, with no two entries sharing a word; back
     * navigation steps through it from the end.
     */
    public ArrayList<WordDetailEntry> wordHistory = new ArrayList<WordDetailEntry>();

    /**
     * Speaks the current entry's sound word with the UK engine when message what is 1, and does
     * nothing once the activity is finishing; wordDetail is expected to be set by then.
     */
    public Handler ukHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            if (msg.what == 1) {
                ttsUk.speak(wordDetail.getSoundWord());
            }
            return false;
        }
    });

    /**
     * Same as ukHandler, but with the US engine.
     */
    public Handler usHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            if (msg.what == 1) {
                ttsUs.speak(wordDetail.getSoundWord());
            }
            return false;
        }
    });

    /**
     * Main UI update for a loaded entry passed in msg.obj. It returns true early when the activity
     * is finishing or destroyed or the entry is null; otherwise it returns false. The title is
     * refreshed from word before the null check, so even an empty result updates it.
     */
    public Handler refreshHandler = new Handler(new Handler.Callback() {

        @SuppressLint("NewApi")
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            if (isDestroyed()) {
                return true;
            }

            updateTitle();

            WordDetailEntry refreshData = (WordDetailEntry) msg.obj;

            if (refreshData == null) {
                return true;
            }

            wordDetail = refreshData;

            // Entry types 0, 4 and 2 get the sound panel; any other type hides both panels. The US
            // panel appears when AdFlags.showAds is set or the user is premium; otherwise the UK
            // label is hidden along with it.
            if (wordDetail.getType() == 0 || wordDetail.getType() == 4 || wordDetail.getType() == 2) {
                soundPanel.setVisibility(View.VISIBLE);
                soundButton.setEnabled(true);

                if (AdFlags.showAds || AppSettings.isPremium(WordDetailActivityNew.this)) {
                    soundPanelUs.setVisibility(View.VISIBLE);
                    soundButtonUs.setEnabled(true);
                } else {
                    labelUk.setVisibility(View.GONE);
                    soundPanelUs.setVisibility(View.GONE);
                }

            } else {
                soundPanel.setVisibility(View.GONE);
                soundPanelUs.setVisibility(View.GONE);
            }

            // play sound here
            if (AppSettings.isSoundEnabled(WordDetailActivityNew.this) && (wordDetail.getType() == 0 || wordDetail.getType() == 4 || wordDetail.getType() == 2)) {
                if (AppSettings.getPronunciationMode(WordDetailActivityNew.this) == 1) {
                    playUk(WordDetailActivityNew.this);
                } else {
                    playUs(WordDetailActivityNew.this);
                }
            }

            if (wordDetail != null) {

                // The previous adapter is kept and released only after the new one is set on the
                // pager and the tab strip is rebound to it.
                WordDetailPagerAdapter oldAdapter = pagerAdapter;

                // Create an adapter with the fragments we show on the ViewPager
                pagerAdapter = new WordDetailPagerAdapter(WordDetailActivityNew.this, WordDetailActivityNew.this);
                pagerAdapter.wordEntry = wordDetail;
                viewPager.setAdapter(pagerAdapter);
                soundFrame.setVisibility(View.VISIBLE);

                // Clearing first stops repeated refreshes from stacking one PageChangeListener per
                // load.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new PageChangeListener(WordDetailActivityNew.this));
                tabStrip.setViewPager(viewPager);

                // With gotoNote the last index is chosen, for example tab 3 of 4, otherwise tab 0;
                // both jumps skip the animation.
                if (pagerAdapter.getCount() > 0) {

                    if (gotoNote) {
                        int noteTab = pagerAdapter.getCount() - 1;
                        if (noteTab >= 0) {
                            viewPager.setCurrentItem(noteTab, false);
                        }
                    } else {
                        viewPager.setCurrentItem(0, false);
                    }
                    gotoNote = false;
                }

                progressBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);

                if (oldAdapter != null) {
                    oldAdapter.release();
                }

                // The sound frame's top margin is 60 dp by default and 105 dp when the user is
                // premium and the first tab has more than one part jump. The value is converted to
                // pixels, and the other three margins are kept as they are.
                int topPading = 60;
                if (AppSettings.isPremium(WordDetailActivityNew.this) && wordDetail.getTabEntries().size() > 0 && ((TabEntry) wordDetail.getTabEntries().get(0)).getPartJumps().size() > 1) {
                    topPading = 105;
                }

                topPading = AppUtils.dpToPx(topPading, WordDetailActivityNew.this);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) soundFrame.getLayoutParams();
                params.setMargins(params.leftMargin, topPading, params.rightMargin, params.bottomMargin);

                soundFrame.setLayoutParams(params);
                soundFrame.invalidate();
            }

            // Runs on every refresh, so the star and folder label follow the entry now shown.
            refreshFavoriteState(WordDetailActivityNew.this);

            // Only entries with more than one tab are recorded, and a word already in history is
            // not added again, so with history [a, b], loading a leaves it as [a, b].
            if (refreshData.getTabEntries().size() > 1) {
                // add to history
                boolean isAddToHistory = true;
                for (int i = 0; i < wordHistory.size(); i++) {
                    if (wordHistory.get(i).getWord().equals(refreshData.getWord())) {
                        isAddToHistory = false;
                        break;
                    }
                }
                if (isAddToHistory) {
                    wordHistory.add(refreshData);
                }

                // Message what 13 also starts a WordDetailUpdateTask for the current word; back
                // navigation sends -1, so a replayed entry never triggers it.
                if (msg.what == 13) {
                    new Thread(new WordDetailUpdateTask(WordDetailActivityNew.this, word)).start();
                }
            }

            return false;
        }
    });

    private void initializeAd(Activity activity) {
        initializeInterstitialAd(activity);
    }

    /**
     * Creates the interstitial and requests its first ad right away. Only
     * Resources.NotFoundException is caught, and it is discarded; any other exception propagates
     * to onCreate.
     */
    private void initializeInterstitialAd(Activity activity) {
        try {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.getMessage();
        }
    }

    /**
     * Does nothing while finishing or before an entry is loaded; otherwise asks the entry to
     * preload its UK sound, with a new Handler around a UkSoundHandler on each call.
     */
    public static void playUk(WordDetailActivityNew activity) {
        if (!activity.isFinishing() && activity.wordDetail != null) {
            activity.wordDetail.preLoadSoundUK(activity, new Handler(new UkSoundHandler(activity)));
        }
    }

    /**
     * US counterpart of playUk, using preLoadSoundUS and a UsSoundHandler.
     */
    public static void playUs(WordDetailActivityNew activity) {
        if (!activity.isFinishing() && activity.wordDetail != null) {
            activity.wordDetail.preLoadSoundUS(activity, new Handler(new UsSoundHandler(activity)));
        }
    }

    /**
     * Needs both dbHelper and word; a favourite folder for the word means it is a favourite. If
     * found, the folder name is shown upper-cased with a filled star; otherwise the name is hidden
     * and an outline star is shown. The result is copied into wordDetail when one is loaded.
     */
    public static void refreshFavoriteState(WordDetailActivityNew activity) {

        if (activity.dbHelper != null && activity.word != null) {
            boolean isFavorite = false;
            FolderEntry folder = activity.dbHelper.getFavoriteFolder(activity, activity.word);
            if (folder != null) {
                isFavorite = true;
                activity.folderNameText.setVisibility(View.VISIBLE);
                activity.folderNameText.setText(folder.getName().toUpperCase());
                activity.favoriteButton.setImageResource(R.drawable.star_fill_yellow);
            } else {
                activity.folderNameText.setVisibility(View.GONE);
                activity.favoriteButton.setImageResource(R.drawable.star_line_white);
            }
            if (activity.wordDetail != null) {
                activity.wordDetail.setFavorite(isFavorite);
            }
        }
    }

    /**
     * Shows the ad only if one has finished loading; otherwise nothing happens and no new request
     * is made.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onEntryLoaded(WordDetailEntry entry) {
    }

    /**
     * When started with the "home" extra (by a reminder), HomeActivity is launched with
     * FLAG_ACTIVITY_CLEAR_TOP before this one finishes.
     */
    public void finish() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("home", false)) {
            Intent newActivity = new Intent(this, HomeActivity.class);
            newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newActivity);
        }
        super.finish();
    }

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // layout uses it. The dark theme uses one colour for both directions, while the light
        // theme picks a colour by direction.
        isAnhViet = getIntent().getBooleanExtra("isAnhViet", true);
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
            themeColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);
            if (isAnhViet) {
                themeColor = getResources().getColor(R.color.main);
            } else {
                themeColor = getResources().getColor(R.color.main_vietanh);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_detail_new);
        initializeAd(this);

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ttsUk = new TextToSpeechHelper(this, Locale.UK);
        ttsUs = new TextToSpeechHelper(this, Locale.US);

        searchFragmentContainer = findViewById(R.id.searchFragmentContainer);
        soundFrame = (FrameLayout) findViewById(R.id.frSound);

        View topPanel = findViewById(R.id.header_layout);
        topPanel.setBackgroundColor(themeColor);
        AppUtils.setStatusBarColor(this, themeColor);

        // A "wordEntry" extra takes priority over the "word" string extra. If both are missing,
        // the activity finishes and returns before any view is bound. One leading ".." or "." is
        // stripped once, so "..run" and ".run" both become "run", while "...run" becomes ".run".
        wordEntry = (WordEntry) getIntent().getSerializableExtra("wordEntry");
        if(wordEntry == null){
            word = getIntent().getStringExtra("word");
            if (word == null) {
                finish();
                return;
            } else {
                if (word.startsWith("..")) {
                    word = word.substring(2);
                } else if (word.startsWith(".")) {
                    word = word.substring(1);
                }
            }
        }else{
            word = wordEntry.getWord();
        }

        // Seeds gotoNote for the first refresh from the "isGotoNote" extra.
        gotoNote = getIntent().getBooleanExtra("isGotoNote", false);

        dbHelper = new DictionaryDbHelper(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the current tab alive, with a 3 px gap between pages.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(3);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setBackgroundColor(themeColor);

        progressBar = findViewById(R.id.progress_bar);

        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setSelected(true);
        // Tapping the title scrolls back to the first tab with animation.
        titleText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, true);
                }
            }
        });

        soundPanel = findViewById(R.id.soundPanel);
        // Both sound panels start hidden; refreshHandler decides their visibility once an entry
        // arrives.
        soundPanel.setVisibility(View.GONE);

        soundPanelUs = findViewById(R.id.soundPanelUS);
        soundPanelUs.setVisibility(View.GONE);

        labelUk = findViewById(R.id.txtLabelUK);

        soundButton = findViewById(R.id.btnSound);
        soundButton.setEnabled(true);
        // Plays UK audio, then disables the button for 600 ms to absorb repeated taps; it is
        // re-enabled unless the activity is finishing by then.
        soundButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                playUk(WordDetailActivityNew.this);
                soundButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (soundButton != null) {
                            soundButton.setEnabled(true);
                        }
                    }
                }, 600);
            }
        });

        soundButtonUs = findViewById(R.id.btnSoundUS);
        soundButtonUs.setEnabled(true);
        // Same 600 ms debounce as the UK button, for US audio.
        soundButtonUs.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                playUs(WordDetailActivityNew.this);
                soundButtonUs.setEnabled(false);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (soundButtonUs != null) {
                            soundButtonUs.setEnabled(true);
                        }
                    }
                }, 600);
            }
        });

        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Routes through onBackPressed so closing the search and stepping through history
                // apply here too.
                onBackPressed();
            }
        });

        searchButton = findViewById(R.id.btnSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showSearch();
            }
        });

        editNoteButton = (ImageButton) findViewById(R.id.btnEditNote);
        editNoteButton.setVisibility(View.VISIBLE);
        // Jumps to the last tab, the same one gotoNote opens; nothing happens before an adapter is
        // set.
        editNoteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (viewPager != null && viewPager.getAdapter() != null) {
                    int noteTab = viewPager.getAdapter().getCount() - 1;
                    if (noteTab >= 0) {
                        viewPager.setCurrentItem(noteTab, true);
                    }
                }
            }
        });

        folderNameText = (TextView) findViewById(R.id.txtFolderName);
        folderNameText.setVisibility(View.GONE);
        // Builds a WordEntry from the current word and direction (type 0 or 1) and copies the
        // favourite flag and meaning. The pronunciation is copied only when getWord equals
        // getWordExactly. It then opens the folder dialog with true as its fourth argument and a
        // WordDetailRefreshHandler for the result.
        folderNameText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (dbHelper == null) {
                    return;
                }

                WordEntry entry = new WordEntry();
                entry.setWord(word);
                entry.setType(isAnhViet ? 0 : 1);

                if (wordDetail != null) {
                    entry.setFavorite(wordDetail.isFavorite());
                    entry.setMean(wordDetail.getMean());
                    if (wordDetail.getWord().equals(wordDetail.getWordExactly())) {
                        entry.setPro(wordDetail.getPro());
                    }
                }

                WordFavoriteDialog.show(WordDetailActivityNew.this, folderNameText, entry, true, new Handler(new WordDetailRefreshHandler(WordDetailActivityNew.this)));
            }
        });

        favoritePanel = findViewById(R.id.lnFav);

        favoriteButton = (ImageButton) findViewById(R.id.btnFavorite);
        // Toggles the favourite. A word that is not yet a favourite opens the folder dialog with
        // false as its fourth argument. A favourite is removed directly,
        // ListWordActivity_2.needsReload is set, the icons are refreshed and a toast names the
        // word.
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (dbHelper == null) {
                    return;
                }

                WordEntry entry = new WordEntry();
                entry.setWord(word);
                entry.setType(isAnhViet ? 0 : 1);

                if (!dbHelper.isFavorite(word)) {
                    if (wordDetail != null) {
                        entry.setFavorite(wordDetail.isFavorite());
                        entry.setMean(wordDetail.getMean());
                        if (wordDetail.getWord().equals(wordDetail.getWordExactly())) {
                            entry.setPro(wordDetail.getPro());
                        }
                    }
                    WordFavoriteDialog.show(WordDetailActivityNew.this, favoriteButton, entry, false, new Handler(new WordDetailRefreshHandler(WordDetailActivityNew.this)));
                } else {
                    dbHelper.removeFavorite(word);
                    ListWordActivity_2.needsReload = true;
                    refreshFavoriteState(WordDetailActivityNew.this);

                    Toast.makeText(WordDetailActivityNew.this, getString(R.string.remove_favorite_success, word), Toast.LENGTH_LONG).show();
                }
            }
        });

        adContainer = (ViewGroup) findViewById(R.id.lnAdmob);

        // The banner is loaded only for non-premium users; adView otherwise stays null, which the
        // lifecycle methods check.
        if (!AppSettings.isPremium(WordDetailActivityNew.this)) {
            adView = AdLoader.loadBanner(WordDetailActivityNew.this, adContainer);
        }

        // beginLoading is called before each WordLoadTask starts; here the task's second argument
        // is always true, while loadNewWord passes its gotoInPage.
        AppSettings.beginLoading(this);

        new Thread(new WordLoadTask(this, true)).start();

        // After one second, and only when isAnhViet is true, the search fragment is created. It is
        // a SearchFragment2 when WordDatabase has entries, otherwise a SearchFragment with an
        // empty "word" argument. commitAllowingStateLoss keeps the commit from throwing if state
        // was already saved. updateSearchButton runs in both cases, so the button stays hidden in
        // the other direction.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (isAnhViet) {
                    if (WordDatabase.hasEntries(WordDetailActivityNew.this)) {
                        searchFragment = SearchFragment2.newInstance();
                    } else {
                        searchFragment = new SearchFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("word", "");
                        searchFragment.setArguments(bundle);
                    }

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.searchFragmentContainer, searchFragment);
                    ft.commitAllowingStateLoss();
                }
                updateSearchButton();
            }
        }, 1000);
    }

    /**
     * Ignores null or blank words. It switches the direction, collapses any open search, restores
     * the header controls and sets word before starting the load; the title changes only when
     * refreshHandler receives the result.
     */
    public void loadNewWord(String newWord, boolean isAnhViet,boolean gotoInPage) {
        if (newWord == null || newWord.trim().equals("")) {
            return;
        }

        this.isAnhViet = isAnhViet;

        if (searchFragment != null) {
            searchFragment.hideResults();
            searchFragment.setHeaderVisibility(View.GONE);
        }

        updateSearchButton();
        
        titleText.setVisibility(View.VISIBLE);
        editNoteButton.setVisibility(View.VISIBLE);
        favoritePanel.setVisibility(View.VISIBLE);

        word = newWord;
        AppSettings.beginLoading(this);
        new Thread(new WordLoadTask(this, gotoInPage)).start();
    }

    public void onBackPressed() {

        // The interstitial is attempted on every back press, including one that only closes the
        // search.
        showInterstitialAd();

        // Order of checks: first close the search when its results or header are visible, then
        // step back when history has more than one entry, and otherwise finish.
        if(searchFragment != null && (searchFragment.isResultsVisible()
                || (searchFragment.headerView != null && searchFragment.headerView.getVisibility() == View.VISIBLE))){

            updateSearchButton();
            editNoteButton.setVisibility(View.VISIBLE);
            favoritePanel.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);

            searchFragment.hideResults();
            searchFragment.setHeaderVisibility(View.GONE);

        }else if (wordHistory.size() > 1) {
            if (wordHistory.size() > 1) {
                // Drops the current entry when it is the last in history and shows the last
                // remaining one. That entry is already in history, so the refresh does not add it
                // again.
                if (wordDetail != null && wordHistory.get(wordHistory.size() - 1).getWord().equals(wordDetail.getWord())) {
                    wordHistory.remove(wordHistory.size() - 1);
                }

                WordDetailEntry previousEntry = wordHistory.get(wordHistory.size() - 1);
                word = previousEntry.getWord();
                // Entry types 1 and 3 belong to the non-AnhViet direction; every other type
                // switches back to AnhViet.
                if(previousEntry.getType() == 1 || previousEntry.getType() == 3){
                    isAnhViet = false;
                }else{
                    isAnhViet = true;
                }
                updateSearchButton();

                updateTitle();
                // Replays the stored entry through refreshHandler with what -1, so no update task
                // starts and the history is not grown.
                Message refreshMsg = refreshHandler.obtainMessage(-1, previousEntry);
                refreshHandler.sendMessage(refreshMsg);
            }
        } else {
            finish();
        }
    }

    /**
     * Uses INVISIBLE so the header keeps its layout. The controls stay hidden until back handling
     * or loadNewWord restores them; the search header and focus apply only once the fragment
     * exists.
     */
    public void showSearch() {
        searchButton.setVisibility(View.INVISIBLE);
        editNoteButton.setVisibility(View.INVISIBLE);
        favoritePanel.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);

        if (searchFragment != null) {
            searchFragment.setHeaderVisibility(View.VISIBLE);
            searchFragment.focusSearchBox();
        }
    }

    /**
     * Turns the stored word into a display title: "-apostrophe-2-" becomes an apostrophe, "+" and
     * "%20" become spaces, ".html" is removed and underscores are dropped. For example,
     * "rock%20and+roll.html" shows as "rock and roll". A blank word leaves the title unchanged.
     */
    public void updateTitle() {
        if (word != null && !word.trim().equals("")) {
            String title = word.replace("-apostrophe-2-", "'").replace("+", " ").replace(".html", "").replace("%20", " ").replace("+", " ");
            titleText.setText(title.replace("_", ""));
        }
    }

    public void onDestroy() {

        // Both speech engines are shut down before super.onDestroy. Afterwards the database is
        // closed, the banner is destroyed with any exception ignored, and the pager adapter is
        // released and cleared.
        if (ttsUk != null) {
            ttsUk.shutdownTts();
        }
  
        if (ttsUs != null) {
            ttsUs.shutdownTts();
        }
  

        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }

        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception localException) {

            }
            adView = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
    }

    public void onPause() {
        // The banner is paused before super.onPause, with any exception ignored, and a StartAppAd
        // full-screen ad is requested on every pause.
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception localException) {
            }
        }
        super.onPause();

        StartAppAd.showAd(this);
    }

    public void onResume() {
        // Premium users get the ad container hidden on each resume; everyone else has the banner
        // resumed, if one was loaded.
        if (AppSettings.isPremium(WordDetailActivityNew.this)) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            if (adView != null) {
                try {
                    adView.resume();
                } catch (Exception localException) {
                }
            }
        }

        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * The search button shows only when the search fragment exists and isAnhViet is true; in every
     * other case it is GONE rather than INVISIBLE.
     */
    public final void updateSearchButton() {

        if (searchFragment == null) {
            searchButton.setVisibility(View.GONE);
        } else {
            if (!isAnhViet) {
                searchButton.setVisibility(View.GONE);
            } else {
                searchButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
