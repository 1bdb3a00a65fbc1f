/*
 * Declares the endpoints as a Retrofit interface: each method maps to one path, and its
 * annotations decide how the arguments travel, as URL query parameters, as form fields, or as a
 * serialized object for the two @Body calls. Retrofit builds the implementation, and calling a
 * method only builds a cold Observable; the request goes out when something subscribes. Nullable
 * parameters matter, because Retrofit leaves a null @Query or @Field out of the request entirely,
 * so an optional filter disappears rather than being sent empty. ResponseBody answers reach the
 * caller unparsed.
 */
package com.naver.linewebtoon.common.network.service

import com.google.gson.JsonObject
import com.naver.linewebtoon.auth.model.AuthorCheckResult
import com.naver.linewebtoon.auth.model.GoogleTokenResult
import com.naver.linewebtoon.base.model.ServiceInfo
import com.naver.linewebtoon.best.model.BestCompletePageContentResult
import com.naver.linewebtoon.billing.model.BuyProductResult
import com.naver.linewebtoon.billing.model.BuyRequestList
import com.naver.linewebtoon.billing.model.CoinBalanceResult
import com.naver.linewebtoon.billing.model.CoinItemListResult
import com.naver.linewebtoon.billing.model.PurchaseCoin
import com.naver.linewebtoon.billing.model.UsedCoin
import com.naver.linewebtoon.canvas.spotlight.model.ChallengeHomeResult
import com.naver.linewebtoon.comment.model.CommentWebtoonInfo
import com.naver.linewebtoon.comment.model.CutCommentImageResult
import com.naver.linewebtoon.common.model.CountryInfo
import com.naver.linewebtoon.common.network.model.SuccessResult
import com.naver.linewebtoon.device.model.DeviceListResult
import com.naver.linewebtoon.discover.model.ChallengeTitleList
import com.naver.linewebtoon.download.model.DownloadInfoResult
import com.naver.linewebtoon.episode.challenge.model.ChallengeTitleResult
import com.naver.linewebtoon.episode.list.model.AuthorInfo
import com.naver.linewebtoon.episode.list.model.ChallengeEpisodeListResult
import com.naver.linewebtoon.episode.list.model.EpisodeListResult
import com.naver.linewebtoon.episode.list.model.MyStarScore
import com.naver.linewebtoon.episode.list.model.RealtimeDataResult
import com.naver.linewebtoon.episode.list.model.RetentionEpisodeInfo
import com.naver.linewebtoon.episode.list.model.RetentionTitleInfo
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleNotice
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.PreviewProductListResult
import com.naver.linewebtoon.episode.purchase.model.ProductResult
import com.naver.linewebtoon.episode.purchase.model.ProductRight
import com.naver.linewebtoon.episode.purchase.model.ProductRightList
import com.naver.linewebtoon.episode.purchase.model.RentalHistory
import com.naver.linewebtoon.episode.viewer.model.ChallengeReportType
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewInfo
import com.naver.linewebtoon.episode.viewer.model.ImageSecureTokenResult
import com.naver.linewebtoon.episode.viewer.model.RecommendTitles
import com.naver.linewebtoon.event.model.CoinEventIssuePageResult
import com.naver.linewebtoon.event.model.CoinRedeemedInfo
import com.naver.linewebtoon.event.random.model.RandomCoinEventResult
import com.naver.linewebtoon.login.model.JoinResponse
import com.naver.linewebtoon.login.model.ResetResponse
import com.naver.linewebtoon.login.model.RsaKey
import com.naver.linewebtoon.main.model.HomeData
import com.naver.linewebtoon.main.recommend.model.TitleRecommendListResult
import com.naver.linewebtoon.main.recommend.model.TitleRecommendResult
import com.naver.linewebtoon.main.recommend.model.UserNewTrendRecommendResult
import com.naver.linewebtoon.main.recommend.model.UserRecommendResult
import com.naver.linewebtoon.my.model.PurchasedProductListResult
import com.naver.linewebtoon.my.model.PurchasedTitleListResult
import com.naver.linewebtoon.my.model.FavoriteTitle
import com.naver.linewebtoon.notice.AppVersionResult
import com.naver.linewebtoon.notice.NoticeListResult
import com.naver.linewebtoon.onboarding.model.OnBoardingGenreListResult
import com.naver.linewebtoon.onboarding.model.OnBoardingResult
import com.naver.linewebtoon.onboarding.model.OnBoardingStyleListResult
import com.naver.linewebtoon.onboarding.model.OnBoardingTitleListResult
import com.naver.linewebtoon.policy.model.AgeGateRequest
import com.naver.linewebtoon.policy.model.AgeGateResult
import com.naver.linewebtoon.policy.model.AgeType
import com.naver.linewebtoon.policy.model.EmailAuthenticationCheckResult
import com.naver.linewebtoon.policy.model.EmailAuthenticationResult
import com.naver.linewebtoon.promote.model.PromotionInfoResult
import com.naver.linewebtoon.search.model.ChallengeSearchResult
import com.naver.linewebtoon.setting.email.model.AlarmInfoResult
import com.naver.linewebtoon.setting.email.model.EmailAlarmInfo
import com.naver.linewebtoon.setting.email.model.MemberInfo
import com.naver.linewebtoon.setting.email.model.NicknameSetResult
import com.naver.linewebtoon.setting.email.model.NicknameValidateResult
import com.naver.linewebtoon.setting.push.local.model.LocalPushInfoResult
import com.naver.linewebtoon.title.challenge.model.DiscoverGenreTabResult
import com.naver.linewebtoon.title.challenge.model.PatreonPledgeInfo
import com.naver.linewebtoon.title.challenge.model.PopularGenre
import com.naver.linewebtoon.title.genre.model.ChallengeGenreResult
import com.naver.linewebtoon.title.model.TitleListResult
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.linewebtoon.ad.model.PplInfo
import com.naver.linewebtoon.webtoon.model.TitleListBannerContent
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The comic service API, relative to the base URL from the string resource api_url_prefix. Reads
 * are GETs with query parameters; changes are form POSTs. Every answer is JSON of the declared
 * type; an error answers with an HTTP error status and {"message": {"code", "message"}}.
 */
interface WebtoonService {

    // ---- service ----

    @GET("app/serviceInfo")
    fun serviceInfo(): Observable<ServiceInfo.ServiceInfoResult>

    /**
     * The lookups from here down to localPushInfo take no arguments, so anything that changes
     * their answers travels outside these signatures.
     */
    @GET("app/countryInfo")
    fun countryInfo(): Observable<CountryInfo>

    @GET("app/promotion/info")
    fun promotionInfo(): Observable<PromotionInfoResult>

    @GET("app/notice/list")
    fun noticeList(): Observable<NoticeListResult>

    @GET("app/version")
    fun appVersion(): Observable<AppVersionResult>

    @GET("app/localPush/info")
    fun localPushInfo(): Observable<LocalPushInfoResult>

    /**
     * The answer is not parsed: the subscriber gets the OkHttp ResponseBody and must close it
     * after reading. wtu is sent as given.
     */
    @GET("app/adBlock/titleList")
    fun adBlockTitleList(@Query("wtu") wtu: String): Observable<ResponseBody>

    /**
     * Each map entry becomes one form field, so the caller chooses the field names; an empty map
     * posts an empty form.
     */
    @FormUrlEncoded
    @POST("app/timeZone/update")
    fun updateTimeZone(@FieldMap params: Map<String, String>): Observable<Boolean>

    // ---- titles ----

    @GET("app/title/list")
    fun titleList(): Observable<TitleListResult>

    /**
     * anyServiceStatus is sent as the text true or false, which is how Retrofit writes a Boolean
     * by default.
     */
    @GET("app/title/info")
    fun titleInfo(
        @Query("titleNo") titleNo: Int,
        @Query("anyServiceStatus") anyServiceStatus: Boolean
    ): Observable<WebtoonTitle.TitleInfoWrapper>

    /**
     * Like the ranking call below, this answers a raw body, so parsing it and closing it are the
     * caller's job.
     */
    @GET("app/genre/list")
    fun genreList(): Observable<ResponseBody>

    @GET("app/title/ranking")
    fun ranking(@Query("genreType") genreType: Int): Observable<ResponseBody>

    @GET("app/title/listBanner")
    fun titleListBanner(): Observable<TitleListBannerContent.ResultWrapper>

    /**
     * Takes a single title and answers a RecommendTitles wrapper; the recommendList call below
     * also takes the webtoon type and the recommendation kinds.
     */
    @GET("app/title/recommend")
    fun titleRecommend(@Query("titleNo") titleNo: Int): Observable<RecommendTitles.ResultWrapper>

    /**
     * recommendTypeList is one string, so the caller must join any list of kinds into it before
     * the call.
     */
    @GET("app/title/recommendList")
    fun titleRecommendList(
        @Query("titleNo") titleNo: Int,
        @Query("webtoonType") webtoonType: String,
        @Query("recommendTypeList") recommendTypeList: String
    ): Observable<TitleRecommendListResult>

    @GET("app/title/bestComplete")
    fun bestCompleteTitleList(): Observable<BestCompletePageContentResult>

    @GET("app/author/info")
    fun authorInfo(@Query("titleNo") titleNo: Int): Observable<AuthorInfo.AuthorInfoResultWrapper>

    @GET("app/title/retention")
    fun getRetentionTitleInfo(@Query("titleNo") titleNo: Int): Observable<RetentionTitleInfo>

    /**
     * weekday is passed as text exactly as given; nothing on this side checks it.
     */
    @GET("app/home")
    fun homeV2(@Query("weekday") weekday: String): Observable<HomeData>

    /**
     * genre1 is required; a null titlePlusEpisodeNo or excludedGenre is dropped from the query, so
     * the same call works with or without them.
     */
    @GET("app/home/recommend")
    fun homeRecommend(
        @Query("genre1") genre1: String,
        @Query("titlePlusEpisodeNo") titlePlusEpisodeNo: String?,
        @Query("excludedGenre") excludedGenre: String?
    ): Observable<TitleRecommendResult>

    /**
     * This call and userRecommend below take only wtu and differ only in path and answer type.
     */
    @GET("app/recommend/newTrend")
    fun userNewTrendRecommend(@Query("wtu") wtu: String): Observable<UserNewTrendRecommendResult>

    @GET("app/recommend/user")
    fun userRecommend(@Query("wtu") wtu: String): Observable<UserRecommendResult>

    // ---- episodes ----

    @GET("app/episode/list")
    fun episodeList(
        @Query("titleNo") titleNo: Int,
        @Query("startIndex") page: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<EpisodeListResult>

    /**
     * Answers RealtimeDataResult for a title; the challenge version further down uses the same
     * answer type under app/challenge.
     */
    @GET("app/episode/list/realtime")
    fun episodeListRealtime(@Query("titleNo") titleNo: Int): Observable<RealtimeDataResult>

    /**
     * Two paths take the same arguments: the /login version below is a separate endpoint, and the
     * caller chooses which one to call; both answer the same wrapper type.
     */
    @GET("app/episode/info")
    fun episodeInfo(@Query("titleNo") titleNo: Int, @Query("episodeNo") episodeNo: Int): Observable<EpisodeViewInfo.ResultWrapper>

    @GET("app/episode/info/login")
    fun episodeInfoWithLogin(@Query("titleNo") titleNo: Int, @Query("episodeNo") episodeNo: Int): Observable<EpisodeViewInfo.ResultWrapper>

    @GET("app/episode/retention")
    fun getRetentionEpisodeInfo(@Query("titleNo") titleNo: Int, @Query("episodeNo") episodeNo: Int): Observable<RetentionEpisodeInfo>

    @GET("app/episode/ppl")
    fun pplInfo(@Query("titleNo") titleNo: Int, @Query("episodeNo") episodeNo: Int): Observable<PplInfo.ResultWrapper>

    @GET("app/episode/imageSecureToken")
    fun getImageSecureToken(): Observable<ImageSecureTokenResult>

    /**
     * episodeNos holds several episode numbers in one query value, joined by the caller; Retrofit
     * URL-encodes the value, so any separator characters survive the trip.
     */
    @GET("app/download/imageList")
    fun downloadImageList(@Query("titleNo") titleNo: Int, @Query("episodeNos") episodeNos: String): Observable<DownloadInfoResult>

    /**
     * Same shape and answer type as downloadImageList; only the path differs.
     */
    @GET("app/download/motiontoonList")
    fun downloadMotiontoonList(@Query("titleNo") titleNo: Int, @Query("episodeNos") episodeNos: String): Observable<DownloadInfoResult>

    // ---- logs ----

    @FormUrlEncoded
    @POST("app/log/read")
    fun eventReadLog(
        @Field("webtoonType") webtoonType: String,
        @Field("titleNo") titleNo: Int,
        @Field("episodeNo") episodeNo: Int,
        @Field("url") url: String?
    ): Observable<Boolean>

    /**
     * favoriteAdd is sent as the text true or false; a null url leaves that field out of the form,
     * while countryLocale is always sent.
     */
    @FormUrlEncoded
    @POST("app/log/likeIt")
    fun eventLikeItLog(
        @Field("webtoonType") webtoonType: String,
        @Field("titleNo") titleNo: Int,
        @Field("episodeNo") episodeNo: Int,
        @Field("favoriteAdd") isFavoriteAdd: Boolean,
        @Field("url") url: String?,
        @Field("countryLocale") countryLocale: String
    ): Observable<Boolean>

    /**
     * A null episodeNo removes that field, so one endpoint handles shares with or without an
     * episode; snsCode is required.
     */
    @FormUrlEncoded
    @POST("app/log/share")
    fun shareLog(
        @Field("titleNo") titleNo: Int,
        @Field("episodeNo") episodeNo: Int?,
        @Field("snsCode") snsCode: String,
        @Field("url") url: String?
    ): Observable<Boolean>

    @FormUrlEncoded
    @POST("app/log/bgmPlay")
    fun sendBgmPlayLog(@Field("titleNo") titleNo: Int, @Field("episodeNo") episodeNo: Int): Observable<Boolean>

    // ---- favorites (subscriptions) ----

    @GET("app/favorite/list")
    fun getFavoriteList(): Observable<FavoriteTitle.ResultWrapper>

    /**
     * Answers the same wrapper type as getFavoriteList above, read from app/favorite/totalList.
     */
    @GET("app/favorite/totalList")
    fun getTotalFavoriteList(): Observable<FavoriteTitle.ResultWrapper>

    /**
     * The answer is a bare JSON boolean for one title.
     */
    @GET("app/favorite/is")
    fun isFavorite(@Query("titleNo") titleNo: Int): Observable<Boolean>

    /**
     * addFavorite is overloaded: this version posts to add and answers a Boolean, while the
     * two-argument version below posts to addPromotion and answers a String, so the number of
     * arguments picks the endpoint.
     */
    @FormUrlEncoded
    @POST("app/favorite/add")
    fun addFavorite(@Field("titleNo") titleNo: Int): Observable<Boolean>

    @FormUrlEncoded
    @POST("app/favorite/addPromotion")
    fun addFavorite(@Field("titleNo") titleNo: Int, @Field("promotionName") promotionName: String): Observable<String>

    /**
     * Sets the state directly from isFavorite, instead of the caller choosing between add and
     * remove; the flag is sent as true or false.
     */
    @FormUrlEncoded
    @POST("app/favorite/set")
    fun setFavorite(@Field("titleNo") titleNo: Int, @Field("favorite") isFavorite: Boolean): Observable<Boolean>

    @FormUrlEncoded
    @POST("app/favorite/remove")
    fun removeFavorite(@Field("titleNo") titleNo: Int): Observable<Boolean>

    /**
     * A Gson JsonObject used as a form field goes through Retrofit's default string conversion,
     * its toString(), which produces the object's JSON text; the caller must build the object in
     * the shape the server reads.
     */
    @FormUrlEncoded
    @POST("app/favorite/removeTotal")
    fun removeTotalFavorite(@Field("titleNos") titleNosJson: JsonObject): Observable<Boolean>

    @POST("app/favorite/removeAllTotal")
    fun removeAllTotalFavorite(): Observable<Boolean>

    /**
     * Posts an empty body to app/favorite/removeAll; the Kotlin name differs from the path, so
     * trace server behaviour by the path.
     */
    @POST("app/favorite/removeAll")
    fun removeAllLikeIts(): Observable<Boolean>

    // ---- star score ----

    @GET("app/starScore/my")
    fun getMyStarScore(@Query("titleNo") titleNo: Int): Observable<MyStarScore>

    /**
     * The answer body is read as a Float, while score is sent as a whole number.
     */
    @FormUrlEncoded
    @POST("app/starScore/set")
    fun setStarScore(@Field("titleNo") titleNo: Int, @Field("score") score: Int): Observable<Float>

    // ---- challenge (canvas) ----

    @GET("app/challenge/home")
    fun challengeHome(): Observable<ChallengeHomeResult>

    /**
     * Several calls below repeat a regular call above under app/challenge/, for example episode
     * info, favorites, star scores and share logs.
     */
    @GET("app/challenge/genre/list")
    fun challengeGenreList(): Observable<ChallengeGenreResult>

    @GET("app/challenge/genreTab/list")
    fun challengeGenreTabList(): Observable<DiscoverGenreTabResult.ResultWrapper>

    /**
     * Answers the same wrapper as genreTab/list, from a different path.
     */
    @GET("app/challenge/genreTab/allList")
    fun challengeAllGenreTabList(): Observable<DiscoverGenreTabResult.ResultWrapper>

    /**
     * Takes the same four required parameters as challengeTitleList below but uses a different
     * path and answer type; notReadEpisode is sent as decimal text.
     */
    @GET("app/challenge/genre/titleList")
    fun challengeGenreTitleList(
        @Query("genre") genre: String,
        @Query("sortOrder") sortOrder: String,
        @Query("notReadEpisode") notReadEpisode: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<PopularGenre>

    @GET("app/challenge/title/list")
    fun challengeTitleList(
        @Query("genre") genre: String,
        @Query("sortOrder") sortOrder: String,
        @Query("notReadEpisode") notReadEpisode: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ChallengeTitleList>

    @GET("app/challenge/title/info")
    fun challengeTitleInfo(@Query("titleNo") titleNo: Int): Observable<ChallengeTitleResult>

    /**
     * As in episodeList, the argument named page is sent as startIndex; a null page or pageSize
     * drops that parameter.
     */
    @GET("app/challenge/episode/list")
    fun challengeEpisodeList(
        @Query("titleNo") titleNo: Int,
        @Query("startIndex") page: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<ChallengeEpisodeListResult>

    @GET("app/challenge/episode/list/realtime")
    fun challengeEpisodeListRealtime(@Query("titleNo") titleNo: Int): Observable<RealtimeDataResult>

    @GET("app/challenge/episode/info")
    fun challengeEpisodeInfo(@Query("titleNo") titleNo: Int, @Query("episodeNo") episodeNo: Int): Observable<EpisodeViewInfo.ResultWrapper>

    /**
     * The login version of challengeEpisodeInfo, with the same arguments and answer type; the
     * caller chooses which to call.
     */
    @GET("app/challenge/episode/info/login")
    fun challengeEpisodeInfoLogin(@Query("titleNo") titleNo: Int, @Query("episodeNo") episodeNo: Int): Observable<EpisodeViewInfo.ResultWrapper>

    /**
     * pageCount is sent under the name pageSize, next to startIndex.
     */
    @GET("app/challenge/search")
    fun challengeSearch(
        @Query("query") query: String,
        @Query("startIndex") startIndex: Int,
        @Query("pageSize") pageCount: Int
    ): Observable<ChallengeSearchResult>

    @GET("app/challenge/favorite/is")
    fun isChallengeFavorite(@Query("titleNo") titleNo: Int): Observable<Boolean>

    @FormUrlEncoded
    @POST("app/challenge/favorite/add")
    fun addChallengeFavorite(@Field("titleNo") titleNo: Int): Observable<Boolean>

    /**
     * Works like setFavorite: the flag is sent as true or false.
     */
    @FormUrlEncoded
    @POST("app/challenge/favorite/set")
    fun setChallengeFavorite(@Field("titleNo") titleNo: Int, @Field("favorite") isFavorite: Boolean): Observable<Boolean>

    @FormUrlEncoded
    @POST("app/challenge/favorite/remove")
    fun removeChallengeFavorite(@Field("titleNo") titleNo: Int): Observable<Boolean>

    @GET("app/challenge/starScore/my")
    fun getMyChallengeStarScore(@Query("titleNo") titleNo: Int): Observable<MyStarScore>

    /**
     * The answer is read as a Float, as with setStarScore.
     */
    @FormUrlEncoded
    @POST("app/challenge/starScore/set")
    fun setChallengeStarScore(@Field("titleNo") titleNo: Int, @Field("score") score: Int): Observable<Float>

    /**
     * reportType reaches the form through Retrofit's default string conversion, its toString(), so
     * changing that type's toString changes what the server receives.
     */
    @FormUrlEncoded
    @POST("app/challenge/report")
    fun challengeReport(
        @Field("titleNo") titleNo: Int,
        @Field("episodeNo") episodeNo: Int,
        @Field("reportType") reportType: ChallengeReportType
    ): Observable<Boolean>

    /**
     * Takes the same fields as shareLog; a null episodeNo or url drops that field.
     */
    @FormUrlEncoded
    @POST("app/challenge/log/share")
    fun challengeShareLog(
        @Field("titleNo") titleNo: Int,
        @Field("episodeNo") episodeNo: Int?,
        @Field("snsCode") snsCode: String,
        @Field("url") url: String?
    ): Observable<Boolean>

    @FormUrlEncoded
    @POST("app/challenge/log/likeIt")
    fun challengeLikeItLog(@Field("titleNo") titleNo: Int, @Field("episodeNo") episodeNo: Int): Observable<Boolean>

    /**
     * userId is a string sent as given; unlike the other challenge calls, this one is keyed by a
     * user, not a title.
     */
    @GET("app/challenge/author/patreon")
    fun getChallengeAuthorPatreonInfo(@Query("userId") userId: String): Observable<PatreonPledgeInfo>

    // ---- fan translation favorites ----

    @FormUrlEncoded
    @POST("app/translate/favorite/add")
    fun translateFavorite(
        @Field("titleNo") titleNo: Int,
        @Field("languageCode") languageCode: String?,
        @Field("teamVersion") teamVersion: Int
    ): Observable<Boolean>

    /**
     * A title's fan translation is identified by three values: titleNo, languageCode and
     * teamVersion. A null languageCode is left out of the request, here and in the add and remove
     * calls.
     */
    @GET("app/translate/favorite/is")
    fun translateIsFavorite(
        @Query("titleNo") titleNo: Int,
        @Query("languageCode") languageCode: String?,
        @Query("teamVersion") teamVersion: Int
    ): Observable<Boolean>

    /**
     * Posts the same three values as translateFavorite; with a null languageCode, only titleNo and
     * teamVersion reach the server.
     */
    @FormUrlEncoded
    @POST("app/translate/favorite/remove")
    fun translateRemoveFavorite(
        @Field("titleNo") titleNo: Int,
        @Field("languageCode") languageCode: String?,
        @Field("teamVersion") teamVersion: Int
    ): Observable<Boolean>

    // ---- comments ----

    @GET("app/comment/titleEpisodeInfo")
    fun commentTitleEpisodeInfo(@Query("objectIds") objectIdsJson: String): Observable<CommentWebtoonInfo.CommentTitleEpisodeInfoResult>

    @GET("app/comment/cutImage")
    fun cutCommentImageUrl(
        @Query("titleNo") titleNo: Int,
        @Query("episodeNo") episodeNo: Int,
        @Query("cutNo") cutNo: Int
    ): Observable<CutCommentImageResult>

    /**
     * Webtoon titles and challenge titles are checked through separate paths that take the same
     * argument and give the same answer type, so the caller must pick the right one.
     */
    @GET("app/comment/author/webtoon")
    fun checkWebtoonAuthor(@Query("titleNo") titleNo: Int): Observable<AuthorCheckResult>

    @GET("app/comment/author/challenge")
    fun checkChallengeAuthor(@Query("titleNo") titleNo: Int): Observable<AuthorCheckResult>

    // ---- member, login, sign-up ----

    @GET("app/member/info")
    fun getMemberInfo(): Observable<MemberInfo>

    /**
     * The email value is posted as given; no format check happens on this side.
     */
    @FormUrlEncoded
    @POST("app/member/email")
    fun setMemberEmail(@Field("email") email: String): Observable<Boolean>

    @FormUrlEncoded
    @POST("app/member/nickname")
    fun setMemberNickname(@Field("nickname") nickname: String): Observable<NicknameSetResult>

    /**
     * This is a GET, so the nickname travels URL-encoded in the query string, not in a body.
     */
    @GET("app/member/nickname/validate")
    fun validateMemberNickname(@Query("nickname") nickname: String): Observable<NicknameValidateResult>

    @GET("app/member/rsaKey")
    fun getRsaKey(): Observable<RsaKey>

    /**
     * The three strings are posted as given; this method does not change them, and the answer body
     * is read as a plain String.
     */
    @FormUrlEncoded
    @POST("app/member/passwordSafety")
    fun getPasswordSafety(
        @Field("loginType") loginType: String,
        @Field("encnm") encnm: String,
        @Field("encpw") encpw: String
    ): Observable<String>

    /**
     * Every nullable field (ageGateJoin, year, month, day, zoneId, authNo) is dropped when null,
     * so a join without age data sends only the five required fields.
     */
    @FormUrlEncoded
    @POST("app/member/join")
    fun join(
        @Field("loginType") loginType: String,
        @Field("encnm") encnm: String,
        @Field("encpw") encpw: String,
        @Field("nickname") nickname: String,
        @Field("marketingAgreed") isMarketingAgreed: Boolean,
        @Field("ageGateJoin") ageGateJoin: Boolean?,
        @Field("year") year: Int?,
        @Field("month") month: Int?,
        @Field("day") day: Int?,
        @Field("zoneId") zoneId: String?,
        @Field("authNo") authNo: Int?
    ): Observable<JoinResponse>

    /**
     * Shares its first five fields with join; over14, month, day, countryCode, phone and year are
     * optional and disappear from the form when null.
     */
    @FormUrlEncoded
    @POST("app/member/joinById")
    fun joinById(
        @Field("loginType") loginType: String,
        @Field("encnm") encnm: String,
        @Field("encpw") encpw: String,
        @Field("nickname") nickname: String,
        @Field("marketingAgreed") isMarketingAgreed: Boolean,
        @Field("over14") over14: Boolean?,
        @Field("month") month: Int?,
        @Field("day") day: Int?,
        @Field("countryCode") countryCode: Int?,
        @Field("phone") phone: String?,
        @Field("year") year: Int?
    ): Observable<JoinResponse>

    @FormUrlEncoded
    @POST("app/member/passwordResetMail")
    fun sendEmailPasswordResetMail(@Field("email") email: String): Observable<ResetResponse>

    @FormUrlEncoded
    @POST("app/member/googleToken")
    fun getGoogleToken(@Field("authCode") authCode: String): Observable<GoogleTokenResult>

    /**
     * Reads whether the policy was agreed as a Boolean; the POST below records agreement and sends
     * no fields at all.
     */
    @GET("app/member/policy/agreed")
    fun hasAgreedPolicy(): Observable<Boolean>

    @POST("app/member/policy/agree")
    fun agreePolicy(): Observable<Boolean>

    // ---- age gate and e-mail verification ----

    @GET("app/ageGate/check")
    fun getAgeGateCheck(): Observable<AgeGateResult>

    /**
     * Unlike the form POSTs around it, this call has the Retrofit instance's converter serialize
     * the AgeGateRequest object into the request body, so that object's fields define the payload.
     */
    @POST("app/ageGate/save")
    fun saveAgeGateCheck(@Body body: AgeGateRequest): Observable<AgeGateResult>

    /**
     * Both fields are required; agreed is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("app/gdpr/consent")
    fun sendGdprConsent(@Field("deviceKey") deviceKey: String, @Field("agreed") agreed: Boolean): Observable<Boolean>

    /**
     * All four date parts and zoneId are required here, unlike in join, where they are optional.
     */
    @GET("app/ageGate/ageType")
    fun calcAgeType(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("day") day: Int,
        @Query("zoneId") zoneId: String
    ): Observable<AgeType>

    @FormUrlEncoded
    @POST("app/emailAuthentication/send")
    fun emailAuthentications(
        @Field("emailVerificationType") emailVerificationType: String,
        @Field("email") email: String,
        @Field("requestBody") requestBody: String
    ): Observable<EmailAuthenticationResult>

    /**
     * authNum is sent as decimal text, and hashValue is sent URL-encoded in the query string.
     */
    @GET("app/emailAuthentication/check")
    fun emailAuthenticationsCheck(
        @Query("emailVerificationType") emailVerificationType: String,
        @Query("authNum") authNum: Int,
        @Query("hashValue") hashValue: String
    ): Observable<EmailAuthenticationCheckResult>

    // ---- alarms ----

    @GET("app/alarm/info")
    fun getAlarmInfo(@Query("deviceKey") deviceKey: String): Observable<AlarmInfoResult>

    /**
     * Alarm settings are sent as a free-form map with one form field per entry, as in
     * updateTimeZone; the caller owns the key names.
     */
    @FormUrlEncoded
    @POST("app/alarm/set")
    fun setAlarmInfo(@FieldMap params: Map<String, String>): Observable<Boolean>

    /**
     * Email alarm settings are read here as EmailAlarmInfo and written back through the map-based
     * set call below.
     */
    @GET("app/alarm/email")
    fun getEmailAlarmInfo(): Observable<EmailAlarmInfo>

    @FormUrlEncoded
    @POST("app/alarm/email/set")
    fun setEmailAlarmInfo(@FieldMap params: Map<String, String>): Observable<Boolean>

    /**
     * A null modelName or version is left out of the form; deviceKey, appType and pushCode are
     * always sent.
     */
    @FormUrlEncoded
    @POST("app/device/info")
    fun setDeviceInfo(
        @Field("deviceKey") deviceKey: String,
        @Field("appType") appType: String,
        @Field("modelName") modelName: String?,
        @Field("pushCode") pushCode: String,
        @Field("version") version: String?
    ): Observable<Boolean>

    // ---- onboarding ----

    @GET("app/onBoarding/genreList")
    fun onBoardingGenreList(): Observable<OnBoardingGenreListResult>

    @GET("app/onBoarding/styleList")
    fun onBoardingPictureStyleList(): Observable<OnBoardingStyleListResult>

    /**
     * Only wtu and newUser are required; each null filter is dropped from the query string, so the
     * server sees only the filters the caller set.
     */
    @GET("app/onBoarding/titleList")
    fun onBoardingTitleList(
        @Query("style") style: String?,
        @Query("genre") genre: String?,
        @Query("continuousCooccurrence") continuousCooccurrence: String?,
        @Query("likeitCooccurrence") likeitCooccurrence: String?,
        @Query("newUser") isNewUser: Boolean,
        @Query("perEpisodeIndex") perEpisodeIndex: String?,
        @Query("wtu") wtu: String
    ): Observable<OnBoardingTitleListResult>

    @GET("app/onBoarding/resultTitleList")
    fun onBoardingResultTitleList(@Query("sortBy") sortBy: String, @Query("wtu") wtu: String): Observable<OnBoardingResult>

    /**
     * titles is one string that must carry every chosen title; a null genre or style is left out
     * of the form.
     */
    @FormUrlEncoded
    @POST("app/onBoarding/save")
    fun onBoardingSave(
        @Field("genre") genre: String?,
        @Field("style") style: String?,
        @Field("titles") titles: String,
        @Field("wtu") wtu: String
    ): Observable<OnBoardingResult>

    // ---- coins, products, purchases ----

    @GET("app/coin/balance")
    fun coinBalance(): Observable<CoinBalanceResult>

    @GET("app/coin/itemList")
    fun coinItemList(): Observable<CoinItemListResult>

    @GET("app/coin/shopNotice")
    fun coinShopNotice(): Observable<TitleNotice>

    /**
     * Paged by page and size; the body is a JSON array read straight into a list, with no wrapper
     * object around it.
     */
    @GET("app/coin/purchaseHistory")
    fun coinPurchaseHistory(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("acceptCoupon") acceptCoupon: Boolean
    ): Observable<List<PurchaseCoin>>

    /**
     * Uses the same paging and bare-array answer as the purchase history, without the coupon flag.
     */
    @GET("app/coin/usedHistory")
    fun coinUsedHistory(@Query("page") page: Int, @Query("size") size: Int): Observable<List<UsedCoin>>

    /**
     * A null price is left out of the form; the answer arrives as a raw ResponseBody, which the
     * caller must close.
     */
    @FormUrlEncoded
    @POST("app/coin/reserve")
    fun reserveCoin(@Field("price") price: Double?, @Field("coinItemId") coinItemId: String): Observable<ResponseBody>

    @GET("app/product/previewList")
    fun previewProductList(@Query("titleNo") titleNo: Int): Observable<PreviewProductListResult>

    /**
     * Looks up a product by productId and productSaleUnitId as Ints, while buyProduct takes the
     * same two values as Strings; query and form values are sent as text either way.
     */
    @GET("app/product/info")
    fun getProduct(@Query("productId") productId: Int, @Query("productSaleUnitId") productSaleUnitId: Int): Observable<ProductResult>

    /**
     * Answers the same ProductResult as getProduct but finds it by title and episode instead of by
     * product ids.
     */
    @GET("app/product/episode")
    fun productInfo(@Query("titleNo") titleNo: Int, @Query("episodeNo") episodeNo: Int): Observable<ProductResult>

    @GET("app/product/right")
    fun productRight(@Query("productId") productId: Int, @Query("rightId") rightId: Int): Observable<ProductRight>

    @GET("app/product/rightList")
    fun productRightList(@Query("productId") productId: Int): Observable<ProductRightList>

    @GET("app/product/dailyPass")
    fun dailyPassInfo(@Query("titleNo") titleNo: Int): Observable<DailyPassInfo>

    @GET("app/product/rentalHistory")
    fun rentalHistory(@Query("productId") productId: String): Observable<RentalHistory>

    /**
     * All three fields are required, and policyPrice is sent as given.
     */
    @FormUrlEncoded
    @POST("app/product/buy")
    fun buyProduct(
        @Field("productId") productId: String,
        @Field("productSaleUnitId") productSaleUnitId: String,
        @Field("policyPrice") policyPrice: Int
    ): Observable<BuyProductResult>

    /**
     * A bundle purchase goes as one serialized BuyRequestList body rather than form fields, and
     * answers the same BuyProductResult as a single purchase.
     */
    @POST("app/product/buyBundle")
    fun buyBundle(@Body buyRequestList: BuyRequestList): Observable<BuyProductResult>

    /**
     * All four query parameters are required, including titleNo and order.
     */
    @GET("app/purchased/productList")
    fun purchasedProduct(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("titleNo") titleNo: Int,
        @Query("order") order: String
    ): Observable<PurchasedProductListResult>

    /**
     * Paged the same way as the product list, but across titles.
     */
    @GET("app/purchased/titleList")
    fun purchasedTitle(@Query("page") page: Int, @Query("size") size: Int): Observable<PurchasedTitleListResult>

    // ---- devices (purchase rights) ----

    @GET("app/device/list")
    fun getUserRegisteredDeviceList(): Observable<DeviceListResult>

    /**
     * Registers a device under deviceKey with a display name and answers a SuccessResult object
     * rather than a bare Boolean.
     */
    @FormUrlEncoded
    @POST("app/device/register")
    fun registerProductDevice(@Field("deviceKey") deviceKey: String, @Field("deviceName") deviceName: String): Observable<SuccessResult>

    /**
     * Deletion uses the numeric deviceNo, not the deviceKey used to register the device.
     */
    @FormUrlEncoded
    @POST("app/device/delete")
    fun deleteProductDevice(@Field("deviceNo") deviceNo: Int): Observable<Boolean>

    // ---- coin events ----

    @FormUrlEncoded
    @POST("app/coin/redeemCode")
    fun redeemPromotionCode(@Field("redeemCode") redeemCode: String): Observable<CoinRedeemedInfo>

    /**
     * Code redemption above and event redemption here answer the same CoinRedeemedInfo.
     */
    @FormUrlEncoded
    @POST("app/coin/event/redeem")
    fun redeemPromotionCoinEvent(@Field("eventNo") eventNo: Int): Observable<CoinRedeemedInfo>

    @GET("app/coin/event/issuePage")
    fun getPromotionCoinEventIssuePage(@Query("eventNo") eventNo: Int): Observable<CoinEventIssuePageResult>

    /**
     * Takes the same eventNo as the issue page call but answers the random-event model.
     */
    @GET("app/coin/event/randomPage")
    fun getPromotionCoinEventRandomPage(@Query("eventNo") eventNo: Int): Observable<RandomCoinEventResult>
}
