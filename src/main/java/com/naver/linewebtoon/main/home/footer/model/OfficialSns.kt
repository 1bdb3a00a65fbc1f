package com.naver.linewebtoon.main.home.footer.model

/**
 * SNS 아이콘 정보
 *
 * @property snsCode SNS 아이콘 타입 코드
 * @property snsUrl SNS 아이콘 클릭시 이동됨
 * @property imageUrl SNS 아이콘 이미지 URL
 */
class OfficialSns(
    val snsCode: String = "",
    val snsUrl: String = "",
    val imageUrl: String = "",
)
