package com.obnenor.subs.util

import android.os.Handler
import android.os.Looper

/**
 * Runs billing work on the main thread: at once when called there, else posted to it.
 */
object TaskRunner {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun run(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}

fun runOnMainThread(block: () -> Unit) = TaskRunner.run(block)
