/*
 * Returns true only while the first argument is below 2, whatever the error; for example, 1 passes
 * and 2 fails.
 */
package com.naver.linewebtoon.episode.purchase

import io.reactivex.functions.BiPredicate

object RetryCountPredicate : BiPredicate<Int, Throwable> {

    override fun test(t1: Int, t2: Throwable): Boolean {
        return t1 < 2
    }

}
