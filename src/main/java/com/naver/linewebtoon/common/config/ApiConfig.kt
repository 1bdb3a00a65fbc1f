package com.naver.linewebtoon.common.config

import com.naver.linewebtoon.common.preference.ApplicationPreferences

/**
 * The API environment the app runs against and the values requests take from it.
 */
object ApiConfig {

    @JvmStatic
    fun get(): ApiConfig = this

    val environment: ApiEnvironment
        get() = ApiEnvironment.current()

    /**
     * The content language's locale, e.g. "en_US", sent with requests that are counted per country.
     */
    val countryLocale: String
        get() = ApplicationPreferences.getInstance().contentLanguage.locale.toString()

    /**
     * The service environment. Which country it serves (and so how users log in) follows the
     * content language.
     */
    enum class ApiEnvironment(private val loginRequired: Boolean) {
        REAL(true);

        /**
         * Whether the launch asks for a login (which the user may skip) before home.
         */
        fun loginRequired(): Boolean = loginRequired

        val country: ServiceCountry
            get() = ServiceCountry.findByContentLanguage(ApplicationPreferences.getInstance().contentLanguage)

        val loginType: ServiceCountry.LoginType
            get() = country.loginType

        companion object {
            @JvmStatic
            fun current(): ApiEnvironment = REAL

            @JvmStatic
            fun getServiceCountry(): ServiceCountry = current().country
        }
    }
}
