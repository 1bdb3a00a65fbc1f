/*
 * Holds a device list with its counters and derives whether this app's device is among the
 * registered ones.
 */
package com.naver.linewebtoon.device.model

import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.setting.DeviceRegisterStatus

class DeviceListResult {
    var monthlyInitUseCnt = 0
    var userDeviceList: List<Device> = emptyList()
    var possibleDeviceCnt = 0
    var monthlyInitCnt = 0

    /**
     * Recomputed on every read: an empty list gives NOT_REGISTERED, any device whose key equals
     * this app's key gives CURRENT, and otherwise REGISTERED_OTHER; for example two devices with
     * other keys give REGISTERED_OTHER.
     */
    val registerStatus: DeviceRegisterStatus
        get() {
            if (ListUtils.isEmpty(userDeviceList)) {
                return DeviceRegisterStatus.NOT_REGISTERED
            }

            for (device in userDeviceList!!) {
                if (device.deviceKey ==
                    ApplicationProperties.getInstance().getDeviceKey()
                ) {
                    return DeviceRegisterStatus.CURRENT
                }
            }

            return DeviceRegisterStatus.REGISTERED_OTHER
        }
}
