package app.search.fragment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.chat.net.AppSettings;
import app.dialog.ops.UpgradeClickListener;
import app.dialog.ops.WordActionDialog;
import app.quicksearch.overlay.QuickSearchPanel;
import app.quicksearch.overlay.QuickSearchPanel2;

import com.ralberex.downloader.me.control.ImageDetail;
import com.ralberex.downloader.me.control.WebviewDetail;
import com.ralberex.downloader.me.entry.LoadNewWord;
import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.WordDetailActivityNew;

import java.util.ArrayList;

/**
 * Pager adapter for one word's detail: a page per tab of wordEntry, titled with the tab's name.
 * Type 7 is the note page, type 8 the picture page, and every other tab is HTML shown in a
 * WebviewDetail whose links load words through the loader.
 */
public class WordDetailPagerAdapter extends PagerAdapter {
    public final Context context;
    public final LoadNewWord loader;
    public WordDetailEntry wordEntry;
    /**
     * Whether the HTML pages take focus. The quick-translate overlay turns this off so its search
     * box keeps the keyboard.
     */
    public boolean showDetails = true;
    /**
     * Handed to the note page, which asks it first when back is released in the note box.
     */
    public QuickSearchPanel2.BackPressListener backListener;
    /**
     * The HTML pages made so far; release() frees their WebViews.
     */
    public ArrayList<WebviewDetail> pages = new ArrayList<>();

    public WordDetailPagerAdapter(Context context, LoadNewWord loader) {
        this.context = context;
        this.loader = loader;
    }

    public TabEntry getTab(int position) {
        if (wordEntry == null || wordEntry.getTabEntries() == null
                || position < 0 || position >= wordEntry.getTabEntries().size()) {
            return null;
        }
        return wordEntry.getTabEntries().get(position);
    }

    @Override
    public int getCount() {
        if (wordEntry == null || wordEntry.getTabEntries() == null) return 0;
        return wordEntry.getTabEntries().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabEntry tab = getTab(position);
        return tab == null ? "" : tab.getName();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TabEntry tab = getTab(position);
        View page;
        if (tab != null && tab.getType() == 7) {
            page = new WordActionDialog(context, wordEntry, tab, backListener);
        } else if (tab != null && tab.getType() == 8) {
            ImageDetail imageDetail = new ImageDetail(context);
            // Pictures are a premium feature; others get a page that leads to the upgrade.
            if (AppSettings.isPremium(context)) {
                if (imageDetail.webView != null) {
                    WordEntry word = new WordEntry();
                    word.setWord(wordEntry.getWord());
                    imageDetail.webView.loadUrl(word.getImgPath_IncOnline(true, context, 0, false));
                }
            } else {
                // The empty web view is hidden so a tap reaches the page, which leads to the
                // upgrade.
                if (imageDetail.progressBar != null) {
                    imageDetail.progressBar.setVisibility(View.GONE);
                }
                if (imageDetail.webView != null) {
                    imageDetail.webView.setVisibility(View.GONE);
                }
                TextView upgradeText = new TextView(context);
                upgradeText.setText(R.string.vip_request);
                upgradeText.setGravity(Gravity.CENTER);
                imageDetail.addView(upgradeText, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageDetail.setOnClickListener(new UpgradeClickListener(imageDetail));
            }
            page = imageDetail;
        } else {
            WebviewDetail detail = new WebviewDetail(context, showDetails);
            detail.setLoadNewWord(loader);
            if (loader instanceof WordDetailActivityNew) {
                detail.setTTS(((WordDetailActivityNew) loader).ttsUk);
            } else if (loader instanceof QuickSearchPanel) {
                detail.setTTS(((QuickSearchPanel) loader).ukFormatter);
            }
            detail.showTab(tab);
            // The part-jump buttons are for premium users.
            detail.setEnableHeader(AppSettings.isPremium(context));
            pages.add(detail);
            page = detail;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        container.removeView(page);
        if (page instanceof WebviewDetail) {
            ((WebviewDetail) page).release();
            pages.remove(page);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Frees the WebViews of every page still alive. The adapter is not used afterwards.
     */
    public void release() {
        for (WebviewDetail page : pages) {
            page.release();
        }
        pages.clear();
    }
}
