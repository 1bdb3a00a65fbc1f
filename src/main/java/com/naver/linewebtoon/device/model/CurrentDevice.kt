/*
 * Holds a device key and name as a mutable pair.
 */
package com.naver.linewebtoon.device.model

data class CurrentDevice(
    var deviceKey: String,
    var deviceName: String
)
