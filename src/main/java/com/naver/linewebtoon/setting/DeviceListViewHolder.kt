package com.naver.linewebtoon.setting

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.DeviceManagementDeviceBinding
import com.naver.linewebtoon.event.DeviceManagementFooterBinding
import com.naver.linewebtoon.event.DeviceManagementHeaderBinding

/**
 * Rows of the device management list: a header, one row per registered device and a footer.
 */
sealed class DeviceListViewHolder(root: android.view.View) : RecyclerView.ViewHolder(root) {

    class HeaderHolder(val binding: DeviceManagementHeaderBinding) : DeviceListViewHolder(binding.root)

    class DeviceItemHolder(val binding: DeviceManagementDeviceBinding) : DeviceListViewHolder(binding.root)

    class FooterHolder(val binding: DeviceManagementFooterBinding) : DeviceListViewHolder(binding.root)
}
