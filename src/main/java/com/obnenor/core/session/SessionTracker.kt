package com.obnenor.core.session

import com.obnenor.core.lifecycle.AppStateTracker
import io.reactivex.Observable

/**
 * A session starts each time the app becomes active.
 */
class SessionTracker {

    /**
     * True when a session starts, false when the app becomes inactive.
     */
    fun newSessionEvents(): Observable<Boolean> = AppStateTracker.observeActive()
}
