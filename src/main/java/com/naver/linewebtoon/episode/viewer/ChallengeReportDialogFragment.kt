package com.naver.linewebtoon.episode.viewer

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.network.UrlHelper
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.widget.SimpleViewHolder
import com.naver.linewebtoon.cs.GCCHelpActivity
import com.naver.linewebtoon.databinding.ChallengeReportItemBinding
import com.naver.linewebtoon.databinding.DialogChallengeReportBinding
import com.naver.linewebtoon.episode.viewer.model.ChallengeReportType
import com.naver.linewebtoon.util.createIntent
import com.naver.linewebtoon.util.setOnClick
import com.tidee.ironservice.R

class ChallengeReportDialogFragment : DialogFragment() {
    lateinit var onReportReasonClick: ((ChallengeReportType) -> Unit)

    /**
     * Mirrors the "createdFromBar" argument and stays false until onCreateDialog reads it.
     */
    private var createdFromBar = false
    /**
     * A single adapter instance is shared by every content view this fragment inflates, including
     * views rebuilt after a configuration change.
     */
    private val reportReasonsAdapter = ReportReasonsAdapter()

    companion object {
        // The flag is stored in the arguments so it survives the fragment being recreated by the
        // system.
        fun newInstance(createdFromBar: Boolean): ChallengeReportDialogFragment {
            return ChallengeReportDialogFragment().apply {
                this.arguments = bundleOf("createdFromBar" to createdFromBar)
            }
        }
    }

    /**
     * Inflates a fresh layout and attaches the shared adapter to it. Called from onCreateView and
     * again on each configuration change.
     */
    private fun getContentView(inflater: LayoutInflater): ConstraintLayout {
        val binding = DialogChallengeReportBinding.inflate(inflater)
        binding.recyclerView.run {
            setHasFixedSize(true)
            adapter = reportReasonsAdapter
            isNestedScrollingEnabled = false
        }
        binding.dialogCancel.setOnClick {
            // The cancel event is sent only when the dialog was opened from the bar.
            if (createdFromBar) {
                GaTracker.sendEvent(
                    "DiscoverViewer",
                    "BarReportCancel",
                )
            }
            dismiss()
        }
        reportReasonsAdapter.notifyDataSetChanged()
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Swaps in a newly inflated layout so resources for the new configuration take effect.
        // Does nothing if no dialog exists yet.
        dialog?.let { dialog -> 
            dialog.setContentView(getContentView(LayoutInflater.from(dialog.context)))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing arguments bundle falls back to false.
        createdFromBar = arguments?.getBoolean("createdFromBar") ?: false

        return Dialog(requireContext()).apply {
            // Removes the title bar and makes the window background transparent, so only the
            // inflated layout is drawn.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return getContentView(inflater)
    }

    /**
     * Declared inner so its click handlers can reach the fragment's flag, callback, dismiss and
     * startActivity.
     */
    inner class ReportReasonsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return ChallengeReportType.entries.size
        }

        // the view type carries the report type's ordinal
        override fun getItemViewType(position: Int): Int {
            return ChallengeReportType.entries[position].ordinal
        }

        /**
         * Rows are fully set up in onCreateViewHolder because each view type maps to exactly one
         * report type.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        private fun getReportType(position: Int): ChallengeReportType {
            return ChallengeReportType.entries[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding =
                ChallengeReportItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The view type equals the entry's ordinal, which is also its index in entries, so
            // view type 2 resolves to entries[2].
            val type = getReportType(viewType)

            val textView = binding.root
            textView.setText(
                when (type) {
                    ChallengeReportType.NUDITY_OR_SEXUAL -> R.string.report_reason_nudity_or_sexual
                    ChallengeReportType.VIOLENCE_OR_GRAPHIC -> R.string.report_reason_violence_or_graphic
                    ChallengeReportType.HATE_SPEECH_OR_ABUSIVE -> R.string.report_reason_hate_speech_or_abusive
                    ChallengeReportType.SPAM_OR_ADVERTISEMENT -> R.string.report_reason_spam_or_advertisement
                    ChallengeReportType.COPYRIGHT_INFRINGEMENT -> R.string.report_reason_copyright_infringement
                }
            )
            textView.setOnClick {
                val event = "BarReportReason"
                if (type == ChallengeReportType.COPYRIGHT_INFRINGEMENT) {
                    val url = UrlHelper.getUrl(
                        R.id.help_challenge_report,
                        ApplicationPreferences.getInstance().locale.language
                    )
                    startActivity(
                        createIntent(requireActivity(), GCCHelpActivity::class.java, "url" to url)
                    )
                    GaTracker.sendEvent(
                        "DiscoverViewer",
                        if (!createdFromBar) "CopyrightReport" else event,
                    )
                } else {
                    // The isInitialized check prevents UninitializedPropertyAccessException when
                    // the host never set the callback.
                    if (this@ChallengeReportDialogFragment::onReportReasonClick.isInitialized) {
                        this@ChallengeReportDialogFragment.onReportReasonClick(type)
                    }
                    GaTracker.sendEvent(
                        "DiscoverViewer",
                        if (!createdFromBar) "Report" else event,
                    )
                }
                // Dismissal runs after either branch, so each tap closes the dialog.
                this@ChallengeReportDialogFragment.dismiss()
            }
            return SimpleViewHolder(binding.root)
        }
    }
}
