/*
 * Gives the app one static entry point to the WebtoonService endpoints. Kotlin code calls
 * WebtoonAPI.x(), and @JvmStatic lets Java callers do the same. Two shared clients are built once,
 * with the same 5 and 5 timeouts; they differ only in the first flag passed to
 * ServiceFactory.create. Most methods forward straight to the logged-in client. Others build a
 * fresh client with their own timeouts, or pick a client by a boolean. A few reshape arguments
 * first: they join episode numbers into one string, wrap a name in a JSON body, or append the wtu
 * from ApplicationProperties or the country locale from ApiConfig. The methods at the end are
 * aliases that call other methods of this object, so they inherit whatever client and arguments
 * their target uses.
 */
package com.naver.linewebtoon.common.network.service

import com.naver.linewebtoon.billing.model.BuyRequestList
import com.naver.linewebtoon.common.config.ApiConfig
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.network.factory.ServiceFactory
import com.naver.linewebtoon.episode.purchase.dialog.BundleListItem
import com.naver.linewebtoon.episode.purchase.model.Product
import com.naver.linewebtoon.episode.viewer.model.ChallengeReportType
import com.naver.linewebtoon.policy.model.AgeGateRequest
import com.naver.linewebtoon.policy.model.EmailAuthenticationResult

import io.reactivex.Observable

import org.json.JSONObject

/**
 * As a Kotlin object, this is initialized on first access. Both client fields below are built
 * then, so the first call made from anywhere also pays for creating them.
 */
object WebtoonAPI {

        /**
         * The shared client built with the flag set to true and 5 and 5 timeouts. Nearly every
         * method uses it, including the false branches of episodeInfo and challengeEpisodeInfo.
         */
        private val loggedInService: WebtoonService =
                ServiceFactory.create(true, 5, 5)

        /**
         * Reached only through selectService. With a false argument, that means
         * serviceInfo(Boolean), getPasswordSafety, getRsaKey and countryInfo(Boolean). Methods
         * that need the false flag with other timeouts build their own client in
         * serviceWithTimeouts instead.
         */
        private val nonLoggedInService: WebtoonService =
                ServiceFactory.create(false, 5, 5)

        @JvmStatic
        fun checkWebtoonAuthor(titleNo: Int) = loggedInService.checkWebtoonAuthor(titleNo)

        @JvmStatic
        fun pplInfo(titleNo: Int, episodeNo: Int) = loggedInService.pplInfo(titleNo, episodeNo)

        @JvmStatic
        fun commentTitleEpisodeInfo(objectIdsJson: String) = loggedInService.commentTitleEpisodeInfo(objectIdsJson)

        @JvmStatic
        fun countryInfo() = loggedInService.countryInfo()

        @JvmStatic
        fun promotionInfo() = loggedInService.promotionInfo()

        /**
         * Builds a new client on every call and never caches it. For example, getGoogleToken calls
         * this with 20 and 10, which becomes ServiceFactory.create(true, 20, 10), and that client
         * is used for that one request only.
         */
        private fun loggedInWithTimeouts(connectTimeoutSeconds: Long, readTimeoutSeconds: Long): WebtoonService =
            ServiceFactory.create(true, connectTimeoutSeconds, readTimeoutSeconds)

        /**
         * Never creates a client. It only chooses between the two shared fields, so callers get
         * the fixed 5 and 5 timeouts whichever flag they pass.
         */
        private fun selectService(isLoggedIn: Boolean): WebtoonService =
            if (isLoggedIn) loggedInService else nonLoggedInService

        /**
         * Like loggedInWithTimeouts, but the caller supplies the flag as well. For example,
         * titleList(false, 10, 10) becomes ServiceFactory.create(false, 10, 10), a new client per
         * call.
         */
        private fun serviceWithTimeouts(
            isLoggedIn: Boolean,
            connectTimeoutSeconds: Long,
            readTimeoutSeconds: Long
        ): WebtoonService = ServiceFactory.create(isLoggedIn, connectTimeoutSeconds, readTimeoutSeconds)

        /**
         * Fetches the ranking through a fresh logged-in client, so the caller's timeouts apply to
         * this request alone and the shared client is left unchanged.
         */
        @JvmStatic
        fun webtoonGenreRank(connectTimeoutSeconds: Long, readTimeoutSeconds: Long, genreType: Int) =
                loggedInWithTimeouts(connectTimeoutSeconds, readTimeoutSeconds).ranking(genreType)

        @JvmStatic
        fun cutCommentImageUrl(titleNo: Int, episodeNo: Int, cutNo: Int) =
                loggedInService.cutCommentImageUrl(titleNo, episodeNo, cutNo)

        @JvmStatic
        fun redeemPromotionCode(redeemCode: String) =
            loggedInService.redeemPromotionCode(redeemCode)

        @JvmStatic
        fun redeemPromotionCoinEvent(eventNo: Int) =
            loggedInService.redeemPromotionCoinEvent(eventNo)

        // Joins the items into one comma-separated string.
        private fun <T> joinItems(items: Iterable<T>, transform: (T) -> CharSequence): String {
            // The separator is a comma followed by a space. The transform runs once per item, in
            // iteration order, and no item is dropped or merged.
            return items.joinToString(", ", transform = transform)
        }

        /**
         * Sends the episode numbers as one joined string. For example, titleNo 7 with listOf(12,
         * 13) sends "12, 13". The list order is kept and duplicates are sent as given.
         */
        @JvmStatic
        fun downloadImageList(titleNo: Int, episodeNos: List<Int>) =
                loggedInService.downloadImageList(titleNo, joinItems(episodeNos) { it.toString() })

        @JvmStatic
        fun localPushInfo() = loggedInService.localPushInfo()

        @JvmStatic
        fun removeAllTotalFavorite() = loggedInService.removeAllTotalFavorite()
        @JvmStatic
        fun removeChallengeFavorite(titleNo: Int) = loggedInService.removeChallengeFavorite(titleNo)
        @JvmStatic
        fun removeFavorite(titleNo: Int) = loggedInService.removeFavorite(titleNo)
        /**
         * The Gson JsonObject is forwarded as it is; no fields are added or checked here.
         */
        @JvmStatic
        fun removeTotalFavorite(titleNosJson: com.google.gson.JsonObject) = loggedInService.removeTotalFavorite(titleNosJson)

        /**
         * Both branches go through loggedInService; the flag only chooses which endpoint to call.
         * Passing false still uses the logged-in client, not nonLoggedInService.
         */
        @JvmStatic
        fun episodeInfo(titleNo: Int, episodeNo: Int, isLoggedIn: Boolean) =
                when (isLoggedIn) {
                    true -> loggedInService.episodeInfoWithLogin(titleNo, episodeNo)
                    false -> loggedInService.episodeInfo(titleNo, episodeNo)
                }
        @JvmStatic
        fun episodeList(titleNo: Int, page: Int?, pageSize: Int?) =
                loggedInService.episodeList(titleNo, page, pageSize)
        @JvmStatic
        fun eventReadLog(webtoonType: String, titleNo: Int, episodeNo: Int, url: String?) =
                loggedInService.eventReadLog(webtoonType, titleNo, episodeNo, url)
        @JvmStatic
        fun sendEmailPasswordResetMail(email: String) =
                loggedInService.sendEmailPasswordResetMail(email)

        /**
         * Uses a fresh logged-in client with the caller's timeouts, so a slow genre request cannot
         * change the timeouts that other calls use.
         */
        @JvmStatic
        fun genreList(connectTimeoutSeconds: Long, readTimeoutSeconds: Long) =
                loggedInWithTimeouts(connectTimeoutSeconds, readTimeoutSeconds).genreList()
        /**
         * This overload always uses the logged-in client. Use the Boolean overload below to reach
         * the shared non-logged-in one.
         */
        @JvmStatic
        fun serviceInfo() = loggedInService.serviceInfo()
        /**
         * Chooses one of the two shared clients, so the 5 and 5 timeouts stay the same whichever
         * flag is passed.
         */
        @JvmStatic
        fun serviceInfo(isLoggedIn: Boolean) = selectService(isLoggedIn).serviceInfo()

        @JvmStatic
        fun adBlockTitleList(wtu: String) = loggedInService.adBlockTitleList(wtu)

        @JvmStatic
        fun getAlarmInfo(deviceKey: String) = loggedInService.getAlarmInfo(deviceKey)
        @JvmStatic
        fun setAlarmInfo(params: Map<String, String>) = loggedInService.setAlarmInfo(params)

        @JvmStatic
        fun addChallengeFavorite(titleNo: Int) = loggedInService.addChallengeFavorite(titleNo)

        @JvmStatic
        fun getChallengeAuthorPatreonInfo(userId: String) =
                loggedInService.getChallengeAuthorPatreonInfo(userId)

        @JvmStatic
        fun setChallengeFavorite(titleNo: Int, isFavorite: Boolean) =
                loggedInService.setChallengeFavorite(titleNo, isFavorite)

        @JvmStatic
        fun addFavorite(titleNo: Int) = loggedInService.addFavorite(titleNo)
        @JvmStatic
        fun getEmailAlarmInfo() = loggedInService.getEmailAlarmInfo()
        @JvmStatic
        fun addFavorite(titleNo: Int, promotionName: String) = loggedInService.addFavorite(titleNo, promotionName)

        @JvmStatic
        fun getFavoriteList() = loggedInService.getFavoriteList()
        @JvmStatic
        fun removeAllFavorites() = loggedInService.removeAllLikeIts()
        /**
         * The timeouts are fixed at a 20-second connect and a 10-second read. That is four times
         * the shared connect time and twice the shared read time, and a new client is built for
         * each call.
         */
        @JvmStatic
        fun getGoogleToken(authCode: String) = loggedInWithTimeouts(20, 10).getGoogleToken(authCode)

        @JvmStatic
        fun setEmailAlarmInfo(params: Map<String, String>) = loggedInService.setEmailAlarmInfo(params)

        @JvmStatic
        fun getImageSecureToken() = loggedInService.getImageSecureToken()

        @JvmStatic
        fun setFavorite(titleNo: Int, isFavorite: Boolean) = loggedInService.setFavorite(titleNo, isFavorite)

        @JvmStatic
        fun authorInfo(titleNo: Int) = loggedInService.authorInfo(titleNo)

        @JvmStatic
        fun getMemberInfo() = loggedInService.getMemberInfo()

        @JvmStatic
        fun setMemberEmail(email: String) = loggedInService.setMemberEmail(email)

        @JvmStatic
        fun setMemberNickname(nickname: String) = loggedInService.setMemberNickname(nickname)

        /**
         * The flag is fixed to false, so this always goes through the shared non-logged-in client.
         */
        @JvmStatic
        fun getPasswordSafety(loginType: String, encnm: String, encpw: String) =
                selectService(false).getPasswordSafety(loginType, encnm, encpw)

        @JvmStatic
        fun shareLog(titleNo: Int, episodeNo: Int?, snsCode: String, url: String?) = loggedInService.shareLog(titleNo, episodeNo, snsCode, url)

        /**
         * isLoggedIn has a default value but sits before required parameters. Kotlin callers must
         * therefore name the later arguments to skip it, and Java sees only the full four-argument
         * form. The flag is passed on to the endpoint; it does not choose the client, which is
         * always a fresh logged-in one.
         */
        @JvmStatic
        fun titleInfo(titleNo: Int, isLoggedIn: Boolean = false, connectTimeoutSeconds: Long, readTimeoutSeconds: Long) =
                loggedInWithTimeouts(
                        connectTimeoutSeconds,
                        readTimeoutSeconds
                ).titleInfo(
                        titleNo, isLoggedIn)

        @JvmStatic
        fun challengeAllGenreTabList() = loggedInService.challengeAllGenreTabList()

        @JvmStatic
        fun getPromotionCoinEventIssuePage(eventNo: Int) =
            loggedInService.getPromotionCoinEventIssuePage(eventNo)

        /**
         * Here, unlike titleInfo, the flag chooses how the fresh client is built, and it is not
         * sent to the endpoint.
         */
        @JvmStatic
        fun titleList(isLoggedIn: Boolean, connectTimeoutSeconds: Long, readTimeoutSeconds: Long) =
                serviceWithTimeouts(
                        isLoggedIn,
                        connectTimeoutSeconds,
                        readTimeoutSeconds
                ).titleList()

        /**
         * Works like episodeInfo: the flag picks the Login or plain endpoint, and both run on
         * loggedInService.
         */
        @JvmStatic
        fun challengeEpisodeInfo(titleNo: Int, episodeNo: Int, isLoggedIn: Boolean) =
                when (isLoggedIn) {
                    true -> loggedInService.challengeEpisodeInfoLogin(titleNo, episodeNo)
                    false -> loggedInService.challengeEpisodeInfo(titleNo, episodeNo)
                }

        @JvmStatic
        fun getRetentionEpisodeInfo(titleNo: Int, episodeNo: Int) =
                loggedInService.getRetentionEpisodeInfo(titleNo, episodeNo)

        @JvmStatic
        fun titleListBanner() = loggedInService.titleListBanner()

        @JvmStatic
        fun titleRecommend(titleNo: Int) = loggedInService.titleRecommend(titleNo)

        @JvmStatic
        fun challengeGenreList() = loggedInService.challengeGenreList()

        /**
         * Always uses the shared non-logged-in client, like getPasswordSafety.
         */
        @JvmStatic
        fun getRsaKey() =
                selectService(false).getRsaKey()

        @JvmStatic
        fun titleRecommendList(titleNo: Int, webtoonType: String, recommendTypeList: String) =
                loggedInService.titleRecommendList(titleNo, webtoonType, recommendTypeList)

        @JvmStatic
        fun challengeGenreTabList() = loggedInService.challengeGenreTabList()

        @JvmStatic
        fun getTotalFavoriteList() = loggedInService.getTotalFavoriteList()

        @JvmStatic
        fun challengeGenreTitleList(genre: String, sortOrder: String, notReadEpisode: Int, pageSize: Int) =
                loggedInService.challengeGenreTitleList(genre, sortOrder, notReadEpisode, pageSize)

        /**
         * Unlike the no-argument overload above, which uses the shared logged-in client, this
         * builds a new client from the flag and timeouts on each call.
         */
        @JvmStatic
        fun getTotalFavoriteList(isLoggedIn: Boolean, connectTimeoutSeconds: Long,
            readTimeoutSeconds: Long) = serviceWithTimeouts(isLoggedIn, connectTimeoutSeconds, readTimeoutSeconds)
            .getTotalFavoriteList()

        @JvmStatic
        fun translateFavorite(titleNo: Int, webtoonType: String?, episodeNo: Int) =
            loggedInService.translateFavorite(titleNo, webtoonType, episodeNo)

        @JvmStatic
        fun challengeHome() = loggedInService.challengeHome()

        @JvmStatic
        fun translateIsFavorite(titleNo: Int, webtoonType: String?, episodeNo: Int) =
            loggedInService.translateIsFavorite(titleNo, webtoonType, episodeNo)

        @JvmStatic
        fun translateRemoveFavorite(titleNo: Int, webtoonType: String?, episodeNo: Int) =
            loggedInService.translateRemoveFavorite(titleNo, webtoonType, episodeNo)

        @JvmStatic
        fun challengeReport(titleNo: Int, episodeNo: Int, reportType: ChallengeReportType) =
            loggedInService.challengeReport(titleNo, episodeNo, reportType)

        @JvmStatic
        fun homeRecommend(genre1: String, titlePlusEpisodeNo: String?, excludedGenre: String?) =
            loggedInService.homeRecommend(genre1, titlePlusEpisodeNo, excludedGenre)

        /**
         * The wtu is read from ApplicationProperties on every call, so the request carries
         * whatever value it holds at that moment.
         */
        @JvmStatic
        fun userNewTrendRecommend() = loggedInService.userNewTrendRecommend(
            ApplicationProperties.getInstance().wtu)

        @JvmStatic
        fun challengeSearch(query: String, startIndex: Int, pageCount: Int) =
            loggedInService.challengeSearch(query, startIndex, pageCount)

        @JvmStatic
        fun homeV2(weekday: String) = loggedInService.homeV2(weekday)

        /**
         * Like userNewTrendRecommend, this appends the wtu read at call time as the only argument.
         */
        @JvmStatic
        fun userRecommend() = loggedInService.userRecommend(ApplicationProperties.getInstance().wtu)

        @JvmStatic
        fun challengeShareLog(titleNo: Int, episodeNo: Int?, snsCode: String, url: String?) =
            loggedInService.challengeShareLog(titleNo, episodeNo, snsCode, url)

        @JvmStatic
        fun isChallengeFavorite(titleNo: Int) = loggedInService.isChallengeFavorite(titleNo)

        @JvmStatic
        fun validateMemberNickname(nickname: String) =
                loggedInService.validateMemberNickname(nickname)

        @JvmStatic
        fun challengeTitleInfo(titleNo: Int) =
            loggedInService.challengeTitleInfo(titleNo)

        @JvmStatic
        fun isFavorite(titleNo: Int) = loggedInService.isFavorite(titleNo)

        @JvmStatic
        fun challengeTitleList(genre: String, sortOrder: String, notReadEpisode: Int, pageSize: Int) =
                loggedInService.challengeTitleList(genre, sortOrder, notReadEpisode, pageSize)

        /**
         * All eleven values are forwarded in the order they are declared, with year last.
         * Reordering parameters here without reordering them in the call would send values to the
         * wrong fields.
         */
        @JvmStatic
        fun joinById(loginType: String, encnm: String, encpw: String, nickname: String,
                     isMarketingAgreed: Boolean, over14: Boolean?, month: Int?, day: Int?,
                     countryCode: Int?, phone: String?, year: Int?) =
                loggedInService.joinById(loginType, encnm, encpw, nickname, isMarketingAgreed,
                        over14, month, day, countryCode, phone, year)

        @JvmStatic
        fun checkChallengeAuthor(titleNo: Int) = loggedInService.checkChallengeAuthor(titleNo)


    @JvmStatic
    fun onBoardingGenreList() = loggedInService.onBoardingGenreList()

    @JvmStatic
    fun coinBalance() = loggedInService.coinBalance()

    @JvmStatic
    fun onBoardingPictureStyleList() = loggedInService.onBoardingPictureStyleList()

    @JvmStatic
    fun coinItemList() = loggedInService.coinItemList()

    /**
     * The caller's sort key goes first, and the current wtu is appended as the second argument.
     */
    @JvmStatic
    fun onBoardingResultTitleList(sortBy: String) =
            loggedInService.onBoardingResultTitleList(
            sortBy, ApplicationProperties.getInstance().wtu)

    /**
     * The wtu is appended after the three caller values, read from ApplicationProperties at call
     * time.
     */
    @JvmStatic
    fun onBoardingSave(genres: String?, styles: String?, titlesJson: String) =
        loggedInService.onBoardingSave(genres, styles, titlesJson, ApplicationProperties.getInstance().wtu)

    @JvmStatic
    fun coinPurchaseHistory(page: Int, size: Int, acceptCoupon: Boolean) =
        loggedInService.coinPurchaseHistory(page, size, acceptCoupon)

    /**
     * The six caller values are forwarded in order, and the wtu is appended as the seventh
     * argument.
     */
    @JvmStatic
    fun onBoardingTitleList(style: String?, genre: String?, continuousCooccurrence: String?,
                            likeitCooccurrence: String?, isNewUser: Boolean, perEpisodeIndex: String?
    ) = loggedInService.onBoardingTitleList(style, genre, continuousCooccurrence,
            likeitCooccurrence, isNewUser, perEpisodeIndex,
            ApplicationProperties.getInstance().wtu)

    @JvmStatic
    fun coinShopNotice() = loggedInService.coinShopNotice()

    @JvmStatic
    fun coinUsedHistory(page: Int, size: Int) =
        loggedInService.coinUsedHistory(page, size)

    @JvmStatic
    fun previewProductList(titleNo: Int) = loggedInService.previewProductList(titleNo)

    @JvmStatic
    fun productRight(productId: Int, rightId: Int) = loggedInService.productRight(productId, rightId)

    @JvmStatic
    fun productRightList(productId: Int) = loggedInService.productRightList(productId)

    /**
     * Unlike countryInfo() with no arguments, which always uses the logged-in client, this
     * overload picks a shared client by the flag.
     */
    @JvmStatic
    fun countryInfo(isLoggedIn: Boolean) =
            selectService(isLoggedIn).countryInfo()

    @JvmStatic
    fun purchasedProduct(page: Int, size: Int, titleNo: Int, order: String) =
            loggedInService.purchasedProduct(page, size, titleNo, order)

    @JvmStatic
    fun purchasedTitle(page: Int, size: Int) =
            loggedInService.purchasedTitle(page, size)

    @JvmStatic
    fun dailyPassInfo(titleNo: Int) =
            loggedInService.dailyPassInfo(titleNo)

    @JvmStatic
    fun deleteProductDevice(deviceNo: Int) =
            loggedInService.deleteProductDevice(deviceNo)

    @JvmStatic
    fun registerProductDevice(deviceKey: String, deviceName: String) =
            loggedInService.registerProductDevice(deviceKey, deviceName)

    /**
     * Joins the episode numbers the same way as downloadImageList. For example, listOf(1, 2, 3) is
     * sent as "1, 2, 3".
     */
    @JvmStatic
    fun downloadMotiontoonList(titleNo: Int, episodeNos: List<Int>) =
            loggedInService.downloadMotiontoonList(titleNo, joinItems(episodeNos) { it.toString() })

    /**
     * The body is a JSON object with a single key, userName. For example, userName "reader1" gives
     * {"userName":"reader1"}, with JSONObject escaping any quotes. The verification type and the
     * email are sent as separate arguments.
     */
    @JvmStatic
    fun emailAuthentications(emailVerificationType: String, email: String, userName: String) : Observable<EmailAuthenticationResult> {
        // toString() turns the object into the plain JSON text that the service call takes as its
        // third argument.
        val requestBody = JSONObject().put("userName", userName).toString()
        return loggedInService.emailAuthentications(emailVerificationType, email, requestBody)
    }

    @JvmStatic
    fun emailAuthenticationsCheck(emailVerificationType: String, authNum: Int, hashValue: String) =
            loggedInService.emailAuthenticationsCheck(emailVerificationType, authNum, hashValue)

    @JvmStatic
    fun rentalHistory(productId: String) =
            loggedInService.rentalHistory(productId)

    @JvmStatic
    fun reserveCoin(price: Double?, coinItemId: String) =
        loggedInService.reserveCoin(price, coinItemId)

    @JvmStatic
    fun episodeListRealtime(titleNo: Int) =
            loggedInService.episodeListRealtime(titleNo)

    @JvmStatic
    fun saveAgeGateCheck(body: AgeGateRequest) =
            loggedInService.saveAgeGateCheck(body)

    /**
     * Adds ApiConfig.get().countryLocale as a sixth argument. It is read on every call, so a
     * locale change takes effect on the next log event.
     */
    @JvmStatic
    fun eventLikeItLog(
            webtoonType: String, titleNo: Int, episodeNo: Int, isFavoriteAdd: Boolean, url: String?) =
            loggedInService.eventLikeItLog(webtoonType, titleNo, episodeNo, isFavoriteAdd, url,
                    ApiConfig.get().countryLocale)

    @JvmStatic
    fun sendBgmPlayLog(titleNo: Int, episodeNo: Int) =
            loggedInService.sendBgmPlayLog(titleNo, episodeNo)

    @JvmStatic
    fun getAgeGateCheck() =
            loggedInService.getAgeGateCheck()

    @JvmStatic
    fun setChallengeStarScore(titleNo: Int, score: Int) =
        loggedInService.setChallengeStarScore(titleNo, score)

    @JvmStatic
    fun setDeviceInfo(
            deviceKey: String, appType: String, modelName: String?, pushCode: String, version: String?
    ) =
            loggedInService.setDeviceInfo(deviceKey, appType, modelName, pushCode, version)

    @JvmStatic
    fun agreePolicy() =
            loggedInService.agreePolicy()

    @JvmStatic
    fun bestCompleteTitleList() = loggedInService.bestCompleteTitleList()

    @JvmStatic
    fun getMyChallengeStarScore(titleNo: Int) =
        loggedInService.getMyChallengeStarScore(titleNo)

    @JvmStatic
    /**
     * Uses its own client with a 5-second connect and a 15-second read timeout, three times the
     * default read time. The bundle's id and buy requests are wrapped into one BuyRequestList
     * body.
     */
    fun buyBundle(bundleOption: BundleListItem.BundleItem) =
        loggedInWithTimeouts(
            5, 15
        ).buyBundle(
            BuyRequestList(
                bundleOption.bundleId,
                bundleOption.buyRequestList
            )
        )

    @JvmStatic
    fun getMyStarScore(titleNo: Int) =
            loggedInService.getMyStarScore(titleNo)

    @JvmStatic
    fun setStarScore(titleNo: Int, score: Int) =
            loggedInService.setStarScore(titleNo, score)

    /**
     * Unpacks three fields of the Product into separate arguments, in this order: productId,
     * productSaleUnitId and policyPrice.
     */
    @JvmStatic
    fun buyProduct(targetProduct: Product) =
            loggedInService.buyProduct(
                    targetProduct.productId, targetProduct.productSaleUnitId,
                    targetProduct.policyPrice)

    /**
     * The birth date parts and the zone id are forwarded unchanged; no date check is done here.
     */
    @JvmStatic
    fun calcAgeType(year: Int, month: Int, day: Int, zoneId: String) =
            loggedInService.calcAgeType(year, month, day, zoneId)

    @JvmStatic
    fun sendGdprConsent(deviceKey: String, agreed: Boolean) =
            loggedInService.sendGdprConsent(deviceKey, agreed)

    /**
     * The id and the unit id are forwarded in that order; swapping them would query a different
     * product.
     */
    @JvmStatic
    fun getProduct(productToBuyId: Int, productToBuyUnitId: Int) =
            loggedInService.getProduct(productToBuyId, productToBuyUnitId)

    @JvmStatic
    fun getPromotionCoinEventRandomPage(eventNo: Int) =
        loggedInService.getPromotionCoinEventRandomPage(eventNo)

    @JvmStatic
    fun challengeEpisodeList(titleNo: Int, page: Int?, pageSize: Int?) =
            loggedInService.challengeEpisodeList(titleNo, page, pageSize)

    @JvmStatic
    fun challengeEpisodeListRealtime(titleNo: Int) =
            loggedInService.challengeEpisodeListRealtime(titleNo)

    @JvmStatic
    fun getRetentionTitleInfo(titleNo: Int) =
            loggedInService.getRetentionTitleInfo(titleNo)

    @JvmStatic
    fun getUserRegisteredDeviceList() =
        loggedInService.getUserRegisteredDeviceList()

    @JvmStatic
    fun challengeLikeItLog(titleNo: Int, episodeNo: Int) =
            loggedInService.challengeLikeItLog(titleNo, episodeNo)

    @JvmStatic
    fun hasAgreedPolicy() =
            loggedInService.hasAgreedPolicy()

    @JvmStatic
    fun noticeList() = loggedInService.noticeList()

    @JvmStatic
    fun appVersion() = loggedInService.appVersion()

    /**
     * Tells the service the device's time zone and sleep hours (the request's fields).
     */
    @JvmStatic
    fun updateTimeZone(params: Map<String, String>) = loggedInService.updateTimeZone(params)

    /**
     * The product of one episode, for buying or renting it.
     */
    @JvmStatic
    fun productInfo(titleNo: Int, episodeNo: Int) = loggedInService.productInfo(titleNo, episodeNo)

    /**
     * Signs up by e-mail with the age given at the age gate (when it was asked).
     */
    @JvmStatic
    fun join(
        loginType: String, encnm: String, encpw: String, nickname: String, isMarketingAgreed: Boolean,
        ageGateJoin: Boolean?, year: Int?, month: Int?, day: Int?, zoneId: String?, authNo: Int?
    ) = loggedInService.join(loginType, encnm, encpw, nickname, isMarketingAgreed, ageGateJoin, year, month, day, zoneId, authNo)

    /**
     * An alias for addChallengeFavorite, so it uses the same logged-in client and the challenge
     * favorite endpoint.
     */
    @JvmStatic
    fun guestFavorite(titleNo: Int) = addChallengeFavorite(titleNo)

    /**
     * An alias for removeChallengeFavorite; it adds no behavior of its own.
     */
    @JvmStatic
    fun guestUnfavorite(titleNo: Int) = removeChallengeFavorite(titleNo)

    /**
     * An alias for isFavorite, which goes to the isFavorite endpoint rather than the challenge
     * one.
     */
    @JvmStatic
    fun getFavoriteStatus(titleNo: Int) = isFavorite(titleNo)

    /**
     * Calls the two-argument addFavorite overload, so the promotion name is sent along with the
     * title.
     */
    @JvmStatic
    fun addPromotionFavorite(titleNo: Int, promotionName: String) = addFavorite(titleNo, promotionName)

    /**
     * Passes its arguments to translateFavorite by position: languageCode goes in as webtoonType
     * and teamVersion goes in as episodeNo.
     */
    @JvmStatic
    fun addTranslatedFavorite(titleNo: Int, languageCode: String?, teamVersion: Int) =
        translateFavorite(titleNo, languageCode, teamVersion)

    /**
     * Uses the same positional mapping as addTranslatedFavorite, sent to the translateIsFavorite
     * endpoint.
     */
    @JvmStatic
    fun checkTranslatedFavorite(titleNo: Int, languageCode: String?, teamVersion: Int) =
        translateIsFavorite(titleNo, languageCode, teamVersion)

    /**
     * Uses the same positional mapping, sent to the translateRemoveFavorite endpoint.
     */
    @JvmStatic
    fun removeTranslatedFavorite(titleNo: Int, languageCode: String?, teamVersion: Int) =
        translateRemoveFavorite(titleNo, languageCode, teamVersion)

    /**
     * Returns the same result as getUserRegisteredDeviceList, the whole list, with nothing picked
     * out of it.
     */
    @JvmStatic
    fun getUserRegisteredDevice() = getUserRegisteredDeviceList()

    /**
     * An alias for getPromotionCoinEventRandomPage, so it fetches the random page endpoint for the
     * event number.
     */
    @JvmStatic
    fun getPromotionCoinEventResult(eventNo: Int) = getPromotionCoinEventRandomPage(eventNo)
}
