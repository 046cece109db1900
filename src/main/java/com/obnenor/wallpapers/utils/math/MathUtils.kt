package com.obnenor.wallpapers.utils.math

import kotlin.math.roundToInt

/** Rounds half away from zero, e.g. 1511.5f gives 1512. */
fun toRoundedInt(value: Float): Int = value.roundToInt()
