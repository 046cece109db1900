package com.obnenor.wallpapers.utils.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

object LiveDataUtils {

    /** Observes while the owner is active; a null value reaches the block as it is. */
    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, block: (T) -> Unit) {
        data.observe(owner, Observer { block(it) })
    }

    /** Observes while the owner is active, skipping null values. */
    fun <T> observeNonNull(data: LiveData<T>, owner: LifecycleOwner, block: (T) -> Unit) {
        data.observe(owner, Observer { it?.let(block) })
    }
}
