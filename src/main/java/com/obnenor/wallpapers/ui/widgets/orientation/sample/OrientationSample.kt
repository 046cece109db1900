package com.obnenor.wallpapers.ui.widgets.orientation.sample

/**
 * The device's orientation angles, in radians, as an OrientationProvider last read them.
 */
class OrientationSample {
    var yaw: Float = 0f
    var pitch: Float = 0f
    var roll: Float = 0f
}
