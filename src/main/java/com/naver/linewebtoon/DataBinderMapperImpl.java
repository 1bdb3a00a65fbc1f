package com.naver.linewebtoon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.event.AdHomeMidGfpTemplateBinding;
import com.naver.linewebtoon.event.MyCoinBinding;
import com.naver.linewebtoon.event.VhEpisodeListPaidHeaderBinding;
import com.naver.linewebtoon.event.CoinshopFooterBinding;
import com.naver.linewebtoon.event.EpisodeListImageBannerBinding;
import com.naver.linewebtoon.event.HomeSectionBestCutItemBinding;
import com.naver.linewebtoon.event.IncludeRetryBinding;
import com.naver.linewebtoon.event.RandomCoinRouletteBinding;
import com.naver.linewebtoon.event.SubscribedDownloadEditableItemBinding;
import com.naver.linewebtoon.event.WebtoonGenreItemBinding;
import com.naver.linewebtoon.event.AdMoreGfpCommonTemplateBinding;
import com.naver.linewebtoon.event.DiscoverBinding2;
import com.naver.linewebtoon.event.MyWebtoonEditableListBinding2;
import com.naver.linewebtoon.event.VhEpisodeListTopBinding;
import com.naver.linewebtoon.event.CoinshopListBinding;
import com.naver.linewebtoon.event.DialogCoinRedeemBinding;
import com.naver.linewebtoon.event.HomeSectionBrandNewBinding;
import com.naver.linewebtoon.event.ItemChargedCoinNeoBinding;
import com.naver.linewebtoon.event.RandomCoinRouletteResultBinding;
import com.naver.linewebtoon.event.SubscribedDownloadListBinding;
import com.naver.linewebtoon.event.ActivityCoinRedeemBinding;
import com.naver.linewebtoon.event.WebtoonGenreTitleBinding;
import com.naver.linewebtoon.event.AdMoreGfpTemplateBinding;
import com.naver.linewebtoon.event.DiscoverBrowseBinding;
import com.naver.linewebtoon.event.OfficialSnsItemBinding;
import com.naver.linewebtoon.event.VhRecommendListBinding;
import com.naver.linewebtoon.event.CoinshopMyCoinBinding;
import com.naver.linewebtoon.event.DialogDownloadBinding;
import com.naver.linewebtoon.event.HomeSectionBrandNewItemBinding;
import com.naver.linewebtoon.event.ItemDeviceManagementDeviceBinding;
import com.naver.linewebtoon.event.RecommendTitleItemBinding;
import com.naver.linewebtoon.event.TitleListItemDiscoverBinding;
import com.naver.linewebtoon.event.ActivityCoinRedeemCodeBinding;
import com.naver.linewebtoon.event.WebtoonItemRankBinding;
import com.naver.linewebtoon.event.AdViewerEndTemplateBinding;
import com.naver.linewebtoon.event.DiscoverEmptyBinding;
import com.naver.linewebtoon.event.FanTransViewerCommentButtonBinding;
import com.naver.linewebtoon.event.OnBoardingResultRecommendItemBinding2;
import com.naver.linewebtoon.event.VhTranslatedListNormalBinding;
import com.naver.linewebtoon.event.CoinshopNoticeBinding;
import com.naver.linewebtoon.event.HomeSectionHorizontalTitleListItemBinding;
import com.naver.linewebtoon.event.ItemDeviceManagementFooterBinding;
import com.naver.linewebtoon.event.RequireAgreementDialogBinding2;
import com.naver.linewebtoon.event.ToolbarCoinshopBinding;
import com.naver.linewebtoon.event.ActivityEpisodeListBinding;
import com.naver.linewebtoon.event.WebtoonItemRankTopBinding;
import com.naver.linewebtoon.event.AgeGateInputBinding2;
import com.naver.linewebtoon.event.DialogProductBundleItemBinding;
import com.naver.linewebtoon.event.DiscoverItemRankBinding;
import com.naver.linewebtoon.event.OnBoardingResultSortItemBinding2;
import com.naver.linewebtoon.event.VhTranslatedListNotTranslatedBinding;
import com.naver.linewebtoon.event.CoinshopPurchaseItemBinding;
import com.naver.linewebtoon.event.FragmentMyCoinUsedBinding;
import com.naver.linewebtoon.event.HomeSectionMyBinding;
import com.naver.linewebtoon.event.ItemDeviceManagementHeaderBinding;
import com.naver.linewebtoon.event.RetryErrorBinding;
import com.naver.linewebtoon.event.ToolbarSearchBinding;
import com.naver.linewebtoon.event.WebtoonRankTitlesBinding;
import com.naver.linewebtoon.event.ActivityManageDeviceListBinding;
import com.naver.linewebtoon.event.AgeGateUnder15Binding2;
import com.naver.linewebtoon.event.DialogProductBundlePackageBinding;
import com.naver.linewebtoon.event.DiscoverItemRankTopBinding;
import com.naver.linewebtoon.event.OnBoardingResultYourPickItemBinding2;
import com.naver.linewebtoon.event.VhTranslatedListTopBinding;
import com.naver.linewebtoon.event.FragmentOnBoardingSelectBinding2;
import com.naver.linewebtoon.event.HomeSectionMyWebtoonItemBinding;
import com.naver.linewebtoon.event.ItemDownloadBinding2;
import com.naver.linewebtoon.event.SalePercentFlagBinding;
import com.naver.linewebtoon.event.WebtoonToolbarBinding;
import com.naver.linewebtoon.event.ActivityNewDownloaderBinding;
import com.naver.linewebtoon.event.AssetDownloadBinding;
import com.naver.linewebtoon.event.CommentEditorBinding;
import com.naver.linewebtoon.event.DialogProductBundlePackageTitleBinding;
import com.naver.linewebtoon.event.DiscoverTitlesBinding;
import com.naver.linewebtoon.event.OnBoardingSelectGenreItemBinding;
import com.naver.linewebtoon.event.VhChallengeListNormalBinding;
import com.naver.linewebtoon.event.VhViewerRecommendListBinding;
import com.naver.linewebtoon.event.ViewerUserReactionBinding;
import com.naver.linewebtoon.event.GenreItemBinding2;
import com.naver.linewebtoon.event.HomeSectionOnboardingBinding;
import com.naver.linewebtoon.event.ItemSearchGenreBinding;
import com.naver.linewebtoon.event.SearchBarBinding;
import com.naver.linewebtoon.event.WebtoonTopBinding2;
import com.naver.linewebtoon.event.ActivityNewDownloaderTutorialBinding;
import com.naver.linewebtoon.event.BestCompleteBinding2;
import com.naver.linewebtoon.event.CommentViewerBinding;
import com.naver.linewebtoon.event.DialogProductBundlesBinding2;
import com.naver.linewebtoon.event.DiscoverToolbarBinding2;
import com.naver.linewebtoon.event.OnBoardingSelectStyleItemBinding;
import com.naver.linewebtoon.event.VhChallengeListRewardBinding;
import com.naver.linewebtoon.event.ViewerUserReactionCutEndBinding;
import com.naver.linewebtoon.event.HomeFooterBinding;
import com.naver.linewebtoon.event.HomeSectionSingleTitleCollectionBinding;
import com.naver.linewebtoon.event.ItemSearchResultEmptyBinding;
import com.naver.linewebtoon.event.SearchBinding;
import com.naver.linewebtoon.event.ActivityOnBoardingResultBinding;
import com.naver.linewebtoon.event.ConsentBinding2;
import com.naver.linewebtoon.event.DialogProductCommonButtonsBinding;
import com.naver.linewebtoon.event.DiscoverTopBinding2;
import com.naver.linewebtoon.event.OnBoardingSelectTitleItemBinding;
import com.naver.linewebtoon.event.VhChallengeListTopBinding;
import com.naver.linewebtoon.event.ViewerBgmButtonBinding;
import com.naver.linewebtoon.event.HomeGenreItemBinding;
import com.naver.linewebtoon.event.HomeSectionTodayBinding;
import com.naver.linewebtoon.event.ItemUsedCoinBinding;
import com.naver.linewebtoon.event.WebtoonBinding;
import com.naver.linewebtoon.event.ActivityOnBoardingSelectBinding2;
import com.naver.linewebtoon.event.DialogProductDailyPassBinding;
import com.naver.linewebtoon.event.DiscoverTopTitlesBinding;
import com.naver.linewebtoon.event.OnBoardingSelectTitleMoreItemBinding;
import com.naver.linewebtoon.event.VhEpisodeListEmptyBinding;
import com.naver.linewebtoon.event.ViewerCommentButtonBinding;
import com.naver.linewebtoon.event.CanvasBannerBinding2;
import com.naver.linewebtoon.event.HomeMiddleAdBinding;
import com.naver.linewebtoon.event.HomeSectionTodayTitleItemBinding;
import com.naver.linewebtoon.event.MainBinding;
import com.naver.linewebtoon.event.WebtoonDailyBinding;
import com.naver.linewebtoon.event.ActivityPurchasedProductBinding2;
import com.naver.linewebtoon.event.CoppaAgeGateInputBinding2;
import com.naver.linewebtoon.event.DialogProductPreviewBinding;
import com.naver.linewebtoon.event.VhEpisodeListNormalBinding;
import com.naver.linewebtoon.event.HomeSectionBestCommentBinding;
import com.naver.linewebtoon.event.HomeTitleListItemBinding;
import com.naver.linewebtoon.event.MoreBinding2;
import com.naver.linewebtoon.event.PurchasedProductListItemBinding;
import com.naver.linewebtoon.event.SettingAppVersionBinding;
import com.naver.linewebtoon.event.ViewerEndAdBinding2;
import com.naver.linewebtoon.event.WebtoonDailyItemBinding;
import com.naver.linewebtoon.event.ActivityRewardNoticeBinding2;
import com.naver.linewebtoon.event.ChallengeTitleHeaderLinewebtoonButtonsBinding;
import com.naver.linewebtoon.event.CoppaAgeGateUnder13Binding2;
import com.naver.linewebtoon.event.DialogProductReconfirmBinding;
import com.naver.linewebtoon.event.VhEpisodeListNoticesContainerBinding;
import com.naver.linewebtoon.event.EditNicknameBinding2;
import com.naver.linewebtoon.event.IncludeLoadingBinding;
import com.naver.linewebtoon.event.MoreItemBinding2;
import com.naver.linewebtoon.event.PurchasedTitleListItemBinding;
import com.naver.linewebtoon.event.ShortCutLayoutBinding2;
import com.naver.linewebtoon.event.ViewerLikeButtonBinding;
import com.naver.linewebtoon.event.WebtoonDailyTitleBinding;
import com.naver.linewebtoon.event.AdHomeMidGfpCommonTemplateBinding;
import com.naver.linewebtoon.event.CoinRedeemEventTitleItemBinding2;
import com.naver.linewebtoon.event.CoppaConsentBinding2;
import com.naver.linewebtoon.event.VhEpisodeListPaidBinding;
import com.naver.linewebtoon.event.DialogTabInfoBinding;
import com.naver.linewebtoon.event.EmailSettingBinding2;
import com.naver.linewebtoon.event.HomeSectionBestCutBinding2;
import com.naver.linewebtoon.event.IncludePrivacyPolicyBinding;
import com.naver.linewebtoon.event.RandomCoinBinding2;
import com.naver.linewebtoon.event.SleepModeSettingBinding2;
import com.naver.linewebtoon.event.WebtoonGenreBinding;
import com.naver.linewebtoon.event.ActivityChallengeEpisodeListBinding;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the layout resource ids and root tags of this app to the binding classes imported above.
 * getDataBinder picks a binding from the layout id, then confirms it against the root view's tag.
 * getLayoutId and convertBrIdToString translate tags and property ids. Anything not listed in
 * these tables yields 0 or null. collectDependencies names one further mapper for layouts and ids
 * outside this list.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run without gaps from 1 to 152, in the alphabetical order of the layout names. They
   * start at 1, not 0, because 0 is the miss value of INTERNAL_LAYOUT_ID_LOOKUP. A layout given 0
   * would look unknown and would never be bound. Adding a layout takes four matching edits: a new
   * unique constant here, a put in the static block below, a case in getDataBinder, and a tag
   * entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYCHALLENGEEPISODELIST = 1;

  private static final int LAYOUT_ACTIVITYCOINREDEEM = 2;

  private static final int LAYOUT_ACTIVITYCOINREDEEMCODE = 3;

  private static final int LAYOUT_ACTIVITYEPISODELIST = 4;

  private static final int LAYOUT_ACTIVITYMANAGEDEVICELIST = 5;

  private static final int LAYOUT_ACTIVITYNEWDOWNLOADER = 6;

  private static final int LAYOUT_ACTIVITYNEWDOWNLOADERTUTORIAL = 7;

  private static final int LAYOUT_ACTIVITYONBOARDINGRESULT = 8;

  private static final int LAYOUT_ACTIVITYONBOARDINGSELECT = 9;

  private static final int LAYOUT_ACTIVITYPURCHASEDPRODUCT = 10;

  private static final int LAYOUT_ACTIVITYREWARDNOTICE = 11;

  private static final int LAYOUT_ADHOMEMIDGFPCOMMONTEMPLATE = 12;

  private static final int LAYOUT_ADHOMEMIDGFPTEMPLATE = 13;

  private static final int LAYOUT_ADMOREGFPCOMMONTEMPLATE = 14;

  private static final int LAYOUT_ADMOREGFPTEMPLATE = 15;

  private static final int LAYOUT_ADVIEWERENDTEMPLATE = 16;

  private static final int LAYOUT_AGEGATEINPUT = 17;

  private static final int LAYOUT_AGEGATEUNDER15 = 18;

  private static final int LAYOUT_ASSETDOWNLOAD = 19;

  private static final int LAYOUT_BESTCOMPLETE = 20;

  private static final int LAYOUT_CANVASBANNER = 21;

  private static final int LAYOUT_CHALLENGETITLEHEADERLINEWEBTOONBUTTONS = 22;

  private static final int LAYOUT_COINREDEEMEVENTTITLEITEM = 23;

  private static final int LAYOUT_COINSHOPFOOTER = 24;

  private static final int LAYOUT_COINSHOPLIST = 25;

  private static final int LAYOUT_COINSHOPMYCOIN = 26;

  private static final int LAYOUT_COINSHOPNOTICE = 27;

  private static final int LAYOUT_COINSHOPPURCHASEITEM = 28;

  private static final int LAYOUT_COMMENTEDITOR = 29;

  private static final int LAYOUT_COMMENTVIEWER = 30;

  private static final int LAYOUT_CONSENT = 31;

  private static final int LAYOUT_COPPAAGEGATEINPUT = 32;

  private static final int LAYOUT_COPPAAGEGATEUNDER13 = 33;

  private static final int LAYOUT_COPPACONSENT = 34;

  private static final int LAYOUT_DIALOGCOINREDEEM = 35;

  private static final int LAYOUT_DIALOGDOWNLOAD = 36;

  private static final int LAYOUT_DIALOGPRODUCTBUNDLEITEM = 37;

  private static final int LAYOUT_DIALOGPRODUCTBUNDLEPACKAGE = 38;

  private static final int LAYOUT_DIALOGPRODUCTBUNDLEPACKAGETITLE = 39;

  private static final int LAYOUT_DIALOGPRODUCTBUNDLES = 40;

  private static final int LAYOUT_DIALOGPRODUCTCOMMONBUTTONS = 41;

  private static final int LAYOUT_DIALOGPRODUCTDAILYPASS = 42;

  private static final int LAYOUT_DIALOGPRODUCTPREVIEW = 43;

  private static final int LAYOUT_DIALOGPRODUCTRECONFIRM = 44;

  private static final int LAYOUT_DIALOGTABINFO = 45;

  private static final int LAYOUT_DISCOVER = 46;

  private static final int LAYOUT_DISCOVERBROWSE = 47;

  private static final int LAYOUT_DISCOVEREMPTY = 48;

  private static final int LAYOUT_DISCOVERITEMRANK = 49;

  private static final int LAYOUT_DISCOVERITEMRANKTOP = 50;

  private static final int LAYOUT_DISCOVERTITLES = 51;

  private static final int LAYOUT_DISCOVERTOOLBAR = 52;

  private static final int LAYOUT_DISCOVERTOP = 53;

  private static final int LAYOUT_DISCOVERTOPTITLES = 54;

  private static final int LAYOUT_EDITNICKNAME = 55;

  private static final int LAYOUT_EMAILSETTING = 56;

  private static final int LAYOUT_EPISODELISTIMAGEBANNER = 57;

  private static final int LAYOUT_FANTRANSVIEWERCOMMENTBUTTON = 58;

  private static final int LAYOUT_FRAGMENTMYCOINUSED = 59;

  private static final int LAYOUT_FRAGMENTONBOARDINGSELECT = 60;

  private static final int LAYOUT_GENREITEM = 61;

  private static final int LAYOUT_HOMEFOOTER = 62;

  private static final int LAYOUT_HOMEGENREITEM = 63;

  private static final int LAYOUT_HOMEMIDDLEAD = 64;

  private static final int LAYOUT_HOMESECTIONBESTCOMMENT = 65;

  private static final int LAYOUT_HOMESECTIONBESTCUT = 66;

  private static final int LAYOUT_HOMESECTIONBESTCUTITEM = 67;

  private static final int LAYOUT_HOMESECTIONBRANDNEW = 68;

  private static final int LAYOUT_HOMESECTIONBRANDNEWITEM = 69;

  private static final int LAYOUT_HOMESECTIONHORIZONTALTITLELISTITEM = 70;

  private static final int LAYOUT_HOMESECTIONMY = 71;

  private static final int LAYOUT_HOMESECTIONMYWEBTOONITEM = 72;

  private static final int LAYOUT_HOMESECTIONONBOARDING = 73;

  private static final int LAYOUT_HOMESECTIONSINGLETITLECOLLECTION = 74;

  private static final int LAYOUT_HOMESECTIONTODAY = 75;

  private static final int LAYOUT_HOMESECTIONTODAYTITLEITEM = 76;

  private static final int LAYOUT_HOMETITLELISTITEM = 77;

  private static final int LAYOUT_INCLUDELOADING = 78;

  private static final int LAYOUT_INCLUDEPRIVACYPOLICY = 79;

  private static final int LAYOUT_INCLUDERETRY = 80;

  private static final int LAYOUT_ITEMCHARGEDCOINNEO = 81;

  private static final int LAYOUT_ITEMDEVICEMANAGEMENTDEVICE = 82;

  private static final int LAYOUT_ITEMDEVICEMANAGEMENTFOOTER = 83;

  private static final int LAYOUT_ITEMDEVICEMANAGEMENTHEADER = 84;

  private static final int LAYOUT_ITEMDOWNLOAD = 85;

  private static final int LAYOUT_ITEMSEARCHGENRE = 86;

  private static final int LAYOUT_ITEMSEARCHRESULTEMPTY = 87;

  private static final int LAYOUT_ITEMUSEDCOIN = 88;

  private static final int LAYOUT_MAIN = 89;

  private static final int LAYOUT_MORE = 90;

  private static final int LAYOUT_MOREITEM = 91;

  private static final int LAYOUT_MYCOIN = 92;

  private static final int LAYOUT_MYWEBTOONEDITABLELIST = 93;

  private static final int LAYOUT_OFFICIALSNSITEM = 94;

  private static final int LAYOUT_ONBOARDINGRESULTRECOMMENDITEM = 95;

  private static final int LAYOUT_ONBOARDINGRESULTSORTITEM = 96;

  private static final int LAYOUT_ONBOARDINGRESULTYOURPICKITEM = 97;

  private static final int LAYOUT_ONBOARDINGSELECTGENREITEM = 98;

  private static final int LAYOUT_ONBOARDINGSELECTSTYLEITEM = 99;

  private static final int LAYOUT_ONBOARDINGSELECTTITLEITEM = 100;

  private static final int LAYOUT_ONBOARDINGSELECTTITLEMOREITEM = 101;

  private static final int LAYOUT_PURCHASEDPRODUCTLISTITEM = 102;

  private static final int LAYOUT_PURCHASEDTITLELISTITEM = 103;

  private static final int LAYOUT_RANDOMCOIN = 104;

  private static final int LAYOUT_RANDOMCOINROULETTE = 105;

  private static final int LAYOUT_RANDOMCOINROULETTERESULT = 106;

  private static final int LAYOUT_RECOMMENDTITLEITEM = 107;

  private static final int LAYOUT_REQUIREAGREEMENTDIALOG = 108;

  private static final int LAYOUT_RETRYERROR = 109;

  private static final int LAYOUT_SALEPERCENTFLAG = 110;

  private static final int LAYOUT_SEARCH = 111;

  private static final int LAYOUT_SEARCHBAR = 112;

  private static final int LAYOUT_SETTINGAPPVERSION = 113;

  private static final int LAYOUT_SHORTCUTLAYOUT = 114;

  private static final int LAYOUT_SLEEPMODESETTING = 115;

  private static final int LAYOUT_SUBSCRIBEDDOWNLOADEDITABLEITEM = 116;

  private static final int LAYOUT_SUBSCRIBEDDOWNLOADLIST = 117;

  private static final int LAYOUT_TITLELISTITEMDISCOVER = 118;

  private static final int LAYOUT_TOOLBARCOINSHOP = 119;

  private static final int LAYOUT_TOOLBARSEARCH = 120;

  private static final int LAYOUT_VHCHALLENGELISTNORMAL = 121;

  private static final int LAYOUT_VHCHALLENGELISTREWARD = 122;

  private static final int LAYOUT_VHCHALLENGELISTTOP = 123;

  private static final int LAYOUT_VHEPISODELISTEMPTY = 124;

  private static final int LAYOUT_VHEPISODELISTNORMAL = 125;

  private static final int LAYOUT_VHEPISODELISTNOTICESCONTAINER = 126;

  private static final int LAYOUT_VHEPISODELISTPAID = 127;

  private static final int LAYOUT_VHEPISODELISTPAIDHEADER = 128;

  private static final int LAYOUT_VHEPISODELISTTOP = 129;

  private static final int LAYOUT_VHRECOMMENDLIST = 130;

  private static final int LAYOUT_VHTRANSLATEDLISTNORMAL = 131;

  private static final int LAYOUT_VHTRANSLATEDLISTNOTTRANSLATED = 132;

  private static final int LAYOUT_VHTRANSLATEDLISTTOP = 133;

  private static final int LAYOUT_VHVIEWERRECOMMENDLIST = 134;

  private static final int LAYOUT_VIEWERBGMBUTTON = 135;

  private static final int LAYOUT_VIEWERCOMMENTBUTTON = 136;

  private static final int LAYOUT_VIEWERENDAD = 137;

  private static final int LAYOUT_VIEWERLIKEBUTTON = 138;

  private static final int LAYOUT_VIEWERUSERREACTION = 139;

  private static final int LAYOUT_VIEWERUSERREACTIONCUTEND = 140;

  private static final int LAYOUT_WEBTOON = 141;

  private static final int LAYOUT_WEBTOONDAILY = 142;

  private static final int LAYOUT_WEBTOONDAILYITEM = 143;

  private static final int LAYOUT_WEBTOONDAILYTITLE = 144;

  private static final int LAYOUT_WEBTOONGENRE = 145;

  private static final int LAYOUT_WEBTOONGENREITEM = 146;

  private static final int LAYOUT_WEBTOONGENRETITLE = 147;

  private static final int LAYOUT_WEBTOONITEMRANK = 148;

  private static final int LAYOUT_WEBTOONITEMRANKTOP = 149;

  private static final int LAYOUT_WEBTOONRANKTITLES = 150;

  private static final int LAYOUT_WEBTOONTOOLBAR = 151;

  /**
   * Highest local id. It equals the number of bound layouts, which is why
   * INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys are both sized 152.
   */
  private static final int LAYOUT_WEBTOONTOP = 152;

  /**
   * One slot per local id, so 152 entries fit without growth. SparseIntArray keeps its keys sorted
   * and finds them by binary search. A lookup among 152 keys takes at most 8 comparisons, since
   * 2^7 = 128 < 152 ≤ 256 = 2^8.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(152);

  static {
    // The key is the app's R.layout resource id and the value is the local id defined above. Each
    // layout has its own resource id, so every put adds a distinct key. A repeated key would
    // overwrite the earlier value and leave that local id unreachable from getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_challenge_episode_list, LAYOUT_ACTIVITYCHALLENGEEPISODELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coin_redeem, LAYOUT_ACTIVITYCOINREDEEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coin_redeem_code, LAYOUT_ACTIVITYCOINREDEEMCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_episode_list, LAYOUT_ACTIVITYEPISODELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_manage_device_list, LAYOUT_ACTIVITYMANAGEDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_downloader, LAYOUT_ACTIVITYNEWDOWNLOADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_downloader_tutorial, LAYOUT_ACTIVITYNEWDOWNLOADERTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding_result, LAYOUT_ACTIVITYONBOARDINGRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding_select, LAYOUT_ACTIVITYONBOARDINGSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_purchased_product, LAYOUT_ACTIVITYPURCHASEDPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reward_notice, LAYOUT_ACTIVITYREWARDNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_home_mid_gfp_common_template, LAYOUT_ADHOMEMIDGFPCOMMONTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_home_mid_gfp_template, LAYOUT_ADHOMEMIDGFPTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_more_gfp_common_template, LAYOUT_ADMOREGFPCOMMONTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_more_gfp_template, LAYOUT_ADMOREGFPTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_viewer_end_template, LAYOUT_ADVIEWERENDTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.age_gate_input, LAYOUT_AGEGATEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.age_gate_under15, LAYOUT_AGEGATEUNDER15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.asset_download, LAYOUT_ASSETDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.best_complete, LAYOUT_BESTCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.canvas_banner, LAYOUT_CANVASBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenge_title_header_linewebtoon_buttons, LAYOUT_CHALLENGETITLEHEADERLINEWEBTOONBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coin_redeem_event_title_item, LAYOUT_COINREDEEMEVENTTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_footer, LAYOUT_COINSHOPFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_list, LAYOUT_COINSHOPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_my_coin, LAYOUT_COINSHOPMYCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_notice, LAYOUT_COINSHOPNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_purchase_item, LAYOUT_COINSHOPPURCHASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_editor, LAYOUT_COMMENTEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_viewer, LAYOUT_COMMENTVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.consent, LAYOUT_CONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coppa_age_gate_input, LAYOUT_COPPAAGEGATEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coppa_age_gate_under13, LAYOUT_COPPAAGEGATEUNDER13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coppa_consent, LAYOUT_COPPACONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_coin_redeem, LAYOUT_DIALOGCOINREDEEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_download, LAYOUT_DIALOGDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_bundle_item, LAYOUT_DIALOGPRODUCTBUNDLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_bundle_package, LAYOUT_DIALOGPRODUCTBUNDLEPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_bundle_package_title, LAYOUT_DIALOGPRODUCTBUNDLEPACKAGETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_bundles, LAYOUT_DIALOGPRODUCTBUNDLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_common_buttons, LAYOUT_DIALOGPRODUCTCOMMONBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_daily_pass, LAYOUT_DIALOGPRODUCTDAILYPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_preview, LAYOUT_DIALOGPRODUCTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_reconfirm, LAYOUT_DIALOGPRODUCTRECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tab_info, LAYOUT_DIALOGTABINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover, LAYOUT_DISCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_browse, LAYOUT_DISCOVERBROWSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_empty, LAYOUT_DISCOVEREMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_item_rank, LAYOUT_DISCOVERITEMRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_item_rank_top, LAYOUT_DISCOVERITEMRANKTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_titles, LAYOUT_DISCOVERTITLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_toolbar, LAYOUT_DISCOVERTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_top, LAYOUT_DISCOVERTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_top_titles, LAYOUT_DISCOVERTOPTITLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_nickname, LAYOUT_EDITNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_setting, LAYOUT_EMAILSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.episode_list_image_banner, LAYOUT_EPISODELISTIMAGEBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fan_trans_viewer_comment_button, LAYOUT_FANTRANSVIEWERCOMMENTBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_coin_used, LAYOUT_FRAGMENTMYCOINUSED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_on_boarding_select, LAYOUT_FRAGMENTONBOARDINGSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.genre_item, LAYOUT_GENREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_footer, LAYOUT_HOMEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_genre_item, LAYOUT_HOMEGENREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_middle_ad, LAYOUT_HOMEMIDDLEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_best_comment, LAYOUT_HOMESECTIONBESTCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_best_cut, LAYOUT_HOMESECTIONBESTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_best_cut_item, LAYOUT_HOMESECTIONBESTCUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_brand_new, LAYOUT_HOMESECTIONBRANDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_brand_new_item, LAYOUT_HOMESECTIONBRANDNEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_horizontal_title_list_item, LAYOUT_HOMESECTIONHORIZONTALTITLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_my, LAYOUT_HOMESECTIONMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_my_webtoon_item, LAYOUT_HOMESECTIONMYWEBTOONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_onboarding, LAYOUT_HOMESECTIONONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_single_title_collection, LAYOUT_HOMESECTIONSINGLETITLECOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_today, LAYOUT_HOMESECTIONTODAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_today_title_item, LAYOUT_HOMESECTIONTODAYTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_title_list_item, LAYOUT_HOMETITLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_loading, LAYOUT_INCLUDELOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_privacy_policy, LAYOUT_INCLUDEPRIVACYPOLICY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_retry, LAYOUT_INCLUDERETRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_charged_coin_neo, LAYOUT_ITEMCHARGEDCOINNEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_management_device, LAYOUT_ITEMDEVICEMANAGEMENTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_management_footer, LAYOUT_ITEMDEVICEMANAGEMENTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_management_header, LAYOUT_ITEMDEVICEMANAGEMENTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_download, LAYOUT_ITEMDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_genre, LAYOUT_ITEMSEARCHGENRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_result_empty, LAYOUT_ITEMSEARCHRESULTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_used_coin, LAYOUT_ITEMUSEDCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main, LAYOUT_MAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more, LAYOUT_MORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_item, LAYOUT_MOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_coin, LAYOUT_MYCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_webtoon_editable_list, LAYOUT_MYWEBTOONEDITABLELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.official_sns_item, LAYOUT_OFFICIALSNSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.on_boarding_result_recommend_item, LAYOUT_ONBOARDINGRESULTRECOMMENDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.on_boarding_result_sort_item, LAYOUT_ONBOARDINGRESULTSORTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.on_boarding_result_your_pick_item, LAYOUT_ONBOARDINGRESULTYOURPICKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.on_boarding_select_genre_item, LAYOUT_ONBOARDINGSELECTGENREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.on_boarding_select_style_item, LAYOUT_ONBOARDINGSELECTSTYLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.on_boarding_select_title_item, LAYOUT_ONBOARDINGSELECTTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.on_boarding_select_title_more_item, LAYOUT_ONBOARDINGSELECTTITLEMOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.purchased_product_list_item, LAYOUT_PURCHASEDPRODUCTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.purchased_title_list_item, LAYOUT_PURCHASEDTITLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.random_coin, LAYOUT_RANDOMCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.random_coin_roulette, LAYOUT_RANDOMCOINROULETTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.random_coin_roulette_result, LAYOUT_RANDOMCOINROULETTERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recommend_title_item, LAYOUT_RECOMMENDTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.require_agreement_dialog, LAYOUT_REQUIREAGREEMENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.retry_error, LAYOUT_RETRYERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sale_percent_flag, LAYOUT_SALEPERCENTFLAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search, LAYOUT_SEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_bar, LAYOUT_SEARCHBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_app_version, LAYOUT_SETTINGAPPVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.short_cut_layout, LAYOUT_SHORTCUTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sleep_mode_setting, LAYOUT_SLEEPMODESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscribed_download_editable_item, LAYOUT_SUBSCRIBEDDOWNLOADEDITABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscribed_download_list, LAYOUT_SUBSCRIBEDDOWNLOADLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.title_list_item_discover, LAYOUT_TITLELISTITEMDISCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_coinshop, LAYOUT_TOOLBARCOINSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_search, LAYOUT_TOOLBARSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_challenge_list_normal, LAYOUT_VHCHALLENGELISTNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_challenge_list_reward, LAYOUT_VHCHALLENGELISTREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_challenge_list_top, LAYOUT_VHCHALLENGELISTTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_episode_list_empty, LAYOUT_VHEPISODELISTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_episode_list_normal, LAYOUT_VHEPISODELISTNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_episode_list_notices_container, LAYOUT_VHEPISODELISTNOTICESCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_episode_list_paid, LAYOUT_VHEPISODELISTPAID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_episode_list_paid_header, LAYOUT_VHEPISODELISTPAIDHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_episode_list_top, LAYOUT_VHEPISODELISTTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_recommend_list, LAYOUT_VHRECOMMENDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_translated_list_normal, LAYOUT_VHTRANSLATEDLISTNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_translated_list_not_translated, LAYOUT_VHTRANSLATEDLISTNOTTRANSLATED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_translated_list_top, LAYOUT_VHTRANSLATEDLISTTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_viewer_recommend_list, LAYOUT_VHVIEWERRECOMMENDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_bgm_button, LAYOUT_VIEWERBGMBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_comment_button, LAYOUT_VIEWERCOMMENTBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_end_ad, LAYOUT_VIEWERENDAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_like_button, LAYOUT_VIEWERLIKEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_user_reaction, LAYOUT_VIEWERUSERREACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_user_reaction_cut_end, LAYOUT_VIEWERUSERREACTIONCUTEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon, LAYOUT_WEBTOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_daily, LAYOUT_WEBTOONDAILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_daily_item, LAYOUT_WEBTOONDAILYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_daily_title, LAYOUT_WEBTOONDAILYTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_genre, LAYOUT_WEBTOONGENRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_genre_item, LAYOUT_WEBTOONGENREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_genre_title, LAYOUT_WEBTOONGENRETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_item_rank, LAYOUT_WEBTOONITEMRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_item_rank_top, LAYOUT_WEBTOONITEMRANKTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_rank_titles, LAYOUT_WEBTOONRANKTITLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_toolbar, LAYOUT_WEBTOONTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_top, LAYOUT_WEBTOONTOP);
  }

  /**
   * Single-root overload. For a listed layout it returns a new binding when the root tag matches,
   * and throws when the tag is missing or different. For an unlisted layout it returns null. No
   * binding is cached: each call constructs a fresh object around the given view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, and no local id is 0, so a result
    // of 0 means the layout does not belong to this mapper. In that case every check below is
    // skipped and the method returns null. This leaves the layout to whichever other mapper is
    // asked next, instead of throwing for a layout this class has never heard of.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view of a bound layout carries its tag string. That tag is the only thing that
      // confirms the inflated views match the binding class chosen from the layout id.
      final Object tag = view.getTag();
      // A missing tag on a layout this mapper owns fails with RuntimeException instead of
      // returning null. A caller therefore never gets a silent null for a listed layout. Null is
      // kept for layouts that are not listed at all.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. Every value the lookup can return, 1 through 152, has its own
      // case, and every case either returns or throws. Control therefore only reaches the final
      // return when the lookup missed.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHALLENGEEPISODELIST: {
          // equals is called on the string literal, not on the tag. A tag of any type can be
          // compared this way without a cast and without a NullPointerException. Anything other
          // than this exact string, including a non-String object, falls through to the throw
          // below. The trailing "_0" is part of the tag and must match the key for this layout in
          // InnerLayoutIdLookup character for character.
          if ("layout/activity_challenge_episode_list_0".equals(tag)) {
            return new ActivityChallengeEpisodeListBinding(component, view);
          }
          // Reaching this line means the layout id is listed but the root view carries some other
          // tag. For example, the view was inflated from a different layout than the id passed in.
          // The received tag is added through its toString, so the message shows what was actually
          // found.
          throw new IllegalArgumentException("The tag for activity_challenge_episode_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOINREDEEM: {
          if ("layout/activity_coin_redeem_0".equals(tag)) {
            return new ActivityCoinRedeemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coin_redeem is invalid. Received: " + tag);
        }
        // This layout's name extends activity_coin_redeem, but it has its own resource id, local
        // id and tag. The two cases never accept each other's views.
        case  LAYOUT_ACTIVITYCOINREDEEMCODE: {
          if ("layout/activity_coin_redeem_code_0".equals(tag)) {
            return new ActivityCoinRedeemCodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coin_redeem_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEPISODELIST: {
          if ("layout/activity_episode_list_0".equals(tag)) {
            return new ActivityEpisodeListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_episode_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANAGEDEVICELIST: {
          if ("layout/activity_manage_device_list_0".equals(tag)) {
            return new ActivityManageDeviceListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manage_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWDOWNLOADER: {
          if ("layout/activity_new_downloader_0".equals(tag)) {
            return new ActivityNewDownloaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_downloader is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWDOWNLOADERTUTORIAL: {
          if ("layout/activity_new_downloader_tutorial_0".equals(tag)) {
            return new ActivityNewDownloaderTutorialBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_downloader_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDINGRESULT: {
          if ("layout/activity_on_boarding_result_0".equals(tag)) {
            return new ActivityOnBoardingResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_on_boarding_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDINGSELECT: {
          if ("layout/activity_on_boarding_select_0".equals(tag)) {
            return new ActivityOnBoardingSelectBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_on_boarding_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPURCHASEDPRODUCT: {
          if ("layout/activity_purchased_product_0".equals(tag)) {
            return new ActivityPurchasedProductBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_purchased_product is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREWARDNOTICE: {
          if ("layout/activity_reward_notice_0".equals(tag)) {
            return new ActivityRewardNoticeBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reward_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ADHOMEMIDGFPCOMMONTEMPLATE: {
          if ("layout/ad_home_mid_gfp_common_template_0".equals(tag)) {
            return new AdHomeMidGfpCommonTemplateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_home_mid_gfp_common_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ADHOMEMIDGFPTEMPLATE: {
          if ("layout/ad_home_mid_gfp_template_0".equals(tag)) {
            return new AdHomeMidGfpTemplateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_home_mid_gfp_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ADMOREGFPCOMMONTEMPLATE: {
          if ("layout/ad_more_gfp_common_template_0".equals(tag)) {
            return new AdMoreGfpCommonTemplateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_more_gfp_common_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ADMOREGFPTEMPLATE: {
          if ("layout/ad_more_gfp_template_0".equals(tag)) {
            return new AdMoreGfpTemplateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_more_gfp_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ADVIEWERENDTEMPLATE: {
          if ("layout/ad_viewer_end_template_0".equals(tag)) {
            return new AdViewerEndTemplateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_viewer_end_template is invalid. Received: " + tag);
        }
        case  LAYOUT_AGEGATEINPUT: {
          if ("layout/age_gate_input_0".equals(tag)) {
            return new AgeGateInputBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for age_gate_input is invalid. Received: " + tag);
        }
        case  LAYOUT_AGEGATEUNDER15: {
          if ("layout/age_gate_under15_0".equals(tag)) {
            return new AgeGateUnder15Binding2(component, view);
          }
          throw new IllegalArgumentException("The tag for age_gate_under15 is invalid. Received: " + tag);
        }
        case  LAYOUT_ASSETDOWNLOAD: {
          if ("layout/asset_download_0".equals(tag)) {
            return new AssetDownloadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for asset_download is invalid. Received: " + tag);
        }
        case  LAYOUT_BESTCOMPLETE: {
          if ("layout/best_complete_0".equals(tag)) {
            return new BestCompleteBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for best_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_CANVASBANNER: {
          if ("layout/canvas_banner_0".equals(tag)) {
            return new CanvasBannerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for canvas_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_CHALLENGETITLEHEADERLINEWEBTOONBUTTONS: {
          if ("layout/challenge_title_header_linewebtoon_buttons_0".equals(tag)) {
            return new ChallengeTitleHeaderLinewebtoonButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for challenge_title_header_linewebtoon_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_COINREDEEMEVENTTITLEITEM: {
          if ("layout/coin_redeem_event_title_item_0".equals(tag)) {
            return new CoinRedeemEventTitleItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for coin_redeem_event_title_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COINSHOPFOOTER: {
          if ("layout/coinshop_footer_0".equals(tag)) {
            return new CoinshopFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_COINSHOPLIST: {
          if ("layout/coinshop_list_0".equals(tag)) {
            return new CoinshopListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_list is invalid. Received: " + tag);
        }
        case  LAYOUT_COINSHOPMYCOIN: {
          if ("layout/coinshop_my_coin_0".equals(tag)) {
            return new CoinshopMyCoinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_my_coin is invalid. Received: " + tag);
        }
        case  LAYOUT_COINSHOPNOTICE: {
          if ("layout/coinshop_notice_0".equals(tag)) {
            return new CoinshopNoticeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_COINSHOPPURCHASEITEM: {
          if ("layout/coinshop_purchase_item_0".equals(tag)) {
            return new CoinshopPurchaseItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_purchase_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTEDITOR: {
          if ("layout/comment_editor_0".equals(tag)) {
            return new CommentEditorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTVIEWER: {
          if ("layout/comment_viewer_0".equals(tag)) {
            return new CommentViewerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_viewer is invalid. Received: " + tag);
        }
        // Only the plain consent tag matches. A coppa_consent root passed with this layout id
        // throws below, because "layout/coppa_consent_0" is a different string.
        case  LAYOUT_CONSENT: {
          if ("layout/consent_0".equals(tag)) {
            return new ConsentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for consent is invalid. Received: " + tag);
        }
        case  LAYOUT_COPPAAGEGATEINPUT: {
          if ("layout/coppa_age_gate_input_0".equals(tag)) {
            return new CoppaAgeGateInputBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for coppa_age_gate_input is invalid. Received: " + tag);
        }
        case  LAYOUT_COPPAAGEGATEUNDER13: {
          if ("layout/coppa_age_gate_under13_0".equals(tag)) {
            return new CoppaAgeGateUnder13Binding2(component, view);
          }
          throw new IllegalArgumentException("The tag for coppa_age_gate_under13 is invalid. Received: " + tag);
        }
        case  LAYOUT_COPPACONSENT: {
          if ("layout/coppa_consent_0".equals(tag)) {
            return new CoppaConsentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for coppa_consent is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOINREDEEM: {
          if ("layout/dialog_coin_redeem_0".equals(tag)) {
            return new DialogCoinRedeemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_coin_redeem is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDOWNLOAD: {
          if ("layout/dialog_download_0".equals(tag)) {
            return new DialogDownloadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_download is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTBUNDLEITEM: {
          if ("layout/dialog_product_bundle_item_0".equals(tag)) {
            return new DialogProductBundleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_bundle_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTBUNDLEPACKAGE: {
          if ("layout/dialog_product_bundle_package_0".equals(tag)) {
            return new DialogProductBundlePackageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_bundle_package is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTBUNDLEPACKAGETITLE: {
          if ("layout/dialog_product_bundle_package_title_0".equals(tag)) {
            return new DialogProductBundlePackageTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_bundle_package_title is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTBUNDLES: {
          if ("layout/dialog_product_bundles_0".equals(tag)) {
            return new DialogProductBundlesBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_bundles is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTCOMMONBUTTONS: {
          if ("layout/dialog_product_common_buttons_0".equals(tag)) {
            return new DialogProductCommonButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_common_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTDAILYPASS: {
          if ("layout/dialog_product_daily_pass_0".equals(tag)) {
            return new DialogProductDailyPassBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_daily_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTPREVIEW: {
          if ("layout/dialog_product_preview_0".equals(tag)) {
            return new DialogProductPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTRECONFIRM: {
          if ("layout/dialog_product_reconfirm_0".equals(tag)) {
            return new DialogProductReconfirmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_reconfirm is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTABINFO: {
          if ("layout/dialog_tab_info_0".equals(tag)) {
            return new DialogTabInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tab_info is invalid. Received: " + tag);
        }
        // Like every case, this accepts one string only. Tags of discover_browse, discover_top and
        // the other discover_* layouts fail here and are handled by their own cases.
        case  LAYOUT_DISCOVER: {
          if ("layout/discover_0".equals(tag)) {
            return new DiscoverBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for discover is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERBROWSE: {
          if ("layout/discover_browse_0".equals(tag)) {
            return new DiscoverBrowseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_browse is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVEREMPTY: {
          if ("layout/discover_empty_0".equals(tag)) {
            return new DiscoverEmptyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERITEMRANK: {
          if ("layout/discover_item_rank_0".equals(tag)) {
            return new DiscoverItemRankBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_item_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERITEMRANKTOP: {
          if ("layout/discover_item_rank_top_0".equals(tag)) {
            return new DiscoverItemRankTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_item_rank_top is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERTITLES: {
          if ("layout/discover_titles_0".equals(tag)) {
            return new DiscoverTitlesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_titles is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERTOOLBAR: {
          if ("layout/discover_toolbar_0".equals(tag)) {
            return new DiscoverToolbarBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERTOP: {
          if ("layout/discover_top_0".equals(tag)) {
            return new DiscoverTopBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_top is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERTOPTITLES: {
          if ("layout/discover_top_titles_0".equals(tag)) {
            return new DiscoverTopTitlesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_top_titles is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITNICKNAME: {
          if ("layout/edit_nickname_0".equals(tag)) {
            return new EditNicknameBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_nickname is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILSETTING: {
          if ("layout/email_setting_0".equals(tag)) {
            return new EmailSettingBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for email_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_EPISODELISTIMAGEBANNER: {
          if ("layout/episode_list_image_banner_0".equals(tag)) {
            return new EpisodeListImageBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for episode_list_image_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_FANTRANSVIEWERCOMMENTBUTTON: {
          if ("layout/fan_trans_viewer_comment_button_0".equals(tag)) {
            return new FanTransViewerCommentButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fan_trans_viewer_comment_button is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCOINUSED: {
          if ("layout/fragment_my_coin_used_0".equals(tag)) {
            return new FragmentMyCoinUsedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_coin_used is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGSELECT: {
          if ("layout/fragment_on_boarding_select_0".equals(tag)) {
            return new FragmentOnBoardingSelectBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_on_boarding_select is invalid. Received: " + tag);
        }
        case  LAYOUT_GENREITEM: {
          if ("layout/genre_item_0".equals(tag)) {
            return new GenreItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for genre_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFOOTER: {
          if ("layout/home_footer_0".equals(tag)) {
            return new HomeFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEGENREITEM: {
          if ("layout/home_genre_item_0".equals(tag)) {
            return new HomeGenreItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_genre_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEMIDDLEAD: {
          if ("layout/home_middle_ad_0".equals(tag)) {
            return new HomeMiddleAdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_middle_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONBESTCOMMENT: {
          if ("layout/home_section_best_comment_0".equals(tag)) {
            return new HomeSectionBestCommentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_best_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONBESTCUT: {
          if ("layout/home_section_best_cut_0".equals(tag)) {
            return new HomeSectionBestCutBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_best_cut is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONBESTCUTITEM: {
          if ("layout/home_section_best_cut_item_0".equals(tag)) {
            return new HomeSectionBestCutItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_best_cut_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONBRANDNEW: {
          if ("layout/home_section_brand_new_0".equals(tag)) {
            return new HomeSectionBrandNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_brand_new is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONBRANDNEWITEM: {
          if ("layout/home_section_brand_new_item_0".equals(tag)) {
            return new HomeSectionBrandNewItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_brand_new_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONHORIZONTALTITLELISTITEM: {
          if ("layout/home_section_horizontal_title_list_item_0".equals(tag)) {
            return new HomeSectionHorizontalTitleListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_horizontal_title_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONMY: {
          if ("layout/home_section_my_0".equals(tag)) {
            return new HomeSectionMyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_my is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONMYWEBTOONITEM: {
          if ("layout/home_section_my_webtoon_item_0".equals(tag)) {
            return new HomeSectionMyWebtoonItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_my_webtoon_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONONBOARDING: {
          if ("layout/home_section_onboarding_0".equals(tag)) {
            return new HomeSectionOnboardingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONSINGLETITLECOLLECTION: {
          if ("layout/home_section_single_title_collection_0".equals(tag)) {
            return new HomeSectionSingleTitleCollectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_single_title_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONTODAY: {
          if ("layout/home_section_today_0".equals(tag)) {
            return new HomeSectionTodayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_today is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONTODAYTITLEITEM: {
          if ("layout/home_section_today_title_item_0".equals(tag)) {
            return new HomeSectionTodayTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_today_title_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMETITLELISTITEM: {
          if ("layout/home_title_list_item_0".equals(tag)) {
            return new HomeTitleListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_title_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDELOADING: {
          if ("layout/include_loading_0".equals(tag)) {
            return new IncludeLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEPRIVACYPOLICY: {
          if ("layout/include_privacy_policy_0".equals(tag)) {
            return new IncludePrivacyPolicyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_privacy_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDERETRY: {
          if ("layout/include_retry_0".equals(tag)) {
            return new IncludeRetryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_retry is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHARGEDCOINNEO: {
          if ("layout/item_charged_coin_neo_0".equals(tag)) {
            return new ItemChargedCoinNeoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charged_coin_neo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEMANAGEMENTDEVICE: {
          if ("layout/item_device_management_device_0".equals(tag)) {
            return new ItemDeviceManagementDeviceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_management_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEMANAGEMENTFOOTER: {
          if ("layout/item_device_management_footer_0".equals(tag)) {
            return new ItemDeviceManagementFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_management_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEMANAGEMENTHEADER: {
          if ("layout/item_device_management_header_0".equals(tag)) {
            return new ItemDeviceManagementHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_management_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOWNLOAD: {
          if ("layout/item_download_0".equals(tag)) {
            return new ItemDownloadBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_download is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHGENRE: {
          if ("layout/item_search_genre_0".equals(tag)) {
            return new ItemSearchGenreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_genre is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHRESULTEMPTY: {
          if ("layout/item_search_result_empty_0".equals(tag)) {
            return new ItemSearchResultEmptyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_result_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSEDCOIN: {
          if ("layout/item_used_coin_0".equals(tag)) {
            return new ItemUsedCoinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_used_coin is invalid. Received: " + tag);
        }
        // The layout named main is bound like every other entry. Its tag must be exactly
        // "layout/main_0", and no other tag is accepted here.
        case  LAYOUT_MAIN: {
          if ("layout/main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main is invalid. Received: " + tag);
        }
        case  LAYOUT_MORE: {
          if ("layout/more_0".equals(tag)) {
            return new MoreBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for more is invalid. Received: " + tag);
        }
        case  LAYOUT_MOREITEM: {
          if ("layout/more_item_0".equals(tag)) {
            return new MoreItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for more_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MYCOIN: {
          if ("layout/my_coin_0".equals(tag)) {
            return new MyCoinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_coin is invalid. Received: " + tag);
        }
        case  LAYOUT_MYWEBTOONEDITABLELIST: {
          if ("layout/my_webtoon_editable_list_0".equals(tag)) {
            return new MyWebtoonEditableListBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for my_webtoon_editable_list is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFICIALSNSITEM: {
          if ("layout/official_sns_item_0".equals(tag)) {
            return new OfficialSnsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for official_sns_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGRESULTRECOMMENDITEM: {
          if ("layout/on_boarding_result_recommend_item_0".equals(tag)) {
            return new OnBoardingResultRecommendItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_result_recommend_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGRESULTSORTITEM: {
          if ("layout/on_boarding_result_sort_item_0".equals(tag)) {
            return new OnBoardingResultSortItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_result_sort_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGRESULTYOURPICKITEM: {
          if ("layout/on_boarding_result_your_pick_item_0".equals(tag)) {
            return new OnBoardingResultYourPickItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_result_your_pick_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGSELECTGENREITEM: {
          if ("layout/on_boarding_select_genre_item_0".equals(tag)) {
            return new OnBoardingSelectGenreItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_select_genre_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGSELECTSTYLEITEM: {
          if ("layout/on_boarding_select_style_item_0".equals(tag)) {
            return new OnBoardingSelectStyleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_select_style_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGSELECTTITLEITEM: {
          if ("layout/on_boarding_select_title_item_0".equals(tag)) {
            return new OnBoardingSelectTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_select_title_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGSELECTTITLEMOREITEM: {
          if ("layout/on_boarding_select_title_more_item_0".equals(tag)) {
            return new OnBoardingSelectTitleMoreItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_select_title_more_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PURCHASEDPRODUCTLISTITEM: {
          if ("layout/purchased_product_list_item_0".equals(tag)) {
            return new PurchasedProductListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for purchased_product_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PURCHASEDTITLELISTITEM: {
          if ("layout/purchased_title_list_item_0".equals(tag)) {
            return new PurchasedTitleListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for purchased_title_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RANDOMCOIN: {
          if ("layout/random_coin_0".equals(tag)) {
            return new RandomCoinBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for random_coin is invalid. Received: " + tag);
        }
        case  LAYOUT_RANDOMCOINROULETTE: {
          if ("layout/random_coin_roulette_0".equals(tag)) {
            return new RandomCoinRouletteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for random_coin_roulette is invalid. Received: " + tag);
        }
        case  LAYOUT_RANDOMCOINROULETTERESULT: {
          if ("layout/random_coin_roulette_result_0".equals(tag)) {
            return new RandomCoinRouletteResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for random_coin_roulette_result is invalid. Received: " + tag);
        }
        case  LAYOUT_RECOMMENDTITLEITEM: {
          if ("layout/recommend_title_item_0".equals(tag)) {
            return new RecommendTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recommend_title_item is invalid. Received: " + tag);
        }
        case  LAYOUT_REQUIREAGREEMENTDIALOG: {
          if ("layout/require_agreement_dialog_0".equals(tag)) {
            return new RequireAgreementDialogBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for require_agreement_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_RETRYERROR: {
          if ("layout/retry_error_0".equals(tag)) {
            return new RetryErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for retry_error is invalid. Received: " + tag);
        }
        case  LAYOUT_SALEPERCENTFLAG: {
          if ("layout/sale_percent_flag_0".equals(tag)) {
            return new SalePercentFlagBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sale_percent_flag is invalid. Received: " + tag);
        }
        // "layout/search_bar_0" does not match here. A search_bar root passed with the search
        // layout id throws the IllegalArgumentException below rather than being bound as
        // SearchBinding.
        case  LAYOUT_SEARCH: {
          if ("layout/search_0".equals(tag)) {
            return new SearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHBAR: {
          if ("layout/search_bar_0".equals(tag)) {
            return new SearchBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGAPPVERSION: {
          if ("layout/setting_app_version_0".equals(tag)) {
            return new SettingAppVersionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_app_version is invalid. Received: " + tag);
        }
        case  LAYOUT_SHORTCUTLAYOUT: {
          if ("layout/short_cut_layout_0".equals(tag)) {
            return new ShortCutLayoutBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for short_cut_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SLEEPMODESETTING: {
          if ("layout/sleep_mode_setting_0".equals(tag)) {
            return new SleepModeSettingBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for sleep_mode_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIBEDDOWNLOADEDITABLEITEM: {
          if ("layout/subscribed_download_editable_item_0".equals(tag)) {
            return new SubscribedDownloadEditableItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for subscribed_download_editable_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIBEDDOWNLOADLIST: {
          if ("layout/subscribed_download_list_0".equals(tag)) {
            return new SubscribedDownloadListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for subscribed_download_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TITLELISTITEMDISCOVER: {
          if ("layout/title_list_item_discover_0".equals(tag)) {
            return new TitleListItemDiscoverBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for title_list_item_discover is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARCOINSHOP: {
          if ("layout/toolbar_coinshop_0".equals(tag)) {
            return new ToolbarCoinshopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_coinshop is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARSEARCH: {
          if ("layout/toolbar_search_0".equals(tag)) {
            return new ToolbarSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_search is invalid. Received: " + tag);
        }
        case  LAYOUT_VHCHALLENGELISTNORMAL: {
          if ("layout/vh_challenge_list_normal_0".equals(tag)) {
            return new VhChallengeListNormalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_challenge_list_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_VHCHALLENGELISTREWARD: {
          if ("layout/vh_challenge_list_reward_0".equals(tag)) {
            return new VhChallengeListRewardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_challenge_list_reward is invalid. Received: " + tag);
        }
        case  LAYOUT_VHCHALLENGELISTTOP: {
          if ("layout/vh_challenge_list_top_0".equals(tag)) {
            return new VhChallengeListTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_challenge_list_top is invalid. Received: " + tag);
        }
        case  LAYOUT_VHEPISODELISTEMPTY: {
          if ("layout/vh_episode_list_empty_0".equals(tag)) {
            return new VhEpisodeListEmptyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_episode_list_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_VHEPISODELISTNORMAL: {
          if ("layout/vh_episode_list_normal_0".equals(tag)) {
            return new VhEpisodeListNormalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_episode_list_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_VHEPISODELISTNOTICESCONTAINER: {
          if ("layout/vh_episode_list_notices_container_0".equals(tag)) {
            return new VhEpisodeListNoticesContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_episode_list_notices_container is invalid. Received: " + tag);
        }
        case  LAYOUT_VHEPISODELISTPAID: {
          if ("layout/vh_episode_list_paid_0".equals(tag)) {
            return new VhEpisodeListPaidBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_episode_list_paid is invalid. Received: " + tag);
        }
        case  LAYOUT_VHEPISODELISTPAIDHEADER: {
          if ("layout/vh_episode_list_paid_header_0".equals(tag)) {
            return new VhEpisodeListPaidHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_episode_list_paid_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VHEPISODELISTTOP: {
          if ("layout/vh_episode_list_top_0".equals(tag)) {
            return new VhEpisodeListTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_episode_list_top is invalid. Received: " + tag);
        }
        case  LAYOUT_VHRECOMMENDLIST: {
          if ("layout/vh_recommend_list_0".equals(tag)) {
            return new VhRecommendListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_recommend_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VHTRANSLATEDLISTNORMAL: {
          if ("layout/vh_translated_list_normal_0".equals(tag)) {
            return new VhTranslatedListNormalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_translated_list_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_VHTRANSLATEDLISTNOTTRANSLATED: {
          if ("layout/vh_translated_list_not_translated_0".equals(tag)) {
            return new VhTranslatedListNotTranslatedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_translated_list_not_translated is invalid. Received: " + tag);
        }
        case  LAYOUT_VHTRANSLATEDLISTTOP: {
          if ("layout/vh_translated_list_top_0".equals(tag)) {
            return new VhTranslatedListTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_translated_list_top is invalid. Received: " + tag);
        }
        case  LAYOUT_VHVIEWERRECOMMENDLIST: {
          if ("layout/vh_viewer_recommend_list_0".equals(tag)) {
            return new VhViewerRecommendListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_viewer_recommend_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERBGMBUTTON: {
          if ("layout/viewer_bgm_button_0".equals(tag)) {
            return new ViewerBgmButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_bgm_button is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERCOMMENTBUTTON: {
          if ("layout/viewer_comment_button_0".equals(tag)) {
            return new ViewerCommentButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_comment_button is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERENDAD: {
          if ("layout/viewer_end_ad_0".equals(tag)) {
            return new ViewerEndAdBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_end_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERLIKEBUTTON: {
          if ("layout/viewer_like_button_0".equals(tag)) {
            return new ViewerLikeButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_like_button is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERUSERREACTION: {
          if ("layout/viewer_user_reaction_0".equals(tag)) {
            return new ViewerUserReactionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_user_reaction is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERUSERREACTIONCUTEND: {
          if ("layout/viewer_user_reaction_cut_end_0".equals(tag)) {
            return new ViewerUserReactionCutEndBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_user_reaction_cut_end is invalid. Received: " + tag);
        }
        // The match is exact, not by prefix. "layout/webtoon_daily_0" and the other webtoon_* tags
        // never satisfy this case, even though they begin with the same name. Each of them reaches
        // only its own case through its own layout id.
        case  LAYOUT_WEBTOON: {
          if ("layout/webtoon_0".equals(tag)) {
            return new WebtoonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONDAILY: {
          if ("layout/webtoon_daily_0".equals(tag)) {
            return new WebtoonDailyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_daily is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONDAILYITEM: {
          if ("layout/webtoon_daily_item_0".equals(tag)) {
            return new WebtoonDailyItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_daily_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONDAILYTITLE: {
          if ("layout/webtoon_daily_title_0".equals(tag)) {
            return new WebtoonDailyTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_daily_title is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONGENRE: {
          if ("layout/webtoon_genre_0".equals(tag)) {
            return new WebtoonGenreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_genre is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONGENREITEM: {
          if ("layout/webtoon_genre_item_0".equals(tag)) {
            return new WebtoonGenreItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_genre_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONGENRETITLE: {
          if ("layout/webtoon_genre_title_0".equals(tag)) {
            return new WebtoonGenreTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_genre_title is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONITEMRANK: {
          if ("layout/webtoon_item_rank_0".equals(tag)) {
            return new WebtoonItemRankBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_item_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONITEMRANKTOP: {
          if ("layout/webtoon_item_rank_top_0".equals(tag)) {
            return new WebtoonItemRankTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_item_rank_top is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONRANKTITLES: {
          if ("layout/webtoon_rank_titles_0".equals(tag)) {
            return new WebtoonRankTitlesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_rank_titles is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTOONTOOLBAR: {
          if ("layout/webtoon_toolbar_0".equals(tag)) {
            return new WebtoonToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_toolbar is invalid. Received: " + tag);
        }
        // Last case, for the highest local id 152. A layout added after it needs the constant, the
        // lookup put, this case block and the tag entry all kept in step.
        case  LAYOUT_WEBTOONTOP: {
          if ("layout/webtoon_top_0".equals(tag)) {
            return new WebtoonTopBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_top is invalid. Received: " + tag);
        }
      }
    }
    // Only reached when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; every listed id returns
    // a binding or throws inside the switch above.
    return null;
  }

  /**
   * Overload for a layout inflated as several top-level views. The first view stands in for the
   * whole array when the tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. This guarantees that views[0] below
    // always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup and the same 0-for-unknown rule as the single-view overload above.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unlisted layout id skips the tag check completely. Views from other modules are never
    // required to carry a tag here.
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is read. Tags on the remaining views in the array are not
      // examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, including a listed layout id whose first view has
    // a tag. So this overload returns null for every input. Its only other effect is the
    // RuntimeException when a listed layout's first view has no tag.
    return null;
  }

  /**
   * Turns a root tag such as "layout/main_0" into its R.layout id. Returns 0 for a null tag or a
   * tag this app does not list.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. The result equals that of any unknown tag,
    // because no entry in InnerLayoutIdLookup has a null key.
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for a tag that has no entry. The ternary keeps the unboxing to int
    // from throwing a NullPointerException and turns the miss into 0. That is the same "not found"
    // value getDataBinder relies on for unknown layout ids.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric property id back into its name, using the table in InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was never put. Any value outside 0 to 85
    // therefore comes back as null, not as an empty string or an exception, and callers must
    // handle that.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers that cover layouts and ids this class does not list. Here that is only the
   * library's base adapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The full package name is needed because the library class has the same simple name as this
    // class, so importing it would clash. Listing it makes the library's own base adapters mapper
    // part of the set consulted alongside this one. A new instance is built on every call, and the
    // list is sized for exactly this one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class: sKeys is filled the first time the class is used, in
   * convertBrIdToString, not when DataBinderMapperImpl itself loads. Java runs a class's static
   * initialiser once, under the class initialisation lock. Concurrent first calls therefore all
   * see a fully filled array.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 86 equals the number of ids, 0 through 85. The array does not need to grow while
     * the static block runs.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(86);

    static {
      // Id 0 is "_all", the data binding id that stands for every property at once rather than a
      // single one. The remaining ids are contiguous and follow the alphabetical order of the
      // names. Each id must equal the property id the bindings use, or a converted name would
      // point at the wrong property.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "author");
      sKeys.put(3, "balance");
      sKeys.put(4, "bestCut");
      sKeys.put(5, "bgmViewModel");
      sKeys.put(6, "bundleItem");
      sKeys.put(7, "clickHandler");
      sKeys.put(8, "coin");
      sKeys.put(9, "coinNotice");
      sKeys.put(10, "coins");
      sKeys.put(11, "comment");
      sKeys.put(12, "commentCount");
      sKeys.put(13, "commentViewModel");
      sKeys.put(14, "complete");
      sKeys.put(15, "coppaViewModel");
      sKeys.put(16, "currentGenre");
      sKeys.put(17, "currentMenu");
      sKeys.put(18, "dailyPassInfo");
      sKeys.put(19, "data");
      sKeys.put(20, "device");
      sKeys.put(21, "enable");
      sKeys.put(22, "episodeDownloadState");
      sKeys.put(23, "episodeSeq");
      sKeys.put(24, "episodeTitle");
      sKeys.put(25, "errorViewModel");
      sKeys.put(26, "eventInfo");
      sKeys.put(27, "feedTime");
      sKeys.put(28, "floatingNotice");
      sKeys.put(29, "genre");
      sKeys.put(30, "genreShortCut");
      sKeys.put(31, "genreTabList");
      sKeys.put(32, "genreTabPresenter");
      sKeys.put(33, "good");
      sKeys.put(34, "goodCount");
      sKeys.put(35, "hasDiscounted");
      sKeys.put(36, "imageBanner");
      sKeys.put(37, "imageUrl");
      sKeys.put(38, "isDailyPass");
      sKeys.put(39, "item");
      sKeys.put(40, "languageName");
      sKeys.put(41, "lastRead");
      sKeys.put(42, "likeViewModel");
      sKeys.put(43, "listSelectable");
      sKeys.put(44, "model");
      sKeys.put(45, "moreItem");
      sKeys.put(46, "moreViewModel");
      sKeys.put(47, "myWebtoonTitle");
      sKeys.put(48, "needMoreAmount");
      sKeys.put(49, "notice");
      sKeys.put(50, "on");
      sKeys.put(51, "onGenreClickListener");
      sKeys.put(52, "position");
      sKeys.put(53, "presenter");
      sKeys.put(54, "product");
      sKeys.put(55, "productsHeader");
      sKeys.put(56, "progress");
      sKeys.put(57, "purchasedCoin");
      sKeys.put(58, "purchasedProduct");
      sKeys.put(59, "purchasedTitle");
      sKeys.put(60, "read");
      sKeys.put(61, "rentalHistory");
      sKeys.put(62, "selectable");
      sKeys.put(63, "selectedPosition");
      sKeys.put(64, "showTripleIcons");
      sKeys.put(65, "sortText");
      sKeys.put(66, "supportsSnsShare");
      sKeys.put(67, "theme");
      sKeys.put(68, "thumbnailImageUrl");
      sKeys.put(69, "title");
      sKeys.put(70, "titleAuthorName");
      sKeys.put(71, "titleName");
      sKeys.put(72, "titleNo");
      sKeys.put(73, "titleType");
      sKeys.put(74, "toolbarPresenter");
      sKeys.put(75, "topTitleViewModel");
      sKeys.put(76, "totalCount");
      sKeys.put(77, "update");
      sKeys.put(78, "updateDate");
      sKeys.put(79, "updateStatusColor");
      sKeys.put(80, "usedCoin");
      sKeys.put(81, "viewModel");
      sKeys.put(82, "visibleEmptyView");
      sKeys.put(83, "visibleGenre");
      sKeys.put(84, "visibleSynopsis");
      sKeys.put(85, "vm");
    }
  }

  /**
   * Reverse lookup for getLayoutId: a root tag string maps to its R.layout id. Like InnerBrLookup,
   * it is a holder class, so the map is filled on the first getLayoutId call, not at class load.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(152) rounds its table up to 256 buckets. With the default load factor of 0.75, the
     * resize threshold is 256 × 0.75 = 192. That is above the 152 entries put below, so filling
     * the map never rehashes.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(152);

    static {
      // Each key must be exactly the tag string accepted by getDataBinder for the same layout. If
      // the two drift apart, getLayoutId would report a tag as unknown while getDataBinder accepts
      // it, or the other way round.
      sKeys.put("layout/activity_challenge_episode_list_0", R.layout.activity_challenge_episode_list);
      sKeys.put("layout/activity_coin_redeem_0", R.layout.activity_coin_redeem);
      sKeys.put("layout/activity_coin_redeem_code_0", R.layout.activity_coin_redeem_code);
      sKeys.put("layout/activity_episode_list_0", R.layout.activity_episode_list);
      sKeys.put("layout/activity_manage_device_list_0", R.layout.activity_manage_device_list);
      sKeys.put("layout/activity_new_downloader_0", R.layout.activity_new_downloader);
      sKeys.put("layout/activity_new_downloader_tutorial_0", R.layout.activity_new_downloader_tutorial);
      sKeys.put("layout/activity_on_boarding_result_0", R.layout.activity_on_boarding_result);
      sKeys.put("layout/activity_on_boarding_select_0", R.layout.activity_on_boarding_select);
      sKeys.put("layout/activity_purchased_product_0", R.layout.activity_purchased_product);
      sKeys.put("layout/activity_reward_notice_0", R.layout.activity_reward_notice);
      sKeys.put("layout/ad_home_mid_gfp_common_template_0", R.layout.ad_home_mid_gfp_common_template);
      sKeys.put("layout/ad_home_mid_gfp_template_0", R.layout.ad_home_mid_gfp_template);
      sKeys.put("layout/ad_more_gfp_common_template_0", R.layout.ad_more_gfp_common_template);
      sKeys.put("layout/ad_more_gfp_template_0", R.layout.ad_more_gfp_template);
      sKeys.put("layout/ad_viewer_end_template_0", R.layout.ad_viewer_end_template);
      sKeys.put("layout/age_gate_input_0", R.layout.age_gate_input);
      sKeys.put("layout/age_gate_under15_0", R.layout.age_gate_under15);
      sKeys.put("layout/asset_download_0", R.layout.asset_download);
      sKeys.put("layout/best_complete_0", R.layout.best_complete);
      sKeys.put("layout/canvas_banner_0", R.layout.canvas_banner);
      sKeys.put("layout/challenge_title_header_linewebtoon_buttons_0", R.layout.challenge_title_header_linewebtoon_buttons);
      sKeys.put("layout/coin_redeem_event_title_item_0", R.layout.coin_redeem_event_title_item);
      sKeys.put("layout/coinshop_footer_0", R.layout.coinshop_footer);
      sKeys.put("layout/coinshop_list_0", R.layout.coinshop_list);
      sKeys.put("layout/coinshop_my_coin_0", R.layout.coinshop_my_coin);
      sKeys.put("layout/coinshop_notice_0", R.layout.coinshop_notice);
      sKeys.put("layout/coinshop_purchase_item_0", R.layout.coinshop_purchase_item);
      sKeys.put("layout/comment_editor_0", R.layout.comment_editor);
      sKeys.put("layout/comment_viewer_0", R.layout.comment_viewer);
      sKeys.put("layout/consent_0", R.layout.consent);
      sKeys.put("layout/coppa_age_gate_input_0", R.layout.coppa_age_gate_input);
      sKeys.put("layout/coppa_age_gate_under13_0", R.layout.coppa_age_gate_under13);
      sKeys.put("layout/coppa_consent_0", R.layout.coppa_consent);
      sKeys.put("layout/dialog_coin_redeem_0", R.layout.dialog_coin_redeem);
      sKeys.put("layout/dialog_download_0", R.layout.dialog_download);
      sKeys.put("layout/dialog_product_bundle_item_0", R.layout.dialog_product_bundle_item);
      sKeys.put("layout/dialog_product_bundle_package_0", R.layout.dialog_product_bundle_package);
      sKeys.put("layout/dialog_product_bundle_package_title_0", R.layout.dialog_product_bundle_package_title);
      sKeys.put("layout/dialog_product_bundles_0", R.layout.dialog_product_bundles);
      sKeys.put("layout/dialog_product_common_buttons_0", R.layout.dialog_product_common_buttons);
      sKeys.put("layout/dialog_product_daily_pass_0", R.layout.dialog_product_daily_pass);
      sKeys.put("layout/dialog_product_preview_0", R.layout.dialog_product_preview);
      sKeys.put("layout/dialog_product_reconfirm_0", R.layout.dialog_product_reconfirm);
      sKeys.put("layout/dialog_tab_info_0", R.layout.dialog_tab_info);
      sKeys.put("layout/discover_0", R.layout.discover);
      sKeys.put("layout/discover_browse_0", R.layout.discover_browse);
      sKeys.put("layout/discover_empty_0", R.layout.discover_empty);
      sKeys.put("layout/discover_item_rank_0", R.layout.discover_item_rank);
      sKeys.put("layout/discover_item_rank_top_0", R.layout.discover_item_rank_top);
      sKeys.put("layout/discover_titles_0", R.layout.discover_titles);
      sKeys.put("layout/discover_toolbar_0", R.layout.discover_toolbar);
      sKeys.put("layout/discover_top_0", R.layout.discover_top);
      sKeys.put("layout/discover_top_titles_0", R.layout.discover_top_titles);
      sKeys.put("layout/edit_nickname_0", R.layout.edit_nickname);
      sKeys.put("layout/email_setting_0", R.layout.email_setting);
      sKeys.put("layout/episode_list_image_banner_0", R.layout.episode_list_image_banner);
      sKeys.put("layout/fan_trans_viewer_comment_button_0", R.layout.fan_trans_viewer_comment_button);
      sKeys.put("layout/fragment_my_coin_used_0", R.layout.fragment_my_coin_used);
      sKeys.put("layout/fragment_on_boarding_select_0", R.layout.fragment_on_boarding_select);
      sKeys.put("layout/genre_item_0", R.layout.genre_item);
      sKeys.put("layout/home_footer_0", R.layout.home_footer);
      sKeys.put("layout/home_genre_item_0", R.layout.home_genre_item);
      sKeys.put("layout/home_middle_ad_0", R.layout.home_middle_ad);
      sKeys.put("layout/home_section_best_comment_0", R.layout.home_section_best_comment);
      sKeys.put("layout/home_section_best_cut_0", R.layout.home_section_best_cut);
      sKeys.put("layout/home_section_best_cut_item_0", R.layout.home_section_best_cut_item);
      sKeys.put("layout/home_section_brand_new_0", R.layout.home_section_brand_new);
      sKeys.put("layout/home_section_brand_new_item_0", R.layout.home_section_brand_new_item);
      sKeys.put("layout/home_section_horizontal_title_list_item_0", R.layout.home_section_horizontal_title_list_item);
      sKeys.put("layout/home_section_my_0", R.layout.home_section_my);
      sKeys.put("layout/home_section_my_webtoon_item_0", R.layout.home_section_my_webtoon_item);
      sKeys.put("layout/home_section_onboarding_0", R.layout.home_section_onboarding);
      sKeys.put("layout/home_section_single_title_collection_0", R.layout.home_section_single_title_collection);
      sKeys.put("layout/home_section_today_0", R.layout.home_section_today);
      sKeys.put("layout/home_section_today_title_item_0", R.layout.home_section_today_title_item);
      sKeys.put("layout/home_title_list_item_0", R.layout.home_title_list_item);
      sKeys.put("layout/include_loading_0", R.layout.include_loading);
      sKeys.put("layout/include_privacy_policy_0", R.layout.include_privacy_policy);
      sKeys.put("layout/include_retry_0", R.layout.include_retry);
      sKeys.put("layout/item_charged_coin_neo_0", R.layout.item_charged_coin_neo);
      sKeys.put("layout/item_device_management_device_0", R.layout.item_device_management_device);
      sKeys.put("layout/item_device_management_footer_0", R.layout.item_device_management_footer);
      sKeys.put("layout/item_device_management_header_0", R.layout.item_device_management_header);
      sKeys.put("layout/item_download_0", R.layout.item_download);
      sKeys.put("layout/item_search_genre_0", R.layout.item_search_genre);
      sKeys.put("layout/item_search_result_empty_0", R.layout.item_search_result_empty);
      sKeys.put("layout/item_used_coin_0", R.layout.item_used_coin);
      sKeys.put("layout/main_0", R.layout.main);
      sKeys.put("layout/more_0", R.layout.more);
      sKeys.put("layout/more_item_0", R.layout.more_item);
      sKeys.put("layout/my_coin_0", R.layout.my_coin);
      sKeys.put("layout/my_webtoon_editable_list_0", R.layout.my_webtoon_editable_list);
      sKeys.put("layout/official_sns_item_0", R.layout.official_sns_item);
      sKeys.put("layout/on_boarding_result_recommend_item_0", R.layout.on_boarding_result_recommend_item);
      sKeys.put("layout/on_boarding_result_sort_item_0", R.layout.on_boarding_result_sort_item);
      sKeys.put("layout/on_boarding_result_your_pick_item_0", R.layout.on_boarding_result_your_pick_item);
      sKeys.put("layout/on_boarding_select_genre_item_0", R.layout.on_boarding_select_genre_item);
      sKeys.put("layout/on_boarding_select_style_item_0", R.layout.on_boarding_select_style_item);
      sKeys.put("layout/on_boarding_select_title_item_0", R.layout.on_boarding_select_title_item);
      sKeys.put("layout/on_boarding_select_title_more_item_0", R.layout.on_boarding_select_title_more_item);
      sKeys.put("layout/purchased_product_list_item_0", R.layout.purchased_product_list_item);
      sKeys.put("layout/purchased_title_list_item_0", R.layout.purchased_title_list_item);
      sKeys.put("layout/random_coin_0", R.layout.random_coin);
      sKeys.put("layout/random_coin_roulette_0", R.layout.random_coin_roulette);
      sKeys.put("layout/random_coin_roulette_result_0", R.layout.random_coin_roulette_result);
      sKeys.put("layout/recommend_title_item_0", R.layout.recommend_title_item);
      sKeys.put("layout/require_agreement_dialog_0", R.layout.require_agreement_dialog);
      sKeys.put("layout/retry_error_0", R.layout.retry_error);
      sKeys.put("layout/sale_percent_flag_0", R.layout.sale_percent_flag);
      sKeys.put("layout/search_0", R.layout.search);
      sKeys.put("layout/search_bar_0", R.layout.search_bar);
      sKeys.put("layout/setting_app_version_0", R.layout.setting_app_version);
      sKeys.put("layout/short_cut_layout_0", R.layout.short_cut_layout);
      sKeys.put("layout/sleep_mode_setting_0", R.layout.sleep_mode_setting);
      sKeys.put("layout/subscribed_download_editable_item_0", R.layout.subscribed_download_editable_item);
      sKeys.put("layout/subscribed_download_list_0", R.layout.subscribed_download_list);
      sKeys.put("layout/title_list_item_discover_0", R.layout.title_list_item_discover);
      sKeys.put("layout/toolbar_coinshop_0", R.layout.toolbar_coinshop);
      sKeys.put("layout/toolbar_search_0", R.layout.toolbar_search);
      sKeys.put("layout/vh_challenge_list_normal_0", R.layout.vh_challenge_list_normal);
      sKeys.put("layout/vh_challenge_list_reward_0", R.layout.vh_challenge_list_reward);
      sKeys.put("layout/vh_challenge_list_top_0", R.layout.vh_challenge_list_top);
      sKeys.put("layout/vh_episode_list_empty_0", R.layout.vh_episode_list_empty);
      sKeys.put("layout/vh_episode_list_normal_0", R.layout.vh_episode_list_normal);
      sKeys.put("layout/vh_episode_list_notices_container_0", R.layout.vh_episode_list_notices_container);
      sKeys.put("layout/vh_episode_list_paid_0", R.layout.vh_episode_list_paid);
      sKeys.put("layout/vh_episode_list_paid_header_0", R.layout.vh_episode_list_paid_header);
      sKeys.put("layout/vh_episode_list_top_0", R.layout.vh_episode_list_top);
      sKeys.put("layout/vh_recommend_list_0", R.layout.vh_recommend_list);
      sKeys.put("layout/vh_translated_list_normal_0", R.layout.vh_translated_list_normal);
      sKeys.put("layout/vh_translated_list_not_translated_0", R.layout.vh_translated_list_not_translated);
      sKeys.put("layout/vh_translated_list_top_0", R.layout.vh_translated_list_top);
      sKeys.put("layout/vh_viewer_recommend_list_0", R.layout.vh_viewer_recommend_list);
      sKeys.put("layout/viewer_bgm_button_0", R.layout.viewer_bgm_button);
      sKeys.put("layout/viewer_comment_button_0", R.layout.viewer_comment_button);
      sKeys.put("layout/viewer_end_ad_0", R.layout.viewer_end_ad);
      sKeys.put("layout/viewer_like_button_0", R.layout.viewer_like_button);
      sKeys.put("layout/viewer_user_reaction_0", R.layout.viewer_user_reaction);
      sKeys.put("layout/viewer_user_reaction_cut_end_0", R.layout.viewer_user_reaction_cut_end);
      sKeys.put("layout/webtoon_0", R.layout.webtoon);
      sKeys.put("layout/webtoon_daily_0", R.layout.webtoon_daily);
      sKeys.put("layout/webtoon_daily_item_0", R.layout.webtoon_daily_item);
      sKeys.put("layout/webtoon_daily_title_0", R.layout.webtoon_daily_title);
      sKeys.put("layout/webtoon_genre_0", R.layout.webtoon_genre);
      sKeys.put("layout/webtoon_genre_item_0", R.layout.webtoon_genre_item);
      sKeys.put("layout/webtoon_genre_title_0", R.layout.webtoon_genre_title);
      sKeys.put("layout/webtoon_item_rank_0", R.layout.webtoon_item_rank);
      sKeys.put("layout/webtoon_item_rank_top_0", R.layout.webtoon_item_rank_top);
      sKeys.put("layout/webtoon_rank_titles_0", R.layout.webtoon_rank_titles);
      sKeys.put("layout/webtoon_toolbar_0", R.layout.webtoon_toolbar);
      // Last of the 152 tag entries. The count matches the local ids, so every layout that
      // getDataBinder can bind also has a tag that getLayoutId resolves.
      sKeys.put("layout/webtoon_top_0", R.layout.webtoon_top);
    }
  }
}
