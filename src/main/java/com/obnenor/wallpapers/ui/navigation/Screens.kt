package com.obnenor.wallpapers.ui.navigation

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.obnenor.wallpapers.domain.analytics.params.premium.ShowPremiumArgs
import com.obnenor.wallpapers.ui.cropper.PhotoCropFragment
import com.obnenor.wallpapers.ui.main.MainFragment
import com.obnenor.wallpapers.ui.main.gdpr.GdprFragment
import com.obnenor.wallpapers.ui.main.premium.PremiumFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/** The app's destinations, shown in MainActivity's container. */
object Screens {

    private class FragmentScreen(override val screenKey: String, private val create: () -> Fragment) :
        SupportAppScreen() {
        override fun getFragment() = create()
    }

    fun mainScreen(): SupportAppScreen = FragmentScreen("main") { MainFragment() }

    fun gdprScreen(context: Context): SupportAppScreen = FragmentScreen("gdpr") { GdprFragment() }

    fun premiumScreen(args: ShowPremiumArgs): SupportAppScreen =
        FragmentScreen("premium") { PremiumFragment.newInstance(args) }

    fun photoCrop(uri: Uri): SupportAppScreen = FragmentScreen("crop") { PhotoCropFragment.newInstance(uri) }
}
