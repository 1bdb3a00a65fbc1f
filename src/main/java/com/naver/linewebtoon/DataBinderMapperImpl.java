/*
 * Turns an inflated layout into its typed binding object in two steps. First a layout resource id
 * is narrowed to a dense local id through a sparse int table. Then a switch on that local id
 * checks the root view's tag string and constructs one concrete binding. A second table, keyed by
 * string, turns such tags back into resource ids, and a third turns small property ids into
 * property names. The outer table fills when the class loads, while the two nested tables fill
 * only when their first lookup runs. After its static block no table is written again, and the
 * methods keep no other state.
 */
package com.naver.linewebtoon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.naver.linewebtoon.databinding.ActivityCoinRedeemBinding;
import com.naver.linewebtoon.databinding.ActivityOnBoardingResultBinding;
import com.naver.linewebtoon.databinding.ActivityRewardNoticeBinding;
import com.naver.linewebtoon.databinding.BestCompleteBinding;
import com.naver.linewebtoon.databinding.BestCompleteItemBannerBinding;
import com.naver.linewebtoon.databinding.BestCompleteItemBinding;
import com.naver.linewebtoon.databinding.BestCompleteItemCountBinding;
import com.naver.linewebtoon.databinding.BestCompleteItemTitleBinding;
import com.naver.linewebtoon.databinding.BestCutItemBinding;
import com.naver.linewebtoon.databinding.BgmControllerBinding;
import com.naver.linewebtoon.databinding.ChallengeReportItemBinding;
import com.naver.linewebtoon.databinding.CoinRedeemCodeBinding;
import com.naver.linewebtoon.databinding.CoinRedeemEventTitleItemBinding;
import com.naver.linewebtoon.databinding.CollectionDetailBinding;
import com.naver.linewebtoon.databinding.CommentButtonBinding;
import com.naver.linewebtoon.databinding.CookieSettingsGdprBinding;
import com.naver.linewebtoon.databinding.CoppaConsentBinding;
import com.naver.linewebtoon.databinding.DialogChallengeReportBinding;
import com.naver.linewebtoon.databinding.DialogDownloadCompletedBinding;
import com.naver.linewebtoon.databinding.DialogProductBundlesBinding;
import com.naver.linewebtoon.databinding.DialogPurchaseButtonsBinding;
import com.naver.linewebtoon.databinding.DialogScreenshotBinding;
import com.naver.linewebtoon.databinding.DiscoverBinding;
import com.naver.linewebtoon.databinding.DiscoverToolbarBinding;
import com.naver.linewebtoon.databinding.DownloaderActivityBinding;
import com.naver.linewebtoon.databinding.DownloaderTutorialBinding;
import com.naver.linewebtoon.databinding.EditModeLayoutBinding;
import com.naver.linewebtoon.databinding.EpisodeListBinding;
import com.naver.linewebtoon.databinding.FloatingBannerBinding;
import com.naver.linewebtoon.databinding.FloatingNoticeBinding;
import com.naver.linewebtoon.databinding.GccHelpBinding;
import com.naver.linewebtoon.databinding.HomeSectionBestCompleteBinding;
import com.naver.linewebtoon.databinding.HomeSectionBestCutBinding;
import com.naver.linewebtoon.databinding.IncludeLoadingBinding;
import com.naver.linewebtoon.databinding.IncludeRetryBinding;
import com.naver.linewebtoon.databinding.ItemBrandNewBinding;
import com.naver.linewebtoon.databinding.LikeButtonBinding;
import com.naver.linewebtoon.databinding.MainBinding;
import com.naver.linewebtoon.databinding.MoreBinding;
import com.naver.linewebtoon.databinding.MoreItemBinding;
import com.naver.linewebtoon.databinding.MyCoinBinding;
import com.naver.linewebtoon.databinding.MyCoinChargedBinding;
import com.naver.linewebtoon.databinding.MyCoinUsedBinding;
import com.naver.linewebtoon.databinding.MyWebtoonEditableListBinding;
import com.naver.linewebtoon.databinding.NextEpisodeInfoBinding;
import com.naver.linewebtoon.databinding.OnBoardingResultRecommendItemBinding;
import com.naver.linewebtoon.databinding.OnBoardingResultSortItemBinding;
import com.naver.linewebtoon.databinding.OnBoardingResultYourPickItemBinding;
import com.naver.linewebtoon.databinding.PatreonBinding;
import com.naver.linewebtoon.databinding.PplVerticalBinding;
import com.naver.linewebtoon.databinding.RandomCoinBinding;
import com.naver.linewebtoon.databinding.RandomCoinResultBinding;
import com.naver.linewebtoon.databinding.RandomCoinRouletteBinding;
import com.naver.linewebtoon.databinding.RecommendListBinding;
import com.naver.linewebtoon.databinding.RecommendTitleItemBinding;
import com.naver.linewebtoon.databinding.SubscribeInduceBannerBinding;
import com.naver.linewebtoon.databinding.TitleInfoBinding;
import com.naver.linewebtoon.databinding.ToolbarCoinshopBinding;
import com.naver.linewebtoon.databinding.ToonImageBinding;
import com.naver.linewebtoon.databinding.TranslateLikeItBinding;
import com.naver.linewebtoon.databinding.TranslatorsNamesBinding;
import com.naver.linewebtoon.databinding.TranslatorsProfileBinding;
import com.naver.linewebtoon.databinding.UserReactionBinding;
import com.naver.linewebtoon.databinding.UserReactionCutEndBinding;
import com.naver.linewebtoon.databinding.ViewerEndAdBinding;
import com.naver.linewebtoon.databinding.ViewerMoveTopBinding;
import com.naver.linewebtoon.databinding.ViewerNextEpBinding;
import com.naver.linewebtoon.event.ActivityAssetDownloadBinding;
import com.naver.linewebtoon.event.ActivityOnBoardingSelectBinding;
import com.naver.linewebtoon.event.ActivityPurchasedProductBinding;
import com.naver.linewebtoon.event.ActivitySearchBinding;
import com.naver.linewebtoon.event.AgeGateInputBinding;
import com.naver.linewebtoon.event.AgeGateUnder15Binding;
import com.naver.linewebtoon.event.AppVersionBinding;
import com.naver.linewebtoon.event.CanvasBannerBinding;
import com.naver.linewebtoon.event.ChallengeEpisodeBinding;
import com.naver.linewebtoon.event.CoinShopListBinding;
import com.naver.linewebtoon.event.CoinshopBannerBinding;
import com.naver.linewebtoon.event.CoinshopFooterBinding;
import com.naver.linewebtoon.event.CoinshopMyCoinBinding;
import com.naver.linewebtoon.event.CoinshopNoticeBinding;
import com.naver.linewebtoon.event.CoinshopPurchaseItemBinding;
import com.naver.linewebtoon.event.CommentViewerBinding;
import com.naver.linewebtoon.event.ConsentBinding;
import com.naver.linewebtoon.event.CookieSettingsCcpaBinding;
import com.naver.linewebtoon.event.CoppaAgeGateInputBinding;
import com.naver.linewebtoon.event.CoppaAgeGateUnder13Binding;
import com.naver.linewebtoon.event.DeviceListBinding;
import com.naver.linewebtoon.event.DeviceManagementDeviceBinding;
import com.naver.linewebtoon.event.DeviceManagementFooterBinding;
import com.naver.linewebtoon.event.DeviceManagementHeaderBinding;
import com.naver.linewebtoon.event.DialogTranslationLanguageChooserBinding;
import com.naver.linewebtoon.event.DiscoverTopBinding;
import com.naver.linewebtoon.event.DisplaySettingsBinding;
import com.naver.linewebtoon.event.DisplaySettingsItemBinding;
import com.naver.linewebtoon.event.EditNicknameBinding;
import com.naver.linewebtoon.event.EmailSettingBinding;
import com.naver.linewebtoon.event.FragmentOnBoardingSelectBinding;
import com.naver.linewebtoon.event.GenreItemBinding;
import com.naver.linewebtoon.event.HomeSectionTitleListItemBinding;
import com.naver.linewebtoon.event.ItemChargedCoinNeoBinding;
import com.naver.linewebtoon.event.ItemDownloadBinding;
import com.naver.linewebtoon.event.ItemUsedCoinBinding;
import com.naver.linewebtoon.event.OnBoardingSelectGenreItemBinding;
import com.naver.linewebtoon.event.OnBoardingSelectStyleItemBinding;
import com.naver.linewebtoon.event.OnBoardingSelectTitleItemBinding;
import com.naver.linewebtoon.event.OnBoardingSelectTitleMoreItemBinding;
import com.naver.linewebtoon.event.PurchasedProductItemBinding;
import com.naver.linewebtoon.event.PurchasedTitleItemBinding;
import com.naver.linewebtoon.event.RequireAgreementDialogBinding;
import com.naver.linewebtoon.event.SearchResultTitleItemBinding;
import com.naver.linewebtoon.event.ShortCutLayoutBinding;
import com.naver.linewebtoon.event.SleepModeSettingBinding;
import com.naver.linewebtoon.event.SubscribedDownloadEditableItemBinding;
import com.naver.linewebtoon.event.SubscribedDownloadListBinding;
import com.naver.linewebtoon.event.ToolbarSearchBinding;
import com.naver.linewebtoon.event.TranslationLanguageChooserItemBinding;
import com.naver.linewebtoon.event.ViewerBestCommentsBinding;
import com.naver.linewebtoon.event.ViewerBestCommentsItemBinding;
import com.naver.linewebtoon.event.WebtoonItemRankBinding;
import com.naver.linewebtoon.event.WebtoonToolbarBinding;
import com.naver.linewebtoon.event.WebtoonTopBinding;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the layout resource ids and root tags of this app to the binding classes imported above
 * (the classes the code uses, each bound to the layout its inflate names). getDataBinder picks a
 * binding from the layout id, then confirms it against the root view's tag. getLayoutId and
 * convertBrIdToString translate tags and property ids. Anything not listed in these tables yields
 * 0 or null. collectDependencies names one further mapper for layouts and ids outside this list.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run without gaps from 1 to 122, in the alphabetical order of the layout names. They
   * start at 1, not 0, because 0 is the miss value of INTERNAL_LAYOUT_ID_LOOKUP. A layout given 0
   * would look unknown and would never be bound. Adding a layout takes four matching edits: a new
   * unique constant here, a put in the static block below, a case in getDataBinder, and a tag
   * entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYCHALLENGEEPISODELIST = 1;

  /**
   * Local id 2. activity_coin_redeem sorts before activity_coin_redeem_code because a name that is
   * a prefix of another sorts first, which keeps the two ids adjacent.
   */
  private static final int LAYOUT_ACTIVITYCOINREDEEM = 2;

  /**
   * Local id 3. Its case builds CoinRedeemCodeBinding, whose name drops the activity_ prefix. The
   * local id, not the class name, is what ties this layout to its case.
   */
  private static final int LAYOUT_ACTIVITYCOINREDEEMCODE = 3;

  private static final int LAYOUT_ACTIVITYEPISODELIST = 4;

  private static final int LAYOUT_ACTIVITYMANAGEDEVICELIST = 5;

  /**
   * Local ids 6 and 7 follow the same prefix rule: activity_new_downloader is shorter, so it comes
   * before activity_new_downloader_tutorial.
   */
  private static final int LAYOUT_ACTIVITYNEWDOWNLOADER = 6;

  private static final int LAYOUT_ACTIVITYNEWDOWNLOADERTUTORIAL = 7;

  private static final int LAYOUT_ACTIVITYONBOARDINGRESULT = 8;

  private static final int LAYOUT_ACTIVITYONBOARDINGSELECT = 9;

  private static final int LAYOUT_ACTIVITYPURCHASEDPRODUCT = 10;

  private static final int LAYOUT_ACTIVITYREWARDNOTICE = 11;

  /**
   * Local id 12. age_gate_input comes before age_gate_under15 because i sorts before u.
   * coppa_age_gate_input further down has its own id, 34, and its own case.
   */
  private static final int LAYOUT_AGEGATEINPUT = 12;

  private static final int LAYOUT_AGEGATEUNDER15 = 13;

  private static final int LAYOUT_ASSETDOWNLOAD = 14;

  private static final int LAYOUT_BESTCOMPLETE = 15;

  private static final int LAYOUT_BESTCOMPLETEITEMBANNER = 16;

  private static final int LAYOUT_BESTCOMPLETEITEMCOUNT = 17;

  private static final int LAYOUT_BESTCOMPLETEITEMTITLE = 18;

  private static final int LAYOUT_BGMCONTROLLER = 19;

  private static final int LAYOUT_CANVASBANNER = 20;

  private static final int LAYOUT_CHALLENGEREPORTITEM = 21;

  /**
   * Local id 22. coin_redeem_event_title_item sorts before coinshop_banner because the underscore
   * after coin (0x5F) is lower in character order than the letter s (0x73).
   */
  private static final int LAYOUT_COINREDEEMEVENTTITLEITEM = 22;

  private static final int LAYOUT_COINSHOPBANNER = 23;

  private static final int LAYOUT_COINSHOPFOOTER = 24;

  private static final int LAYOUT_COINSHOPLIST = 25;

  private static final int LAYOUT_COINSHOPMYCOIN = 26;

  private static final int LAYOUT_COINSHOPNOTICE = 27;

  private static final int LAYOUT_COINSHOPPURCHASEITEM = 28;

  private static final int LAYOUT_COLLECTIONDETAIL = 29;

  private static final int LAYOUT_COMMENTVIEWER = 30;

  /**
   * Local id 31. consent precedes cookie_settings_ccpa because n sorts before o. coppa_consent,
   * which shares the word consent, sits later at 36.
   */
  private static final int LAYOUT_CONSENT = 31;

  private static final int LAYOUT_COOKIESETTINGSCCPA = 32;

  private static final int LAYOUT_COOKIESETTINGSGDPR = 33;

  /**
   * Local id 34. coppa_ follows cookie_ because the third letters o and p decide, so the two
   * cookie settings layouts at 32 and 33 come first.
   */
  private static final int LAYOUT_COPPAAGEGATEINPUT = 34;

  private static final int LAYOUT_COPPAAGEGATEUNDER13 = 35;

  private static final int LAYOUT_COPPACONSENT = 36;

  private static final int LAYOUT_DIALOGCHALLENGEREPORT = 37;

  private static final int LAYOUT_DIALOGDOWNLOADCOMPLETED = 38;

  private static final int LAYOUT_DIALOGPRODUCTBUNDLES = 39;

  private static final int LAYOUT_DIALOGPURCHASEBUTTONS = 40;

  private static final int LAYOUT_DIALOGSCREENSHOT = 41;

  private static final int LAYOUT_DIALOGTRANSLATIONLANGUAGECHOOSER = 42;

  /**
   * Local id 43. discover follows the last dialog_ name at 42 because dia sorts before dis.
   */
  private static final int LAYOUT_DISCOVER = 43;

  private static final int LAYOUT_DISCOVERTOOLBAR = 44;

  private static final int LAYOUT_DISCOVERTOP = 45;

  /**
   * Local id 46. display_settings comes after discover_top at 45 because c sorts before p at the
   * fourth letter.
   */
  private static final int LAYOUT_DISPLAYSETTINGS = 46;

  private static final int LAYOUT_DISPLAYSETTINGSITEM = 47;

  private static final int LAYOUT_EDITMODELAYOUT = 48;

  private static final int LAYOUT_EDITNICKNAME = 49;

  /**
   * Local id 50. email_setting follows both edit_ names because d sorts before m.
   */
  private static final int LAYOUT_EMAILSETTING = 50;

  private static final int LAYOUT_FLOATINGBANNER = 51;

  private static final int LAYOUT_FLOATINGNOTICE = 52;

  private static final int LAYOUT_FRAGMENTMYCOINCHARGED = 53;

  private static final int LAYOUT_FRAGMENTMYCOINUSED = 54;

  private static final int LAYOUT_FRAGMENTONBOARDINGSELECT = 55;

  private static final int LAYOUT_GCCHELP = 56;

  private static final int LAYOUT_GENREITEM = 57;

  private static final int LAYOUT_HOMESECTIONBESTCOMPLETE = 58;

  /**
   * Local id 59. home_section_best_complete_item sits between the two sections at 58 and 60
   * because complete sorts before cut (o before u).
   */
  private static final int LAYOUT_HOMESECTIONBESTCOMPLETEITEM = 59;

  private static final int LAYOUT_HOMESECTIONBESTCUT = 60;

  private static final int LAYOUT_HOMESECTIONBESTCUTITEM = 61;

  private static final int LAYOUT_HOMESECTIONBRANDNEWITEM = 62;

  private static final int LAYOUT_HOMESECTIONHORIZONTALTITLELISTITEM = 63;

  private static final int LAYOUT_INCLUDELOADING = 64;

  private static final int LAYOUT_INCLUDERETRY = 65;

  /**
   * Local id 66. item_charged_coin_neo comes after include_retry at 65 because in sorts before it.
   */
  private static final int LAYOUT_ITEMCHARGEDCOINNEO = 66;

  private static final int LAYOUT_ITEMDEVICEMANAGEMENTDEVICE = 67;

  private static final int LAYOUT_ITEMDEVICEMANAGEMENTFOOTER = 68;

  private static final int LAYOUT_ITEMDEVICEMANAGEMENTHEADER = 69;

  private static final int LAYOUT_ITEMDOWNLOAD = 70;

  private static final int LAYOUT_ITEMUSEDCOIN = 71;

  /**
   * Local id 72. main precedes more at 73 because a sorts before o.
   */
  private static final int LAYOUT_MAIN = 72;

  private static final int LAYOUT_MORE = 73;

  private static final int LAYOUT_MOREITEM = 74;

  private static final int LAYOUT_MYCOIN = 75;

  private static final int LAYOUT_MYWEBTOONEDITABLELIST = 76;

  private static final int LAYOUT_ONBOARDINGRESULTRECOMMENDITEM = 77;

  private static final int LAYOUT_ONBOARDINGRESULTSORTITEM = 78;

  private static final int LAYOUT_ONBOARDINGRESULTYOURPICKITEM = 79;

  private static final int LAYOUT_ONBOARDINGSELECTGENREITEM = 80;

  private static final int LAYOUT_ONBOARDINGSELECTSTYLEITEM = 81;

  private static final int LAYOUT_ONBOARDINGSELECTTITLEITEM = 82;

  private static final int LAYOUT_ONBOARDINGSELECTTITLEMOREITEM = 83;

  private static final int LAYOUT_PURCHASEDPRODUCTLISTITEM = 84;

  private static final int LAYOUT_PURCHASEDTITLELISTITEM = 85;

  private static final int LAYOUT_RANDOMCOIN = 86;

  /**
   * Local ids 86 to 88 nest by prefix: random_coin, then random_coin_roulette, then
   * random_coin_roulette_result, with each shorter name first.
   */
  private static final int LAYOUT_RANDOMCOINROULETTE = 87;

  private static final int LAYOUT_RANDOMCOINROULETTERESULT = 88;

  private static final int LAYOUT_RECOMMENDTITLEITEM = 89;

  private static final int LAYOUT_REQUIREAGREEMENTDIALOG = 90;

  private static final int LAYOUT_SEARCH = 91;

  /**
   * Local id 92. search at 91 and search_result_title_item here both come before
   * setting_app_version at 93 because sea sorts before set.
   */
  private static final int LAYOUT_SEARCHRESULTTITLEITEM = 92;

  private static final int LAYOUT_SETTINGAPPVERSION = 93;

  /**
   * Local id 94. short_cut_layout follows setting_app_version because h sorts after e.
   */
  private static final int LAYOUT_SHORTCUTLAYOUT = 94;

  private static final int LAYOUT_SLEEPMODESETTING = 95;

  private static final int LAYOUT_SUBSCRIBEDDOWNLOADEDITABLEITEM = 96;

  private static final int LAYOUT_SUBSCRIBEDDOWNLOADLIST = 97;

  private static final int LAYOUT_TOOLBARCOINSHOP = 98;

  private static final int LAYOUT_TOOLBARSEARCH = 99;

  private static final int LAYOUT_TRANSLATIONLANGUAGECHOOSERITEM = 100;

  /**
   * Local id 101. vh_recommend_list comes before every viewer_ name because h sorts before i.
   */
  private static final int LAYOUT_VHRECOMMENDLIST = 101;

  private static final int LAYOUT_VIEWERBESTCOMMENTS = 102;

  private static final int LAYOUT_VIEWERBESTCOMMENTSITEM = 103;

  private static final int LAYOUT_VIEWERCOMMENTBUTTON = 104;

  private static final int LAYOUT_VIEWERENDAD = 105;

  private static final int LAYOUT_VIEWERLIKEBUTTON = 106;

  private static final int LAYOUT_VIEWERMOVETOP = 107;

  private static final int LAYOUT_VIEWERNEXTEP = 108;

  /**
   * Local id 109. viewer_next_episode_info starts with viewer_next_ep, which is id 108, so the
   * shorter name takes the lower id.
   */
  private static final int LAYOUT_VIEWERNEXTEPISODEINFO = 109;

  private static final int LAYOUT_VIEWERPATREON = 110;

  private static final int LAYOUT_VIEWERPPLVERTICAL = 111;

  private static final int LAYOUT_VIEWERSUBSCRIBEINDUCEBANNER = 112;

  private static final int LAYOUT_VIEWERTITLEINFO = 113;

  private static final int LAYOUT_VIEWERTOONIMAGE = 114;

  private static final int LAYOUT_VIEWERTRANSLATELIKEIT = 115;

  private static final int LAYOUT_VIEWERTRANSLATORSNAMES = 116;

  private static final int LAYOUT_VIEWERTRANSLATORSPROFILE = 117;

  private static final int LAYOUT_VIEWERUSERREACTION = 118;

  private static final int LAYOUT_VIEWERUSERREACTIONCUTEND = 119;

  /**
   * Local ids 120 to 122 cover the webtoon_ names: item_rank first because i sorts before t, then
   * toolbar before top, where the third letters o and p decide.
   */
  private static final int LAYOUT_WEBTOONITEMRANK = 120;

  private static final int LAYOUT_WEBTOONTOOLBAR = 121;

  /**
   * Highest local id. It equals the number of bound layouts, which is why
   * INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys are both sized from 122.
   */
  private static final int LAYOUT_WEBTOONTOP = 122;

  /**
   * One slot per local id, so 122 entries fit without growth. SparseIntArray keeps its keys sorted
   * and finds them by binary search. A lookup among 122 keys takes at most 7 comparisons, since
   * 2^6 = 64 < 122 <= 128 = 2^7.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(122);

  static {
    // Keys are R.layout resource ids and values are the local ids above. SparseIntArray keeps its
    // keys sorted itself, so the order of these puts does not affect lookups. Putting the same
    // resource id twice would keep only the later value. This block must stay after the
    // INTERNAL_LAYOUT_ID_LOOKUP declaration, because static initializers run in text order and an
    // earlier block would find the field still null.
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
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.age_gate_input, LAYOUT_AGEGATEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.age_gate_under15, LAYOUT_AGEGATEUNDER15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.asset_download, LAYOUT_ASSETDOWNLOAD);
    // best_complete at 15 and home_section_best_complete at 58 are separate layouts with separate
    // entries, and each resource id maps only to its own local id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.best_complete, LAYOUT_BESTCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.best_complete_item_banner, LAYOUT_BESTCOMPLETEITEMBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.best_complete_item_count, LAYOUT_BESTCOMPLETEITEMCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.best_complete_item_title, LAYOUT_BESTCOMPLETEITEMTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bgm_controller, LAYOUT_BGMCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.canvas_banner, LAYOUT_CANVASBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenge_report_item, LAYOUT_CHALLENGEREPORTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coin_redeem_event_title_item, LAYOUT_COINREDEEMEVENTTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_banner, LAYOUT_COINSHOPBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_footer, LAYOUT_COINSHOPFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_list, LAYOUT_COINSHOPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_my_coin, LAYOUT_COINSHOPMYCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_notice, LAYOUT_COINSHOPNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coinshop_purchase_item, LAYOUT_COINSHOPPURCHASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.collection_detail, LAYOUT_COLLECTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_viewer, LAYOUT_COMMENTVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.consent, LAYOUT_CONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cookie_settings_ccpa, LAYOUT_COOKIESETTINGSCCPA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cookie_settings_gdpr, LAYOUT_COOKIESETTINGSGDPR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coppa_age_gate_input, LAYOUT_COPPAAGEGATEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coppa_age_gate_under13, LAYOUT_COPPAAGEGATEUNDER13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coppa_consent, LAYOUT_COPPACONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_challenge_report, LAYOUT_DIALOGCHALLENGEREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_download_completed, LAYOUT_DIALOGDOWNLOADCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_product_bundles, LAYOUT_DIALOGPRODUCTBUNDLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_purchase_buttons, LAYOUT_DIALOGPURCHASEBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_screenshot, LAYOUT_DIALOGSCREENSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_translation_language_chooser, LAYOUT_DIALOGTRANSLATIONLANGUAGECHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover, LAYOUT_DISCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_toolbar, LAYOUT_DISCOVERTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discover_top, LAYOUT_DISCOVERTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.display_settings, LAYOUT_DISPLAYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.display_settings_item, LAYOUT_DISPLAYSETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_mode_layout, LAYOUT_EDITMODELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_nickname, LAYOUT_EDITNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_setting, LAYOUT_EMAILSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.floating_banner, LAYOUT_FLOATINGBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.floating_notice, LAYOUT_FLOATINGNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_coin_charged, LAYOUT_FRAGMENTMYCOINCHARGED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_coin_used, LAYOUT_FRAGMENTMYCOINUSED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_on_boarding_select, LAYOUT_FRAGMENTONBOARDINGSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gcc_help, LAYOUT_GCCHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.genre_item, LAYOUT_GENREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_best_complete, LAYOUT_HOMESECTIONBESTCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_best_complete_item, LAYOUT_HOMESECTIONBESTCOMPLETEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_best_cut, LAYOUT_HOMESECTIONBESTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_best_cut_item, LAYOUT_HOMESECTIONBESTCUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_brand_new_item, LAYOUT_HOMESECTIONBRANDNEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_section_horizontal_title_list_item, LAYOUT_HOMESECTIONHORIZONTALTITLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_loading, LAYOUT_INCLUDELOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_retry, LAYOUT_INCLUDERETRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_charged_coin_neo, LAYOUT_ITEMCHARGEDCOINNEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_management_device, LAYOUT_ITEMDEVICEMANAGEMENTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_management_footer, LAYOUT_ITEMDEVICEMANAGEMENTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_management_header, LAYOUT_ITEMDEVICEMANAGEMENTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_download, LAYOUT_ITEMDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_used_coin, LAYOUT_ITEMUSEDCOIN);
    // R.layout.main maps to 72. SparseIntArray.get returns 0 for absent keys, so a layout that is
    // never put here reaches the final null of getDataBinder instead of a case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main, LAYOUT_MAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more, LAYOUT_MORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_item, LAYOUT_MOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_coin, LAYOUT_MYCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_webtoon_editable_list, LAYOUT_MYWEBTOONEDITABLELIST);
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
    // R.layout.search maps to 91, and its case builds ActivitySearchBinding. This table stores
    // only numbers, so the case is the single place that links the resource id to a class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search, LAYOUT_SEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_result_title_item, LAYOUT_SEARCHRESULTTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_app_version, LAYOUT_SETTINGAPPVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.short_cut_layout, LAYOUT_SHORTCUTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sleep_mode_setting, LAYOUT_SLEEPMODESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscribed_download_editable_item, LAYOUT_SUBSCRIBEDDOWNLOADEDITABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscribed_download_list, LAYOUT_SUBSCRIBEDDOWNLOADLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_coinshop, LAYOUT_TOOLBARCOINSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_search, LAYOUT_TOOLBARSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.translation_language_chooser_item, LAYOUT_TRANSLATIONLANGUAGECHOOSERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_recommend_list, LAYOUT_VHRECOMMENDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_best_comments, LAYOUT_VIEWERBESTCOMMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_best_comments_item, LAYOUT_VIEWERBESTCOMMENTSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_comment_button, LAYOUT_VIEWERCOMMENTBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_end_ad, LAYOUT_VIEWERENDAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_like_button, LAYOUT_VIEWERLIKEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_move_top, LAYOUT_VIEWERMOVETOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_next_ep, LAYOUT_VIEWERNEXTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_next_episode_info, LAYOUT_VIEWERNEXTEPISODEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_patreon, LAYOUT_VIEWERPATREON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_ppl_vertical, LAYOUT_VIEWERPPLVERTICAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_subscribe_induce_banner, LAYOUT_VIEWERSUBSCRIBEINDUCEBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_title_info, LAYOUT_VIEWERTITLEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_toon_image, LAYOUT_VIEWERTOONIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_translate_like_it, LAYOUT_VIEWERTRANSLATELIKEIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_translators_names, LAYOUT_VIEWERTRANSLATORSNAMES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_translators_profile, LAYOUT_VIEWERTRANSLATORSPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_user_reaction, LAYOUT_VIEWERUSERREACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_user_reaction_cut_end, LAYOUT_VIEWERUSERREACTIONCUTEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_item_rank, LAYOUT_WEBTOONITEMRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_toolbar, LAYOUT_WEBTOONTOOLBAR);
    // Final put. The 122 calls fill the 122 slots reserved in the constructor, so the array does
    // not grow while the class loads.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtoon_top, LAYOUT_WEBTOONTOP);
  }

  /**
   * Binds a single root view. For a layoutId outside the 122 layouts it returns null, so a caller
   * can tell an unknown layout from a bound one. For a known layout it returns a new binding or
   * throws, and never returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked trace: R.layout.bgm_controller maps to 19, so case 19 runs, and only the tag
    // layout/bgm_controller_0 produces a BgmControllerBinding. Any resource id that was not put
    // yields 0 and goes straight to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any positive value is a hit, because the table holds only 1 to 122. On 0 the view is never
    // touched, so even a null view passes through to the null return.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by the chosen case. Its exact string decides whether the
      // binding can be built, so the layout id and the tag on the view must name the same layout.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag fails for every known layout before any case runs. It raises a plain
        // RuntimeException, not the IllegalArgumentException used when the tag is present but
        // wrong.
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. Every value the lookup can return, 1 through 122, has its own
      // case, and every case either returns or throws. Control therefore only reaches the final
      // return when the lookup missed.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHALLENGEEPISODELIST: {
          // The string literal is the receiver of equals, so a tag of another type compares false
          // instead of throwing. Tags that differ only in letter case also fail.
          if ("layout/activity_challenge_episode_list_0".equals(tag)) {
            // Local id 1. The class ChallengeEpisodeBinding comes from the event package and drops
            // both the activity_ prefix and the _list suffix of the layout name.
            return new ChallengeEpisodeBinding(component, view);
          }
          // The message names the layout and appends the received tag through string
          // concatenation, which calls the tag's toString. Both exception types here are
          // unchecked, so no caller has to declare them.
          throw new IllegalArgumentException("The tag for activity_challenge_episode_list is invalid. Received: " + tag);
        }
        // Local id 2, built as ActivityCoinRedeemBinding from the databinding package. Unlike the
        // class for id 3, this one keeps the Activity prefix of the layout name.
        case  LAYOUT_ACTIVITYCOINREDEEM: {
          if ("layout/activity_coin_redeem_0".equals(tag)) {
            return new ActivityCoinRedeemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coin_redeem is invalid. Received: " + tag);
        }
        // Local id 3. If layoutId names this layout but the view carries
        // layout/activity_coin_redeem_0, the call throws here; case 2 is reached only when
        // layoutId itself names that layout.
        case  LAYOUT_ACTIVITYCOINREDEEMCODE: {
          if ("layout/activity_coin_redeem_code_0".equals(tag)) {
            return new CoinRedeemCodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coin_redeem_code is invalid. Received: " + tag);
        }
        // Local id 4 gives EpisodeListBinding. The challenge variant at id 1 uses a different
        // class from the event package, so the two episode-list layouts never share a binding.
        case  LAYOUT_ACTIVITYEPISODELIST: {
          if ("layout/activity_episode_list_0".equals(tag)) {
            return new EpisodeListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_episode_list is invalid. Received: " + tag);
        }
        // Local id 5. activity_manage_device_list is bound by DeviceListBinding, while the three
        // item_device_management_ layouts at 67 to 69 use DeviceManagement bindings.
        case  LAYOUT_ACTIVITYMANAGEDEVICELIST: {
          if ("layout/activity_manage_device_list_0".equals(tag)) {
            return new DeviceListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manage_device_list is invalid. Received: " + tag);
        }
        // Local id 6. The class name DownloaderActivityBinding reverses the word order of
        // activity_new_downloader and drops the word new.
        case  LAYOUT_ACTIVITYNEWDOWNLOADER: {
          if ("layout/activity_new_downloader_0".equals(tag)) {
            return new DownloaderActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_downloader is invalid. Received: " + tag);
        }
        // Local id 7. The tutorial layout has its own tag and its own class, so a view from id 6
        // cannot pass this check.
        case  LAYOUT_ACTIVITYNEWDOWNLOADERTUTORIAL: {
          if ("layout/activity_new_downloader_tutorial_0".equals(tag)) {
            return new DownloaderTutorialBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_downloader_tutorial is invalid. Received: " + tag);
        }
        // Local id 8. ActivityOnBoardingResultBinding comes from the databinding package, while
        // the class for id 9 comes from the event package. Both are imported, so only the case
        // decides which one is built.
        case  LAYOUT_ACTIVITYONBOARDINGRESULT: {
          if ("layout/activity_on_boarding_result_0".equals(tag)) {
            return new ActivityOnBoardingResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_on_boarding_result is invalid. Received: " + tag);
        }
        // Local id 9. fragment_on_boarding_select at id 55 is a separate case with
        // FragmentOnBoardingSelectBinding.
        case  LAYOUT_ACTIVITYONBOARDINGSELECT: {
          if ("layout/activity_on_boarding_select_0".equals(tag)) {
            return new ActivityOnBoardingSelectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_on_boarding_select is invalid. Received: " + tag);
        }
        // Local id 10. The purchased list item layouts at 84 and 85 have their own cases and their
        // own tags.
        case  LAYOUT_ACTIVITYPURCHASEDPRODUCT: {
          if ("layout/activity_purchased_product_0".equals(tag)) {
            return new ActivityPurchasedProductBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_purchased_product is invalid. Received: " + tag);
        }
        // Local id 11, the last activity_ layout. age_gate_input follows at 12 because ac sorts
        // before ag.
        case  LAYOUT_ACTIVITYREWARDNOTICE: {
          if ("layout/activity_reward_notice_0".equals(tag)) {
            return new ActivityRewardNoticeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reward_notice is invalid. Received: " + tag);
        }
        // Local id 12 builds AgeGateInputBinding. coppa_age_gate_input at 34 needs a different tag
        // even though the words overlap.
        case  LAYOUT_AGEGATEINPUT: {
          if ("layout/age_gate_input_0".equals(tag)) {
            return new AgeGateInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for age_gate_input is invalid. Received: " + tag);
        }
        // Local id 13. The digits in age_gate_under15 belong to both the name and the tag, so the
        // tag must carry them exactly.
        case  LAYOUT_AGEGATEUNDER15: {
          if ("layout/age_gate_under15_0".equals(tag)) {
            return new AgeGateUnder15Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for age_gate_under15 is invalid. Received: " + tag);
        }
        // Local id 14. asset_download is bound by ActivityAssetDownloadBinding, which adds an
        // Activity prefix that the layout name lacks.
        case  LAYOUT_ASSETDOWNLOAD: {
          if ("layout/asset_download_0".equals(tag)) {
            return new ActivityAssetDownloadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for asset_download is invalid. Received: " + tag);
        }
        // Local id 15. This tag holds the whole name, so a tag such as
        // layout/best_complete_item_banner_0 is a separate key and fails this equals check.
        case  LAYOUT_BESTCOMPLETE: {
          if ("layout/best_complete_0".equals(tag)) {
            return new BestCompleteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for best_complete is invalid. Received: " + tag);
        }
        // Local ids 16 to 18 are the three best_complete_item_ variants. Each tag maps to one
        // class from the databinding package.
        case  LAYOUT_BESTCOMPLETEITEMBANNER: {
          if ("layout/best_complete_item_banner_0".equals(tag)) {
            return new BestCompleteItemBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for best_complete_item_banner is invalid. Received: " + tag);
        }
        // Local id 17. A view inflated from the banner or title variant but passed with this
        // layoutId throws, because its tag carries the other variant name.
        case  LAYOUT_BESTCOMPLETEITEMCOUNT: {
          if ("layout/best_complete_item_count_0".equals(tag)) {
            return new BestCompleteItemCountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for best_complete_item_count is invalid. Received: " + tag);
        }
        // Local id 18, the last of the three. home_section_best_complete_item at 59 is bound by
        // BestCompleteItemBinding, a different class from these three.
        case  LAYOUT_BESTCOMPLETEITEMTITLE: {
          if ("layout/best_complete_item_title_0".equals(tag)) {
            return new BestCompleteItemTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for best_complete_item_title is invalid. Received: " + tag);
        }
        // Local id 19, BgmControllerBinding. The worked trace above ends here when the tag
        // matches.
        case  LAYOUT_BGMCONTROLLER: {
          if ("layout/bgm_controller_0".equals(tag)) {
            return new BgmControllerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bgm_controller is invalid. Received: " + tag);
        }
        // Local id 20. canvas_banner sorts before challenge_report_item because a sorts before h,
        // and its binding comes from the event package.
        case  LAYOUT_CANVASBANNER: {
          if ("layout/canvas_banner_0".equals(tag)) {
            return new CanvasBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for canvas_banner is invalid. Received: " + tag);
        }
        // Local id 21. dialog_challenge_report at 37 is a distinct layout whose tag and class both
        // differ, despite the shared words.
        case  LAYOUT_CHALLENGEREPORTITEM: {
          if ("layout/challenge_report_item_0".equals(tag)) {
            return new ChallengeReportItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for challenge_report_item is invalid. Received: " + tag);
        }
        // Local id 22, the only name that begins with coin_. Every coinshop_ name sorts after it
        // because of the underscore.
        case  LAYOUT_COINREDEEMEVENTTITLEITEM: {
          if ("layout/coin_redeem_event_title_item_0".equals(tag)) {
            return new CoinRedeemEventTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coin_redeem_event_title_item is invalid. Received: " + tag);
        }
        // Local ids 23 to 28 are the six coinshop_ layouts, and all of them are bound by classes
        // from the event package.
        case  LAYOUT_COINSHOPBANNER: {
          if ("layout/coinshop_banner_0".equals(tag)) {
            return new CoinshopBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_COINSHOPFOOTER: {
          if ("layout/coinshop_footer_0".equals(tag)) {
            return new CoinshopFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_footer is invalid. Received: " + tag);
        }
        // Local id 25. The class is spelled CoinShopListBinding, with a capital S, unlike the
        // Coinshop spelling of its neighbours. Java names are case-sensitive, so the spelling must
        // match the import.
        case  LAYOUT_COINSHOPLIST: {
          if ("layout/coinshop_list_0".equals(tag)) {
            return new CoinShopListBinding(component, view);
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
        // Local id 28, the last coinshop_ case. collection_detail follows at 29 because coi sorts
        // before col.
        case  LAYOUT_COINSHOPPURCHASEITEM: {
          if ("layout/coinshop_purchase_item_0".equals(tag)) {
            return new CoinshopPurchaseItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coinshop_purchase_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COLLECTIONDETAIL: {
          if ("layout/collection_detail_0".equals(tag)) {
            return new CollectionDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for collection_detail is invalid. Received: " + tag);
        }
        // Local id 30, CommentViewerBinding. viewer_comment_button at 104 is a separate layout
        // bound by CommentButtonBinding.
        case  LAYOUT_COMMENTVIEWER: {
          if ("layout/comment_viewer_0".equals(tag)) {
            return new CommentViewerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_viewer is invalid. Received: " + tag);
        }
        // Local id 31. The tag layout/consent_0 matches only the bare name, and
        // layout/coppa_consent_0 belongs to case 36.
        case  LAYOUT_CONSENT: {
          if ("layout/consent_0".equals(tag)) {
            return new ConsentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for consent is invalid. Received: " + tag);
        }
        // Local ids 32 and 33 differ only in their last word. Their classes also come from
        // different packages: event for ccpa and databinding for gdpr.
        case  LAYOUT_COOKIESETTINGSCCPA: {
          if ("layout/cookie_settings_ccpa_0".equals(tag)) {
            return new CookieSettingsCcpaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for cookie_settings_ccpa is invalid. Received: " + tag);
        }
        case  LAYOUT_COOKIESETTINGSGDPR: {
          if ("layout/cookie_settings_gdpr_0".equals(tag)) {
            return new CookieSettingsGdprBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for cookie_settings_gdpr is invalid. Received: " + tag);
        }
        // Local ids 34 to 36 form the coppa_ group. The classes for 34 and 35 come from the event
        // package and the class for 36 from databinding.
        case  LAYOUT_COPPAAGEGATEINPUT: {
          if ("layout/coppa_age_gate_input_0".equals(tag)) {
            return new CoppaAgeGateInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coppa_age_gate_input is invalid. Received: " + tag);
        }
        // Local id 35. The 13 is part of the name, just as 15 is in case 13, so age_gate_under15
        // and coppa_age_gate_under13 can never satisfy each other's tag check.
        case  LAYOUT_COPPAAGEGATEUNDER13: {
          if ("layout/coppa_age_gate_under13_0".equals(tag)) {
            return new CoppaAgeGateUnder13Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for coppa_age_gate_under13 is invalid. Received: " + tag);
        }
        case  LAYOUT_COPPACONSENT: {
          if ("layout/coppa_consent_0".equals(tag)) {
            return new CoppaConsentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coppa_consent is invalid. Received: " + tag);
        }
        // Local ids 37 to 42 are the dialog_ layouts. Only the last, at 42, takes its class from
        // the event package; the other five come from databinding.
        case  LAYOUT_DIALOGCHALLENGEREPORT: {
          if ("layout/dialog_challenge_report_0".equals(tag)) {
            return new DialogChallengeReportBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_challenge_report is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDOWNLOADCOMPLETED: {
          if ("layout/dialog_download_completed_0".equals(tag)) {
            return new DialogDownloadCompletedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_download_completed is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTBUNDLES: {
          if ("layout/dialog_product_bundles_0".equals(tag)) {
            return new DialogProductBundlesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_bundles is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPURCHASEBUTTONS: {
          if ("layout/dialog_purchase_buttons_0".equals(tag)) {
            return new DialogPurchaseButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_purchase_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSCREENSHOT: {
          if ("layout/dialog_screenshot_0".equals(tag)) {
            return new DialogScreenshotBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_screenshot is invalid. Received: " + tag);
        }
        // Local id 42. translation_language_chooser_item at 100 shares the words
        // translation_language_chooser but is a case of its own.
        case  LAYOUT_DIALOGTRANSLATIONLANGUAGECHOOSER: {
          if ("layout/dialog_translation_language_chooser_0".equals(tag)) {
            return new DialogTranslationLanguageChooserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_translation_language_chooser is invalid. Received: " + tag);
        }
        // Local ids 43 to 45 share the discover prefix. discover comes first as the shortest, the
        // toolbar variant's class comes from databinding, and DiscoverTopBinding comes from event.
        case  LAYOUT_DISCOVER: {
          if ("layout/discover_0".equals(tag)) {
            return new DiscoverBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERTOOLBAR: {
          if ("layout/discover_toolbar_0".equals(tag)) {
            return new DiscoverToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_DISCOVERTOP: {
          if ("layout/discover_top_0".equals(tag)) {
            return new DiscoverTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_top is invalid. Received: " + tag);
        }
        // Local ids 46 and 47 are display_settings and its _item variant, and both classes come
        // from the event package.
        case  LAYOUT_DISPLAYSETTINGS: {
          if ("layout/display_settings_0".equals(tag)) {
            return new DisplaySettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for display_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_DISPLAYSETTINGSITEM: {
          if ("layout/display_settings_item_0".equals(tag)) {
            return new DisplaySettingsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for display_settings_item is invalid. Received: " + tag);
        }
        // Local id 48. edit_mode_layout sorts before edit_nickname at 49 because m sorts before n.
        case  LAYOUT_EDITMODELAYOUT: {
          if ("layout/edit_mode_layout_0".equals(tag)) {
            return new EditModeLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_mode_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITNICKNAME: {
          if ("layout/edit_nickname_0".equals(tag)) {
            return new EditNicknameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_nickname is invalid. Received: " + tag);
        }
        // Local id 50, EmailSettingBinding from the event package.
        case  LAYOUT_EMAILSETTING: {
          if ("layout/email_setting_0".equals(tag)) {
            return new EmailSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for email_setting is invalid. Received: " + tag);
        }
        // Local ids 51 and 52 are the floating banner and the floating notice, and both classes
        // come from the databinding package.
        case  LAYOUT_FLOATINGBANNER: {
          if ("layout/floating_banner_0".equals(tag)) {
            return new FloatingBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for floating_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_FLOATINGNOTICE: {
          if ("layout/floating_notice_0".equals(tag)) {
            return new FloatingNoticeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for floating_notice is invalid. Received: " + tag);
        }
        // Local id 53. MyCoinChargedBinding drops the fragment_ prefix. my_coin at 75 is bound by
        // MyCoinBinding, a different class.
        case  LAYOUT_FRAGMENTMYCOINCHARGED: {
          if ("layout/fragment_my_coin_charged_0".equals(tag)) {
            return new MyCoinChargedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_coin_charged is invalid. Received: " + tag);
        }
        // Local id 54, paired with 53. item_used_coin at 71 is a separate layout bound by
        // ItemUsedCoinBinding from the event package.
        case  LAYOUT_FRAGMENTMYCOINUSED: {
          if ("layout/fragment_my_coin_used_0".equals(tag)) {
            return new MyCoinUsedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_coin_used is invalid. Received: " + tag);
        }
        // Local id 55, the only fragment_ layout whose class keeps the Fragment prefix.
        case  LAYOUT_FRAGMENTONBOARDINGSELECT: {
          if ("layout/fragment_on_boarding_select_0".equals(tag)) {
            return new FragmentOnBoardingSelectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_on_boarding_select is invalid. Received: " + tag);
        }
        // Local id 56. gcc_help sorts before genre_item because c sorts before e.
        case  LAYOUT_GCCHELP: {
          if ("layout/gcc_help_0".equals(tag)) {
            return new GccHelpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gcc_help is invalid. Received: " + tag);
        }
        // Local id 57, GenreItemBinding. on_boarding_select_genre_item at 80 has its own case.
        case  LAYOUT_GENREITEM: {
          if ("layout/genre_item_0".equals(tag)) {
            return new GenreItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for genre_item is invalid. Received: " + tag);
        }
        // Local ids 58 to 63 are the home_section_ layouts. Only 58, 60 and 63 build classes named
        // with the HomeSection prefix.
        case  LAYOUT_HOMESECTIONBESTCOMPLETE: {
          if ("layout/home_section_best_complete_0".equals(tag)) {
            return new HomeSectionBestCompleteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_best_complete is invalid. Received: " + tag);
        }
        // Local id 59 builds BestCompleteItemBinding, not a HomeSection class. Keep it apart from
        // BestCompleteItemBannerBinding and its two siblings at 16 to 18.
        case  LAYOUT_HOMESECTIONBESTCOMPLETEITEM: {
          if ("layout/home_section_best_complete_item_0".equals(tag)) {
            return new BestCompleteItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_best_complete_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESECTIONBESTCUT: {
          if ("layout/home_section_best_cut_0".equals(tag)) {
            return new HomeSectionBestCutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_best_cut is invalid. Received: " + tag);
        }
        // Local id 61. BestCutItemBinding drops home_section_ and keeps best_cut_item.
        case  LAYOUT_HOMESECTIONBESTCUTITEM: {
          if ("layout/home_section_best_cut_item_0".equals(tag)) {
            return new BestCutItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_best_cut_item is invalid. Received: " + tag);
        }
        // Local id 62. The class ItemBrandNewBinding moves Item to the front of the name
        // brand_new_item.
        case  LAYOUT_HOMESECTIONBRANDNEWITEM: {
          if ("layout/home_section_brand_new_item_0".equals(tag)) {
            return new ItemBrandNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_brand_new_item is invalid. Received: " + tag);
        }
        // Local id 63. The word horizontal appears in the tag but not in
        // HomeSectionTitleListItemBinding, which comes from the event package.
        case  LAYOUT_HOMESECTIONHORIZONTALTITLELISTITEM: {
          if ("layout/home_section_horizontal_title_list_item_0".equals(tag)) {
            return new HomeSectionTitleListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_section_horizontal_title_list_item is invalid. Received: " + tag);
        }
        // Local ids 64 and 65 are include_loading and include_retry, both with databinding
        // classes. loading sorts first because l sorts before r.
        case  LAYOUT_INCLUDELOADING: {
          if ("layout/include_loading_0".equals(tag)) {
            return new IncludeLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDERETRY: {
          if ("layout/include_retry_0".equals(tag)) {
            return new IncludeRetryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_retry is invalid. Received: " + tag);
        }
        // Local id 66. The word neo is part of both the name and the tag.
        case  LAYOUT_ITEMCHARGEDCOINNEO: {
          if ("layout/item_charged_coin_neo_0".equals(tag)) {
            return new ItemChargedCoinNeoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charged_coin_neo is invalid. Received: " + tag);
        }
        // Local ids 67 to 69 are the three item_device_management_ layouts. Their class names drop
        // the item_ prefix, and the three sort as device, footer, header.
        case  LAYOUT_ITEMDEVICEMANAGEMENTDEVICE: {
          if ("layout/item_device_management_device_0".equals(tag)) {
            return new DeviceManagementDeviceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_management_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEMANAGEMENTFOOTER: {
          if ("layout/item_device_management_footer_0".equals(tag)) {
            return new DeviceManagementFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_management_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEMANAGEMENTHEADER: {
          if ("layout/item_device_management_header_0".equals(tag)) {
            return new DeviceManagementHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_management_header is invalid. Received: " + tag);
        }
        // Local id 70, ItemDownloadBinding. subscribed_download_editable_item at 96 is a separate
        // layout with its own class.
        case  LAYOUT_ITEMDOWNLOAD: {
          if ("layout/item_download_0".equals(tag)) {
            return new ItemDownloadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_download is invalid. Received: " + tag);
        }
        // Local id 71, the last item_ layout. used sorts after download.
        case  LAYOUT_ITEMUSEDCOIN: {
          if ("layout/item_used_coin_0".equals(tag)) {
            return new ItemUsedCoinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_used_coin is invalid. Received: " + tag);
        }
        // Local id 72. The only accepted tag is layout/main_0.
        case  LAYOUT_MAIN: {
          if ("layout/main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main is invalid. Received: " + tag);
        }
        // Local ids 73 and 74 are more and more_item, and the shorter name sorts first.
        case  LAYOUT_MORE: {
          if ("layout/more_0".equals(tag)) {
            return new MoreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for more is invalid. Received: " + tag);
        }
        case  LAYOUT_MOREITEM: {
          if ("layout/more_item_0".equals(tag)) {
            return new MoreItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for more_item is invalid. Received: " + tag);
        }
        // Local id 75, MyCoinBinding. my_webtoon_editable_list follows at 76 because c sorts
        // before w.
        case  LAYOUT_MYCOIN: {
          if ("layout/my_coin_0".equals(tag)) {
            return new MyCoinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_coin is invalid. Received: " + tag);
        }
        case  LAYOUT_MYWEBTOONEDITABLELIST: {
          if ("layout/my_webtoon_editable_list_0".equals(tag)) {
            return new MyWebtoonEditableListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_webtoon_editable_list is invalid. Received: " + tag);
        }
        // Local ids 77 to 79 are the on_boarding_result_ items, all with classes from the
        // databinding package. recommend, sort and your_pick sort in that order.
        case  LAYOUT_ONBOARDINGRESULTRECOMMENDITEM: {
          if ("layout/on_boarding_result_recommend_item_0".equals(tag)) {
            return new OnBoardingResultRecommendItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_result_recommend_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGRESULTSORTITEM: {
          if ("layout/on_boarding_result_sort_item_0".equals(tag)) {
            return new OnBoardingResultSortItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_result_sort_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGRESULTYOURPICKITEM: {
          if ("layout/on_boarding_result_your_pick_item_0".equals(tag)) {
            return new OnBoardingResultYourPickItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_boarding_result_your_pick_item is invalid. Received: " + tag);
        }
        // Local ids 80 to 83 are the on_boarding_select_ items, all with classes from the event
        // package. title_item precedes title_more_item because i sorts before m.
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
        // Local id 84. The class PurchasedProductItemBinding drops the word list from
        // purchased_product_list_item.
        case  LAYOUT_PURCHASEDPRODUCTLISTITEM: {
          if ("layout/purchased_product_list_item_0".equals(tag)) {
            return new PurchasedProductItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for purchased_product_list_item is invalid. Received: " + tag);
        }
        // Local id 85 follows the same pattern as 84: PurchasedTitleItemBinding, without the word
        // list.
        case  LAYOUT_PURCHASEDTITLELISTITEM: {
          if ("layout/purchased_title_list_item_0".equals(tag)) {
            return new PurchasedTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for purchased_title_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RANDOMCOIN: {
          if ("layout/random_coin_0".equals(tag)) {
            return new RandomCoinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for random_coin is invalid. Received: " + tag);
        }
        case  LAYOUT_RANDOMCOINROULETTE: {
          if ("layout/random_coin_roulette_0".equals(tag)) {
            return new RandomCoinRouletteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for random_coin_roulette is invalid. Received: " + tag);
        }
        // Local id 88. The class RandomCoinResultBinding omits the word roulette that sits in the
        // middle of the layout name.
        case  LAYOUT_RANDOMCOINROULETTERESULT: {
          if ("layout/random_coin_roulette_result_0".equals(tag)) {
            return new RandomCoinResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for random_coin_roulette_result is invalid. Received: " + tag);
        }
        // Local id 89, RecommendTitleItemBinding. vh_recommend_list at 101 is a separate layout
        // bound by RecommendListBinding.
        case  LAYOUT_RECOMMENDTITLEITEM: {
          if ("layout/recommend_title_item_0".equals(tag)) {
            return new RecommendTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recommend_title_item is invalid. Received: " + tag);
        }
        // Local id 90. require_agreement_dialog ends in dialog but sorts under r, away from the
        // dialog_ group at 37 to 42.
        case  LAYOUT_REQUIREAGREEMENTDIALOG: {
          if ("layout/require_agreement_dialog_0".equals(tag)) {
            return new RequireAgreementDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for require_agreement_dialog is invalid. Received: " + tag);
        }
        // Local id 91, the shortest name in the search group. Its class is ActivitySearchBinding,
        // while toolbar_search at 99 uses ToolbarSearchBinding.
        case  LAYOUT_SEARCH: {
          if ("layout/search_0".equals(tag)) {
            return new ActivitySearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTTITLEITEM: {
          if ("layout/search_result_title_item_0".equals(tag)) {
            return new SearchResultTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_result_title_item is invalid. Received: " + tag);
        }
        // Local id 93. setting_app_version is bound by AppVersionBinding, which keeps only the
        // last two words of the name.
        case  LAYOUT_SETTINGAPPVERSION: {
          if ("layout/setting_app_version_0".equals(tag)) {
            return new AppVersionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_app_version is invalid. Received: " + tag);
        }
        case  LAYOUT_SHORTCUTLAYOUT: {
          if ("layout/short_cut_layout_0".equals(tag)) {
            return new ShortCutLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for short_cut_layout is invalid. Received: " + tag);
        }
        // Local id 95, SleepModeSettingBinding. sl sorts after sh and before su.
        case  LAYOUT_SLEEPMODESETTING: {
          if ("layout/sleep_mode_setting_0".equals(tag)) {
            return new SleepModeSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sleep_mode_setting is invalid. Received: " + tag);
        }
        // Local ids 96 and 97. editable_item precedes list because e sorts before l.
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
        // Local id 98. toolbar_coinshop's class comes from the databinding package, while
        // toolbar_search at 99 comes from event.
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
        // Local id 100, the chooser item, which is separate from the dialog at 42.
        case  LAYOUT_TRANSLATIONLANGUAGECHOOSERITEM: {
          if ("layout/translation_language_chooser_item_0".equals(tag)) {
            return new TranslationLanguageChooserItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for translation_language_chooser_item is invalid. Received: " + tag);
        }
        // Local id 101. vh_recommend_list is bound by RecommendListBinding, whose name drops the
        // vh_ prefix.
        case  LAYOUT_VHRECOMMENDLIST: {
          if ("layout/vh_recommend_list_0".equals(tag)) {
            return new RecommendListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_recommend_list is invalid. Received: " + tag);
        }
        // Local ids 102 and 103 use ViewerBestComments classes from the event package. They keep
        // the Viewer prefix that most viewer_ classes drop.
        case  LAYOUT_VIEWERBESTCOMMENTS: {
          if ("layout/viewer_best_comments_0".equals(tag)) {
            return new ViewerBestCommentsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_best_comments is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERBESTCOMMENTSITEM: {
          if ("layout/viewer_best_comments_item_0".equals(tag)) {
            return new ViewerBestCommentsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_best_comments_item is invalid. Received: " + tag);
        }
        // Local id 104. CommentButtonBinding drops viewer_. Of the 18 viewer_ layouts, 102 to 119,
        // 13 drop the prefix in their class names and 5 keep it.
        case  LAYOUT_VIEWERCOMMENTBUTTON: {
          if ("layout/viewer_comment_button_0".equals(tag)) {
            return new CommentButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_comment_button is invalid. Received: " + tag);
        }
        // Local id 105 keeps the prefix, as ViewerEndAdBinding.
        case  LAYOUT_VIEWERENDAD: {
          if ("layout/viewer_end_ad_0".equals(tag)) {
            return new ViewerEndAdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_end_ad is invalid. Received: " + tag);
        }
        // Local id 106, LikeButtonBinding. end_ad sorts before like_button because e sorts before
        // l.
        case  LAYOUT_VIEWERLIKEBUTTON: {
          if ("layout/viewer_like_button_0".equals(tag)) {
            return new LikeButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_like_button is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERMOVETOP: {
          if ("layout/viewer_move_top_0".equals(tag)) {
            return new ViewerMoveTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_move_top is invalid. Received: " + tag);
        }
        // Local id 108 keeps the prefix as ViewerNextEpBinding. Id 109, whose name extends this
        // one, drops it as NextEpisodeInfoBinding.
        case  LAYOUT_VIEWERNEXTEP: {
          if ("layout/viewer_next_ep_0".equals(tag)) {
            return new ViewerNextEpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_next_ep is invalid. Received: " + tag);
        }
        // Local id 109. The tag layout/viewer_next_ep_0 cannot match here, because equals compares
        // the whole string and not a prefix.
        case  LAYOUT_VIEWERNEXTEPISODEINFO: {
          if ("layout/viewer_next_episode_info_0".equals(tag)) {
            return new NextEpisodeInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_next_episode_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERPATREON: {
          if ("layout/viewer_patreon_0".equals(tag)) {
            return new PatreonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_patreon is invalid. Received: " + tag);
        }
        // Local id 111. The class spells the middle word as Ppl, with only its first letter
        // capitalised.
        case  LAYOUT_VIEWERPPLVERTICAL: {
          if ("layout/viewer_ppl_vertical_0".equals(tag)) {
            return new PplVerticalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_ppl_vertical is invalid. Received: " + tag);
        }
        // Local id 112, SubscribeInduceBannerBinding. subscribe sorts after ppl because s sorts
        // after p.
        case  LAYOUT_VIEWERSUBSCRIBEINDUCEBANNER: {
          if ("layout/viewer_subscribe_induce_banner_0".equals(tag)) {
            return new SubscribeInduceBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_subscribe_induce_banner is invalid. Received: " + tag);
        }
        // Local ids 113 and 114 are TitleInfoBinding and ToonImageBinding, and ti sorts before to.
        case  LAYOUT_VIEWERTITLEINFO: {
          if ("layout/viewer_title_info_0".equals(tag)) {
            return new TitleInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_title_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERTOONIMAGE: {
          if ("layout/viewer_toon_image_0".equals(tag)) {
            return new ToonImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_toon_image is invalid. Received: " + tag);
        }
        // Local ids 115 to 117. translate_like_it comes before translators_names because e sorts
        // before o at the ninth letter.
        case  LAYOUT_VIEWERTRANSLATELIKEIT: {
          if ("layout/viewer_translate_like_it_0".equals(tag)) {
            return new TranslateLikeItBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_translate_like_it is invalid. Received: " + tag);
        }
        // Local id 116, TranslatorsNamesBinding. names sorts before profile at 117.
        case  LAYOUT_VIEWERTRANSLATORSNAMES: {
          if ("layout/viewer_translators_names_0".equals(tag)) {
            return new TranslatorsNamesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_translators_names is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERTRANSLATORSPROFILE: {
          if ("layout/viewer_translators_profile_0".equals(tag)) {
            return new TranslatorsProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_translators_profile is invalid. Received: " + tag);
        }
        // Local ids 118 and 119. The cut_end variant's tag is a longer string, so a view tagged
        // for either one never passes the other's check.
        case  LAYOUT_VIEWERUSERREACTION: {
          if ("layout/viewer_user_reaction_0".equals(tag)) {
            return new UserReactionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_user_reaction is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERUSERREACTIONCUTEND: {
          if ("layout/viewer_user_reaction_cut_end_0".equals(tag)) {
            return new UserReactionCutEndBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewer_user_reaction_cut_end is invalid. Received: " + tag);
        }
        // Local id 120, WebtoonItemRankBinding from the event package, like the classes for 121
        // and 122.
        case  LAYOUT_WEBTOONITEMRANK: {
          if ("layout/webtoon_item_rank_0".equals(tag)) {
            return new WebtoonItemRankBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_item_rank is invalid. Received: " + tag);
        }
        // Local id 121, WebtoonToolbarBinding. A view tagged layout/webtoon_top_0 but passed with
        // this layoutId throws here.
        case  LAYOUT_WEBTOONTOOLBAR: {
          if ("layout/webtoon_toolbar_0".equals(tag)) {
            return new WebtoonToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_toolbar is invalid. Received: " + tag);
        }
        // Last case, for the highest local id 122. A layout added after it needs the constant, the
        // lookup put, this case block and the tag entry all kept in step.
        case  LAYOUT_WEBTOONTOP: {
          if ("layout/webtoon_top_0".equals(tag)) {
            return new WebtoonTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for webtoon_top is invalid. Received: " + tag);
        }
      }
    }
    // Null here means only that layoutId is missing from INTERNAL_LAYOUT_ID_LOOKUP. It never
    // signals a bad tag, which throws instead.
    return null;
  }

  /**
   * Binds a layout given as several root views. A null or empty array returns null at once. For a
   * known layoutId it reads only the first view's tag and throws if that tag is null. After that
   * check no case is chosen, so every input that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check comes first so that views[0] below never indexes an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Same hit test as the single-view method: a positive value means layoutId is one of the 122
    // layouts.
    if(localizedLayoutId > 0) {
      // Only views[0] is checked, and the tags on later views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known layouts whose first view has a tag. No binding
    // object is created in this method.
    return null;
  }

  /**
   * Maps a root tag string back to its resource id through InnerLayoutIdLookup. The first call
   * loads that nested class and fills its map.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched. HashMap would accept a null key, but none
    // was put.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // On a miss, get returns null, which is turned into 0 so that null is never unboxed; a hit
    // unboxes the stored resource id. Example: layout/main_0 returns R.layout.main, while
    // layout/main_1 returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a property id into its name through InnerBrLookup, whose keys run from 0 to 85. Any
   * other id, negative ones included, gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for absent keys, so this lookup never throws. Id 0 yields _all
    // and id 81 yields viewModel.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on every call, holding one other mapper from the androidx baseAdapters
   * library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add below, so the list never grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh mapper instance is created on each call, and nothing here caches it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Property-id table used by convertBrIdToString. As a nested static class it is initialised on
   * the first access to sKeys, so its 86 strings are not built until that method first runs.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 86 covers keys 0 to 85 exactly, so the puts below never grow the arrays.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(86);

    static {
      // Key 0 maps to _all. The names from 1 onward run in alphabetical order, for example adapter
      // 1, author 2, balance 3.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "author");
      sKeys.put(3, "balance");
      sKeys.put(4, "bestCut");
      sKeys.put(5, "bgmViewModel");
      sKeys.put(6, "bundleItem");
      sKeys.put(7, "clickHandler");
      // coin (8) comes before coinNotice (9) and coins (10). A prefix sorts first, and uppercase N
      // (0x4E) sorts before lowercase s (0x73), so the comparison is by character code, not by
      // dictionary case.
      sKeys.put(8, "coin");
      sKeys.put(9, "coinNotice");
      sKeys.put(10, "coins");
      sKeys.put(11, "comment");
      sKeys.put(12, "commentCount");
      sKeys.put(13, "commentViewModel");
      // commentCount (12) precedes commentViewModel (13) because C sorts before V at the first
      // differing letter.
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
      // on (50) precedes onGenreClickListener (51) by the same prefix rule that orders the layout
      // names.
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
      // vm is the last key and the highest id, 85, which is why the array was sized to 86.
      sKeys.put(85, "vm");
    }
  }

  /**
   * Tag-to-resource-id table used by getLayoutId, the reverse direction of the tag checks in
   * getDataBinder. Each key here is the same literal that one case compares against.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(164) rounds its table up to 256 buckets. With the default load factor of 0.75, the
     * resize threshold is 256 x 0.75 = 192. That is above the 122 entries put below, so filling
     * the map never rehashes.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(164);

    static {
      // Same literal as in case 1. Changing one copy without the other makes getLayoutId and
      // getDataBinder disagree for that layout.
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
      sKeys.put("layout/age_gate_input_0", R.layout.age_gate_input);
      sKeys.put("layout/age_gate_under15_0", R.layout.age_gate_under15);
      sKeys.put("layout/asset_download_0", R.layout.asset_download);
      sKeys.put("layout/best_complete_0", R.layout.best_complete);
      sKeys.put("layout/best_complete_item_banner_0", R.layout.best_complete_item_banner);
      sKeys.put("layout/best_complete_item_count_0", R.layout.best_complete_item_count);
      sKeys.put("layout/best_complete_item_title_0", R.layout.best_complete_item_title);
      sKeys.put("layout/bgm_controller_0", R.layout.bgm_controller);
      sKeys.put("layout/canvas_banner_0", R.layout.canvas_banner);
      sKeys.put("layout/challenge_report_item_0", R.layout.challenge_report_item);
      sKeys.put("layout/coin_redeem_event_title_item_0", R.layout.coin_redeem_event_title_item);
      sKeys.put("layout/coinshop_banner_0", R.layout.coinshop_banner);
      sKeys.put("layout/coinshop_footer_0", R.layout.coinshop_footer);
      sKeys.put("layout/coinshop_list_0", R.layout.coinshop_list);
      sKeys.put("layout/coinshop_my_coin_0", R.layout.coinshop_my_coin);
      sKeys.put("layout/coinshop_notice_0", R.layout.coinshop_notice);
      sKeys.put("layout/coinshop_purchase_item_0", R.layout.coinshop_purchase_item);
      sKeys.put("layout/collection_detail_0", R.layout.collection_detail);
      sKeys.put("layout/comment_viewer_0", R.layout.comment_viewer);
      sKeys.put("layout/consent_0", R.layout.consent);
      sKeys.put("layout/cookie_settings_ccpa_0", R.layout.cookie_settings_ccpa);
      sKeys.put("layout/cookie_settings_gdpr_0", R.layout.cookie_settings_gdpr);
      sKeys.put("layout/coppa_age_gate_input_0", R.layout.coppa_age_gate_input);
      sKeys.put("layout/coppa_age_gate_under13_0", R.layout.coppa_age_gate_under13);
      sKeys.put("layout/coppa_consent_0", R.layout.coppa_consent);
      sKeys.put("layout/dialog_challenge_report_0", R.layout.dialog_challenge_report);
      sKeys.put("layout/dialog_download_completed_0", R.layout.dialog_download_completed);
      sKeys.put("layout/dialog_product_bundles_0", R.layout.dialog_product_bundles);
      sKeys.put("layout/dialog_purchase_buttons_0", R.layout.dialog_purchase_buttons);
      sKeys.put("layout/dialog_screenshot_0", R.layout.dialog_screenshot);
      sKeys.put("layout/dialog_translation_language_chooser_0", R.layout.dialog_translation_language_chooser);
      // layout/discover_0 maps to R.layout.discover. HashMap lookups compare the whole string with
      // equals, so layout/discover_top_0 is a separate key.
      sKeys.put("layout/discover_0", R.layout.discover);
      sKeys.put("layout/discover_toolbar_0", R.layout.discover_toolbar);
      sKeys.put("layout/discover_top_0", R.layout.discover_top);
      sKeys.put("layout/display_settings_0", R.layout.display_settings);
      sKeys.put("layout/display_settings_item_0", R.layout.display_settings_item);
      sKeys.put("layout/edit_mode_layout_0", R.layout.edit_mode_layout);
      sKeys.put("layout/edit_nickname_0", R.layout.edit_nickname);
      sKeys.put("layout/email_setting_0", R.layout.email_setting);
      sKeys.put("layout/floating_banner_0", R.layout.floating_banner);
      sKeys.put("layout/floating_notice_0", R.layout.floating_notice);
      sKeys.put("layout/fragment_my_coin_charged_0", R.layout.fragment_my_coin_charged);
      sKeys.put("layout/fragment_my_coin_used_0", R.layout.fragment_my_coin_used);
      sKeys.put("layout/fragment_on_boarding_select_0", R.layout.fragment_on_boarding_select);
      sKeys.put("layout/gcc_help_0", R.layout.gcc_help);
      sKeys.put("layout/genre_item_0", R.layout.genre_item);
      sKeys.put("layout/home_section_best_complete_0", R.layout.home_section_best_complete);
      sKeys.put("layout/home_section_best_complete_item_0", R.layout.home_section_best_complete_item);
      sKeys.put("layout/home_section_best_cut_0", R.layout.home_section_best_cut);
      sKeys.put("layout/home_section_best_cut_item_0", R.layout.home_section_best_cut_item);
      sKeys.put("layout/home_section_brand_new_item_0", R.layout.home_section_brand_new_item);
      sKeys.put("layout/home_section_horizontal_title_list_item_0", R.layout.home_section_horizontal_title_list_item);
      sKeys.put("layout/include_loading_0", R.layout.include_loading);
      sKeys.put("layout/include_retry_0", R.layout.include_retry);
      sKeys.put("layout/item_charged_coin_neo_0", R.layout.item_charged_coin_neo);
      sKeys.put("layout/item_device_management_device_0", R.layout.item_device_management_device);
      sKeys.put("layout/item_device_management_footer_0", R.layout.item_device_management_footer);
      sKeys.put("layout/item_device_management_header_0", R.layout.item_device_management_header);
      sKeys.put("layout/item_download_0", R.layout.item_download);
      sKeys.put("layout/item_used_coin_0", R.layout.item_used_coin);
      // A duplicate key would keep only the last put and leave fewer than 122 entries. The 122
      // strings here are all distinct.
      sKeys.put("layout/main_0", R.layout.main);
      sKeys.put("layout/more_0", R.layout.more);
      sKeys.put("layout/more_item_0", R.layout.more_item);
      sKeys.put("layout/my_coin_0", R.layout.my_coin);
      sKeys.put("layout/my_webtoon_editable_list_0", R.layout.my_webtoon_editable_list);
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
      // layout/search_0 resolves to R.layout.search. This table holds resource ids only, not
      // binding classes, so getLayoutId never reveals that the binding is ActivitySearchBinding.
      sKeys.put("layout/search_0", R.layout.search);
      sKeys.put("layout/search_result_title_item_0", R.layout.search_result_title_item);
      sKeys.put("layout/setting_app_version_0", R.layout.setting_app_version);
      sKeys.put("layout/short_cut_layout_0", R.layout.short_cut_layout);
      sKeys.put("layout/sleep_mode_setting_0", R.layout.sleep_mode_setting);
      sKeys.put("layout/subscribed_download_editable_item_0", R.layout.subscribed_download_editable_item);
      sKeys.put("layout/subscribed_download_list_0", R.layout.subscribed_download_list);
      sKeys.put("layout/toolbar_coinshop_0", R.layout.toolbar_coinshop);
      sKeys.put("layout/toolbar_search_0", R.layout.toolbar_search);
      sKeys.put("layout/translation_language_chooser_item_0", R.layout.translation_language_chooser_item);
      sKeys.put("layout/vh_recommend_list_0", R.layout.vh_recommend_list);
      sKeys.put("layout/viewer_best_comments_0", R.layout.viewer_best_comments);
      sKeys.put("layout/viewer_best_comments_item_0", R.layout.viewer_best_comments_item);
      sKeys.put("layout/viewer_comment_button_0", R.layout.viewer_comment_button);
      sKeys.put("layout/viewer_end_ad_0", R.layout.viewer_end_ad);
      sKeys.put("layout/viewer_like_button_0", R.layout.viewer_like_button);
      sKeys.put("layout/viewer_move_top_0", R.layout.viewer_move_top);
      sKeys.put("layout/viewer_next_ep_0", R.layout.viewer_next_ep);
      sKeys.put("layout/viewer_next_episode_info_0", R.layout.viewer_next_episode_info);
      sKeys.put("layout/viewer_patreon_0", R.layout.viewer_patreon);
      sKeys.put("layout/viewer_ppl_vertical_0", R.layout.viewer_ppl_vertical);
      sKeys.put("layout/viewer_subscribe_induce_banner_0", R.layout.viewer_subscribe_induce_banner);
      sKeys.put("layout/viewer_title_info_0", R.layout.viewer_title_info);
      sKeys.put("layout/viewer_toon_image_0", R.layout.viewer_toon_image);
      sKeys.put("layout/viewer_translate_like_it_0", R.layout.viewer_translate_like_it);
      sKeys.put("layout/viewer_translators_names_0", R.layout.viewer_translators_names);
      sKeys.put("layout/viewer_translators_profile_0", R.layout.viewer_translators_profile);
      sKeys.put("layout/viewer_user_reaction_0", R.layout.viewer_user_reaction);
      sKeys.put("layout/viewer_user_reaction_cut_end_0", R.layout.viewer_user_reaction_cut_end);
      sKeys.put("layout/webtoon_item_rank_0", R.layout.webtoon_item_rank);
      sKeys.put("layout/webtoon_toolbar_0", R.layout.webtoon_toolbar);
      // Last of the 122 tag entries. The count matches the local ids, so every layout that
      // getDataBinder can bind also has a tag that getLayoutId resolves.
      sKeys.put("layout/webtoon_top_0", R.layout.webtoon_top);
    }
  }
}
