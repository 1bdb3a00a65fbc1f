/*
 * The three flow steps, each shown as one fragment.
 */
package com.naver.linewebtoon.policy.gdpr.model

sealed class GdprProcessUiModel {

    object Input: GdprProcessUiModel()

    object Under15: GdprProcessUiModel()

    object Consent: GdprProcessUiModel()
}
