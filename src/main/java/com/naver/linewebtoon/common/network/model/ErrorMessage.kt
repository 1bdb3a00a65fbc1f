/*
 * Holds an error's code and message, both mutable, nullable and null by default.
 */
package com.naver.linewebtoon.common.network.model

data class ErrorMessage(
    var code: String? = null,
    var message: String? = null,
)
