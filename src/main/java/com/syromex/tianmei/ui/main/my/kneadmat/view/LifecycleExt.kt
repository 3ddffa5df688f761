/*
 * Lifecycle helpers: a check for whether an owner is below STARTED, an event listener that can
 * remove itself, and ViewModel lookup scoped to a FragmentActivity.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.view

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal fun LifecycleOwner.isStopped(): Boolean {
    // True in INITIALIZED, CREATED or DESTROYED, meaning in any state below STARTED.
    return !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}

internal fun ComponentActivity.onLifecycle(action: (Lifecycle.Event) -> Boolean) {
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // When action returns true the observer unregisters itself, so it keeps receiving
            // events until action reports that it is done.
            if (action(event)) {
                source.lifecycle.removeObserver(this)
            }
        }
    })
}

/**
 * ViewModelProvider(this) gives back the same instance for a class each time it is asked, for as
 * long as this activity's ViewModelStore lives.
 */
internal fun <T : ViewModel> FragmentActivity.obtainViewModel(clazz: Class<T>): T =
    ViewModelProvider(this).get(clazz)

internal inline fun <reified T : ViewModel> FragmentActivity.obtainViewModel(): T =
    ViewModelProvider(this).get(T::class.java)
