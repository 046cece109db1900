package com.obnenor.wallpapers.ui.gallerypager.unlock.common

import androidx.lifecycle.Observer
import com.obnenor.wallpapers.core.presentation.plugin.BaseDialogPresenter
import com.obnenor.wallpapers.domain.analytics.params.premium.ShowPremiumArgs
import com.obnenor.wallpapers.ui.gallerypager.GalleryPagerViewModel
import com.obnenor.wallpapers.ui.navigation.Screens

/**
 * Shows a pager's unlock events: a failed unlock as a snackbar, and an item that needs the
 * subscription as the premium screen.
 */
class GalleryPagerHelper : BaseDialogPresenter() {

    fun bind(viewModel: GalleryPagerViewModel<*>) {
        viewModel.bindActivity(fragment.requireActivity())
        viewModel.purchaseStateEvent.observe(fragment.viewLifecycleOwner, Observer { error ->
            UnlockSnackbars.makeErrorSnackbar(fragment.requireView(), error).show()
        })
        viewModel.purchaseEvent.observe(fragment.viewLifecycleOwner, Observer {
            val session = viewModel.getSettings().sessionCounter.get()
            viewModel.getRouter().navigateTo(Screens.premiumScreen(ShowPremiumArgs(session)))
        })
    }
}
