/*
 * Null-tolerant emptiness check for Java callers: both null and empty give false.
 */
package com.naver.linewebtoon.util

object CollectionUtils {

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()
}
