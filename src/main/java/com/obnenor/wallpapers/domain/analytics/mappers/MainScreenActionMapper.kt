package com.obnenor.wallpapers.domain.analytics.mappers

import com.obnenor.wallpapers.ui.main.MainScreenAction

object MainScreenActionMapper {

    /** The analytics event name of a main screen action. */
    fun toEvent(action: MainScreenAction): String = when (action) {
        MainScreenAction.PHOTOS_TAB -> "main_photos_tab"
        MainScreenAction.LOTTIES_TAB -> "main_lotties_tab"
        MainScreenAction.GIFS_TAB -> "main_gifs_tab"
    }
}
