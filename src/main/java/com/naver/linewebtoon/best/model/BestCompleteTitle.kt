/*
 * Pairs a WebtoonTitle with three Boolean flags that all default to false, so a no-argument
 * instance holds a default WebtoonTitle.
 */
package com.naver.linewebtoon.best.model

import com.naver.linewebtoon.title.model.WebtoonTitle

data class BestCompleteTitle(
    val serviceTitle: WebtoonTitle = WebtoonTitle(),
    val configured: Boolean = false,
    val dailyPassTitle: Boolean = false,
    val completeProduct: Boolean = false
)
