/*
 * Shows a download-completed dialog over a half-dimmed screen with a transparent window
 * background. The close button only dismisses it. The OK button first runs okCallback, if one is
 * set, and then dismisses.
 */
package com.naver.linewebtoon.download

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.naver.linewebtoon.databinding.DialogDownloadCompletedBinding
import com.naver.linewebtoon.util.setOnThrottleClickListener

class DownloadCompletedDialog : DialogFragment() {

    /**
     * This is a plain field that is not kept in the fragment's saved state, so after the fragment
     * is re-created it is null and OK only dismisses.
     */
    var okCallback: (() -> Unit)? = null

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.5f)
        }
        val binding = DialogDownloadCompletedBinding.inflate(layoutInflater, container, false)
        binding.closeButton.setOnThrottleClickListener {
            dismissAllowingStateLoss()
        }
        binding.okButton.setOnThrottleClickListener {
            okCallback?.invoke()
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
    }
}
