/*
 * Acts on a device-list result before a purchase goes on. It posts proceedState when this device
 * may be used and fallbackState when the user backs out. A current device proceeds at once. An
 * unregistered device is registered first and proceeds in the registration callback. A device
 * registered elsewhere shows one of two dialogs, depending on how many monthly resets remain, and
 * each sends its display label after the dialog is requested. Any other status posts nothing.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.device.model.DeviceListResult
import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.episode.purchase.PurchaseWorker.PurchaseState
import com.naver.linewebtoon.setting.DeviceManagementActivity
import com.naver.linewebtoon.setting.DeviceRegisterStatus
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R
import io.reactivex.functions.Consumer

internal class CheckDeviceConsumer(
    private val worker: PurchaseWorker,
    private val proceedState: PurchaseState,
    private val deviceKey: String,
    private val deviceName: String,
    private val fallbackState: PurchaseState,
) : Consumer<DeviceListResult> {
    override fun accept(result: DeviceListResult) {
        when (result.registerStatus) {
            DeviceRegisterStatus.CURRENT -> worker.postStateOf(proceedState)
            DeviceRegisterStatus.NOT_REGISTERED -> {
                worker.registerDeviceOf(deviceKey, deviceName) {
                    worker.postStateOf(proceedState)
                }
            }
            DeviceRegisterStatus.REGISTERED_OTHER -> {
                // Remaining monthly resets. For example, monthlyInitCnt 3 and monthlyInitUseCnt 3
                // give 0, which leads to the single-button dialog; a used count above the limit
                // leads there too.
                val remainingCount = result.monthlyInitCnt - result.monthlyInitUseCnt
                if (remainingCount <= 0) {
                    // The message is filled with the number of listed devices and the monthly
                    // limit, and closing it posts fallbackState.
                    EpisodeListDialogs.showSingleButtonDialog(
                        worker.activity,
                        worker.activity.getString(R.string.device_dialog_title_sorry),
                        worker.activity.getString(
                            R.string.device_dialog_message_count_exceeded,
                            result.userDeviceList.size,
                            result.monthlyInitCnt,
                        )
                    ) {
                        worker.postStateOf(fallbackState)
                    }
                    worker.sendDisplayLabel("Manage_Device_Popup_C_Exceeded")
                } else {
                    EpisodeListDialogs.showTwoButtonDialog(
                        worker.activity,
                        worker.activity.getString(R.string.device_dialog_title_exceeded),
                        worker.activity.getString(R.string.device_dialog_message_register_other),
                        {
                            // The OK path opens device management and posts no state itself; the
                            // result returns to the activity with this request code.
                            worker.activity.startActivityForResult(
                                IntentUtils.createIntent(
                                    worker.activity,
                                    DeviceManagementActivity::class.java,
                                    "sendGaDisplayEvent" to true,
                                ),
                                // request code of the device management screen
                                3817
                            )
                            worker.sendClickLabel("Manage_Device_Popup_D_Exceeded_OK")
                        },
                        {
                            // Cancel posts fallbackState first and then sends its click label.
                            worker.postStateOf(fallbackState)
                            worker.sendClickLabel("Manage_Device_Popup_D_Exceeded_Cancel")
                        },
                    )
                    worker.sendDisplayLabel("Manage_Device_Popup_D_Exceeded")
                }
            }
            else -> {
            }
        }
    }
}
