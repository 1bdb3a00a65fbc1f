/*
 * Holds a country's code and name plus three privacy-law flags, all false unless set.
 */
package com.naver.linewebtoon.common.model

class CountryInfo(
    val countryCode: String? = null,
    val countryName: String? = null,
    val gdpr: Boolean = false,
    val ccpaCountry: Boolean = false,
    val coppaCountry: Boolean = false
)
