package com.naver.linewebtoon.event

/**
 * Where the check that this device may receive coins stands. Redeeming goes on only from Current.
 */
sealed class DeviceRegisterState {

    object Checking : DeviceRegisterState()

    class Failed(val throwable: Throwable) : DeviceRegisterState()

    /** This device is the registered one, or was just registered. */
    object Current : DeviceRegisterState()

    /** Another device is registered and no change is left this month. */
    class Limited(val registered: Int, val max: Int) : DeviceRegisterState()

    /** Another device is registered; the user can still swap it for this one. */
    object Available : DeviceRegisterState()
}
