package com.naver.linewebtoon.setting.email.model

/**
 * 닉네임설정 응답을 캡슐화하는 클라스
 */
class NicknameSetResult(var id: String ="",
                        var isResult: Boolean = false,
                        var nickname: String = "",
                        var reason: String = "")
