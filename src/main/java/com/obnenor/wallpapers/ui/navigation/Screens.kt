/*
 * Builds every destination as a FragmentScreen: a SupportAppScreen with a fixed key whose fragment
 * comes from a lambda. The lambda runs each time getFragment is called, so every call creates a
 * new fragment with the arguments captured here.
 */
package com.obnenor.wallpapers.ui.navigation

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.obnenor.wallpapers.domain.analytics.params.premium.ShowPremiumArgs
import com.obnenor.wallpapers.ui.cropper.PhotoCropFragment
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.gallerypager.gif.GifPagerFragment
import com.obnenor.wallpapers.ui.gallerypager.gif.GifSearchQuery
import com.obnenor.wallpapers.ui.gallerypager.lottie.LottiePagerFragment
import com.obnenor.wallpapers.ui.gallerypager.photo.PhotoPagerFragment
import com.obnenor.wallpapers.ui.main.MainFragment
import com.obnenor.wallpapers.ui.main.gdpr.GdprFragment
import com.obnenor.wallpapers.ui.main.premium.PremiumFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/** The app's destinations, shown in MainActivity's container. */
object Screens {

    /**
     * Screens of one kind share a key whatever their arguments; for example, every category's
     * pager has the key photoPager.
     */
    private class FragmentScreen(override val screenKey: String, private val create: () -> Fragment) :
        SupportAppScreen() {
        override fun getFragment() = create()
    }

    fun mainScreen(): SupportAppScreen = FragmentScreen("main") { MainFragment() }

    fun gdprScreen(context: Context): SupportAppScreen = FragmentScreen("gdpr") { GdprFragment() }

    fun premiumScreen(args: ShowPremiumArgs): SupportAppScreen =
        FragmentScreen("premium") { PremiumFragment.newInstance(args) }

    /**
     * The Uri is captured in the lambda and handed to PhotoCropFragment.newInstance each time the
     * fragment is built.
     */
    fun photoCrop(uri: Uri): SupportAppScreen = FragmentScreen("crop") { PhotoCropFragment.newInstance(uri) }

    fun photoPager(categoryId: String, wallpaperId: String): SupportAppScreen =
        FragmentScreen("photoPager") { PhotoPagerFragment.newInstance(categoryId, wallpaperId) }

    fun lottiePager(categoryId: String, wallpaperId: String): SupportAppScreen =
        FragmentScreen("lottiePager") { LottiePagerFragment.newInstance(categoryId, wallpaperId) }

    fun gifsPager(gifs: List<GifWallpaper>, selectedId: String, page: Int, search: GifSearchQuery): SupportAppScreen =
        FragmentScreen("gifsPager") { GifPagerFragment.newInstance(gifs, selectedId, page, search) }
}
