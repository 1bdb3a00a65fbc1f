package com.naver.linewebtoon.util

object CollectionUtils2 {

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()
}
