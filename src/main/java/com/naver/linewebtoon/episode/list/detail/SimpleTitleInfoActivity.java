/*
 * Shows a title's summary, optional awards text and an optional Patreon block in a closable
 * screen. On first creation the values come from the launching intent; on recreation they come
 * from the saved bundle, which also carries any pledge already fetched. onCreate fills the
 * summary, then showPatreonInfo inflates the Patreon stub only when author info exists. It then
 * either shows the known pledge or requests it, switching the loading indicator on before the
 * request and off in showPledgeInfo. Every pledge result, including a failure passed as null, goes
 * through showPledgeInfo, which stores it for the next save.
 */
package com.naver.linewebtoon.episode.list.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.util.StringUtils;
import com.naver.linewebtoon.discover.PatreonMoneyFormatter;
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo;
import com.naver.linewebtoon.title.challenge.model.PatreonPledgeInfo;
import com.nhncorp.nstatlog.ace.a;
import com.tidee.ironservice.R;

@TrackingScreen("ChallengeFanTitleInfo")
public class SimpleTitleInfoActivity extends RxOrmBaseActivity {
  private String summary;
  /**
   * Null means the Patreon section is never inflated.
   */
  private PatreonAuthorInfo authorInfo;
  /**
   * Non-null after a restore means the pledge is shown without a new request.
   */
  private PatreonPledgeInfo pledgeInfo;
  private String awardsInfo;
  /**
   * Assigned in showPatreonInfo; until then setPatreonLoading does nothing.
   */
  private View patreonInfoView;

  /**
   * Only the summary extra is set, so a screen opened with this intent reads null author and
   * awards values and hides both sections.
   */
  public static Intent createIntent(Context context, String summary) {
      Intent intent = new Intent(context, SimpleTitleInfoActivity.class);
      intent.putExtra("summary", summary);
      return intent;
  }

  private void showAwardsInfo() {
      if (TextUtils.isEmpty(this.awardsInfo)) {
          return;
      }
      // A ViewStub is removed from the hierarchy once inflated, so the lookup returns null on
      // later calls and the check prevents a second inflate.
      ViewStub stub = (ViewStub) findViewById(R.id.stub_awards);
      if (stub != null) {
          stub.inflate();
      }
      ((TextView) findViewById(R.id.awards_infos)).setText(this.awardsInfo);
  }

  private void showPatreonInfo(PatreonAuthorInfo patreonAuthorInfo, PatreonPledgeInfo patreonPledgeInfo) {
      if (patreonAuthorInfo == null) {
          return;
      }
      ViewStub stub = (ViewStub) findViewById(R.id.stub_patreon_info);
      if (stub != null) {
          stub.inflate();
      }
      // The container exists only after the stub above was inflated, which is why this lookup
      // follows it.
      this.patreonInfoView = findViewById(R.id.patreon_info_container);
      bindPatreonInfo(patreonAuthorInfo, patreonPledgeInfo);
  }

  

private void loadPledge(PatreonAuthorInfo patreonAuthorInfo) {
      setPatreonLoading(true);
      // Both outcomes end in showPledgeInfo, which turns the loading indicator off; an error
      // passes null, so the pledge view is hidden.
      addDisposable(WebtoonAPI.getChallengeAuthorPatreonInfo(patreonAuthorInfo.getUserId()).subscribe(patreonPledgeInfo -> onPledgeLoaded(patreonPledgeInfo), th -> onPledgeLoadError(th)));
  }

  private void bindPatreonInfo(PatreonAuthorInfo patreonAuthorInfo, PatreonPledgeInfo patreonPledgeInfo) {
      // A pledge restored from the saved bundle skips the network request.
      if (patreonPledgeInfo != null) {
          showPledgeInfo(patreonPledgeInfo);
      } else {
          loadPledge(patreonAuthorInfo);
      }
  }

  private void setPatreonLoading(boolean loading) {
      View view = this.patreonInfoView;
      if (view != null) {
          // The view is null until showPatreonInfo has run.
          view.findViewById(R.id.patreon_info_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
      }
  }

  private void showPledgeInfo(PatreonPledgeInfo patreonPledgeInfo) {
      setPatreonLoading(false);
      this.pledgeInfo = patreonPledgeInfo;
      // The pledge view's visibility follows the result: null, as after a failed request, hides
      // it.
      if (findViewById(R.id.patreon_info) != null) {
          findViewById(R.id.patreon_info).setVisibility(patreonPledgeInfo == null ? View.GONE : View.VISIBLE);
      }
      // The patron count and formatted amount are written only for a real pledge.
      if (patreonPledgeInfo != null) {
          ((TextView) findViewById(R.id.patreon_people)).setText(getString(R.string.patreon_people, patreonPledgeInfo.getPatronCount()));
          ((TextView) findViewById(R.id.patreon_money)).setText(PatreonMoneyFormatter.format(patreonPledgeInfo));
      }
  }

  

private void onPledgeLoaded(PatreonPledgeInfo patreonPledgeInfo) throws Exception {
      showPledgeInfo(patreonPledgeInfo);
  }

  private void onPledgeLoadError(Throwable th) throws Exception {
      showPledgeInfo(null);
  }

public void onCloseBtnClick(View view) {
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.title_info_detail);

    TextView summaryContentView = (TextView) findViewById(R.id.summary_content);

    // A null bundle means first creation; the intent carries no pledge, so pledgeInfo stays null
    // and is fetched later.
    if (savedInstanceState == null) {
        summary = getIntent().getStringExtra("summary");
        authorInfo = getIntent().getParcelableExtra("patreon_author_info");
      awardsInfo = getIntent().getStringExtra("awards_info");
    } else {
        summary = savedInstanceState.getString("summary");
        authorInfo = savedInstanceState.getParcelable("patreon_author_info");
        pledgeInfo = savedInstanceState.getParcelable("patreon_pledge_info");
      awardsInfo = savedInstanceState.getString("awards_info");
    }

    if (summary != null) {
      summaryContentView.setText(StringUtils.format(summary));
    }

      // Runs after setContentView because both helpers look up stubs in the inflated layout.
      showPatreonInfo(authorInfo, pledgeInfo);
      showAwardsInfo();
  }

  @Override protected void onResume() {
    super.onResume();

    a.a().l("Infomation");
  }

  /**
   * The keys must match those read in onCreate, since every field restored there is written here.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("summary", summary);
      outState.putParcelable("patreon_author_info", authorInfo);
      outState.putParcelable("patreon_pledge_info", pledgeInfo);
    outState.putString("awards_info", awardsInfo);
  }
}
