/*
 * Shows a dialog that cannot be cancelled by the user and carries a children's privacy policy
 * message, built on ErrorDialogFragment. The companion show puts the message resource and close
 * label into the arguments, attaches a cancel listener and a confirm listener, and shows the
 * fragment under a fixed tag. onCreate copies the message argument into messageType, which
 * getContentView then passes to TermsPageHelper together with a link string and colour. Confirm
 * and cancel both run the caller's callback; analytics events are sent only for sign-up launches,
 * apart from the link handler.
 */
package com.naver.linewebtoon.policy.coppa

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.naver.linewebtoon.base.CommonDialogs
import com.naver.linewebtoon.common.dialog.ErrorDialogFragment
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.setting.TermsPageHelper
import com.naver.linewebtoon.util.DialogShowHelper
import com.tidee.ironservice.R

class CoppaPrivacyPolicyDialog : ErrorDialogFragment() {

    /**
     * Bundle.getInt returns 0 for a missing key, so the value stays 0 when the argument is absent
     * or arguments is null.
     */
    private var messageType: Int = 0

    private var cachedViews: MutableMap<Any, Any>? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        arguments?.let {
            messageType = it.getInt("message")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Takes the base content view and hands its message TextView to TermsPageHelper; the trailing
     * lambda, whenever TermsPageHelper runs it, sends COPPA_SHARE_DISPLAY.
     */
    override fun getContentView() = super.getContentView().apply {
        val tvMessage = findViewById<TextView>(R.id.dialog_custom_message)
        TermsPageHelper.setChildrenPrivacyPolicyMessage(
            tvMessage,
            messageType,
            R.string.coppa_privacy_policy_dialog_link_children_privacy_policy,
            R.color.webtoon_link
        ) {
            val builder = GaTracker.createEvent(GaCustomEvent.COPPA_SHARE_DISPLAY, null)
            GaTracker.send(builder)
        }
    }

    override fun clearViews() {
        cachedViews?.clear()
    }

    companion object {

        /**
         * The callback is passed to both listeners, so it runs whether the dialog ends by confirm
         * or by cancel. The display event is sent after the show request, and only when fromSignUp
         * is true.
         */
        fun show(
            fm: FragmentManager,
            message: Int,
            fromSignUp: Boolean,
            callback: (() -> Unit)? = null
        ) {
            val bundle = Bundle()
            bundle.putInt("stringPositive", R.string.close)
            bundle.putInt("message", message)
            val fragment = CoppaPrivacyPolicyDialog()
            fragment.arguments = bundle
            fragment.setCancelableDialog(false)
            fragment.setOnCancelListener(CancelListener(bundle, callback, fromSignUp))
            fragment.setDialogListener(DialogCallback(fragment, bundle, callback, fromSignUp))
            DialogShowHelper.show(fm, fragment, "coppa_children_pp_dialog_tag")

            if (fromSignUp) {
                val builder = GaTracker.createEvent(GaCustomEvent.COPPA_SHARE_DISPLAY, null)
                GaTracker.send(builder)
            }
        }
    }

    /**
     * onDialogConfirm dismisses the held fragment rather than the Dialog parameter, then runs the
     * callback, then sends the click event for sign-up launches; onDialogCancel does nothing.
     */
    class DialogCallback(
        private val dialog: CoppaPrivacyPolicyDialog,
        bundle: Bundle,
        private val callback: (() -> Unit)?,
        private val fromSignUp: Boolean
    ) : CommonDialogs.DialogListener {
        override fun onDialogCancel(dialog: Dialog, tag: String) {
        }

        override fun onDialogConfirm(dialog: Dialog, tag: String) {
            this.dialog.dismiss()
            callback?.invoke()
            if (fromSignUp) {
                val builder = GaTracker.createEvent(GaCustomEvent.COPPA_SHARE_CLICK_CONFIRM, null)
                GaTracker.send(builder)
            }
        }
    }

    class CancelListener(
        bundle: Bundle,
        private val callback: (() -> Unit)?,
        fromSignUp: Boolean
    ) : DialogInterface.OnCancelListener {
        /**
         * Runs only the callback; no analytics event is sent on cancel.
         */
        override fun onCancel(dialog: DialogInterface) {
            callback?.invoke()
        }
    }
}
