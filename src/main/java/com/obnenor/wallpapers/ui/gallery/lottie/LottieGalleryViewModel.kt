/*
 * Plugs the lottie repository into the shared gallery view model. Categories come straight from
 * the repository. Each tab's wallpapers pass through the content repository to gain their
 * availability. Opening a wallpaper navigates to the lottie pager with the tab id and wallpaper
 * id.
 */
package com.obnenor.wallpapers.ui.gallery.lottie

import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.domain.models.LottieWallpaper
import com.obnenor.wallpapers.ui.gallery.CategoryGalleryViewModel
import com.obnenor.wallpapers.ui.navigation.Screens
import ru.terrakok.cicerone.Router
import javax.inject.Inject

/**
 * The stored lottie categories and wallpapers, bundled and remote, with the availability the user
 * has.
 */
class LottieGalleryViewModel @Inject constructor(
    private val lottieRepository: LottieLocalRepository,
    private val contentRepository: ContentRepository,
    private val router: Router
) : CategoryGalleryViewModel<LottieWallpaper>() {

    init {
        // Kotlin assigns the constructor properties before this block runs, so the hooks that
        // observeSources calls can already read both repositories.
        observeSources()
    }

    override fun observeCategories() = lottieRepository.observeCategories()

    override fun observeWallpapers(categoryId: String) =
        contentRepository.withAvailability(lottieRepository.observeTabWallpapers(categoryId))

    override fun openPager(categoryId: String, wallpaper: LottieWallpaper) =
        router.navigateTo(Screens.lottiePager(categoryId, wallpaper.id))
}
