/*
 * Shows webtoon rankings with one tab and one pager page per genre ranking tab. onCreate picks the
 * starting genre code from a link, an intent extra or saved state, then setupGenreTabs loads
 * genres and ranking tabs together off the main thread, stores them in the view model, builds tabs
 * and pager items, and only then wires listeners in setupTabs and restores the page. Tab, pager
 * and genre helper selections are kept in step by converting between pager positions and list
 * positions through the adapter. genreCode records the shown genre and survives recreation and
 * relaunch.
 */
package com.naver.linewebtoon.webtoon.rank;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.naver.linewebtoon.common.logger.AppLogger;

import com.google.android.material.tabs.TabLayout;
import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.toolbar.ActionBarConfig;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.db.OrmRxHelper;
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper;
import com.naver.linewebtoon.common.executor.RxSchedulers;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.util.ListUtils;
import com.naver.linewebtoon.common.widget.GenreSelectEvent;
import com.naver.linewebtoon.common.widget.GenreTabHelper;
import com.naver.linewebtoon.common.widget.GenreSelectListener;
import com.naver.linewebtoon.event.WebtoonTopBinding;
import com.naver.linewebtoon.title.TitleUpdateWorker;
import com.naver.linewebtoon.title.genre.model.Genre;
import com.naver.linewebtoon.webtoon.BaseFragmentPagerAdapter;
import com.naver.linewebtoon.webtoon.model.BiFunctionModel;
import com.naver.linewebtoon.webtoon.model.GenreRankTab;
import com.tidee.ironservice.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@TrackingScreen("RankTitles")
public class WebtoonRankingActivity extends RxOrmBaseActivity {

    /**
     * Created before any data arrives, so it may be empty; toDataPosition and toPagerPosition map
     * between pager and list indices.
     */
    private GenreRankPagerAdapter pagerAdapter;
    private GenreRankViewModel viewModel;
    private String genreCode;           // the genre shown, kept in step with the page
    /**
     * Genre tab helper shared with the layout binding; it receives the loaded tabs and is told the
     * selected list position on each page change.
     */
    private GenreTabHelper pageTracker;

    /**
     * Called only after both data sets have been applied, so every listener here can index into
     * the adapter's items.
     */
    private void setupTabs(ViewPager viewPager, TabLayout tabLayout,
                           GenreTabHelper genreTabHelper) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll offsets are forwarded with the list position so the tab indicator follows
                // the tab that matches the page.
                super.onPageScrolled(getPagerAdapter().toDataPosition(position), positionOffset,
                        positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(getPagerAdapter().toDataPosition(
                        position));         // 슈퍼 클래스를 제거하면, 페이지전환시 탭 스크롤이 되지 않음
                pageTracker.setSelectedPosition(pagerAdapter.toDataPosition(position));

                try {
                    // Records the shown genre so saved state and restorePage return to it; any
                    // exception in this block is only logged and does not stop paging.
                    genreCode = pagerAdapter.getItems().get(pagerAdapter.toDataPosition(position)).getCode();
                    GaTracker.sendEvent(
                            "WebtoonPopular",
                            pagerAdapter.getItems().get(pagerAdapter.toDataPosition(position)).getCode().toLowerCase() + "View",
                            "display");

                    AppLogger.debug("nclick : %s", pagerAdapter.getItems().get(pagerAdapter.toDataPosition(position)).getCode().toLowerCase());
                } catch (Exception e) {
                    AppLogger.warn(e);
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {       // 탭 선택
                // Tab indices are list positions and must be converted before moving the pager;
                // the pager change then fires onPageSelected, which records the genre.
                int position = tab.getPosition();
                viewPager.setCurrentItem(getPagerAdapter().toPagerPosition(position));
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
            public void onGenreSelected(GenreSelectEvent selectEvent) {
                // An unknown code maps to index 0, so the pager falls back to the first genre.
                viewPager.setCurrentItem(getPagerAdapter().toPagerPosition(
                        findGenreIndex(selectEvent.getCode())));
            }
        });

        // Posted rather than run at once, so the jump happens after the current main-thread work,
        // once the pager has taken the new items.
        viewPager.post(() -> restorePage(viewPager));
    }

    private void startTitleUpdate() {
        TitleUpdateWorker.enqueueUpdate(this);
    }

    private GenreRankPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * A failure while creating the request is logged and replaced by an empty stream, which makes
     * the zip in setupGenreTabs complete without emitting, so no tabs are built.
     */
    private Observable<List<Genre>> loadGenres() {
        try {
            return DatabaseDualRWHelper.GenreListRequest.create(getOrmHelper()).observe();
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return Observable.empty();
    }

    /**
     * Linear search by code over the loaded tabs; returns 0 for an empty code, no loaded tabs or
     * no match. With tabs ordered A, B, C, code B gives 1.
     */
    private int findGenreIndex(String genreCode) {
        if (TextUtils.isEmpty(genreCode) || ListUtils.isEmpty(getGenreTabs())) {
            return 0;
        }
        List<GenreRankTab> dataList = getGenreTabs();
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).getCode(), genreCode)) {
                return i;
            }
        }
        return 0;
    }

    private List<GenreRankTab> getGenreTabs() {
        return viewModel.getGenreRankTabs();
    }

    /**
     * Ranking tabs sorted by ascending index, skipping rows whose code or name is null so every
     * tab has a label and a key for its page.
     */
    private Observable<List<GenreRankTab>> loadGenreTabs() {
        try {
            return OrmRxHelper.queryObservable(((OrmLiteOpenHelper) getOrmHelper())
                    .getGenreRankTabDao().queryBuilder()
                    .orderBy(GenreRankTab.COLUMN_INDEX, true)
                    .where().isNotNull("code").and().isNotNull("name"));
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return Observable.empty();
    }

    /**
     * 장르 리스트 가져오기
     */
    private void setupGenreTabs(final GenreTabHelper genreTabHelper, final TabLayout tabLayout, final ViewPager viewPager) {
        // The adapter is attached empty first, so pagerAdapter is set by the time onCreate
        // returns, before the data arrives.
        pagerAdapter = new GenreRankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // zip emits once both sources have emitted, pairing the first genre list with the first
        // tab list; work runs on the database executor and results arrive on the main thread,
        // where views may be changed.
        addDisposable(Observable.zip(loadGenres(), loadGenreTabs(), new BiFunction<List<Genre>, List<GenreRankTab>, BiFunctionModel<List<Genre>, List<GenreRankTab>>>() {

            @Override
            public BiFunctionModel<List<Genre>, List<GenreRankTab>> apply(List<Genre> genres, List<GenreRankTab> genreRankTabs) throws Exception {
                BiFunctionModel<List<Genre>, List<GenreRankTab>> bfModel = new BiFunctionModel<>();
                bfModel.setFirst(genres);
                bfModel.setSecond(genreRankTabs);
                return bfModel;
            }
        })
                .subscribeOn(Schedulers.from(RxSchedulers.getDbExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BiFunctionModel<List<Genre>, List<GenreRankTab>>>() {
                    @Override
                    public void accept(BiFunctionModel<List<Genre>, List<GenreRankTab>> bfModel) throws Exception {
                        // Both lists are kept in the view model, from which findGenreIndex reads
                        // the tabs.
                        viewModel.setGenres(bfModel.getFirst());
                        viewModel.setGenreRankTabs(bfModel.getSecond());
                        genreTabHelper.setGenreTabs(bfModel.getSecond());

                        // 탭 설정
                        for (GenreRankTab genre : bfModel.getSecond()) {
                            // One tab per ranking tab, in query order, so tab positions equal list
                            // positions.
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(genre.getName());
                            tabLayout.addTab(tab);
                        }

                        // Pager 설정
                        getPagerAdapter().setItems(bfModel.getSecond());    // Pager에 장르 반영
                        // Items must be set and announced before setupTabs, because its listeners
                        // and posted restorePage look up pages through these items.
                        getPagerAdapter().notifyDataSetChanged();    // Pager Update

                        // 이벤트, 복원 설정
                        setupTabs(viewPager, tabLayout, genreTabHelper);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Load errors are only logged; the screen then stays without tabs or
                        // pages.
                        AppLogger.error(e);
                    }
                }));
    }

    /**
     * Moves to the page of genreCode without animation; an unknown or empty code lands on the
     * first genre.
     */
    private void restorePage(ViewPager viewPager) {
        viewPager.setCurrentItem(getPagerAdapter().toPagerPosition(findGenreIndex(genreCode)), false);
    }

    public static void launch(Context context, String genreCode) {
        Intent intent = new Intent(context, WebtoonRankingActivity.class);
        // An existing instance is brought to the top with the activities above it cleared, and
        // with SINGLE_TOP it receives onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("genreCode", genreCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this)
                .get(GenreRankViewModel.class);

        WebtoonTopBinding binding = DataBindingUtil.setContentView(this, R.layout.webtoon_top);

        // The starting genre is read from the intent on first creation, and from the saved state
        // after recreation.
        if (savedInstanceState == null) {
            Uri data = getIntent().getData();

            if (data == null) {
                genreCode = getIntent().getStringExtra("genreCode");
            } else {
                // A link URI takes priority over the extra; its genre query parameter names the
                // starting genre.
                genreCode = data.getQueryParameter("genre");
            }
        } else {
            genreCode = savedInstanceState.getString("genreCode");
        }

        ActionBarConfig actionBarConfig = new ActionBarConfig(this, "WebtoonPopular", "Search");
        actionBarConfig.setTitle(getString(R.string.webtoon_genre_ranking));
        binding.toolbar.setActionBarConfig(actionBarConfig);

        TabLayout tabLayout = binding.tabLayout;
        ViewPager viewPager = binding.viewPager;

        pageTracker = new GenreTabHelper();
        pageTracker.setCategory("WebtoonPopular");

        startTitleUpdate();

        // 장르명 갱신및 이벤트 추가
        setupGenreTabs(pageTracker, tabLayout, viewPager);

        // The binding gets the same helper that setupGenreTabs fills and page changes update.
        binding.setGenreTabHelper(pageTracker);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // launch() reuses this screen; its genre becomes the shown page.
        genreCode = intent.getStringExtra("genreCode");
        // The pager is found by view id because the binding is not kept as a field; an unknown
        // code lands on the first page.
        restorePage(findViewById(R.id.view_pager));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that recreation shows the last viewed genre rather than the one it was launched
        // with.
        outState.putString("genreCode", genreCode);
    }

    class GenreRankPagerAdapter extends BaseFragmentPagerAdapter<GenreRankTab> {

        GenreRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // getItem receives a pager position; converting it gives each page the fragment for
            // the genre whose tab sits at that list position.
            int genrePosition = toDataPosition(position);
            return GenreRankFragment.newInstance(getItems().get(genrePosition).getCode());
        }
    }
}
