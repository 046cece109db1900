package com.obnenor.wallpapers.core.delegate.internet

interface InternetCheckable {
    /** Runs retryAction once the device is online. */
    fun checkInternet(retryAction: () -> Unit)
}
