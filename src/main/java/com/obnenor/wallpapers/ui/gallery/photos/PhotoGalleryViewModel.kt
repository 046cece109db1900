/*
 * Feeds the shared gallery view model from the local photos repository. Categories pass through as
 * they are. Each tab's wallpapers go through the billing interactor to gain their availability. A
 * click navigates to the photo pager for that tab and wallpaper id.
 */
package com.obnenor.wallpapers.ui.gallery.photos

import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosRepository
import com.obnenor.wallpapers.presentation.media.images.model.PhotoWallpaper
import com.obnenor.wallpapers.ui.gallery.CategoryGalleryViewModel
import com.obnenor.wallpapers.ui.navigation.Screens
import ru.terrakok.cicerone.Router
import javax.inject.Inject

/**
 * The stored photo categories and wallpapers, with the availability the user has.
 */
class PhotoGalleryViewModel @Inject constructor(
    private val photosRepository: LocalPhotosRepository,
    private val billingInteractor: BillingInteractor,
    private val router: Router
) : CategoryGalleryViewModel<PhotoWallpaper>() {

    init {
        // Starts the subscriptions once the injected fields are assigned; the base class leaves
        // this call to its subclass.
        observeSources()
    }

    override fun observeCategories() = photosRepository.observeCategories()

    override fun observeWallpapers(categoryId: String) =
        billingInteractor.withAvailability(photosRepository.observeTabWallpapers(categoryId))

    override fun openPager(categoryId: String, wallpaper: PhotoWallpaper) =
        router.navigateTo(Screens.photoPager(categoryId, wallpaper.id))
}
