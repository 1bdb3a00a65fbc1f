/*
 * Floating dictionary panel drawn over other apps, with a search box, a tabbed pager of
 * word-detail pages, and sound, favorite and menu buttons. A word arrives from the constructor or
 * loadNewWord. loadEntry looks it up on a worker thread, appends note and image tabs, and posts
 * the entry with a generation number to messageHandler. That handler drops stale results and
 * rebuilds the adapter, sound rows, tab strip and favorite state, then records the word in history
 * and recents. refreshFavoriteState syncs the star, folder label and search margin with the
 * favorites database, and the listener helpers read this panel's public fields.
 */
package app.quicksearch.overlay;

import app.chat.net.AppSettings;
import app.chat.util.AdFlags;
import app.chat.util.AppUtils;
import app.chat.util.TextToSpeechHelper;
import app.dialog.ops.WordActionDialog;
import app.dialog.ops.WordFavoriteDialog;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.helper.DictionaryUtils;
import app.overlay.touch.QuickTranslateOverlay;
import app.search.fragment.adapter.WordDetailPagerAdapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.LoadNewWord;
import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.HomeActivity;
import com.vn.telveno.e.v.ui.overlay.OverlayService;

import java.util.ArrayList;
import java.util.Locale;

public class QuickSearchPanel extends QuickTranslateOverlay implements LoadNewWord, WordActionDialog.OverlayListener {
    public QuickSearchPanel2 searchPanel;
    public FrameLayout searchContainer;
    public DictionaryDbHelper favoriteDb;
    /**
     * When true, the next loaded entry opens on its last page, the note tab, instead of the first;
     * the handler clears it once a page is chosen.
     */
    public boolean gotoNote = false;
    public View titleView;
    /**
     * Picks the dictionary: true looks words up in WordDatabase and adds an image tab, false uses
     * WordDictionaryDb.
     */
    public boolean anhViet = true;
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;

    /**
     * The word being shown, already stripped of any leading dot prefix by loadNewWord.
     */
    public String word = "";
    /**
     * Raised by each loadEntry call. Results and translator hand-offs carrying an older number are
     * ignored, so only the most recent lookup changes the views.
     */
    private int loadGeneration = 0;
    /**
     * The page listener added for the last result, kept so it can be removed before the next one
     * is added.
     */
    private ViewPager.OnPageChangeListener pageListener;
    public WordDetailEntry currentEntry = null;
    /**
     * Entries with more than one tab, held once per word in the order they were first shown.
     */
    public ArrayList<WordDetailEntry> wordHistory = new ArrayList<>();
    public View progressBar;
    public View panelCover;


    public WordDetailPagerAdapter pagerAdapter;

    public ImageButton btnFavorite;
    public FrameLayout soundFrame;
    public final View soundPanel;
    public View labelUK;
    public View btnSound;
    public final View soundPanelUS;
    public final View btnSoundUS;
    public View btnMenu;
    public TextView folderName;
    public View favLayout;

    public TextToSpeechHelper ukFormatter;
    public TextToSpeechHelper usFormatter;


    /**
     * Type stored with favorites: 0 when anhViet is true, 1 otherwise.
     */
    public int get_dic_type() {
        return !anhViet ? 1 : 0;
    }

    /**
     * Bound to the looper of the thread that builds the panel. loadEntry's worker thread sends
     * finished entries here, so every view change below runs on that thread. A null entry, or one
     * from an earlier lookup, is dropped.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WordDetailEntry entry = (WordDetailEntry) msg.obj;
            if (entry == null || msg.arg1 != loadGeneration)
                return true;
            currentEntry = entry;

            // Types 0, 2 and 4 get the pronunciation row. The US row appears only when
            // AdFlags.adsEnabled is set or the user is premium; otherwise the UK label and the US
            // row are both hidden, leaving only the button.
            if (currentEntry.getType() == 0 || currentEntry.getType() == 4 || currentEntry.getType() == 2) {
                soundPanel.setVisibility(View.VISIBLE);
                btnSound.setEnabled(true);
                if (AdFlags.adsEnabled || AppSettings.isPremium(service)) {
                    soundPanelUS.setVisibility(View.VISIBLE);
                    btnSoundUS.setEnabled(true);
                }
                else {
                    labelUK.setVisibility(View.GONE);
                    soundPanelUS.setVisibility(View.GONE);
                }
            } else {
                soundPanel.setVisibility(View.GONE);
                soundPanelUS.setVisibility(View.GONE);
            }

            // With sound enabled, the entry's audio is preloaded for a single accent. A
            // sound-accent setting of 1 picks UK, and any other value picks US. The handler built
            // here is passed to the preload.
            if (AppSettings.isSoundEnabled(service) &&( currentEntry.getType() == 0 || currentEntry.getType() == 4 || currentEntry.getType() == 2 )) {
                if (AppSettings.getSoundAccent(service) == 1) {
                    if (currentEntry != null) {
                        currentEntry.preLoadSoundUK(service, new Handler(new UkSoundHandler(QuickSearchPanel.this)));
                    }
                } else {
                    if (currentEntry != null) {
                        currentEntry.preLoadSoundUS(service, new Handler(new UsSoundHandler(QuickSearchPanel.this)));
                    }
                }
            }

            //reset pager
            if (pagerAdapter != null) {
                // The old adapter is released before a fresh one is built for this entry. In the
                // new adapter, back on a page minimizes through PanelBackListener.
                pagerAdapter.release();
            }
            pagerAdapter = new WordDetailPagerAdapter(service, QuickSearchPanel.this);
            pagerAdapter.showDetails = false;
            pagerAdapter.backListener = new PanelBackListener(QuickSearchPanel.this);
            pagerAdapter.wordEntry = currentEntry;
            viewPager.setAdapter(pagerAdapter);
            soundFrame.setVisibility(View.VISIBLE);

            // Removing the earlier listener keeps one PagePositionListener on the pager, since a
            // new one is created for every result.
            if (pageListener != null)
                viewPager.removeOnPageChangeListener(pageListener);
            pageListener = new PagePositionListener(QuickSearchPanel.this);
            viewPager.addOnPageChangeListener(pageListener);
            // The tab strip is rebound after setAdapter so its tabs match the new adapter's pages.
            tabStrip.setViewPager(viewPager);
            progressBar.setVisibility(View.GONE);
            panelCover.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            //select the last page when the note is requested, else the first page
            if (pagerAdapter.getCount() > 0) {
                if (gotoNote) {
                    int index = pagerAdapter.getCount()-1;
                    if (index>=0) {
                        viewPager.setCurrentItem(index, false);
                    }
                }
                else viewPager.setCurrentItem(0, false);
                gotoNote = false;
            }
            contentFrame.findViewById(R.id.moveIcon).setVisibility(View.GONE);

            //adjustSoundPanel
            int marginDp = 50;
            if (AppSettings.isPremium(service) && currentEntry.getTabEntries().size()>0 && currentEntry.getTabEntries().get(0).getPartJumps().size()>1)
                marginDp = 85;
            int marginPx = AppUtils.dpToPx(marginDp, service);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) soundFrame.getLayoutParams();
            // Only the top margin is replaced; the other three keep their current values.
            layoutParams.setMargins(layoutParams.leftMargin, marginPx, layoutParams.rightMargin, layoutParams.bottomMargin);
            soundFrame.setLayoutParams(layoutParams);
            soundFrame.invalidate();

            refreshFavoriteState();

            // Only entries with more than one tab go to history. The not-found entry has a single
            // tab, so it is never recorded. Duplicates are detected by exact string equality of
            // getWord.
            if (entry.getTabEntries().size() > 1) {
                //add to history
                boolean found = false;
                for (int i = 0; i < wordHistory.size(); i++) {
                    if (wordHistory.get(i).getWord().equals(entry.getWord())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    wordHistory.add(entry);
                }
                // Only loads flagged 13 save the word to recents, and they do it on a new thread
                // so the database writes stay off this handler's thread.
                if (msg.what == 13) {
                    new Thread(new SaveWordTask(QuickSearchPanel.this, entry)).start();
                }
            }
            return false;
        }
    });


    /**
     * Builds the views and wires the buttons and the search panel, then starts the first lookup of
     * w with addToHistory true.
     */
    public QuickSearchPanel(OverlayService _service, String w, boolean anhviet) {
        super(_service, R.layout.overlay);

        ukFormatter = new TextToSpeechHelper(_service, Locale.UK);
        usFormatter = new TextToSpeechHelper(_service, Locale.US);
        service = _service;
        anhViet = anhviet;
        word = w;

        if (favoriteDb == null)
            favoriteDb = new DictionaryDbHelper(service);

        soundFrame = findViewById(R.id.frSound);
        viewPager = findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(3);
        viewPager.setPageMarginDrawable(R.color.background_color);

        // The pager is kept from taking focus, so focus stays with the title view, which requests
        // it just below.
        viewPager.setFocusableInTouchMode(false);
        viewPager.setFocusable(false);
        viewPager.setClickable(false);

        tabStrip = findViewById(R.id.tabs);

        titleView = findViewById(R.id.txtTitle);
        // A failure to take focus is ignored; the title still gets its key listener.
        try {
            titleView.requestFocusFromTouch();
        } catch (Exception ex) {
        }
        // Releasing the back key on the title minimizes the panel. Returning false leaves the
        // event to any other handlers.
        titleView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    minimize();
                }
                return false;
            }
        });

        searchContainer = findViewById(R.id.searchFragmentContainer);
        // The search panel reports chosen words back through loadNewWord and back presses through
        // PanelBackHandler.
        searchPanel = new QuickSearchPanel2(service);
        searchPanel.setLoadNewWord(QuickSearchPanel.this);
        searchPanel.setOnSearchPanel(new PanelSearchListener(this));
        searchContainer.removeAllViews();
        searchContainer.addView(searchPanel);
        searchPanel.setOnBackPress(new PanelBackHandler(this));

        progressBar = findViewById(R.id.progress_bar);
        panelCover = findViewById(R.id.panel_detail_cover);

        //btnClear
        View btnClear = findViewById(R.id.btnClear);
        btnClear.setVisibility(View.GONE);

        soundPanel = findViewById(R.id.soundPanel);
        soundPanel.setVisibility(View.GONE);
        soundPanelUS = findViewById(R.id.soundPanelUS);
        soundPanelUS.setVisibility(View.GONE);
        labelUK = findViewById(R.id.txtLabelUK);

        btnSound = findViewById(R.id.btnSound);
        btnSound.setEnabled(true);
        // Each press plays the UK audio of the current entry, if one is loaded. The button is
        // disabled for 600 ms to absorb repeated taps.
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEntry != null)
                    currentEntry.preLoadSoundUK(service, new Handler(new UkSoundHandler(QuickSearchPanel.this)));
                btnSound.setEnabled(false);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (btnSound != null)
                            btnSound.setEnabled(true);
                    }
                }, 600);
            }
        });
        btnSoundUS = findViewById(R.id.btnSoundUS);
        btnSoundUS.setEnabled(true);
        // Same as the UK button, but for US audio, with the same 600 ms lockout.
        btnSoundUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEntry != null)
                    currentEntry.preLoadSoundUS(service, new Handler(new UsSoundHandler(QuickSearchPanel.this)));
                btnSoundUS.setEnabled(false);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnSoundUS.setEnabled(true);
                    }
                }, 600);
            }
        });


        btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu file depends on whether the panel is currently expanded.
                PopupMenu popupMenu = new PopupMenu(service, btnMenu);
                if (expanded)
                    popupMenu.getMenuInflater().inflate(R.menu.menu_quick_trans_maximize, popupMenu.getMenu());
                else
                    popupMenu.getMenuInflater().inflate(R.menu.menu_quick_trans, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem mi) {
                        switch (mi.getItemId()) {
                            // Opens the main app in a new task, clearing activities above it, and
                            // stops the overlay service after 500 ms.
                            case R.id.menu_quick_open_dic:
                                OverlayService.stopDelayed(500);

                                Intent i = new Intent(service, HomeActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                service.startActivity(i);

                                break;
                            // If expanded, the panel first returns to the size saved when it was
                            // maximized, then minimizes.
                            case R.id.menu_quick_move:
                                if (expanded) {
                                    findViewById(R.id.icon_conner).setVisibility(View.VISIBLE);
                                    setContentSize(viewWidth,viewHeight);
                                    QuickSearchPanel.this.expanded = false;
                                }
                                minimize();
                                break;
                            case R.id.menu_quick_normalize:
                                findViewById(R.id.icon_conner).setVisibility(View.VISIBLE);
                                setContentSize(viewWidth,viewHeight);
                                QuickSearchPanel.this.expanded = false;
                                break;
                            case R.id.menu_quick_maximize:
                                // The measured size is saved before maximizing so that normalize
                                // and move can restore it later.
                                viewWidth = QuickSearchPanel.this.contentFrame.getMeasuredWidth();
                                viewHeight = QuickSearchPanel.this.contentFrame.getMeasuredHeight();
                                setContentSize(maxWidth,maxHeight);
                                findViewById(R.id.icon_conner).setVisibility(View.GONE);
                                QuickSearchPanel.this.expanded = true;
                                break;
                            case R.id.menu_quick_minimize:
                                minimize();
                                break;
                            // Stops the service at once and releases media players, the same as
                            // dropping the panel on the close zone.
                            case R.id.menu_quick_exit:
                                OverlayService.stopDelayed(0);
                                DictionaryUtils.releaseMediaPlayers();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        folderName = findViewById(R.id.txtFolderName);
        folderName.setVisibility(View.GONE);
        // Tapping the folder label opens the favorite dialog for the current word, with the fourth
        // argument set to true. The word is filled from the loaded entry when there is one, and a
        // Handler backed by ResetHandler is passed along.
        folderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favoriteDb == null) return;
                //add to favorite
                WordEntry word = new WordEntry();
                word.setWord(QuickSearchPanel.this.word);
                word.setType(QuickSearchPanel.this.get_dic_type());

                if (currentEntry != null) {
                    word.setFavorite(currentEntry.isFavorite());
                    word.setMean(currentEntry.getMean());
                    word.setPro(currentEntry.getPro());
                }

                WordFavoriteDialog.show(service, folderName, word, true, new Handler(new ResetHandler(QuickSearchPanel.this)));
            }
        });

        favLayout = findViewById(R.id.lnFav);
        favLayout.setVisibility(View.GONE);

        //favoriteIcon
        btnFavorite = findViewById(R.id.btnFavorite);
        // The star toggles the favorite. A word not yet saved opens the folder dialog; a saved one
        // is removed at once and a toast is shown. Either way the star is refreshed and favorites
        // are backed up.
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favoriteDb == null) return;
                //add to favorite
                WordEntry word = new WordEntry();
                word.setWord(QuickSearchPanel.this.word);
                word.setType(QuickSearchPanel.this.get_dic_type());

                if (!favoriteDb.isFavorite(QuickSearchPanel.this.word)) {
                    if (currentEntry != null) {
                        word.setFavorite(currentEntry.isFavorite());
                        word.setMean(currentEntry.getMean());
                        word.setPro(currentEntry.getPro());
                    }
                    WordFavoriteDialog.show(service, btnFavorite, word, false, new Handler(new ResetHandler(QuickSearchPanel.this)));
                }
                else {
                    //remove favorite
                    favoriteDb.removeFavorite(QuickSearchPanel.this.word);
                    Toast.makeText(service, service.getString(R.string.remove_favorite_success, QuickSearchPanel.this.word), Toast.LENGTH_LONG).show();
                }
                refreshFavoriteState();
                app.util.AppUtils.backupFavorites(service, false, null);
            }
        });

        // The first lookup always adds to history. refreshFavoriteState runs before the result
        // arrives, so at this point it works from the word alone.
        loadEntry(true);

        refreshFavoriteState();
    }

    /**
     * Builds the fallback shown when a lookup yields nothing: one tab of type 9 holding the
     * not-found message. Because it has only one tab, it never enters history.
     */
    private WordDetailEntry getErrorWordDetailEntry() {
        //create result as Word Not Found
        WordDetailEntry entry = new WordDetailEntry();
        TabEntry tabEntry = new TabEntry();
        tabEntry.setContent(service.getString(R.string.word_not_found));
        tabEntry.setType(9);
        tabEntry.setName(service.getString(R.string.tab_error));
        entry.getTabEntries().add(tabEntry);
        return entry;
    }

    /**
     * Dropping the panel on the close zone stops the service immediately and releases the media
     * players.
     */
    @Override
    public void onCloseZone() {
        OverlayService.stopDelayed(0);
        DictionaryUtils.releaseMediaPlayers();
    }

    @Override
    public void onEntryLoaded(WordDetailEntry entry) {
    }

    /**
     * After the given duration, the search panel checks the clipboard.
     */
    @Override
    public void animateOpen(int dur) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchPanel != null) {
                    searchPanel.checkClipboard();
                }
            }
        }, dur);
    }

    @Override
    public void maximize() {
        super.maximize();
        //refresh the favorite state once the panel is resized
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFavoriteState();
            }
        }, 400);
    }

    public void setGotoNote(boolean gotoNote) {
        this.gotoNote = gotoNote;
    }


    /**
     * Sets the container's end margin to its start margin plus 10 raw pixels, not dp. This is used
     * when the word has no favorite folder.
     */
    public void expandSearchMargin() {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchContainer.getLayoutParams();
        layoutParams.setMarginEnd(layoutParams.getMarginStart()+10);
        searchContainer.setLayoutParams(layoutParams);
        searchContainer.invalidate();
        invalidate();
    }
    /**
     * Sets the end margin to 115dp, converted to pixels. This is used while the folder label is
     * visible.
     */
    public void resetSearchMargin() {
        int defMargin = AppUtils.dpToPx(115, service);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchContainer.getLayoutParams();
        layoutParams.setMarginEnd(defMargin);
        searchContainer.setLayoutParams(layoutParams);
        searchContainer.invalidate();
        invalidate();
    }

    /**
     * Looks up the favorite folder of word and syncs the UI. With a folder, the label shows its
     * name in upper case, the star is filled and the margin is reset. Without one, the label is
     * hidden, the star is outlined and the margin is expanded. The favorite flag of currentEntry
     * follows the same test.
     */
    public final void refreshFavoriteState() {
        if (favoriteDb != null && word != null) {
            FolderEntry favoriteFolder = favoriteDb.getFavoriteFolder(service, word);
            if (favoriteFolder!=null) {
                folderName.setVisibility(View.VISIBLE);
                folderName.setText(favoriteFolder.getName().toUpperCase());
                btnFavorite.setImageResource(R.drawable.star_fill_yellow);

                resetSearchMargin();
            } else {
                folderName.setVisibility(View.GONE);
                btnFavorite.setImageResource(R.drawable.star_line_white);
                expandSearchMargin();
            }

            if (currentEntry != null) {
                currentEntry.setFavorite(favoriteFolder!=null);
            }
        }
    }

    //load and show a new word; a leading ".." selects the Vietnamese-English dictionary
    @Override
    public void loadNewWord(String newWord, boolean anhViet, boolean addToHistory) {
        // Null, empty or all-blank input is ignored.
        if (newWord != null && !newWord.trim().equals("")) {
            // A ".." prefix forces anhViet to false whatever the argument says. A single "." is
            // stripped but keeps the argument's choice. Example: "..word" loads "word" with
            // anhViet false, and ".word" loads "word" with the given anhViet.
            QuickSearchPanel.this.anhViet = newWord.startsWith("..") ? false : anhViet;

            if (searchPanel != null) {
                searchPanel.hideSearchResults();
                searchPanel.hideKeyboard();
            }

            if (newWord.startsWith("..")) {
                newWord = newWord.substring(2);
            } else if (newWord.startsWith(".")) {
                newWord = newWord.substring(1);
            }

            this.word = newWord;

            loadEntry(addToHistory);
            if (searchPanel.editFocusBack!=null) {
                searchPanel.editFocusBack.requestFocus();
            }
        }
    }

    /**
     * Looks the word up in the background. It captures word, anhViet and a new generation number
     * first, so later changes to those fields do not affect this run.
     */
    public final void loadEntry(boolean addToHistory) {
        if (word == null || word.trim().equals("")) return;
        favLayout.setVisibility(View.VISIBLE);
        final String word = this.word;
        final boolean anhViet = this.anhViet;
        final int generation = ++loadGeneration;

        new Thread(new Runnable() {
            public void run() {

                if (service == null) return;
                WordDetailEntry entry;

                // Each database is opened and closed within this one run.
                if (anhViet) {
                    WordDatabase database = new WordDatabase(service);
                    entry = database.getWordDetail(word);
                    database.closeDatabase();
                } else {
                    WordDictionaryDb dictionaryDb = new WordDictionaryDb(service);
                    entry = dictionaryDb.getWordDetail(word, service);
                    dictionaryDb.closeDatabase();
                }

                // On a miss, a query containing a space in anhViet mode goes to the text
                // translator activity on the main thread, and the panel is minimized with no
                // message sent. Any other miss falls back to DictionaryUtils.buildWordDetail.
                if (entry == null) {
                    //phrases missing from the dictionary go to the text translator
                    if (word.contains(" ") && anhViet) {
                        if (Looper.getMainLooper() != null) {
                            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    // A newer load started in the meantime cancels this hand-off.
                                    if (generation != loadGeneration) return;
                                    String text = word;
                                    Intent intent = new Intent("com.vn.telveno.e.v.TranslateTextActivity");
                                    intent.putExtra("target", "vi");
                                    intent.putExtra("isAnhViet", anhViet);
                                    intent.putExtra("check_exist", false);
                                    intent.putExtra("q", text.trim());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    getContext().startActivity(intent);
                                    minimize();
                                }
                            });
                            return;
                        }
                    } else {
                        entry = DictionaryUtils.buildWordDetail(service, word, anhViet);
                    }
                }

                // A still-null entry becomes the not-found entry. A found entry gets its saved
                // note as an image tab (type 8, anhViet only) and a note tab (type 7), appended
                // last, which is why gotoNote selects the final page.
                if (entry == null) entry = getErrorWordDetailEntry();
                else {
                    // Without a favorites database, the note is an empty string.
                    String note = favoriteDb!=null ? favoriteDb.getNote(entry.getWord()) : "";
                    if (anhViet) {
                        TabEntry tabImage = new TabEntry();
                        tabImage.setContent(note);
                        tabImage.setNewContent(note);
                        tabImage.setType(8);
                        tabImage.setName(getContext().getString(R.string.tab_image));
                        entry.getTabEntries().add(tabImage);
                    }

                    TabEntry tabNote = new TabEntry();
                    tabNote.setContent(note);
                    tabNote.setNewContent(note);
                    tabNote.setType(7);
                    tabNote.setName(getContext().getString(R.string.tab_note));
                    entry.getTabEntries().add(tabNote);
                }

                //point the dic_ references of these tabs to their dic_quick_ variants
                if (entry != null && entry.getTabEntries() != null) {
                    for (TabEntry tab : entry.getTabEntries()) {
                        if (tab.getType() != 1 && tab.getType() != 5 && tab.getType() != 3) {
                            continue;
                        }
                        // replace rewrites every occurrence; for example, "dic_a dic_b" becomes
                        // "dic_quick_a dic_quick_b".
                        tab.setContent(tab.getContent().replace("dic_", "dic_quick_"));
                    }
                }

                // The message code tells the handler whether to record the word (13 for loads added
                // to history, -1 for all others), and the entry travels as the message object.
                Message msg = messageHandler.obtainMessage(addToHistory ? 13 : -1, generation, 0, entry);
                // The handler runs on its own looper's thread, where arg1 is compared with
                // loadGeneration to drop stale results.
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

}
