/*
 * A property delegate that drops its value whenever the fragment's view lifecycle reaches
 * onDestroy. On the fragment's onCreate it starts watching viewLifecycleOwnerLiveData and adds a
 * destroy observer to each new view lifecycle, and it stops watching when the fragment itself is
 * destroyed. The value has to be set again for each new view.
 */
package com.naver.linewebtoon.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property (usually a view binding) cleared when the fragment's view is destroyed,
 * so the fragment does not keep its old views.
 */
class AutoClearedValueFactory<T : Any>(fragment: Fragment) : ReadWriteProperty<Fragment, T> {

    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Each new view owner gets its own destroy observer; a null owner, published when the
            // view is gone, adds nothing.
            private val viewLifecycleObserver = Observer<LifecycleOwner?> { owner ->
                owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        value = null
                    }
                })
            }

            override fun onCreate(owner: LifecycleOwner) {
                // observeForever is not tied to a lifecycle, so the removal in onDestroy below is
                // what ends it.
                fragment.viewLifecycleOwnerLiveData.observeForever(viewLifecycleObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.removeObserver(viewLifecycleObserver)
            }
        })
    }

    /**
     * Reading before the first set, or after the view was destroyed, throws.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        value ?: throw IllegalStateException("${property.name} is used outside the fragment's view lifetime")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }

    companion object {
        @JvmStatic
        fun <T : Any> create(fragment: Fragment): AutoClearedValueFactory<T> = AutoClearedValueFactory(fragment)
    }
}

fun <T : Any> Fragment.autoCleared(): AutoClearedValueFactory<T> = AutoClearedValueFactory(this)
