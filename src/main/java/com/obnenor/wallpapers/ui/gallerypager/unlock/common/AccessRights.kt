package com.obnenor.wallpapers.ui.gallerypager.unlock.common

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnenor.advertizer.Advertizer
import com.obnenor.wallpapers.core.ads.errors.FetchError
import com.obnenor.wallpapers.core.data.config.RemoteConfig
import com.obnenor.wallpapers.core.data.content.billing.BillingInteractor
import com.obnenor.wallpapers.data.repository.appinfo.AppInfoRepository
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings
import com.obnenor.wallpapers.domain.content.wallpapers.ContentType
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem

/**
 * What a pager's view model offers for locked items: the unlock state and events that
 * GalleryPagerHelper shows, the unlock calls, and the objects the unlock flow reads.
 */
interface AccessRights {
    /** True while a rewarded ad for an unlock is on its way. */
    val unlockAvailability: LiveData<Boolean>
    val pendingUnlock: MutableLiveData<Pair<String, ContentType>>
    /** Fires when an item has been unlocked. */
    val navigationEvent: SingleLiveEvent<Void>
    /** Fires with the reason an unlock failed. */
    val purchaseStateEvent: SingleLiveEvent<FetchError>
    /** Fires when an item needs the subscription. */
    val purchaseEvent: SingleLiveEvent<Void>
    val wallpaperRepository: GifRepository
    val configSource: RemoteConfig

    fun bindActivity(activity: Activity)
    fun selectById(id: String)
    fun accessItem(advertizer: Advertizer, item: GalleryItem)
    fun unlockItem(advertizer: Advertizer, item: GalleryItem)
    fun getBillingInteractor(): BillingInteractor
    fun getAdvertizer(): Advertizer?
    fun getSettings(): AppInfoRepository
    fun getRemoteConfig(): RemoteConfig
    fun getPriceConfig(): GeneralSettings
    fun getContentRepository(): ContentRepository
}
