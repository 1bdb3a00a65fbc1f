/*
 * Hosts the canvas area of the main screen. A toolbar adapter shows child pages for the
 * CanvasTabMenu held in an activity-scoped view model; this fragment seeds that menu from its
 * genre and sub tab arguments and then follows its changes. After the view is created or the tab
 * is shown, it may add a tab info dialog, at most once per fragment instance. When the view is
 * destroyed, it removes the child fragments tagged with CanvasTab names.
 */
package com.naver.linewebtoon.main

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.canvas.model.CanvasTab
import com.naver.linewebtoon.canvas.model.CanvasTabMenu
import com.naver.linewebtoon.canvas.model.CanvasTabMenuViewModel
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.DiscoverBinding
import com.naver.linewebtoon.discover.DiscoverToolbarAdapter
import com.naver.linewebtoon.util.autoCleared

@TrackingScreen(value = "DiscoverFragment", ignore = true)
class DiscoverFragment : BaseFragment() {
    private var cache: HashMap<*, *>? = null

    /**
     * The view model is scoped to the activity, so the selected menu outlives this fragment's view
     * and is shared with any other fragment of that activity that asks for this view model type.
     */
    private val viewModel: CanvasTabMenuViewModel by activityViewModels()

    private var binding: DiscoverBinding by autoCleared()
    /**
     * Both values are read once in onCreate and used for the first selection in onCreateView,
     * while onTabShown reads the arguments again.
     */
    private var genre: String? = null
    private var subTab: String? = null

    /**
     * The value is read once when the fragment is constructed. When it is false, the first
     * selection is always the genre page, and the toolbar adapter receives the same flag.
     */
    private val displayCanvasHome: Boolean =
        ApplicationPreferences.getInstance().preferences.displayCanvasHome

    private var tabInfoAdded = false

    /**
     * Adds the canvas DiscoverTabInfoDialog only when every gate passes: not logged in or the
     * notice was already shown, the parent manager is alive, the tab info is not marked as shown,
     * and the canvas dialog preference is on.
     */
    private fun showTabInfoDialog() {
        if (LoginManager.isLoggedIn() && !AppPreferences.hasShownNotice()) {
            return
        }
        // Starting a transaction on a destroyed manager would throw, so this check returns first.
        if (parentFragmentManager.isDestroyed) return
        if (AppPreferences.isTabInfoShown()) return
        if (!ApplicationPreferences.getInstance().preferences.displayTabInfoDialogCanvas) return

        val tag = DiscoverTabInfoDialog.TAG
        // Both onViewCreated and onTabShown call this, the second before the first add is committed,
        // so the flag and the tag check keep a second copy from stacking.
        if (tabInfoAdded || parentFragmentManager.findFragmentByTag(tag) != null) return
        // Nothing in this class resets the flag, so one instance adds the dialog at most once.
        tabInfoAdded = true

        val dialog = DiscoverTabInfoDialog.newInstance(Tab.CANVAS)
        parentFragmentManager.beginTransaction()
            .add(dialog, tag)
            .commitAllowingStateLoss()
    }

    override fun onTabShown() {
        // A request for the browse sub tab (a link with a genre) opens the genre page, also when
        // the tab already exists.
        arguments?.takeIf { it.getString(MainTab.ARG_SELECT_SUB_TAB) == MainTab.SubTab.CHALLENGE_BROWSE.tabName }
            ?.let { viewModel.select(CanvasTabMenu(CanvasTab.GENRE, it.getString(MainTab.ARG_GENRE))) }
        showTabInfoDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        arguments?.let {
            genre = it.getString(MainTab.ARG_GENRE)
            subTab = it.getString(MainTab.ARG_SELECT_SUB_TAB)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DiscoverBinding.inflate(layoutInflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        with(binding.discoverToolbar) {
            adapter = DiscoverToolbarAdapter(childFragmentManager, displayCanvasHome)
        }

        // Example: sub tab "browse" with genre "drama" selects GENRE with "drama" even when canvas
        // home is on. With no sub tab and displayCanvasHome off, it selects GENRE with whatever
        // genre was passed, possibly null. In every other case it selects HOME.
        val canvasTabMenu = if (TextUtils.equals(
                subTab,
                MainTab.SubTab.CHALLENGE_BROWSE.tabName
            ) || !displayCanvasHome
        ) {
            CanvasTabMenu(CanvasTab.GENRE, genre)
        } else {
            CanvasTabMenu(CanvasTab.HOME)
        }
        // This runs on every view creation, so coming back to this view resets the shared
        // selection to the menu derived from the arguments.
        viewModel.select(canvasTabMenu)

        viewModel.tabMenu.observe(viewLifecycleOwner) {
            AppLogger.d("Selected ${it.canvasTab} - ${it.canvasSubTab}")
            // Passes tabMenu.value read again instead of the emitted value, and does nothing while
            // the toolbar has no adapter.
            binding.discoverToolbar.adapter
                ?.setTabMenu(viewModel.tabMenu.value)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes, in a single transaction, every child fragment whose tag equals a CanvasTab
        // name; mapNotNull skips tabs that have no such fragment.
        try {
            with(childFragmentManager.beginTransaction()) {
                CanvasTab.values()
                    .mapNotNull {
                        childFragmentManager.findFragmentByTag(it.name)
                    }
                    .forEach {
                        remove(it)
                    }
                commitAllowingStateLoss()
            }
        } catch (ex: IllegalStateException) {
            AppLogger.e(ex)
        }

        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showTabInfoDialog()
    }

    /**
     * Empties the cache when it exists and does nothing while it is null.
     */
    override fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }
}
