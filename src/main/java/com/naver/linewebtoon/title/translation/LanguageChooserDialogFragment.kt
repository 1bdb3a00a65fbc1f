/*
 * Shows a dialog that lists translation languages and marks the one whose code matches the
 * selected language. When a row is tapped, the dialog passes that language to the listener and
 * then closes. onCreateDialog reads the "languageList" and "selectedLanguage" arguments, builds a
 * dialog with no title and a transparent background, and gives LanguageAdapter a click callback.
 * LanguageAdapter draws each row through LanguageViewHolder. The listener is kept only in a field,
 * so it is null unless setListener was called on this same instance.
 */
package com.naver.linewebtoon.title.translation

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.DialogTranslationLanguageChooserBinding
import com.naver.linewebtoon.event.TranslationLanguageChooserItemBinding
import com.naver.linewebtoon.title.translation.model.TranslationLanguage

class LanguageChooserDialogFragment() : DialogFragment() {
    /**
     * When this is null, tapping a row only closes the dialog.
     */
    private var listener: LanguageSelectionListener? = null
    fun setListener(listener: LanguageSelectionListener?){
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments give an empty list, so the dialog then shows no rows.
        val languageList: List<TranslationLanguage> = arguments?.getParcelableArrayList<TranslationLanguage>("languageList")?: emptyList()
        // Each item's languageCode is compared with this code to decide which row is highlighted.
        val selectedLanguage = arguments?.getString("selectedLanguage")?: ""

        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val binding = DialogTranslationLanguageChooserBinding.inflate(requireActivity().layoutInflater)

        // 어댑터 설정
        binding.listView.adapter = LanguageAdapter(languageList, selectedLanguage) { onItemClickCallback ->
            listener?.onLanguageSelected(onItemClickCallback)
            // Closing happens after the listener has been notified, so the listener always gets
            // the choice before the dialog goes away.
            dismiss()
        }

        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)


        dialog.show()
        // The close button only dismisses, so the listener is not called.
        binding.closeButton.setOnClickListener { dismiss() }

        return dialog
    }

    interface LanguageSelectionListener {
        fun onLanguageSelected(translationLanguage: TranslationLanguage)
    }

    /**
     * Keeps the list and the selected code fixed for its whole life, so the highlight is set once
     * when the dialog is built.
     */
    private class LanguageAdapter(
        private val items: List<TranslationLanguage>,
        private val selectedLanguageCode: String,
        private val onItemClick: (TranslationLanguage) -> Unit
    ) : RecyclerView.Adapter<LanguageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val binding = TranslationLanguageChooserItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LanguageViewHolder(binding).apply {
                itemView.setOnClickListener {
                    // adapterPosition can be -1 while a row is being removed or rebound; getOrNull
                    // turns that into null, so the tap is ignored instead of throwing.
                    items.getOrNull(adapterPosition)?.let {
                        onItemClick(it)
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            val item = items[position]
            // TextUtils.equals compares safely when either code is null and decides whether this
            // row is shown as selected.
            holder.bind(item.languageName, TextUtils.equals(item.languageCode, selectedLanguageCode))
        }

        override fun getItemCount(): Int = items.size
    }

    // ViewHolder 클래스 정의
    private class LanguageViewHolder(private val binding: TranslationLanguageChooserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(name: String, isSelected: Boolean) {
            binding.languageName.text = name
            // The activated state is what marks the row as the current language.
            binding.languageName.isActivated = isSelected
        }
    }
}
