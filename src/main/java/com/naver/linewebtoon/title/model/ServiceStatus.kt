/*
 * Names service states and checks strings against them.
 */
package com.naver.linewebtoon.title.model

enum class ServiceStatus {

    SERVICE,

    STAGING_SERVICE;

    companion object {
        @JvmStatic
        fun isServiceStatus(status: String?) = ServiceStatus.values().find { status == it.name } != null
    }
}
