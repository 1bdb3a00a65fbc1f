/*
 * A checkbox preference that heads a group of child checkbox preferences located by key in the
 * same hierarchy. setChildPreferences must run first: it stores the keys, installs a
 * ChildChangeListener on each child, and syncs the parent. Child changes go through
 * updateParentState, which may push a state down to every child with setCheckedAndPropagate.
 * syncState then aligns the parent's own check without touching the children and shows or hides
 * all of them to match.
 */
package com.naver.linewebtoon.setting

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import com.naver.linewebtoon.common.logger.AppLogger

class ParentCheckBoxPreference(context: Context, attrs: AttributeSet)
    : CheckBoxPreference(context, attrs) {

    /**
     * This must be set by setChildPreferences before any other public method runs, or reading it
     * throws.
     */
    private lateinit var childKeys: List<String>

    /**
     * Returns true as soon as any child counts as checked. The child named ignoreKey has its value
     * flipped, because the change listener runs before the new value is stored. A key that is not
     * a CheckBoxPreference counts as unchecked.
     */
    private fun allChildrenChecked(ignoreKey: String = ""): Boolean {
        var result = false
        for (key in childKeys) {
            val child = findChildPreference(this, key) as? CheckBoxPreference
            var checked = child?.isChecked ?: false
            if (key == ignoreKey) {
                checked = !checked
            }
            if (result || checked) {
                result = true
            }
        }
        return result
    }

    private fun updateParentState(ignoreKey: String) {
        val isAllChecked = allChildrenChecked(ignoreKey)
        // If any child will be checked while the parent is unchecked, the parent and every child
        // are set checked. If none will be, all are set unchecked.
        if (isAllChecked && !isChecked) {
            setCheckedAndPropagate(true)
        } else if (!isAllChecked && isChecked) {
            // all children are unchecked,
            setCheckedAndPropagate(false)
        }
    }

    private fun setChildVisible(childKey: String, visible: Boolean) {
        var child = findChildPreference(this, childKey) as? CheckBoxPreference
        if (child != null) {
            child.isVisible = visible
        }
    }

    /**
     * With a key, only that child is hidden and the hierarchy is not notified; without one, all
     * children are hidden and one notification is sent.
     */
    fun hideChildren(childKey: String? = null) {
        if (childKey != null) {
            setChildVisible(childKey, false)
        } else {
            for (key in childKeys) {
                setChildVisible(key, false)
            }
            notifyHierarchyChanged()
        }
    }

    fun showChildren(childKey: String? = null) {
        if (childKey != null) {
            setChildVisible(childKey, true)
        } else {
            for (key in childKeys) {
                setChildVisible(key, true)
            }
            notifyHierarchyChanged()
        }
    }

    fun setChildPreferences(childType: List<String>, childPreferenceChangeListener: (String, Boolean) -> Unit) {
        childKeys = childType
        for (key in childType) {
            val child = findChildPreference(this, key)
            if (child != null) {
                child.onPreferenceChangeListener =
                    ChildChangeListener(
                        key,
                        this,
                        childPreferenceChangeListener
                    )
            }
        }
        syncState()
    }

    /**
     * This sets the parent's own check directly without changing the children, then shows the
     * children when it is checked and hides them when it is not.
     */
    fun syncState() {
        val isAllChecked = allChildrenChecked()
        if (isChecked != isAllChecked) {
            AppLogger.d(" $key , $isChecked vs $isAllChecked")
            isChecked = isAllChecked
        }
        if (!isChecked) {
            hideChildren()
        } else {
            showChildren()
        }
    }

    /**
     * Setting children with isChecked does not invoke their change listeners, so this cannot loop
     * back through updateParentState.
     */
    fun setCheckedAndPropagate(checked: Boolean) {
        super.setChecked(checked)
        for (key in childKeys) {
            val child = findChildPreference(this, key) as? CheckBoxPreference
            child?.isChecked = checked
        }
        syncState()
    }

    private class ChildChangeListener(private val childKey: String, private val parent: ParentCheckBoxPreference,
                                      private val listener: (childKey: String, newValue: Boolean) -> Unit)
        : Preference.OnPreferenceChangeListener {

        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            // The caller's callback runs before the parent is updated. Returning true lets the
            // child store the new value.
            listener(childKey, newValue as Boolean)
            refreshParentState(parent, childKey)
            return true
        }

    }

    companion object {

        fun findChildPreference(preference: ParentCheckBoxPreference, key: String): Preference? {
            return preference.findPreferenceInHierarchy(key)
        }

        fun refreshParentState(preference: ParentCheckBoxPreference, ignoreKey: String) {
            preference.updateParentState(ignoreKey)
        }
    }
}
