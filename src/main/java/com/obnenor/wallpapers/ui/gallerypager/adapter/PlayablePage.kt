/*
 * Contract the pager uses to pause, play and translate a page.
 */
package com.obnenor.wallpapers.ui.gallerypager.adapter

interface PlayablePage {
    fun setTranslationScreenPart(translationScreenPart: Float)
    fun pause()
    fun play()
}
