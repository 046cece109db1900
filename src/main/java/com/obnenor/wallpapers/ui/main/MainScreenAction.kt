package com.obnenor.wallpapers.ui.main

/** What the user does on the main screen: the gallery tab picked. */
enum class MainScreenAction {
    PHOTOS_TAB, LOTTIES_TAB, GIFS_TAB
}
