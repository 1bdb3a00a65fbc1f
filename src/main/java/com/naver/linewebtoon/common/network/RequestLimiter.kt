package com.naver.linewebtoon.common.network

/**
 * Blocks a kind of request for policy.requestLimitMillis once policy.abuseRecognizeCount of them
 * were made within policy.abuseRecognizeMillis. The request times are kept through the policy.
 */
class RequestLimiter(private val policy: RequestLimitPolicy) {

    private fun readTimes(): MutableList<Long> =
        policy.readTimeRecords().split(",").mapNotNull { it.trim().toLongOrNull() }.toMutableList()

    /**
     * Records a request made now; times too old to matter any more are dropped.
     */
    fun countRequest() {
        val now = System.currentTimeMillis()
        val times = readTimes()
        times.add(now)
        val keepFrom = now - policy.abuseRecognizeMillis - policy.requestLimitMillis
        policy.writeTimeRecords(times.filter { it >= keepFrom }.joinToString(","))
    }

    fun recordRequest() = countRequest()

    /**
     * True while the limit window that followed the last burst of requests is still running.
     */
    fun isLimitExceeded(): Boolean {
        val now = System.currentTimeMillis()
        val times = readTimes().sorted()
        val count = policy.abuseRecognizeCount
        for (end in times.indices.reversed()) {
            val start = end - count + 1
            if (start < 0) break
            if (times[end] - times[start] <= policy.abuseRecognizeMillis) {
                return now < times[end] + policy.requestLimitMillis
            }
        }
        return false
    }

    fun isLimited(): Boolean = isLimitExceeded()
}
