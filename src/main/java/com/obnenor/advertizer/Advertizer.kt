package com.obnenor.advertizer

import android.content.Context

/**
 * Returns the isTablet boolean resource, resolved for the current device configuration.
 */
fun Context.isTablet(): Boolean {
    return resources.getBoolean(R.bool.isTablet)
}
