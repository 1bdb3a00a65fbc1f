/*
 * Shows the signed-in user's purchased titles in a recycler view, with a login overlay and an
 * empty view laid over the list. onViewCreated inflates the login overlay and attaches the
 * fragment-lifetime adapter. It also observes two view model streams: the title list feeds the
 * adapter, and the network state decides whether the empty view shows. refreshPurchases asks the
 * view model for data only when the user is logged in and paid content is displayed. It runs when
 * the view is created and again after the login started from the overlay succeeds. The options
 * menu exposes a coin item that opens the coin screen, or starts a login when the user is logged
 * out.
 */
package com.naver.linewebtoon.my.purchased

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.RxBaseFragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.databinding.MyWebtoonEditableListBinding
import com.naver.linewebtoon.mycoin.MyCoinActivity
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R

class PurchasedTitleFragment : RxBaseFragment() {

    /**
     * Scoped to this fragment through viewModels(), so the loaded list outlives view recreation
     * and is re-emitted to the new view's observers.
     */
    private val viewModel: PurchasedTitleViewModel by viewModels()

    /**
     * Created once per fragment instance, so it outlives each view; onViewCreated reattaches it
     * and onDestroyView detaches it.
     */
    private val adapter = PurchasedTitleAdapter()

    /**
     * Read through getString on every access, so it needs the fragment to be attached to a
     * context.
     */
    private val emptyText: String
        get() = getString(R.string.empty_purchases)

    private val requireLoginText: String
        get() = getString(R.string.my_purchases_require_login)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = MyWebtoonEditableListBinding.inflate(inflater, container, false).root

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the recycler view's reference to the adapter, which lives as long as the fragment
        // rather than the view.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The login layer text, layer and button looked up below exist only after this stub is
        // inflated, so the inflate must come first.
        requireView().findViewById<ViewStub>(R.id.require_login_stub)?.inflate()
        requireView().findViewById<TextView>(R.id.require_login_layer_text).text = requireLoginText
        // The listener always returns false and never consumes a touch, leaving the event to the
        // layer's own handling.
        requireView().findViewById<RelativeLayout>(R.id.require_login_layer).setOnTouchListener(PassThroughTouchListener)
        requireView().findViewById<Button>(R.id.require_login_button).setOnClickListener {
            // Request code 354 is matched in onActivityResult, where a successful login triggers a
            // refresh.
            LoginManager.loginForFragmentResult(this, 354)
        }
        requireView().findViewById<TextView>(R.id.empty_text).text = emptyText
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Each emitted list is handed to the adapter; the same LiveData's current value is read
        // again for the empty-view decision below.
        viewModel.getPurchasedTitles().observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        viewModel.getNetworkState().observe(viewLifecycleOwner) {
            // The empty view is hidden only on Success with a non-empty list; Empty, Error and
            // every other state show it.
            when (it) {
                is NetworkState.Success -> {
                    // Uses the list LiveData's latest value: for example, a Success with 3 titles
                    // hides the view, while a Success with a null or zero-length list shows it.
                    requireView().findViewById<View>(android.R.id.empty).visibility = if (viewModel.getPurchasedTitles().value.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
                is NetworkState.Empty -> {
                    requireView().findViewById<View>(android.R.id.empty).visibility = View.VISIBLE
                }
                is NetworkState.Error -> {
                    AppLogger.logException(it.exception)
                    requireView().findViewById<View>(android.R.id.empty).visibility = View.VISIBLE
                }
                else -> {
                    requireView().findViewById<View>(android.R.id.empty).visibility = View.VISIBLE
                }
            }
        }

        // First load for this view; refreshPurchases silently skips it when logged out or when
        // paid display is off.
        refreshPurchases()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu so the inflated menu below is its only content.
        menu.clear()
        inflater.inflate(R.menu.my_webtoon_menu, menu)
        menu.findItem(R.id.menu_edit).isVisible = false
        menu.findItem(R.id.menu_coin).apply {
            // The coin entry follows the same displayPaid setting that gates refreshPurchases.
            isVisible = ApplicationPreferences.getInstance().userSettings.displayPaid
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_coin) {
            // Sent whether or not the user is logged in.
            GaTracker.sendEvent("MyWebtoonPurchased", "MyCoin")
            if (LoginManager.isLoggedIn()) {
                requireActivity().startActivity(IntentUtils.createIntent(requireActivity(), MyCoinActivity::class.java))
            } else {
                LineWebtoonApplication.getTracker().send(GaTracker.createEvent(GaCustomEvent.PURCHASE_PROCESS_DISPLAY, "Login")) // GA 수집

                // Uses the plain login call, so no result comes back here and the list is not
                // refreshed by this path.
                LoginManager.login(context)
            }
        }
        // Returns the superclass result, so this method does not itself report the coin item as
        // handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the overlay disappears after the user logs in elsewhere
        // and comes back.
        requireView().findViewById<RelativeLayout>(R.id.require_login_layer).visibility =
            if (LoginManager.isLoggedIn()) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request 354 reloads; a cancelled login leaves the list and
        // overlay as they are.
        if (requestCode == 354 && resultCode == Activity.RESULT_OK) {
            refreshPurchases()
        }
    }

    /**
     * Both guards must pass before the view model is asked to refresh; otherwise nothing is
     * requested and the adapter keeps whatever it last received.
     */
    private fun refreshPurchases() {
        if (!LoginManager.isLoggedIn()) {
            return
        }
        if (!ApplicationPreferences.getInstance().userSettings.displayPaid) {
            return
        }
        viewModel.refresh()
    }

    /**
     * A stateless singleton shared by every view it is set on.
     */
    private object PassThroughTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return false
        }
    }
}
