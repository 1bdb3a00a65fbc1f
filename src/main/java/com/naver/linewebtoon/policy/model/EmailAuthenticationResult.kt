/*
 * Email authentication data; the defaults are empty strings and zero.
 */
package com.naver.linewebtoon.policy.model

class EmailAuthenticationResult(val hashValue: String = "", val authNo: Int = 0, val emailType: String = "")
