package com.naver.linewebtoon.episode.viewer.model

import java.util.EnumSet

/**
 * 用户个性需求地动作信息数据类型
 *
 * [userReaction]：用户点赞表情
 * [showNextEpisodeInfo]：是否显示下一个章节
 * [showSubscribeBanner]：是否显示订阅Banner
 *
 */
data class UserActionInfo(
    val userReaction: EnumSet<UserReaction>,
    val showNextEpisodeInfo: Boolean = false,
    val showSubscribeBanner: Boolean = false
)
