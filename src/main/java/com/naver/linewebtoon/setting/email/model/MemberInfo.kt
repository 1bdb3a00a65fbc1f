package com.naver.linewebtoon.setting.email.model

/**
 * 사용자 정보를 캡슐화하는 클라스
 */
class MemberInfo(var id: String = "",
                 var nickname: String = "",
                 var email: String = "")
