/*
 * Wraps the server calls for the purchase device list in LiveData. Loading fills the full result,
 * its device list and a load state. Registering this device and removing one each report a
 * NetworkState plus a flag the screen reacts to. All requests share one CompositeDisposable
 * cleared with the view model, and errors are logged and passed on as NetworkState.Error rather
 * than thrown.
 */
package com.naver.linewebtoon.setting

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.device.model.Device
import com.naver.linewebtoon.device.model.DeviceListResult
import io.reactivex.disposables.CompositeDisposable

/**
 * The devices registered for purchased content: loads them, registers this device and removes
 * one. The server keeps the device limit; a refused registration comes back as an error.
 */
class DeviceManagementViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * The whole server result; deviceList below carries only its device list.
     */
    private val _devices = MutableLiveData<DeviceListResult>()
    val devices: LiveData<DeviceListResult>
        get() = _devices

    private val _deviceList = MutableLiveData<List<Device>>()
    val deviceList: LiveData<List<Device>>
        get() = _deviceList

    private val _loadState = MutableLiveData<NetworkState>()
    val loadState: LiveData<NetworkState>
        get() = _loadState

    private val _registerState = MutableLiveData<NetworkState>()
    val registerState: LiveData<NetworkState>
        get() = _registerState

    private val _removeState = MutableLiveData<NetworkState>()
    val removeState: LiveData<NetworkState>
        get() = _removeState

    /**
     * Reset to false when a registration starts and set to true only on success, so a failure
     * leaves it false while registerState reports the error.
     */
    private val _registerSucceeded = MutableLiveData<Boolean>()
    val registerSucceeded: LiveData<Boolean>
        get() = _registerSucceeded

    /**
     * Follows the same pattern for removal: false when a delete starts, true once it succeeds.
     */
    private val _reloadRequested = MutableLiveData<Boolean>()
    val reloadRequested: LiveData<Boolean>
        get() = _reloadRequested

    /**
     * Shows an alert; the action runs when the user confirms it.
     */
    var showDialog: ((DeviceRegisterDialog, (() -> Unit)?) -> Unit)? = null
        private set

    /**
     * The screen passes its alert callback here; the property's setter stays private.
     */
    fun setAlertHandler(handler: (DeviceRegisterDialog, (() -> Unit)?) -> Unit) {
        showDialog = handler
    }

    /**
     * True when this device is among the registered ones.
     */
    val isCurrentDeviceRegistered: Boolean
        get() = _devices.value?.registerStatus == DeviceRegisterStatus.CURRENT

    fun loadDevices() {
        disposables.add(
            WebtoonAPI.getUserRegisteredDeviceList()
                .subscribe({ result ->
                    // Set first: the list's adapter reads it when devices changes.
                    _deviceList.value = result.userDeviceList
                    _devices.value = result
                    // The success state is set last, after both values are in place.
                    _loadState.value = NetworkState.Success
                }, { throwable ->
                    AppLogger.error(throwable)
                    _loadState.value = NetworkState.Error(throwable)
                })
        )
    }

    fun registerNewDevice() {
        _registerSucceeded.value = false
        disposables.add(
            WebtoonAPI.registerProductDevice(ApplicationProperties.getInstance().deviceKey, Build.MODEL)
                .subscribe({
                    _registerState.value = NetworkState.Success
                    _registerSucceeded.value = true
                }, { throwable ->
                    AppLogger.error(throwable)
                    _registerState.value = NetworkState.Error(throwable)
                })
        )
    }

    fun removeDevice(deviceSeq: Int) {
        _reloadRequested.value = false
        disposables.add(
            WebtoonAPI.deleteProductDevice(deviceSeq)
                .subscribe({
                    _removeState.value = NetworkState.Success
                    _reloadRequested.value = true
                }, { throwable ->
                    AppLogger.error(throwable)
                    _removeState.value = NetworkState.Error(throwable)
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops late responses from updating LiveData after the screen is gone.
        disposables.clear()
    }
}
