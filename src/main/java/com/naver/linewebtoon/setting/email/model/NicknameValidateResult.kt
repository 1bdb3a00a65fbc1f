package com.naver.linewebtoon.setting.email.model

/**
 * 닉네임검증 응답을 캡슐화하는 클라스
 */
class NicknameValidateResult(var valid: Boolean = false,
                             var code: String = "")
