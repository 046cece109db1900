/*
 * Full-page container that inflates the shared page layout and holds one PlayablePage child
 * beneath it, forwarding pause, play and translation to that child. It also drives the access icon
 * and the height of a top padding anchor inside the inflated layout. Both setters look up views by
 * id, so they work only after the constructor has inflated view_gallery_page.
 */
package com.obnenor.wallpapers.ui.gallerypager.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.utils.extensions.DimensUtils

class GalleryPageView: FrameLayout, PlayablePage {

    /**
     * Stays null until setPlayablePageView is called; until then pause, play and translation calls
     * do nothing.
     */
    var playablePage : PlayablePage? = null

    override fun pause() {
        playablePage?.pause()
    }
    override fun play() {
        playablePage?.play()
    }

    override fun setTranslationScreenPart(translationScreenPart: Float) {
        playablePage?.setTranslationScreenPart(translationScreenPart)
    }

    /**
     * The initial value is stored without running the setter, so the icon keeps its layout state
     * until the first assignment.
     */
    var accessRights = Availability.FREE
        set(value) {
            field = value
            this.findViewById<ImageView>(R.id.accessImage).setImageResource(
                when (value) {
                    Availability.FREE,
                    Availability.UNLOCKED,
                    Availability.SECRET,
                    Availability.PREMIUM_REWARDED -> 0

                    Availability.PREMIUM_SUBSCRIPTION -> R.drawable.access_image_premium
                }
            )
        }

    var deviceTopInsetsPx: Int = 0
        set(value) {
            field = value
            updateTopPadding()
        }

    fun setPlayablePageView(view: View) {
        if (view is PlayablePage) {
            // Index 0 makes the page the first child, so FrameLayout draws it beneath the inflated
            // views.
            addView(view,0 , ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            playablePage = view
        } else {
            throw IllegalArgumentException("view must implement PlayablePage")
        }
    }

    private fun updateTopPadding() {
        val fallbackDeviceInset = resources.getDimensionPixelOffset(R.dimen.fallbackTopDeviceInsetHeight)
        // A zero inset is treated as unreported and replaced by the fallback dimension. For
        // example, an inset of 0 gives the fallback plus dpToPx(13), and an inset of 80 gives 80
        // plus dpToPx(13).
        val toolbarTopPadding = (deviceTopInsetsPx.takeIf { it != 0 } ?: fallbackDeviceInset) + DimensUtils.dpToPx(13)
        findViewById<View>(R.id.topPaddingAnchor).updateLayoutParams {
            height = toolbarTopPadding
        }
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_gallery_page, this, true)
    }


}
