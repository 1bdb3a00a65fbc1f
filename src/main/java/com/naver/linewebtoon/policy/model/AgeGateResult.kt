/*
 * Age-gate outcome; the defaults mean an unchecked gate with unknown age.
 */
package com.naver.linewebtoon.policy.model

data class AgeGateResult(
    val checkedAgeGate: Boolean = false,
    val ageType: AgeType = AgeType.UNKNOWN,
    val guardianConsent: Boolean = false
)
