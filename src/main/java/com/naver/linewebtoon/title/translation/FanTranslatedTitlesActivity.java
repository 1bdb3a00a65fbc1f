/*
 * Shows fan-translated titles as a three-column grid under two full-width header rows, loading
 * pages from TranslationApi by language and sort order. onCreate takes the language from the
 * launching intent, then from the activity's stored preference, then "all". For "all" it fetches
 * the language list first and then the first page in update order; otherwise it sends the title
 * and language requests separately. Scrolling to the end requests the next page at the current
 * title count, guarded by the shared loading flag. Changing language, sort order or intent clears
 * the adapter and starts again at offset 0, and onStop stores the chosen language.
 */
package com.naver.linewebtoon.title.translation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.config.ApiConfig;
import com.naver.linewebtoon.common.network.UrlHelper;
import com.naver.linewebtoon.common.network.service.TranslationApi;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.widget.HighlightTextView;
import com.naver.linewebtoon.common.widget.RecyclerItemClickListener;
import com.naver.linewebtoon.cs.GCCHelpActivity;
import com.naver.linewebtoon.episode.list.TranslatedEpisodeListActivity;
import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.main.MainTab;
import com.naver.linewebtoon.title.translation.model.TranslatedTitle;
import com.naver.linewebtoon.title.translation.model.TranslatedTitleListResult;
import com.naver.linewebtoon.title.translation.model.TranslationLanguage;
import com.naver.linewebtoon.title.translation.model.TranslationLanguageResult;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of translated titles.
 */
@TrackingScreen("FanTranslateHome")
public class FanTranslatedTitlesActivity extends RxOrmBaseActivity {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TranslatedTitleAdapter adapter;
    private FragmentManager fragmentManager;
    private SharedPreferences preferences;
    private TranslatedTitleSortOrder sortOrder;
    private TranslationLanguage allLanguage;
    private View errorView;

    /**
     * Null until the language list arrives. After that it holds the server list with allLanguage
     * at index 0, which is the list the chooser dialog receives.
     */
    private List<TranslationLanguage> languages;
    /**
     * The code "all" stands for every language and is sent to the API as null. This value is saved
     * in onStop and read back in onCreate.
     */
    private String languageCode;

    /**
     * True while a title page request runs, so the scroll listener starts no new page. Success and
     * failure both clear it.
     */
    private boolean loading;

    /**
     * Created on the thread that builds the activity; used only to clear itemClickLocked one
     * second after a tap.
     */
    private Handler handler = new Handler();

    /**
     * Set for one second after a title tap, so a quick second tap does not open the episode list
     * twice.
     */
    private boolean itemClickLocked = false;

    /**
     * Saves the order in ApplicationPreferences so the next onCreate starts with it. It then drops
     * the loaded titles and fetches the first page for the current language in the new order.
     */
    private void changeSortOrder(TranslatedTitleSortOrder order) {
        sortOrder = order;
        ApplicationPreferences.getInstance().setTranslatedTitleSortOrder(order);
        adapter.clear();
        loadTitles(languageCode, 0);
    }

    /**
     * A failure on a later page keeps the loaded titles and shows no error; the error view appears
     * only when nothing is loaded. Clearing loading lets a further scroll ask for the page again.
     */
    private void onTitleLoadFailed() {
        loading = false;
        if (adapter.getTitleCount() == 0) {
            showErrorView();
        }
    }

    private void addTitles(TranslatedTitleListResult result) {
        loading = false;
        List<TranslatedTitle> titles = result.getTitleList();
        adapter.addTitles(titles);
    }

    /**
     * Errors are ignored here. languages keeps its old value, and showLanguageChooser does nothing
     * while it is still null.
     */
    private void loadLanguages() {
        addDisposable(requestLanguages()
                .subscribe(this::onLanguagesLoaded, throwable -> { }));
    }

    /**
     * Asks for 5 titles per page from offset, ordered by the enum name of sortOrder. The result
     * ends in addTitles or onTitleLoadFailed, both of which reset loading.
     */
    private void loadTitles(String languageCode, int offset) {
        addDisposable(requestTitles(5, 5, languageCode, offset, sortOrder.name())
                .subscribe(this::onTitlesLoaded, this::onTitlesLoadFailed));
        loading = true;
    }

    /**
     * A URI on the intent wins: its languageCode query parameter is used even when absent. A link
     * without that parameter yields null, and the extra is not checked. The string extra is read
     * only when there is no URI.
     */
    private String parseLanguageCode(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return intent.getStringExtra("languageCode");
        }
        return data.getQueryParameter("languageCode");
    }

    private void showLanguageChooser() {
        if (languages == null) {
            return;
        }

        LanguageChooserDialogFragment dialog = new LanguageChooserDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("languageList", new ArrayList<>(languages));
        args.putString("selectedLanguage", languageCode);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "languageChooser");
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a running instance, which then gets the intent in
     * onNewIntent instead of a new onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FanTranslatedTitlesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * flatMap asks for the first page only after the language list arrives, and a failure of
     * either shows the error view. This path loads 10 titles for every language in update order,
     * whatever sortOrder holds.
     */
    private void loadLanguagesThenTitles() {
        addDisposable(requestLanguages()
                .flatMap(this::onLanguagesForUpdate)
                .subscribe(this::onUpdateTitlesLoaded, this::onLanguageLoadError));
    }

    private Observable<TranslationLanguageResult> requestLanguages() {
        return TranslationApi.getTranslationLanguages();
    }

    /**
     * "all" is mapped to null for the API; for example "all" is sent as null while "es" is sent
     * unchanged. The current ApiEnvironment goes with each call.
     */
    private Observable<TranslatedTitleListResult> requestTitles(long resultCount, long pageSize, String languageCode, int offset, String orderType) {
        return TranslationApi.getTranslatedTitles(resultCount, pageSize, TextUtils.equals(languageCode, "all") ? null : languageCode, offset, orderType, ApiConfig.ApiEnvironment.current());
    }

    /**
     * Keeps the language list with allLanguage first, then returns the first title request for
     * flatMap to subscribe to. The list from the result is changed in place, so it must accept
     * inserts.
     */
    private ObservableSource<TranslatedTitleListResult> onLanguagesForUpdate(TranslationLanguageResult result) throws Exception {
        languages = result.getLanguages();
        languages.add(0, allLanguage);
        return requestTitles(10, 10, null, 0, TranslatedTitleSortOrder.UPDATE.name());
    }

    private void onUpdateTitlesLoaded(TranslatedTitleListResult result) throws Exception {
        addTitles(result);
    }

    private void onLanguageLoadError(Throwable throwable) throws Exception {
        AppLogger.logError(throwable);
        showErrorView();
    }

    private void unlockItemClick() {
        itemClickLocked = false;
    }

    private void onLanguageSelected(TranslationLanguage language) {
        adapter.clear();
        languageCode = language.getLanguageCode();
        loadTitles(languageCode, 0);
        adapter.setLanguageName(language.getLanguageName());
    }

    /**
     * Returns true only for an unlocked tap on a title position. The lock is set before the title
     * is looked up, so a tap whose item is null still blocks taps for one second. The GA event
     * carries the adapter position and the title number.
     */
    private boolean onTitleItemClick(View view, int position) {
        // Header cannot be clicked
        if (position >= 2 && !itemClickLocked) {
            itemClickLocked = true;
            handler.postDelayed(this::unlockItemClick, 1000L);
            TranslatedTitle item = adapter.getItem(position);
            if (item != null) {
                GaTracker.sendEvent("FanTranslation", "FanTranslationContent",
                        position, String.valueOf(item.getTitleNo()));
                TranslatedEpisodeListActivity.start(
                        FanTranslatedTitlesActivity.this,
                        item.getTitleNo(),
                        item.getLanguageCode(),
                        item.getTeamVersion()
                );
            }
            return true;
        }
        return false;
    }

    /**
     * Used when starting with one language. It puts allLanguage first, then sets the header label
     * to the name of the language whose code matches languageCode; with no match the label stays
     * as it was.
     */
    private void onLanguagesLoaded(TranslationLanguageResult result) throws Exception {
        languages = result.getLanguages();
        languages.add(0, allLanguage);

        for (TranslationLanguage language : languages) {
            if (TextUtils.equals(language.getLanguageCode(), languageCode)) {
                adapter.setLanguageName(language.getLanguageName());
            }
        }
    }

    private void onTitlesLoaded(TranslatedTitleListResult result) throws Exception {
        addTitles(result);
    }

    private void onTitlesLoadFailed(Throwable throwable) throws Exception {
        onTitleLoadFailed();
    }

    private void onRetryClick(View view) {
        retry();
    }

    private void onSuggestDownloadClick(View view) {
        openMyDownloads();
    }

    /**
     * Brings an existing MainActivity to the front through CLEAR_TOP and SINGLE_TOP, with the My
     * Downloads sub tab named in the extra.
     */
    protected void openMyDownloads() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("sub_tab", MainTab.SubTab.MY_DOWNLOADS.getTabName());
        startActivity(intent);
    }

    /**
     * Reloads the first page: for all languages the same path as a start without a stored
     * language, for one language its titles and then the language list.
     */
    public void retry() {
        if (TextUtils.equals(languageCode, "all")) {
            loadLanguagesThenTitles();
        } else {
            loadTitles(languageCode, 0);
            loadLanguages();
        }
        // Hidden right away; a request that fails with no titles loaded shows it again through
        // showErrorView.
        errorView.setVisibility(View.GONE);
    }

    /**
     * Inflates the stub once and keeps the result. After inflation the stub is gone from the
     * layout, so later calls reuse errorView, and both buttons are wired only at that first
     * inflation.
     */
    protected void showErrorView() {
        if (errorView == null) {
            ViewStub errorViewStub = (ViewStub) findViewById(R.id.error_retry);
            if (errorViewStub != null) {
                errorView = errorViewStub.inflate();
                errorView.findViewById(R.id.retry).setOnClickListener(this::onRetryClick);
                ((HighlightTextView) errorView.findViewById(R.id.suggest_download)).setHighlightWordResIds(R.string.suggest_my_download_highlight);
                errorView.findViewById(R.id.suggest_download).setOnClickListener(this::onSuggestDownloadClick);
            }
        }
        if (errorView != null) {
            if (errorView.getVisibility() != View.VISIBLE) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof LanguageChooserDialogFragment) {
            LanguageChooserDialogFragment dialog = (LanguageChooserDialogFragment) fragment;
            dialog.setListener(this::onLanguageSelected);
        }
    }

    /**
     * Opens the fan translation help page in GCCHelpActivity. The URL is chosen by the language of
     * the locale stored in ApplicationPreferences.
     */
    public void onClickHeader(View view) {
        GaTracker.trackEvent("FanTranslation", "FanTranslationBanner");
        String host = UrlHelper.getUrl(R.id.help_fan_translate, ApplicationPreferences.getInstance().getLocale().getLanguage());
        Intent intent = new Intent(this, GCCHelpActivity.class);
        intent.putExtra("url", host);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fan_translation_titles);

        // Read before any request, because the first page request uses it.
        sortOrder = ApplicationPreferences.getInstance().getTranslatedTitleSortOrder();

        // Built locally with code "all". It is the entry put at the head of the server language
        // list, and its name is the header label for the all-languages view.
        allLanguage = new TranslationLanguage();
        allLanguage.setLanguageName(getString(R.string.all_languages));
        allLanguage.setLanguageCode("all");

        fragmentManager = getSupportFragmentManager();

        recyclerView = (RecyclerView) findViewById(R.id.title_list);

        adapter = new TranslatedTitleAdapter(this);
        adapter.setLanguageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaTracker.trackEvent("fan.languages", "");
                showLanguageChooser();
            }
        });
        setTitle(getString(R.string.fan_translation));

        layoutManager = new GridLayoutManager(this, 3);
        // With 3 columns, positions 0 and 1 each take a whole row and every later position takes
        // one cell. For example, titles at positions 2, 3 and 4 share a row, and position 5 starts
        // the next row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls load more; dy of 0 or less is an upward scroll or none.
                if (dy <= 0) {
                    return;
                }

                if (!loading) {
                    // The next page is requested once the last item is visible; for example, with
                    // 12 items it fires when position 11 shows. Math.max keeps count at 0 for an
                    // empty adapter. The offset comes from getTitleCount rather than getItemCount.
                    int count = Math.max(0, adapter.getItemCount() - 1);
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    if (lastVisibleItem >= count) {
                        int offset = Math.max(0, adapter.getTitleCount());
                        loadTitles(languageCode, offset);
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                this::onTitleItemClick));

        preferences = getPreferences(MODE_PRIVATE);

        // The intent is read only on a fresh start. After recreation languageCode is still null
        // here, so the value saved in onStop is used.
        if (savedInstanceState == null) {
            languageCode = parseLanguageCode(getIntent());
        }
        if (languageCode == null) {
            languageCode = preferences.getString("languageCode", null);
        }
        // With nothing chosen, the all-languages label shows at once, and the language list loads
        // before the first page.
        if (languageCode == null) {
            languageCode = "all";
            adapter.setLanguageName(allLanguage.getLanguageName());
            loadLanguagesThenTitles();
        } else {
            loadTitles(languageCode, 0);
            loadLanguages();
        }

        // The all-languages path does not go through loadTitles, so this keeps the scroll listener
        // from requesting a page before the first one arrives.
        loading = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fan_translated_title_menu, menu);
        // Checks the entry of the current order, found by the enum's menu id.
        menu.findItem(sortOrder.getMenuId()).setChecked(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String languageCode = parseLanguageCode(intent);
        if (languageCode != null && !TextUtils.equals(languageCode, this.languageCode)) {
            this.languageCode = languageCode;
            adapter.clear();
            loadTitles(languageCode, 0);
            loadLanguages();
            loading = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only a sort entry other than the current order changes anything. Picking the checked
        // entry, or any other menu item, falls through and logs the generic "Sort" event.
        for (TranslatedTitleSortOrder order : TranslatedTitleSortOrder.values()) {
            if (id == order.getMenuId()) {
                if (order != sortOrder) {
                    item.setChecked(true);
                    changeSortOrder(order);
                    GaTracker.trackEvent("FanTranslation", order.getNClicks());
                    return super.onOptionsItemSelected(item);
                }
            }
        }
        GaTracker.trackEvent("FanTranslation", "Sort");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.nhncorp.nstatlog.ace.a.a().l("FanTranslation");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop, so the next onCreate, including one after recreation, starts with
        // this language.
        preferences.edit().putString("languageCode", languageCode).apply();
    }
}
