package com.naver.linewebtoon.policy

import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.policy.gdpr.GdprRegionChecker
import com.naver.linewebtoon.policy.model.AgeGateRequest
import com.naver.linewebtoon.policy.model.AgeGateResult
import com.naver.linewebtoon.policy.model.AgeType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.naver.linewebtoon.common.logger.AppLogger
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Server side of the age gate: the region of the user's country, the account's age-gate check,
 * and the GDPR consent.
 */
object PolicyRepository {

    /**
     * Java callers reach the functions as PolicyRepository.Companion as well as INSTANCE.
     */
    @JvmField
    val Companion = this

    /**
     * Looks up the country of the connection and keeps its region flags for AgeGatePolicy.
     */
    val region: Observable<EventTrackingPolicyManager.Region>
        get() = regionOf(LoginManager.isLoggedIn())

    private fun regionOf(isLoggedIn: Boolean): Observable<EventTrackingPolicyManager.Region> =
        WebtoonAPI.countryInfo(isLoggedIn).map { countryInfo ->
            val context = LineWebtoonApplication.applicationContextHolder.context
            AgeGatePolicy.saveRegion(context, countryInfo)
            AgeGatePolicy.findRegion(context)
        }

    /**
     * Region first, then, where the age gate applies, the account's age-gate check.
     */
    fun fetch(isLoggedIn: Boolean): Observable<Unit> =
        regionOf(isLoggedIn).flatMap { region ->
            if (isLoggedIn && region == EventTrackingPolicyManager.Region.COPPA) ageGate() else Observable.just(Unit)
        }

    fun fetchPolicies(isLoggedIn: Boolean): Observable<Unit> = fetch(isLoggedIn)

    /**
     * Stores the logged-in account's age-gate check. A failed lookup keeps what is stored, so the
     * caller routes on that.
     */
    fun ageGate(): Observable<Unit> {
        if (!LoginManager.isLoggedIn()) {
            return Observable.just(Unit)
        }
        return WebtoonAPI.getAgeGateCheck()
            .subscribeOn(Schedulers.io())
            .map { result -> saveAgeGateResult(result) }
            .onErrorReturn { e ->
                AppLogger.error(e)
                Unit
            }
    }

    private fun saveAgeGateResult(result: AgeGateResult) {
        AppPreferences.setAgeType(result.ageType.name)
        AppPreferences.setCheckedAgeGate(result.checkedAgeGate)
        AppPreferences.setGuardianConsent(result.guardianConsent)
    }

    fun saveAgeGateCheck(year: Int, month: Int, day: Int, zoneId: String): Single<AgeGateResult> =
        WebtoonAPI.saveAgeGateCheck(AgeGateRequest(year, month, day, zoneId))
            .subscribeOn(Schedulers.io())
            .firstOrError()

    fun calcAgeType(year: Int, month: Int, day: Int, zoneId: String): Single<AgeType> =
        WebtoonAPI.calcAgeType(year, month, day, zoneId)
            .subscribeOn(Schedulers.io())
            .firstOrError()

    /**
     * Start of today 15 years ago in the device's zone: a birth after it is under 15.
     */
    fun getAgeGateTimestamp(): Observable<Long> =
        Observable.fromCallable {
            val zoneId = ZoneId.systemDefault()
            LocalDate.now(zoneId).minusYears(15).atStartOfDay(zoneId).toInstant().toEpochMilli()
        }.subscribeOn(Schedulers.io())

    /**
     * Sends the consent to the server for this device, then keeps it on the device (personalised
     * ads and tracking when agreed).
     */
    fun sendConsent(agreed: Boolean): Single<Boolean> =
        WebtoonAPI.sendGdprConsent(ApplicationProperties.getInstance().deviceKey, agreed)
            .firstOrError()
            .map {
                GdprRegionChecker.saveConsent(agreed)
                agreed
            }
}
