/*
 * Screen of genre ranking pages, one pager page per genre tab fetched from WebtoonAPI. A response
 * without tabs is turned into an error, which shows the error view; retrying runs the load again.
 * On success, the tab list fills the TabLayout, the GenreTabHelper and the pager adapter, and
 * bindTabs keeps the pager, the tabs and the helper in step. The adapter converts between pager
 * positions and data positions in every direction. genreCode, taken from an intent extra or a deep
 * link's "genre" query parameter, picks the page to open on.
 */
package com.naver.linewebtoon.discover;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.toolbar.ActionBarConfig;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.util.ListUtils;
import com.naver.linewebtoon.common.widget.GenreSelectEvent;
import com.naver.linewebtoon.common.widget.GenreSelectListener;
import com.naver.linewebtoon.common.widget.GenreTabHelper;
import com.naver.linewebtoon.discover.ranking.GenreRankingFragment;
import com.naver.linewebtoon.event.DiscoverTopBinding;
import com.naver.linewebtoon.title.challenge.model.DiscoverGenreTabResult;
import com.naver.linewebtoon.title.genre.model.DiscoverGenreTab;
import com.naver.linewebtoon.webtoon.BaseFragmentPagerAdapter;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 장르 BEST 차트
 */
@TrackingScreen("ChallengeRank")
public class DiscoverTopActivity extends RxOrmBaseActivity {

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance, which then receives the genre through
     * onNewIntent.
     */
    public static void startDiscoverTop(Context context, String genreCode) {
        Intent intent = new Intent(context, DiscoverTopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("genreCode", genreCode);
        context.startActivity(intent);
    }

    private GenreTabHelper genreTabHelper;

    private DiscoverTopBinding binding;
    
    private TabLayout tabLayout;
    /**
     * Starts empty, so genre lookups return position 0 until tabs arrive.
     */
    private List<DiscoverGenreTab> genreTabs = new ArrayList<>();
    private DiscoverPagerAdapter adapter;

    private String genreCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.discover_top);

        // The intent is read only on a first start. A deep-link URI takes precedence over the
        // extra. A null or unknown code later resolves to the first tab.
        if (savedInstanceState == null) {
            Uri contentUri = getIntent().getData();
            if (contentUri == null) {
                genreCode = getIntent().getStringExtra("genreCode");
            } else {
                genreCode = contentUri.getQueryParameter("genre");
            }
        }

        ActionBarConfig actionBarConfig = new ActionBarConfig(this, "DiscoverRanking", "DiscoverRankingSearch");
        actionBarConfig.setTitle(getString(R.string.discover_genre_top));
        binding.toolbar.setActionBarConfig(actionBarConfig);
        tabLayout = binding.tabLayout;
        genreTabHelper = new GenreTabHelper();
        genreTabHelper.setCategory("DiscoverRanking");

        // Installs an empty adapter straight away, so restoreCurrentPage can run before any tabs
        // have loaded.
        loadGenreTabs();
        setupRetry();

        binding.setGenreTabHelper(genreTabHelper);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // startDiscoverTop brings this screen forward; its genre becomes the shown page.
        genreCode = intent.getData() == null ? intent.getStringExtra("genreCode") : intent.getData().getQueryParameter("genre");
        restoreCurrentPage(binding.viewPager);
    }

    private void bindTabs(ViewPager viewPager, TabLayout tabLayout, GenreTabHelper genreTabHelper) {
        // Translates pager positions to data positions before handing them to the stock listener,
        // so the tab indicator follows the tab index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(getAdapter().toDataPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(getAdapter().toDataPosition(position));

                // Any failure while looking up the genre or building the event label is logged
                // instead of thrown. A code "ABC" produces the action "DiscoverRankingabcView".
                try {
                    genreTabHelper.setSelectedPosition(getAdapter().toDataPosition(position));
                    GaTracker.sendEvent("DiscoverRanking", "DiscoverRanking" + getAdapter().getItems().get(getAdapter().toDataPosition(position)).getCode().toLowerCase() + "View", "display");
                } catch (Exception e) {
                    AppLogger.error(e);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab indexes are data positions and must be converted before moving the pager.
                viewPager.setCurrentItem(getAdapter().toPagerPosition(position));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        genreTabHelper.setGenreSelectListener(new GenreSelectListener() {
            @Override
            public void onGenreSelected(GenreSelectEvent event) {
                // An unknown code falls back to position 0.
                viewPager.setCurrentItem(getAdapter().toPagerPosition(findGenreTabPosition(event.getCode())));
            }
        });

        // Posted so that the jump runs on a later pass of the UI thread, after showGenreTabs has
        // returned.
        viewPager.post(() -> restoreCurrentPage(viewPager));
    }

    private DiscoverPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the index of the first tab whose code equals the genre. An empty genre, an empty tab
     * list or no match gives 0. Example: tabs A, B, C with genre "B" give 1.
     */
    private int findGenreTabPosition(String genre) {
        if (TextUtils.isEmpty(genre) || ListUtils.isEmpty(getGenreTabs())) {
            return 0;
        }
        List<DiscoverGenreTab> genreTabs = getGenreTabs();
        for (int i = 0; i < genreTabs.size(); i++) {
            DiscoverGenreTab tab = genreTabs.get(i);
            if (TextUtils.equals(tab.getCode(), genre)) {
                return i;
            }
        }
        return 0;
    }

    private List<DiscoverGenreTab> getGenreTabs() {
        return genreTabs;
    }

    private void hideView(View view) {
        // Null views are ignored, and the visibility is set only when it actually changes.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the adapter and subscribes again. checkGenreTabs sends empty results down
     * the error path.
     */
    private void loadGenreTabs() {
        ViewPager viewPager = binding.viewPager;
        adapter = new DiscoverPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        addDisposable(WebtoonAPI.challengeGenreTabList().map(DiscoverTopActivity::checkGenreTabs)
                        .subscribe(
                                resultWrapper -> showGenreTabs(viewPager, resultWrapper),
                                throwable -> onGenreTabsError(throwable)
                        ));
    }

    private void setupRetry() {
        binding.errorView.setOnRetryListener(() -> retryLoad());
    }

    private void restoreCurrentPage(ViewPager viewPager) {
        // false jumps to the page without a scroll animation.
        viewPager.setCurrentItem(getAdapter().toPagerPosition(findGenreTabPosition(genreCode)), false);
    }

    // Rejects a response without any genre tab so that the error view is shown.
    static DiscoverGenreTabResult.ResultWrapper checkGenreTabs(DiscoverGenreTabResult.ResultWrapper resultWrapper)
            throws Exception {
        // A null wrapper, a null tab list and an empty list are all rejected the same way.
        if (resultWrapper == null || resultWrapper.getGenreTabList() == null
                || ListUtils.isEmpty(resultWrapper.getGenreTabList().getGenreTabs())) {
            throw new RuntimeException("Genre Tab is Empty");
        }
        return resultWrapper;
    }

    private void showGenreTabs(ViewPager viewPager, DiscoverGenreTabResult.ResultWrapper resultWrapper) throws Exception {
        // Must be set before bindTabs posts restoreCurrentPage, because findGenreTabPosition reads
        // this list.
        genreTabs = resultWrapper.getGenreTabList().getGenreTabs();
        genreTabHelper.setGenreTabs(resultWrapper.getGenreTabList().getGenreTabs());

        // Clears the old tabs so that a reload does not append duplicates.
        tabLayout.removeAllTabs();

        for (DiscoverGenreTab genreTab : resultWrapper.getGenreTabList().getGenreTabs()) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(genreTab.getName());
            tabLayout.addTab(tab);
        }

        // The adapter gets the same list, so tab indexes and data positions line up.
        getAdapter().setItems(resultWrapper.getGenreTabList().getGenreTabs());
        getAdapter().notifyDataSetChanged();
        bindTabs(viewPager, tabLayout, genreTabHelper);
        hideView(binding.errorView);
    }

    private void onGenreTabsError(Throwable e) throws Exception {
        AppLogger.error(e);
        // The error view's retry listener, set in setupRetry, calls loadGenreTabs again.
        showView(binding.errorView);
    }

    private void retryLoad() {
        loadGenreTabs();
    }

    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getItem converts the pager position to a data index and builds the ranking fragment for that
     * tab's genre code.
     */
    class DiscoverPagerAdapter extends BaseFragmentPagerAdapter<DiscoverGenreTab> {

        DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            int index = toDataPosition(position);
            return GenreRankingFragment.newInstance(getItems().get(index).getCode());
        }
    }
}
