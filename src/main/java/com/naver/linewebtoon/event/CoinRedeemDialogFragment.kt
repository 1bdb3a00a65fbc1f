/*
 * Shows a dialog with how many coins a redeem gave, read from the arguments that
 * CoinRedeemResultFactory.create sets. The message comes from a plural resource, with the amount
 * used both to pick the plural form and as its format argument. The close listener is kept on the
 * instance, not in the arguments.
 */
package com.naver.linewebtoon.event

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.tidee.ironservice.R

/**
 * Tells how many coins a redeem gave. The close listener runs when the dialog is closed with its
 * button or cancelled.
 */
class CoinRedeemDialogFragment : DialogFragment() {

    /**
     * Lives only on this instance, so after the fragment is recreated it is null until set again,
     * and closing then calls nothing.
     */
    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_coin_redeem, container, false)
        // requireArguments throws when no arguments were set; a bundle without the key gives 0.
        val coinAmount = requireArguments().getInt(ARG_COIN_AMOUNT)
        view.findViewById<TextView>(R.id.redeem_message).text =
            resources.getQuantityString(R.plurals.coin_redeem_received_coin, coinAmount, coinAmount)
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // Dismissing is not a cancel, so onCancel does not run and the listener is called
            // once, here.
            dismissAllowingStateLoss()
            onClose?.invoke()
        }
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onClose?.invoke()
    }

    object CoinRedeemResultFactory {
        fun create(coinAmount: Int): CoinRedeemDialogFragment = CoinRedeemDialogFragment().apply {
            // The amount goes into the arguments so it is still there when the fragment is
            // recreated.
            arguments = bundleOf(ARG_COIN_AMOUNT to coinAmount)
        }
    }

    companion object {
        private const val ARG_COIN_AMOUNT = "coinAmount"
    }
}
