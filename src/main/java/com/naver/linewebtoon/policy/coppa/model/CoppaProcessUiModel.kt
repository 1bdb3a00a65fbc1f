/*
 * Declares the three screen states of the COPPA age-check process.
 */
package com.naver.linewebtoon.policy.coppa.model

sealed class CoppaProcessUiModel {
    object Input : CoppaProcessUiModel()
    object Under13 : CoppaProcessUiModel()
    object Consent : CoppaProcessUiModel()
}
