/*
 * Data binding adapters that give CheckedImageView a two-way "checked" attribute and a one-way
 * "checkedState" attribute. The inverse listener becomes the view's state listener, so every state
 * change makes binding read back through getChecked.
 */
package com.naver.linewebtoon.common.widget

import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener

@InverseBindingAdapter(attribute = "checked")
fun getChecked(view: CheckedImageView): Boolean {
    return view.isChecked
}

@BindingAdapter("checked")
fun setChecked(view: CheckedImageView, checked: Boolean) {
    // Skips the call when binding pushes back the value it has just read.
    if (view.isChecked != checked) {
        view.setChecked(checked)
    }
}

@BindingAdapter("checkedAttrChanged")
fun setCheckedAttrChanged(
    view: CheckedImageView,
    attrChange: InverseBindingListener
) {
    // Replaces any state listener set on the view earlier.
    view.setOnStateChangedListener { v, t -> attrChange.onChange() }
}

@BindingAdapter("checkedState")
fun setCheckedState(view: CheckedImageView, state: CheckedState?) {
    // A null state leaves the view unchanged.
    if (state != null) {
        view.setState(state)
    }
}
