/*
 * Bundles the app-wide services that view models read into one object built by injection. The
 * three trailing properties are alternate names for appInfoRepository, gifRepository and
 * remoteConfig.
 */
package com.obnenor.wallpapers.presentation.base.viewmodel

import com.obnenor.wallpapers.core.data.config.RemoteConfig
import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.data.repository.config.AdsConfig
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.domain.analytics.Analytics
import ru.terrakok.cicerone.Router
import javax.inject.Inject

/**
 * The app-wide objects every screen's view model reads.
 */
class BaseDependencies @Inject constructor(
    val analytics: Analytics,
    val appInfoRepository: AppInfoRepository,
    val adsConfig: AdsConfig,
    val gifRepository: GifRepository,
    val router: Router,
    val billingInteractor: BillingInteractor,
    val remoteConfig: RemoteConfig,
    val priceConfig: GeneralSettings,
    val contentRepository: ContentRepository
) {
    /**
     * Each alias is a getter, so it always returns the same instance as the field it reads.
     */
    val settings: AppInfoRepository get() = appInfoRepository
    val wallpaperRepository: GifRepository get() = gifRepository
    val configSource: RemoteConfig get() = remoteConfig
}
