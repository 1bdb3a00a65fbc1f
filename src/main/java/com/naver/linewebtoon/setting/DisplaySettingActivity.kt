/*
 * Shows the display modes (light, dark, system) as a list and marks the selected one. The activity
 * binds a RecyclerView to a ListAdapter, and each row tap goes to the view model's select. The
 * view model's uiModels LiveData then pushes a new list back through AdapterSubmitObserver into
 * submitList. Rows are matched between lists by the setting's enum name and redrawn when their
 * models differ by equals.
 */
package com.naver.linewebtoon.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.config.DisplaySetting
import com.naver.linewebtoon.event.DisplaySettingsBinding
import com.naver.linewebtoon.event.DisplaySettingsItemBinding
import com.naver.linewebtoon.util.setClickListener
import com.tidee.ironservice.R

class DisplaySettingActivity : BaseActivity() {
    private val viewModel: DisplaySettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DisplaySettingsBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        setTitle(R.string.preference_display_settings)
        val adapter = Adapter { viewModel.select(it) }
        // With no item animator, a row whose selected flag changes is redrawn at once instead of
        // through the default change animation.
        binding.listView.itemAnimator = null
        binding.listView.adapter = adapter
        // Each list emitted while the activity is active replaces the adapter's whole list, and
        // DiffUtil works out which rows to rebind.
        viewModel.uiModels.observe(this, AdapterSubmitObserver(adapter))
    }

    private class AdapterSubmitObserver(
        private val adapter: Adapter
    ): Observer<List<DisplaySettingUiModel>> {
        override fun onChanged(uiModels: List<DisplaySettingUiModel>) {
            adapter.submitList(uiModels)
        }
    }

    private class Adapter(
        private val onItemClick: (DisplaySettingUiModel) -> Unit
    ): ListAdapter<DisplaySettingUiModel, ItemViewHolder>(ItemDiffCallback { it.setting.name }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return DisplaySettingsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).let { ItemViewHolder(it) }.apply {
                // The item is looked up at click time from the holder's current position rather
                // than captured at creation, so a holder reused for another row reports that row.
                itemView.setClickListener {
                    getItem(adapterPosition)?.let(onItemClick)
                }
            }
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    private class ItemDiffCallback<T: Any>(
        private val idSelector: (T) -> String
    ): DiffUtil.ItemCallback<T>() {
        /**
         * Contents match by equals, so a model whose selected flag flips is rebound while keeping
         * its row identity; the annotation silences lint's warning on this equality check.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem == newItem
        }

        /**
         * Identity comes from idSelector; for this adapter that is the DisplaySetting name, so
         * LIGHT in the old and new lists counts as the same row.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            return idSelector(oldItem) == idSelector(newItem)
        }
    }

    private class ItemViewHolder(
        private val binding: DisplaySettingsItemBinding
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(uiModel: DisplaySettingUiModel) {
            binding.title.setText(uiModel.setting.toLabelRes())
            // The check icon shows selection through its selected state, not its visibility.
            binding.checkIcon.isSelected = uiModel.selected
        }

        @StringRes private fun DisplaySetting.toLabelRes(): Int = when (this) {
            DisplaySetting.LIGHT -> R.string.display_settings_option_light
            DisplaySetting.DARK -> R.string.display_settings_option_dark
            DisplaySetting.SYSTEM -> R.string.display_settings_option_system
        }
    }
}
