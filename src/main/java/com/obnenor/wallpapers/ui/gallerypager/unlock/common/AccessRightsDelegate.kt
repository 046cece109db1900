/*
 * Holds the unlock state a pager view model exposes and runs one rewarded-ad flow per unlock call.
 * Both public unlock calls go through unlockAfterReward, which records the item key, raises
 * unlockAvailability and requests a rewarded ad. The ad's callbacks lower the flag again, then
 * unlock, fail or do nothing. All LiveData writes use postValue, which may be called from any
 * thread.
 */
package com.obnenor.wallpapers.ui.gallerypager.unlock.common

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullScreenAds
import com.obnenor.wallpapers.core.ads.errors.FetchError
import com.obnenor.wallpapers.domain.content.wallpapers.ContentType
import com.obnenor.wallpapers.presentation.base.viewmodel.SingleLiveEvent
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import timber.log.Timber
import javax.inject.Inject

/**
 * Unlocks pager items after a rewarded ad watched to its end: premium-rewarded items through
 * accessItem, secret ones through unlockItem. Failures go to purchaseStateEvent and, as text, to
 * the message handler.
 */
class AccessRightsDelegate @Inject constructor(private val unlockInteractor: UnlockInteractor) {

    /**
     * Starts at false, so observers see no pending ad before the first request.
     */
    val unlockAvailability = MutableLiveData<Boolean>().apply { value = false }
    val pendingUnlock = MutableLiveData<Pair<String, ContentType>>()
    val navigationEvent = SingleLiveEvent<Void>()
    val purchaseStateEvent = SingleLiveEvent<FetchError>()
    val purchaseEvent = SingleLiveEvent<Void>()

    private var selectedId: String? = null
    /**
     * Logs through Timber until setMessageHandler replaces it.
     */
    private var messageHandler: (String) -> Unit = { Timber.i(it) }

    fun setMessageHandler(handler: (String) -> Unit) {
        messageHandler = handler
    }

    /** Nothing is bought here (the premium screen runs the purchase), so no activity is kept. */
    fun bindActivity(activity: Activity) {}

    /** The item a rewarded ad is unlocking. */
    fun selectById(id: String) {
        selectedId = id
    }

    fun accessItem(advertizer: Advertizer, item: GalleryItem) =
        unlockAfterReward(advertizer, item) { id, type -> unlockInteractor.unlockPremium(id, type) }

    fun unlockItem(advertizer: Advertizer, item: GalleryItem) =
        unlockAfterReward(advertizer, item) { id, type -> unlockInteractor.unlockSecret(id, type) }

    private fun unlockAfterReward(advertizer: Advertizer, item: GalleryItem, unlock: (String, ContentType) -> Unit) {
        // Records the key that onClosed reads back when the ad ends.
        selectById(item.key)
        unlockAvailability.postValue(true)
        advertizer.requestFullScreenAd(FullScreenAds.Type.REWARDED, object : FullScreenAds.RequestCallback() {
            override fun onReady(isPreloaded: Boolean, showAction: Runnable?) {
                // The ad is shown as soon as it is ready. With a null action nothing shows, and
                // the flag stays true until onClosed, onError or onCanceled lowers it.
                showAction?.run()
            }

            override fun onClosed(completed: Boolean) {
                unlockAvailability.postValue(false)
                val id = selectedId
                // An unlock needs both a completed ad and a recorded key. A closed but unfinished
                // ad reports UNWATCHED.
                if (completed && id != null) {
                    unlock(id, item.content.contentType)
                    // navigationEvent fires only after the unlock call has returned.
                    navigationEvent.postValue(null)
                } else {
                    fail(FetchError.UNWATCHED)
                }
            }

            override fun onError(error: Advertizer.Error) {
                unlockAvailability.postValue(false)
                fail(FetchError.from(error))
            }

            // A canceled request lowers the flag without reporting a failure.
            override fun onCanceled(cause: Advertizer.CancelCause) {
                unlockAvailability.postValue(false)
            }
        })
    }

    /**
     * Every failure both posts to purchaseStateEvent and passes its text, prefixed with "unlock
     * failed: ", to the message handler.
     */
    private fun fail(error: FetchError) {
        purchaseStateEvent.postValue(error)
        messageHandler("unlock failed: $error")
    }
}
