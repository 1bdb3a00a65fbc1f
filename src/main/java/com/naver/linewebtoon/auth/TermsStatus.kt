package com.naver.linewebtoon.auth

/**
 * How the terms agreement asked for during login ended.
 */
enum class TermsStatus {
    SUCCESS,
    CANCEL
}
