/*
 * Holds a pause duration in milliseconds and a translation fraction of the screen.
 */
package com.obnenor.wallpapers.ui.gallerypager.adapter

data class AnimatedPagerSettings(val pauseTimeMs : Long, val translationScreenPart: Float)
