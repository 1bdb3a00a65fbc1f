/*
 * Runs a list screen that can switch into an edit mode driven by an AppCompat ActionMode, with
 * subclasses supplying the adapter, the empty-view stub and the delete action. The options menu
 * starts edit mode or opens the download or coin screen. Entering the action mode applies the
 * subclass choice mode and turns on adapter selection. A custom bar shows the selected count and a
 * delete button, which opens a confirmation dialog that passes the checked items to deleteItems.
 * Finishing the action mode, or pausing, clears choices, turns selection off and dismisses any
 * tracked dialog.
 */
package com.naver.linewebtoon.my

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.RxBaseListFragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.databinding.EditModeLayoutBinding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.databinding.MyWebtoonEditableListBinding
import com.naver.linewebtoon.download.SubscribedDownloadActivity
import com.naver.linewebtoon.mycoin.MyCoinActivity
import com.naver.linewebtoon.policy.coppa.CoppaViewModel
import com.naver.linewebtoon.setting.SettingWebViewActivity
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.autoCleared
import com.tidee.ironservice.R

abstract class EditActionModeFragment<T> : RxBaseListFragment() {
    /**
     * startActionMode treats an IllegalStateException on reading this as meaning no edit bar
     * exists yet, and inflates one in that case.
     */
    private var editBinding by autoCleared<EditModeLayoutBinding>()
    private var listBinding by autoCleared<MyWebtoonEditableListBinding>()

    /**
     * Dialog tracked so disableSelectionMode can dismiss it; setDialog replaces it and dismisses
     * the previous one first.
     */
    private var dialog: DialogInterface? = null
    /**
     * Non-null while edit mode is active; this blocks a second start and lets updateSelectionCount
     * touch the edit bar.
     */
    var actionMode: ActionMode? = null

    /**
     * Must name a ViewStub in the list layout, because onCreateView inflates it before returning
     * the root.
     */
    @get:IdRes
    protected abstract val emptyViewId: Int
    protected open val loginText: String
        get() = getString(R.string.login)

    /**
     * When true, an overlay covers the list while logged out; onViewCreated sets it up and
     * onResume refreshes it.
     */
    protected open fun hasLoginLayer(): Boolean {
        return false
    }

    protected abstract val emptyText: String
    protected abstract val selectionAdapter: SelectionAdapter?
    protected lateinit var nClickScreen: String
    /**
     * Applied on entering edit mode; any value other than CHOICE_MODE_MULTIPLE leaves the edit bar
     * invisible and without select or delete listeners.
     */
    protected open val choiceMode: Int
        get() = ListView.CHOICE_MODE_MULTIPLE
    protected abstract fun initViews()
    /**
     * Called only after the user confirms the delete dialog while the action mode is still active,
     * with items in adapter order.
     */
    protected abstract fun deleteItems(items: List<T>)

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before onCreateView has built any views.
        initViews()
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first means only my_webtoon_menu items remain, however often the menu is
        // rebuilt through invalidateMenu.
        menu.clear()
        inflater.inflate(R.menu.my_webtoon_menu, menu)
        val editItem = menu.findItem(R.id.menu_edit)
        val downloadItem = menu.findItem(R.id.menu_download)
        val coinItem = menu.findItem(R.id.menu_coin)
        val preferences = ApplicationPreferences.getInstance()
        coinItem.isVisible = preferences.config().displayPaid
        val adapter = selectionAdapter
        // With no adapter, Edit and Download keep whatever enabled state the menu resource gives
        // them.
        if (adapter != null) {
            editItem.isEnabled = adapter.isEditable
            downloadItem.isEnabled = adapter.isEditable
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit -> {
                // startActionMode returns false when edit mode is already on, so the Edit event is
                // sent only for a fresh start.
                val handled = startActionMode()
                if (handled) {
                    GaTracker.sendEvent(nClickScreen, "Edit")
                }
                return handled
            }

            R.id.menu_download -> {
                GaTracker.sendEvent(nClickScreen, "Download")
                // Download and coin do not return here, so they fall through to the superclass
                // result below.
                val myWebtoonActivity = activity
                if (myWebtoonActivity != null) {
                    myWebtoonActivity.startActivity(
                        IntentUtils.createIntent(
                            myWebtoonActivity,
                            SubscribedDownloadActivity::class.java
                        )
                    )
                }
            }

            R.id.menu_coin -> {
                GaTracker.sendEvent("MyWebtoonPurchased", "MyCoin")
                val context = activity
                if (context != null) {
                    if (LoginManager.isLoggedIn()) {
                        context.startActivity(
                            IntentUtils.createIntent(
                                context,
                                MyCoinActivity::class.java
                            )
                        )
                    } else {
                        // When logged out, the purchase-process login event is tracked and the
                        // login screen opens instead of the coin screen.
                        LineWebtoonApplication.getTracker().send(
                            GaTracker.createEvent(
                                GaCustomEvent.PURCHASE_PROCESS_DISPLAY,
                                "Login"
                            )
                        )
                        LoginManager.showLogin(context)
                    }
                }
            }

            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        listBinding = MyWebtoonEditableListBinding.inflate(inflater, container, false)
        listBinding.root.findViewById<ViewStub>(emptyViewId).inflate()
        return listBinding.root
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        // Finishing triggers onDestroyActionMode, which resets selection; disableSelectionMode is
        // still called so selection is off even when no action mode was running.
        if (actionMode != null) {
            actionMode!!.finish()
        }
        disableSelectionMode()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // Rechecked on every resume because login may complete in another screen, such as the one
        // opened by the login button.
        if (hasLoginLayer()) {
            listBinding.requireLoginLayer.visibility =
                if (LoginManager.isLoggedIn()) View.GONE else View.VISIBLE
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hasLoginLayer()) {
            listBinding.requireLoginLayer.apply {
                visibility = if (LoginManager.isLoggedIn()) View.GONE else View.VISIBLE
                // The listener returns false for every touch, so it consumes nothing itself.
                setOnTouchListener(View.OnTouchListener { v: View, event: MotionEvent? -> false })
            }
            listBinding.requireLoginLayerText.text = loginText
            listBinding.loginButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    LoginManager.showLogin(activity)
                }
            })
        }
        // The empty view must contain R.id.empty_text for the subclass text to be set.
        listView.emptyView.findViewById<TextView>(R.id.empty_text).text = emptyText
    }

    private fun enableSelectionMode() {
        val listView = listView
        // Choices are cleared before switching mode so checks from an earlier session do not carry
        // over.
        listView.clearChoices()
        listView.choiceMode = choiceMode
        val adapter = selectionAdapter
        adapter?.setSelectionEnabled(true)
    }

    private fun disableSelectionMode() {
        val listView = listView
        listView.clearChoices()
        listView.choiceMode = ListView.CHOICE_MODE_NONE
        val adapter = selectionAdapter
        adapter?.setSelectionEnabled(false)
        val dialog = dialog
        dialog?.dismiss()
        setDialog(null)
    }

    protected fun invalidateMenu() {
        // Without this check, a detached fragment would still try to rebuild the host's menu.
        if (!isAdded) {
            return
        }
        val activity = activity
        activity?.invalidateOptionsMenu()
    }

    private fun startActionMode(): Boolean {
        if (actionMode != null) {
            return false
        }

        //start editing
        try {
            // An existing edit bar is reused by resetting its status text; only the first start
            // builds it in the catch branch.
            editBinding.selectItemStatus.text = getString(R.string.spinner_edit_title)
        } catch (e: IllegalStateException) {
            val inflater = LayoutInflater.from(activity)
            editBinding = EditModeLayoutBinding.inflate(inflater)
            if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                editBinding.root.visibility = View.VISIBLE
                editBinding.selectItemStatus.setOnClickListener(selectionMenuListener)
                editBinding.editDeleteBtn.setOnClickListener(deleteClickListener)
            } else {
                editBinding.root.visibility = View.INVISIBLE
            }
        }
        // If the host is not an AppCompatActivity, mode is null and actionMode stays null, yet the
        // method still reports true.
        val mode = (activity as? AppCompatActivity)?.startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                enableSelectionMode()
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // Resets the bar to the title text with delete disabled, while actionMode is still
                // set so the update is applied.
                updateSelectionCount(0)
                actionMode?.finish()
                // Cleared so a later Edit tap can start a new action mode.
                actionMode = null
                // The list view is only touched while the fragment is attached.
                if (isAdded) {
                    disableSelectionMode()
                }
            }
        })
        actionMode = mode?.apply {
            // The edit bar becomes the action mode's custom view, replacing its title area.
            customView = editBinding.root
        }
        return true
    }

    /**
     * Popup offering select all or none; after either, the count shown is read back from the list
     * view's checked count.
     */
    private val selectionMenuListener = View.OnClickListener { v: View ->
        val menu = PopupMenu(activity, v)
        menu.menuInflater.inflate(R.menu.edit_mode_selection, menu.menu)
        menu.setOnMenuItemClickListener { item: MenuItem ->
            val listView = listView
            when (item.itemId) {
                R.id.edit_select_all -> setAllItemsChecked(true)
                R.id.edit_select_none -> setAllItemsChecked(false)
            }
            updateSelectionCount(listView.checkedItemCount)
            true
        }
        menu.show()
    }

    /**
     * Example: count 3 shows spinner_edit_count with 3 and enables delete; count 0 shows
     * spinner_edit_title and disables delete. Nothing changes outside edit mode.
     */
    protected fun updateSelectionCount(count: Int) {
        if (actionMode != null) {
            editBinding.selectItemStatus.text = if (count == 0) {
                getString(R.string.spinner_edit_title)
            } else {
                getString(R.string.spinner_edit_count, count)
            }
            editBinding.editDeleteBtn.isEnabled = count != 0
        }
    }

    /**
     * Walks adapter positions 0 to count-1 against the sparse checked array; with 5 items and
     * positions 1 and 3 checked, the result is items 1 and 3 in that order.
     */
    private fun getCheckedItems(): List<T> {
        val listView = listView
        if (listView.checkedItemCount == 0) {
            return emptyList()
        }

        val checkedItems = listView.checkedItemPositions
        val result: MutableList<T> = ArrayList()
        val adapter = selectionAdapter
        if (adapter != null && checkedItems != null) {
            for (i in 0 until adapter.count) {
                if (checkedItems[i]) {
                    val item = adapter.getItem(i) as T
                    result.add(item)
                }
            }
        }
        return result
    }

    private val deleteClickListener = View.OnClickListener {
        if (!isAdded) {
            return@OnClickListener
        }
        val checkedItems = getCheckedItems()
        val checkedCount = checkedItems.size
        val adapter = selectionAdapter
        // Example: 4 of 4 items checked gives deleteAll true and the delete-all message; 3 of 4
        // gives the selection message.
        val deleteAll = (adapter != null
                && checkedCount == adapter.count)
        val context = activity
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            builder.buildDeleteDialog(
                deleteAll,
                { dialog: DialogInterface?, which: Int ->
                    val actionMode = actionMode
                    // The items were captured when the dialog opened; confirming after edit mode
                    // has ended deletes nothing.
                    if (actionMode != null) {
                        deleteItems(checkedItems)
                        actionMode.finish()
                        listView.clearChoices()
                    }
                },
                { dialog: DialogInterface, which: Int -> dialog.dismiss() })
        }
        // Sent on every delete tap while attached, including when the dialog could not be shown.
        GaTracker.sendEvent(nClickScreen, "Delete")
    }

    private fun setAllItemsChecked(checked: Boolean) {
        val listView = listView
        val adapter = selectionAdapter
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                listView.setItemChecked(i, checked)
            }
        }
        // Unchecking also clears choices so the checked array holds no stale entries.
        if (!checked) {
            listView.clearChoices()
        }
    }

    /**
     * Open so subclasses can change the dialog; a null negative listener omits the cancel button.
     * The dialog is shown directly and is not passed to setDialog.
     */
    protected open fun AlertDialog.Builder.buildDeleteDialog(
        deleteAll: Boolean,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener?
    ) {
        val builder = setMessage(if (deleteAll) R.string.alert_delete_all else R.string.alert_delete_selection)
            .setCancelable(true)
            .setPositiveButton(R.string.ok, positiveListener)
        if (negativeListener != null) {
            builder.setNegativeButton(R.string.cancel, negativeListener)
        }
        builder.show()
    }

    protected fun setDialog(dialog: DialogInterface?) {
        if (this.dialog != null) {
            this.dialog!!.dismiss()
        }
        this.dialog = dialog
    }

    /**
     * Needs the view to exist, since it binds to viewLifecycleOwner; each policy event opens the
     * children privacy page and sends a COPPA event.
     */
    protected fun initCoppaViewModel(coppaViewModel: CoppaViewModel) {
        listBinding.lifecycleOwner = viewLifecycleOwner
        listBinding.viewModel = coppaViewModel
        coppaViewModel.showPolicyEvent.observe(viewLifecycleOwner, EventObserver {
            SettingWebViewActivity.openChildrenPrivacyPolicy(activity as Context)
            GaTracker.send(GaTracker.createEvent(GaCustomEvent.COPPA_MYCOMMENT, null))
        })
    }
}
