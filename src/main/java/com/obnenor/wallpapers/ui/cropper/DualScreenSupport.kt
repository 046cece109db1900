package com.obnenor.wallpapers.ui.cropper

import android.content.Context

/**
 * Whether the device has two screens with a hinge between them, read from the system feature
 * that such devices declare.
 */
object DualScreenSupport {
    private const val DISPLAY_MASK_FEATURE = "com.microsoft.device.display.displaymask"

    var isDualScreen = false
        private set

    fun update(context: Context): Boolean {
        isDualScreen = context.packageManager.hasSystemFeature(DISPLAY_MASK_FEATURE)
        return isDualScreen
    }
}
