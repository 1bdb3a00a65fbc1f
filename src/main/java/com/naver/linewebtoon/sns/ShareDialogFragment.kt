/*
 * newInstance puts every setting of the dialog into its arguments bundle, so they survive
 * recreation. onCreateDialog wires each SnsType to its button in the layout. A tap calls share,
 * which builds the text, opens the network's app or a chooser, then sends a GA event and, if
 * asked, dismisses the dialog. A feartoon promotion replaces the title's message for every network
 * except Facebook, which is given only the link URL.
 */
package com.naver.linewebtoon.sns

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.episode.viewer.model.PromotionFeartoonInfo
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R
import java.net.URLEncoder

/**
 * The share sheet of a title or an episode: one button per social network (the views of
 * layout/share_dialog named by SnsType). Instagram is offered only when instagramEnabled is set
 * (fan translations are not shared there), and the dialog closes after sharing when
 * dismissOnShare is.
 */
class ShareDialogFragment : DialogFragment() {

    /**
     * Set only through setNClickParams and not kept in the arguments, so a recreated dialog falls
     * back to the scope argument and then to "Share".
     */
    private var nClickScreen: String? = null
    private var nClickEvent: String? = null

    /**
     * Read from the arguments on each access. When it is missing, share returns without doing
     * anything.
     */
    private val content: ShareContent?
        get() = arguments?.getParcelable(ARG_CONTENT)

    fun setNClickParams(screen: String?, event: String?) {
        nClickScreen = screen
        nClickEvent = event
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.share_dialog, null)
        // A type whose button is not found in the layout is skipped.
        SnsType.values().forEach { type ->
            view.findViewById<View>(typeViewId(type))?.let { button ->
                if (type == SnsType.instagram && arguments?.getBoolean(ARG_INSTAGRAM_ENABLED) != true) {
                    button.visibility = View.GONE
                } else {
                    button.setOnClickListener { share(type) }
                }
            }
        }
        // The dialog is only the inflated view, with no title or buttons of its own.
        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    /**
     * The when has no else branch, so every SnsType value needs its view id added here.
     */
    private fun typeViewId(type: SnsType): Int = when (type) {
        SnsType.line -> R.id.share_line
        SnsType.facebook -> R.id.share_facebook
        SnsType.twitter -> R.id.share_twitter
        SnsType.whatsapp -> R.id.share_whatsapp
        SnsType.instagram -> R.id.share_instagram
    }

    private fun share(type: SnsType) {
        val content = content ?: return
        val context = requireContext()
        val feartoonInfo: PromotionFeartoonInfo? = arguments?.getParcelable(ARG_FEARTOON)
        // With a promotion, its message is used. Otherwise the factory builds the title's share
        // text.
        val plainText = feartoonInfo?.let { ContentShareMessageFactory.buildPromotionMessage(it) }
            ?: ContentShareMessageFactory.buildShareText(context, content)
        try {
            when (type) {
                // A promotion's plain text is encoded here, while the factory already returns an
                // encoded message, so no text is encoded twice.
                SnsType.line -> view(
                    "line://msg/text/" +
                        (feartoonInfo?.let { encode(plainText) } ?: ContentShareMessageFactory.getEncodedLineMessage(context, content))
                )
                SnsType.whatsapp -> view(
                    "whatsapp://send?text=" +
                        (feartoonInfo?.let { encode(plainText) } ?: ContentShareMessageFactory.getEncodedWhatsAppMessage(context, content))
                )
                SnsType.twitter -> send(
                    feartoonInfo?.let { plainText } ?: ContentShareMessageFactory.getTwitterShareText(context, content),
                    TWITTER_PACKAGE
                )
                // Instagram always receives the plain text, because there is no separate Instagram
                // message.
                SnsType.instagram -> send(plainText, INSTAGRAM_PACKAGE)
                // The Facebook dialog is given only content.linkUrl, and the built text is not
                // used.
                SnsType.facebook -> ShareDialog.show(
                    requireActivity(),
                    ShareLinkContent.Builder().setContentUrl(Uri.parse(content.linkUrl)).build()
                )
            }
        } catch (e: Exception) {
            // A failed launch logs and returns before tracking, so only shares that were started
            // are counted and the dialog stays open.
            AppLogger.warn(e)
            return
        }
        // The event category is nClickScreen, else the scope argument, else "Share". The action is
        // nClickEvent, or "Share", followed by the type's nClick code.
        GaTracker.sendEvent(nClickScreen ?: arguments?.getString(ARG_SCOPE) ?: SCREEN, (nClickEvent ?: "Share") + type.nClickCode)
        if (arguments?.getBoolean(ARG_DISMISS_ON_SHARE) == true) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * URLEncoder uses form encoding, so "a b" first becomes "a+b". The replace then gives "a%20b",
     * which suits the URI it is put into.
     */
    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8").replace("+", "%20")

    private fun view(uri: String) = startChecked(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

    private fun send(text: String, packageName: String) = startChecked(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).setPackage(packageName)
    )

    /**
     * When nothing resolves the intent, its package is cleared and a chooser titled R.string.share
     * opens instead. For example, sharing to Twitter without its app installed offers the other
     * apps that take plain text.
     */
    private fun startChecked(intent: Intent) {
        if (IntentUtils.isResolvable(requireContext(), intent)) {
            startActivity(intent)
        } else {
            startActivity(Intent.createChooser(intent.setPackage(null), getString(R.string.share)))
        }
    }

    companion object {
        private const val SCREEN = "Share"
        private const val TWITTER_PACKAGE = "com.twitter.android"
        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private const val ARG_CONTENT = "content"
        private const val ARG_INSTAGRAM_ENABLED = "instagramEnabled"
        private const val ARG_DISMISS_ON_SHARE = "dismissOnShare"
        private const val ARG_SCOPE = "scope"
        private const val ARG_FEARTOON = "feartoonInfo"

        /**
         * scope is the TitleType name of the shared title (or the caller's own scope); a feartoon
         * promotion, when given, is shared with its own message.
         */
        @JvmStatic
        fun newInstance(
            content: ShareContent,
            instagramEnabled: Boolean,
            dismissOnShare: Boolean,
            scope: String?,
            feartoonInfo: PromotionFeartoonInfo?
        ): ShareDialogFragment = ShareDialogFragment().apply {
            // scope and feartoonInfo may be null. A null scope leaves the GA category to
            // nClickScreen or "Share".
            arguments = Bundle().apply {
                putParcelable(ARG_CONTENT, content)
                putBoolean(ARG_INSTAGRAM_ENABLED, instagramEnabled)
                putBoolean(ARG_DISMISS_ON_SHARE, dismissOnShare)
                putString(ARG_SCOPE, scope)
                putParcelable(ARG_FEARTOON, feartoonInfo)
            }
        }
    }
}
