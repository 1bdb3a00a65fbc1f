/*
 * A dialog that shows a screenshot with gallery, share and close buttons whose actions the host
 * supplies as lambdas. newInstance stores the URI as a string argument. onCreateDialog parses it
 * back into screenshotUri, and the framework runs it before onCreateView builds the content from
 * that value. The three lambdas are lateinit, so they must be assigned before any button is
 * tapped. On a configuration change the content is inflated again and set on the dialog, so the
 * image and clicks are bound once more.
 */
package com.naver.linewebtoon.episode.viewer

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import com.naver.linewebtoon.databinding.DialogScreenshotBinding
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.util.clickThrottle
import com.tidee.ironservice.R

class ScreenshotDialogFragment : DialogFragment() {

    /**
     * Stays null when no URI was passed, and loadImage then receives null.
     */
    var screenshotUri: Uri? = null
        private set
    lateinit var onShareClick: (View) -> Unit
    lateinit var onGalleryClick: (View) -> Unit
    lateinit var onCloseClick: (View) -> Unit

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return getContentView(inflater)
    }

    /**
     * Each call creates a fresh binding and attaches all three click handlers again, which is why
     * onConfigurationChanged can reuse it.
     */
    private fun getContentView(inflater: LayoutInflater): ConstraintLayout {
        val binding = DialogScreenshotBinding.inflate(inflater)
        ImageBindingUtils.loadImage(
            binding.screenshotImage, screenshotUri, R.drawable.thumbnail_default
        )
        // Callbacks run only when the throttled listener passes a non-null view.
        binding.viewInGallery.clickThrottle { it?.let { view -> onGalleryClick(view) } }
        binding.screenshotShare.clickThrottle { it?.let { view -> onShareClick(view) } }
        binding.dialogCancel.clickThrottle { it?.let { view -> onCloseClick(view) } }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        screenshotUri = arguments?.getString(ARG_SCREENSHOT_URI)?.toUri()
        dialog.apply {
            // The title feature is requested here because the content view is set only after
            // onCreateDialog returns.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dialog?.apply {
            val inflater = LayoutInflater.from(context)
            // Replacing the content inflates the layout again under the new configuration.
            val layout = getContentView(inflater)
            setContentView(layout)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SCREENSHOT_URI = "screenshotUri"
        /**
         * A null uri stores a null string, so the dialog shows no screenshot URI.
         */
        fun newInstance(uri: Uri?): ScreenshotDialogFragment {
            return ScreenshotDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SCREENSHOT_URI, uri?.toString())
                }
            }
        }
    }
}
