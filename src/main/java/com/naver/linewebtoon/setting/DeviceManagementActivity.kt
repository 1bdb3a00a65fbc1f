/*
 * Shows the account's registered devices in a RecyclerView and reacts to LiveData streams from
 * DeviceManagementViewModel. A change to the device list refreshes the adapter. A successful
 * registration sets RESULT_OK, reloads the list and shows a toast. Register or remove failures
 * open an AlertDialog picked from DeviceRegisterDialog, and load states go to ErrorViewModel,
 * whose retry action reloads the devices. The view model gets showRegisterAlert as its alert
 * handler, so the dialogs it requests use the same builder.
 */
package com.naver.linewebtoon.setting

import android.content.DialogInterface
import android.os.Bundle
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.toast.ToastHelper
import com.naver.linewebtoon.common.network.DeviceRegisterException
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.DeviceListBinding
import com.tidee.ironservice.R

@TrackingScreen("ManageDevice")
class DeviceManagementActivity : RxOrmBaseActivity() {

    private val deviceViewModel: DeviceManagementViewModel by viewModels()

    private val errorViewModel: ErrorViewModel by viewModels()

    /**
     * The OK button dismisses the dialog first and then runs onPositiveAction, so a null action
     * only closes the alert.
     */
    private fun showRegisterAlert(
        dialog: DeviceRegisterDialog,
        onPositiveAction: (() -> Unit)?
    ) {
        val builder = AlertDialog.Builder(this)
        val alert = builder.setMessage(dialog.message)
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { di, _ ->
                di.dismiss()
                onPositiveAction?.invoke()
            }

        // Of the current entries, only REMOVE sets hasNegativeButton, and its Cancel button just
        // dismisses.
        if (dialog.hasNegativeButton) {
            alert.setNegativeButton(R.string.cancel, DismissClickListener)
        }

        // A title of -1 means the alert is shown without a title bar
        if (dialog.title == -1) {
            // The window feature is requested on the created dialog before show(), and the return
            // keeps setTitle below from running.
            alert.create()
                .apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
                .show()
            return
        }

        alert.setTitle(dialog.title)
        alert.create().show()
    }

    private fun handleError(
        networkState: NetworkState,
        errorType: ErrorViewModel.ErrorType?
    ) {
        // For states that are not errors, errorType arrives as null.
        errorViewModel.bind(networkState, findViewById(R.id.root), errorType)
    }

    private fun handleThrowable(throwable: Throwable?) {
        // A DeviceRegisterException maps to the titled COUNT_EXCEEDED alert, and any other
        // throwable, null included, maps to UNKNOWN; neither gets a positive action.
        if (throwable is DeviceRegisterException) {
            return showRegisterAlert(DeviceRegisterDialog.COUNT_EXCEEDED, null)
        }
        return showRegisterAlert(DeviceRegisterDialog.UNKNOWN, null)
    }

    private fun reloadDevices() {
        deviceViewModel.loadDevices()
    }

    private fun trackDisplayIfRequested() {
        // The event is sent only when the launching intent carries sendGaDisplayEvent set to true;
        // a missing extra reads as false.
        intent
            ?.takeIf { it.getBooleanExtra("sendGaDisplayEvent", false) }
            ?.also {
                LineWebtoonApplication.getTracker().send(
                    GaTracker.createEvent(
                        GaCustomEvent.PURCHASE_PROCESS_DISPLAY,
                        "Manage_Device"
                    )
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<DeviceListBinding>(
            this,
            R.layout.activity_manage_device_list
        )

        setTitle(R.string.device_manage_title)
        // Passed as a function reference, so the view model can raise alerts through this
        // activity.
        deviceViewModel.setAlertHandler(this::showRegisterAlert)
        val adapter = DeviceListAdapter(this, deviceViewModel)
        findViewById<RecyclerView>(R.id.list)
            .apply {
                this.adapter = adapter
            }

        // The observer ignores the emitted list and only calls refresh().
        deviceViewModel.devices
            .observe(this, Observer { adapter.refresh() })
        deviceViewModel.registerSucceeded
            .observe(this, Observer {
                // Comparing with true also rejects null, so only an explicit true reports success
                // to the caller and reloads the list.
                if (it == true) {
                    setResult(RESULT_OK)
                    deviceViewModel.loadDevices()
                    ToastHelper.show(this, getString(R.string.device_manage_register_success), 0)
                }
            })
        deviceViewModel.reloadRequested
            .observe(this, Observer {
                if (it == true) {
                    deviceViewModel.loadDevices()
                }
            })

        // Register and remove failures share one handler; loading and success states are ignored
        // here.
        deviceViewModel.registerState
            .observe(this, Observer { networkState ->
                if (networkState is NetworkState.Error) {
                    handleThrowable(networkState.throwable)
                }
            })
        deviceViewModel.removeState
            .observe(this, Observer { networkState ->
                if (networkState is NetworkState.Error) {
                    handleThrowable(networkState.throwable)
                }
            })
        // Every load state reaches handleError, not just errors, so the error view can also react
        // to recovery; only Error passes NETWORK.
        deviceViewModel.loadState
            .observe(this, Observer { networkState ->
                handleError(
                    networkState,
                    if (networkState is NetworkState.Error) {
                        ErrorViewModel.ErrorType.NETWORK
                    } else {
                        null
                    }
                )
            })

        // With a lifecycle owner set, LiveData bound in the layout through errorViewModel updates
        // the views.
        binding.lifecycleOwner = this
        binding.setErrorViewModel(errorViewModel)
        errorViewModel.setRetryAction(this::reloadDevices)

        deviceViewModel.loadDevices()

        trackDisplayIfRequested()
    }

    override fun onResume() {
        super.onResume()
        com.nhncorp.nstatlog.ace.a.a().l("ManagingDevice")
    }

    /**
     * A single stateless listener used by Cancel buttons, which only dismisses the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
