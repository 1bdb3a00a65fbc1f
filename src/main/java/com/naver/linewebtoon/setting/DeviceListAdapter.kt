/*
 * Shows the device list from DeviceManagementViewModel as one header row, one row per registered
 * device, and one footer row. The list is read live from viewModel.deviceList on every call and
 * not copied, so refresh must be called after it changes to keep counts and positions in step.
 * Device rows sit one position after their list index because of the header. Removal goes through
 * viewModel.showDialog with REMOVE and calls removeDevice with the device's deviceSeq on
 * confirmation; the footer button calls registerNewDevice.
 */
package com.naver.linewebtoon.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.device.model.Device
import com.naver.linewebtoon.event.DeviceManagementDeviceBinding
import com.naver.linewebtoon.event.DeviceManagementFooterBinding
import com.naver.linewebtoon.event.DeviceManagementHeaderBinding
import com.tidee.ironservice.R

/**
 * DeviceListAdapter.kt
 * Description: 기기 관리 리사이클러 뷰에서 사용할 Adapter
 */
class DeviceListAdapter(
    _lifecycleOwner: LifecycleOwner,
    deviceManagementViewModel: DeviceManagementViewModel
) : RecyclerView.Adapter<DeviceListViewHolder>() {
    private val lifecycleOwner = _lifecycleOwner
    private val viewModel = deviceManagementViewModel

    /**
     * 선택한 등록 기기 삭제
     *
     * @param device 선택한 등록 기기
     */
    private fun deleteDevice(device: Device?) {
        // A null device, such as from an out-of-range position, is ignored.
        device?.let {
            viewModel.removeDevice(it.deviceSeq)
        }
    }

    /**
     * A null LiveData value counts as empty, leaving only the header and footer rows.
     */
    private fun getCurrentList(): List<Device> =
        viewModel.deviceList.value ?: emptyList()

    /**
     * 아이템 삭제 이벤트
     *
     * @param position 삭제 대상 아이템 인덱스
     */
    private fun onDeleteItem(position: Int) {
        // Converts an adapter position to a list index by subtracting the header row; getOrNull
        // turns an out-of-range position into a no-op.
        deleteDevice(getCurrentList().getOrNull(position - 1))
    }

    /**
     * RecyclerView의 Cell 형태가 변경되는 등의 처리가 필요할 때, 해당 함수를 호출한다.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DeviceListViewHolder, position: Int) {
        when (holder) {
            is DeviceListViewHolder.HeaderHolder -> {
                holder.binding.apply {
                    this.lifecycleOwner = this@DeviceListAdapter.lifecycleOwner
                    setViewModel(this@DeviceListAdapter.viewModel)
                    executePendingBindings()
                }
            }
            is DeviceListViewHolder.DeviceItemHolder -> {
                holder.binding.apply {

                    // With an empty list no device rows exist, since the item count is then 2; the
                    // guard leaves the row unbound.
                    if (getCurrentList().isNotEmpty()) {

                        lifecycleOwner = this@DeviceListAdapter.lifecycleOwner

                        //bind current real user Data
                        setViewModel(this@DeviceListAdapter.viewModel)
                        // Adapter position 1 maps to list index 0.
                        val boundDevice = getCurrentList()[position - 1]
                        setDevice(boundDevice)
                        deleteButton.setOnClickListener {
                            GaTracker.sendEvent(
                                "ManagingDevice",
                                "Remove"
                            )
                            // boundDevice is captured at bind time, so confirmation removes this
                            // row's device even if positions shift meanwhile; with showDialog
                            // null, only the event is sent.
                            this@DeviceListAdapter.viewModel.showDialog
                                ?.invoke(DeviceRegisterDialog.REMOVE) {
                                    // Removes the device shown in this row when the dialog is
                                    // confirmed.
                                    deleteDevice(boundDevice)
                                }
                        }

                        executePendingBindings()
                    }
                }

            }
            is DeviceListViewHolder.FooterHolder ->
                holder.binding.apply {
                    lifecycleOwner = this@DeviceListAdapter.lifecycleOwner
                    setViewModel(this@DeviceListAdapter.viewModel)
                    registerButton.setOnClickListener {
                        GaTracker.sendEvent(
                            "ManagingDevice",
                            "NewRegistration"
                        )
                        this@DeviceListAdapter.viewModel.registerNewDevice()
                    }
                    executePendingBindings()
                }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types are the layout IDs returned by getItemViewType; any other value throws.
        return when (viewType) {
            R.layout.item_device_management_device -> DeviceListViewHolder.DeviceItemHolder(
                DeviceManagementDeviceBinding.inflate(inflater, parent, false)
            )
            R.layout.item_device_management_footer -> DeviceListViewHolder.FooterHolder(
                DeviceManagementFooterBinding.inflate(inflater, parent, false)
            )
            R.layout.item_device_management_header -> DeviceListViewHolder.HeaderHolder(
                DeviceManagementHeaderBinding.inflate(inflater, parent, false)
            )
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun getItemCount(): Int {
        // 디바이스 관리 상단 텍스트 + 실제 로그인 사용자의 등록기기 + 새 기기 등록 버튼
        return 1 + getCurrentList().size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> R.layout.item_device_management_header
            // Example with 3 devices: 0 is the header, 1 to 3 are devices and 4 is the footer;
            // with no devices, position 1 is the footer.
            position == itemCount - 1 -> R.layout.item_device_management_footer
            else -> R.layout.item_device_management_device
        }
    }
}
