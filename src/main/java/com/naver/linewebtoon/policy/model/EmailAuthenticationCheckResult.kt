/*
 * Whether an email authentication was confirmed; false by default.
 */
package com.naver.linewebtoon.policy.model

class EmailAuthenticationCheckResult(val confirm: Boolean = false)
