package com.naver.linewebtoon.common.preference

/**
 * One-time tutorials whose shown state AppPreferences keeps, each under its own name.
 */
enum class Tutorials {
    DOWNLOAD
}
