/*
 * Image view with three check states whose matching attribute is merged into its drawable state,
 * so selectors can style it. Each change goes through setState. setState refreshes the drawables
 * and notifies one listener, and a notifying flag stops recursion when the listener sets the state
 * again. A click toggles before normal click handling, and a partial state toggles to checked.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class CheckedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatImageView(
        context, attrs, defStyleAttr
    ) {
    /**
     * Starts as CHECKED, but init sets UNCHECKED right away, before any listener exists, so a new
     * view starts unchecked without notifying anyone.
     */
    private var state: CheckedState? = CheckedState.CHECKED

    /**
     * 이벤트 중복 호출 방지용
     */
    private var notifying = false

    /**
     * 상태변경 이벤트처리 리스너
     */
    private var listener: OnStateChangedListener? = null
    /**
     * A partial state counts as checked. setChecked(true) on a partial view does nothing, while
     * setChecked(false) makes it UNCHECKED.
     */
    val isChecked: Boolean
        get() {
            return state !== CheckedState.UNCHECKED
        }

    fun setChecked(checked: Boolean) {
        if (isChecked != checked) {
            setState(
                if (checked) CheckedState.CHECKED else CheckedState.UNCHECKED
            )
        }
    }

    fun setState(state: CheckedState) {
        // Setting the current state again returns without refreshing or notifying.
        if (this.state === state) {
            return
        }
        this.state = state
        refreshDrawableState()
        // A call made from inside the listener still updates the state and the drawables but is
        // not reported again.
        if (notifying) {
            return
        }
        notifying = true
        listener?.onStateChanged(this, state)
        notifying = false
    }

    interface OnStateChangedListener {
        /**
         * 내부 상태가 변경될 때 콜백.
         * 상태변경이 바인딩에 의해 외부에서 반영되는 경우, 무한루프에 빠지지 않도록 막아준다.
         */
        fun onStateChanged(occurrent: CheckedImageView, state: CheckedState)
    }

    fun setOnStateChangedListener(listener: ((CheckedImageView, CheckedState) -> Unit)?) {
        // Only one listener is held, so a later call replaces the earlier one, and null removes
        // it.
        this.listener = if (listener == null) null else ListenerAdapter(listener)
    }

    private class ListenerAdapter(private val listener: (CheckedImageView, CheckedState) -> Unit) :
        OnStateChangedListener {
        override fun onStateChanged(
            occurrent: CheckedImageView,
            state: CheckedState
        ) {
            listener(occurrent, state)
        }
    }

    fun toggleState() {
        // The else branch covers a null state, which none of the setters here produce.
        val state: CheckedState = when (state) {
            CheckedState.UNCHECKED -> CheckedState.CHECKED
            CheckedState.CHECKED -> CheckedState.UNCHECKED
            CheckedState.CHECKED_PARTIAL -> CheckedState.CHECKED
            else -> throw NoWhenBranchMatchedException()
        }
        setState(state)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The super constructor can ask for the drawable state before this class's fields are
        // initialised, and state is still null then, so the plain state is returned.
        if (state == null) {
            return super.onCreateDrawableState(extraSpace)
        }
        // Asks for one extra slot to hold this state's attribute.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        mergeStates(drawableState, state!!.state)
        return drawableState
    }

    init {
        setState(CheckedState.UNCHECKED)
        isClickable = true
        isFocusable = true
    }

    /**
     * Toggles first so click listeners already see the new state. The click sound plays here only
     * when super reports no click listener.
     */
    override fun performClick(): Boolean {
        toggleState()
        val handled = super.performClick()
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

    companion object {
        @JvmStatic
        fun mergeStates(
            drawableState: IntArray,
            states: IntArray
        ): IntArray {
            // View.mergeDrawableStates copies the states into the first zero slots of
            // drawableState and returns that same array.
            return View.mergeDrawableStates(drawableState, states)
        }
    }
}
