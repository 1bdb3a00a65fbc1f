/*
 * Builds a title's information screen from three independent loads started in onCreate for a title
 * number taken from the intent or the saved bundle. A TitleLoadTask delivers the title, whose
 * weekday WeekdayTask completes from the local database before showing the synopsis and update
 * status. A translation-status request fills a grid of languages, and an author-info request fills
 * up to two author fragments. Related titles appear only when the authors list no other titles.
 * Each section inflates its view stub only when there is something to show, and the sections can
 * fill in any order.
 */
package com.naver.linewebtoon.episode.list.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.gridlayout.widget.GridLayout;

import com.naver.linewebtoon.common.logger.AppLogger;

import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.executor.RxSchedulers;
import com.naver.linewebtoon.common.glide.GlideImageLoader;
import com.naver.linewebtoon.common.network.service.TranslationApi;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.task.TitleLoadTask;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.util.ContentFormatUtils;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.episode.list.TranslatedEpisodeListActivity;
import com.naver.linewebtoon.episode.list.model.AuthorInfo;
import com.naver.linewebtoon.episode.list.model.RelatedTitle;
import com.naver.linewebtoon.episode.list.model.TranslatedLanguageInfo;
import com.naver.linewebtoon.episode.list.model.WebtoonTranslationStatus;
import com.naver.linewebtoon.title.TitleStatus;
import com.naver.linewebtoon.title.model.WebtoonTitle;
import com.naver.linewebtoon.util.ViewClickUtils;
import com.nhncorp.nstatlog.ace.a;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.List;

@TrackingScreen("WebtoonTitleInfo")
public class TitleInfoActivity extends RxOrmBaseActivity
    implements TitleLoadTask.TitleLoadListener {

  /**
   * Comes from the "titleNo" extra (0 if absent) or the saved bundle; every load and WeekdayTask's
   * database query use it.
   */
  private int titleNo;

  private TextView synopsisView;
  private TextView weekdayView;
  /**
   * Cancelled and cleared in onDestroy.
   */
  private TitleLoadTask titleLoadTask;
  /**
   * Assigned in showRelatedTitles after its stub is inflated; bindRelatedTitle reads it, so it
   * must not run before.
   */
  private ViewGroup itemContainer;

  

private void addAuthorFragment(AuthorInfo authorInfo, int containerViewId) {
      AuthorInfoFragment fragment = new AuthorInfoFragment();
      Bundle args = new Bundle();
      args.putParcelable("author_info", authorInfo);
      fragment.setArguments(args);

      // replace drops any fragment already in the container, and commitAllowingStateLoss lets this
      // run from an async callback even after the state was saved.
      getSupportFragmentManager().beginTransaction()
          .replace(containerViewId, fragment)
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
          .commitAllowingStateLoss();
  }

  private void showAuthorInfo(List<AuthorInfo> authorInfoList) {
      if (authorInfoList == null) {
          return;
      }

      // Only the first two authors are considered, and each only if hasAuthorDetails finds
      // something to show; otherwise its container stays empty.
      if (authorInfoList.size() > 0) {
          if (hasAuthorDetails(authorInfoList.get(0))) {
              addAuthorFragment(authorInfoList.get(0), R.id.author_info_primary);
          }
      }
      if (authorInfoList.size() > 1) {
          if (hasAuthorDetails(authorInfoList.get(1))) {
              addAuthorFragment(authorInfoList.get(1), R.id.author_info_secondary);
          }
      }
  }

  private void showRelatedTitles(RelatedTitle.RelatedTitleSet relatedTitleSet) {
      if (relatedTitleSet == null) {
          return;
      }

      List<RelatedTitle> relatedTitles = relatedTitleSet.getRelatedTitleList();
      if (relatedTitles.isEmpty()) {
          return;
      }

      ((ViewStub) findViewById(R.id.stub_related_titles)).inflate();
      itemContainer = (ViewGroup) findViewById(R.id.item_container);
      // The slot count comes from the inflated layout, not the list. With 3 slots and 5 titles
      // only the first 3 are shown; with 3 slots and 1 title, slots 1 and 2 get null and show the
      // default thumbnail.
      int childCount = itemContainer.getChildCount();
      for (int i = 0; i < childCount; i++) {
          RelatedTitle title = null;
          if (relatedTitles.size() > i) {
              title = relatedTitles.get(i);
          }
          bindRelatedTitle(i, title);
      }
  }

  // Only languages with at least 5 translated episodes are shown.
  private List<TranslatedLanguageInfo> filterLanguages(List<TranslatedLanguageInfo> languageInfoList) {
      // Never returns null: a null input gives an empty list, which showTranslations treats as
      // nothing to show.
      List<TranslatedLanguageInfo> languages = new ArrayList<>();
      if (languageInfoList == null) {
          return languages;
      }
      for (TranslatedLanguageInfo language : languageInfoList) {
          if (language.getTranslatedEpisodeCount() >= 5) {
              languages.add(language);
          }
      }
      return languages;
  }

  /**
   * True when the author has SNS links, a non-empty introduction or other titles; null lists count
   * as empty.
   */
  private boolean hasAuthorDetails(AuthorInfo authorInfo) {
      return (authorInfo.getAuthorSnsList() != null && !authorInfo.getAuthorSnsList().isEmpty()) ||
              (!TextUtils.isEmpty(authorInfo.getIntroduction())) ||
              (authorInfo.getTitlesOfAuthor() != null && !authorInfo.getTitlesOfAuthor().isEmpty());
  }

  private void openTranslatedEpisodes(String languageCode, int teamVersion, View v) {
      TranslatedEpisodeListActivity.start(this, titleNo, languageCode, teamVersion);
  }

  

private void onAuthorInfoLoaded(AuthorInfo.AuthorInfoResultWrapper authorInfoResultWrapper) throws Exception {
      handleAuthorInfo(authorInfoResultWrapper);
  }

  private void onTranslationStatusLoaded(WebtoonTranslationStatus result) throws Exception {
      showTranslations(result);
  }

  private void onRelatedTitleClick(RelatedTitle relatedTitle, int i, View v) {
      // The local titleNo is the related title's number and shadows the screen's own field.
      int titleNo = relatedTitle.getTitleNo();
      EpisodeListActivity.start(this, titleNo);

      // Sends the slot position and the clicked title's number with the event.
      GaTracker.sendEvent("WebtoonTitleInfo", "AlsoLikeContent", i, String.valueOf(titleNo));
  }

private void handleAuthorInfo(AuthorInfo.AuthorInfoResultWrapper authorInfoResultWrapper) {
      List<AuthorInfo> authorInfoList = authorInfoResultWrapper.getAuthorInfo();
      showAuthorInfo(authorInfoList);
      // Adds up other titles across all authors, counting a null list as zero; authors with 2 and
      // 0 titles give 2, so no related titles are shown.
      int numWebtoons = 0;
      if (authorInfoList != null) {
          for (AuthorInfo authorInfo : authorInfoList) {
              if (authorInfo.getTitlesOfAuthor() != null) {
                  numWebtoons += authorInfo.getTitlesOfAuthor().size();
              }
          }
      }
      // Related titles are shown only when the authors have no other titles.
      if (numWebtoons == 0) {
          showRelatedTitles(authorInfoResultWrapper.getRelated());
      }
  }

  private void showTranslations(WebtoonTranslationStatus result) {
      // The filtered list is never null, so an absent or fully filtered list simply returns.
      List<TranslatedLanguageInfo> languageInfoList = filterLanguages(result.getLanguageList());
      if (languageInfoList.isEmpty()) {
          return;
      }
      ((ViewStub) findViewById(R.id.stub_fan_translations)).inflate();
      GridLayout fanTranslationView = (GridLayout) findViewById(R.id.fan_translations);
      LayoutInflater inflater = getLayoutInflater();

      for (TranslatedLanguageInfo languageInfo : languageInfoList) {
          View languageItemView = inflater.inflate(R.layout.title_info_translation_item, fanTranslationView, false);
          ImageView iconView = (ImageView) languageItemView.findViewById(R.id.icon_language);
          // The language code is lower-cased before it fills the icon URL template from the string
          // resource.
          String iconUrl = getString(
              R.string.translation_language_icon_url,
              languageInfo.getLanguageCode().toLowerCase());
          GlideImageLoader.load(glideRequests, iconUrl)
              .into(iconView);
          TextView episodesView = (TextView) languageItemView.findViewById(R.id.translated_episodes);
          episodesView.setText(getString(R.string.translated_episodes, languageInfo.getTranslatedEpisodeCount()));
          fanTranslationView.addView(languageItemView);

          // defaultThumbnailIndex holds the language's team version. Both values are captured per
          // item, so each click opens its own language and team version.
          String languageCode = languageInfo.getLanguageCode();
          int defaultThumbnailIndex = languageInfo.getTeamVersion();
          // 1 * 1000L passes a 1000 ms interval to the throttled listener.
          ViewClickUtils.setThrottledClickListener(languageItemView, 1
              * 1000L, v -> openTranslatedEpisodes(languageCode, defaultThumbnailIndex, v));
      }
  }

  private void loadAuthorInfo(int titleNo) {
      // Errors are only logged, so a failed request leaves the author and related-title sections
      // hidden.
      addDisposable(WebtoonAPI.authorInfo(titleNo)
          .subscribe(authorInfo -> onAuthorInfoLoaded(authorInfo), throwable -> AppLogger.error(throwable)));
  }

  private void loadTranslationStatus(int titleNo) {
      // A failure is logged as a warning and the translation grid stays uninflated.
      addDisposable(TranslationApi.getTranslationStatus(titleNo)
          .subscribe(result -> onTranslationStatusLoaded(result),
              throwable -> AppLogger.warn(throwable)));
  }

  private void bindRelatedTitle(int pos, RelatedTitle relatedTitle) {
      View itemView = itemContainer.getChildAt(pos);
      ImageView titleThumbView = (ImageView) itemView.findViewById(R.id.title_thumb);
      TextView titleNameView = (TextView) itemView.findViewById(R.id.title_name);
      TextView authorNameView = (TextView) itemView.findViewById(R.id.author_name);

      // Thumbnails are stored as relative paths and are prefixed with the base URL from
      // preferences.
      String contentImageBaseUrl = ApplicationPreferences.getInstance().getContentImageBaseUrl();
      if (relatedTitle != null) {
          String defaultThumbnail = contentImageBaseUrl + relatedTitle.getThumbnail();
          GlideImageLoader.load(glideRequests, defaultThumbnail)
              .placeholder(R.drawable.thumbnail_default_dark)
              .into(titleThumbView);
          titleNameView.setText(relatedTitle.getTitle());
          authorNameView.setText(relatedTitle.getPictureAuthorName());

          ViewClickUtils.setThrottledClickListener(itemView, 1
              * 1000L, v -> onRelatedTitleClick(relatedTitle, pos, v));
      } else {
          // An empty slot only gets the default thumbnail; its texts stay as laid out and it gets
          // no click listener.
          titleThumbView.setImageResource(R.drawable.thumbnail_default_dark);
      }
  }

  @Override public void onTitleLoaded(WebtoonTitle webtoonTitle) {
    // A null title leaves the synopsis and weekday views as laid out.
    if (webtoonTitle == null) {
      return;
    }

    // A new task is created for each call because an AsyncTask instance can execute only once.
    WeekdayTask weekdayTask = new WeekdayTask();
    weekdayTask.execute(webtoonTitle);
  }

  @Override public void onError(Exception e) {

  }

  public void onCloseBtnClick(View view) {
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.title_info_detail);

    synopsisView = (TextView) findViewById(R.id.summary_content);
    weekdayView = (TextView) findViewById(R.id.update_weekday);

    if (savedInstanceState == null) {
      titleNo = getIntent().getIntExtra("titleNo", 0);
    } else {
      titleNo = savedInstanceState.getInt("titleNo");
    }

    // get basic info(synopsis and update weekday)
    titleLoadTask = new TitleLoadTask(this, this);
    // Runs on the executor from RxSchedulers; the result arrives through onTitleLoaded.
    titleLoadTask.executeOnExecutor(RxSchedulers.getExecutor(), titleNo);

    // Neither request waits for the task or for the other request.
    loadTranslationStatus(titleNo);
    loadAuthorInfo(titleNo);
  }

  @Override protected void onDestroy() {
    if (titleLoadTask != null) {
      // Cancels the title load with interruption allowed.
      titleLoadTask.cancel(true);
      titleLoadTask = null;
    }
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();

    a.a().l("Infomation");
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the title number survives recreation; every section is loaded again in onCreate.
    outState.putInt("titleNo", titleNo);
  }

  /**
   * Reads the stored weekday of the title and shows the synopsis and update status.
   */
  class WeekdayTask extends AsyncTask<WebtoonTitle, Void, WebtoonTitle> {
    @Override
    protected WebtoonTitle doInBackground(WebtoonTitle... webtoonTitles) {
      // onTitleLoaded never executes the task with null, so the passed title is always returned,
      // even when the query fails or finds no row.
      WebtoonTitle resultTitle = webtoonTitles[0];
      try {
        // The query uses the activity's titleNo field, not the passed title's number, and takes
        // the first matching row for its weekday.
        WebtoonTitle titleInfo =
            ((OrmLiteOpenHelper) getHelper())
                .getTitleDao().queryBuilder().where().idEq(titleNo).queryForFirst();

        if (titleInfo != null) {
          resultTitle.setWeekday(titleInfo.getWeekday());
        }
      } catch (Exception e) {
        // On a database error the title keeps whatever weekday it arrived with.
        AppLogger.debug(e);
      }

      return resultTitle;
    }

    @Override
    protected void onPostExecute(WebtoonTitle webtoonTitle) {
      synopsisView.setText(webtoonTitle.getSynopsis());
      TitleStatus status = TitleStatus.resolveStatus(webtoonTitle);
      weekdayView.setVisibility(View.VISIBLE);
      // Titles on rest or completed get their status icon and an upper-cased badge; any other
      // status gets the update icon and the upper-cased weekday text.
      switch (status) {
        case REST:
        case COMPLETED:
          weekdayView
              .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                  TitleInfoActivity.this, status.getDrawable()), null, null, null);

          weekdayView.setText(getString(status == TitleStatus.COMPLETED ? R.string.completed_badge
              : R.string.on_hiatus_badge).toUpperCase());
          // Only this branch sets the text color; the default branch keeps the color from the
          // layout.
          weekdayView.setTextColor(getResources().getColor(R.color.hiauts_color));
          break;
        default:
          weekdayView
              .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                  TitleInfoActivity.this, R.drawable.ic_status_up), null, null, null);
            weekdayView.setText(ContentFormatUtils.resolveUpdateWeekday(getResources(),
                    webtoonTitle.getWeekday()).toUpperCase());
          break;
      }
    }
  }
}
