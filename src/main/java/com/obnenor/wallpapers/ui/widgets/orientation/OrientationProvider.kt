package com.obnenor.wallpapers.ui.widgets.orientation

import com.obnenor.wallpapers.ui.widgets.orientation.sample.OrientationSample

/**
 * Follows the device's orientation between start and stop.
 */
interface OrientationProvider {
    fun start()

    fun stop()

    /** Copies the latest orientation into sample. */
    fun read(sample: OrientationSample)
}
