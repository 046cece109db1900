/*
 * Stacks a loading background, a blurred thumbnail, a LottiePage and a secret overlay in one
 * FrameLayout, plus an id label when debug mode is on. Setting lottieInfo resets the background
 * and hands the info to the LottiePage. setWallpaper and setLottieHidden switch between the
 * animation and the overlay. The overlay flag gates play, so a hidden wallpaper stays paused while
 * pager calls still reach the LottiePage.
 */
package com.obnenor.wallpapers.ui.gallerypager.lottie

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.model.entities.wallpaper.lottie.LottieInfo
import com.obnenor.wallpapers.data.repositories.glide.GlideHelper
import com.obnenor.wallpapers.data.repositories.glide.models.GlideModels
import com.obnenor.wallpapers.data.repositories.glide.transformations.BlurTransformation
import com.obnenor.wallpapers.domain.models.LottieWallpaper
import com.obnenor.wallpapers.utils.extensions.DeviceUtils
import com.obnenor.wallpapers.utils.extensions.DimensUtils
import com.obnenor.wallpapers.config.flags.RemoteFlags
import com.obnenor.wallpapers.ui.gallerypager.adapter.PlayablePage
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.SecretWallpaperView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class LottieWallpaperView : FrameLayout, PlayablePage {

    var lottieInfo: LottieInfo? = null
    set(value) {
        field = value
        // Each assignment starts again from the loading image; the callback swaps it for the
        // gradient whenever LottiePage invokes it.
        backgroundImage.setImageResource(R.drawable.lottie_loading_image)

        lottiePage.setLottieInfo(
            value,
            { backgroundImage.setImageResource(R.drawable.gradient_bg) }
        )
        if (RemoteFlags.isDebugMode()) {
            // A null info sets empty text.
            infoText.text = value?.id
        }
    }


    /**
     * The initializer writes the field directly, so the overlay starts GONE from its own apply
     * block, not from this setter.
     */
    private var secretOverlayVisibility = false
        set(value) {
            // The field is written before play() runs because play() checks it; written
            // afterwards, hiding the overlay would leave the animation paused.
            field = value
            secretOverlay.visibility = if (value) View.VISIBLE else View.GONE
            if (value) {
                pause()
            } else {
                play()
            }
        }

    override fun pause() {
        lottiePage.pause()
    }

    override fun play() {
        // While the secret overlay is shown, play requests from the pager are ignored.
        if (!secretOverlayVisibility) lottiePage.play()
    }

    override fun setTranslationScreenPart(translationScreenPart: Float) {
        lottiePage.setTranslationScreenPart(translationScreenPart)
    }

    fun setLottieHidden(isHidden: Boolean) {
        // INVISIBLE hides the LottiePage but keeps its layout; the overlay setter then pauses or
        // resumes it.
        lottiePage.visibility = if (isHidden) View.INVISIBLE else View.VISIBLE
        secretOverlayVisibility = isHidden
    }

    fun setWallpaper(isHidden: Boolean, lottieWallpaper: LottieWallpaper) {
        setLottieHidden(isHidden)
        // The overlay background is loaded only when hiding; otherwise the overlay is GONE and
        // keeps whatever background it had.
        if (isHidden) {
            secretOverlay.loadBackground(GlideModels.create(lottieWallpaper.previewUrl))
        }
    }

    fun loadThumbnail(lottieWallpaper: LottieWallpaper) {
        // The preview is centre-cropped and then blurred, in the order listed in
        // MultiTransformation.
        GlideHelper.with(thumbnailImage)
            .load(GlideModels.create(lottieWallpaper.previewUrl))
            .transform(MultiTransformation(CenterCrop(), BlurTransformation()))
            .into(thumbnailImage)
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Kotlin runs these initializers and the init block after the super constructor, in
     * declaration order, so the child views exist before init adds them.
     */
    private val backgroundImage = ImageView(context)
    private val thumbnailImage = ImageView(context)
    val lottiePage = LottiePage(context)
    private val infoText = TextView(context)
    private val secretOverlay = SecretWallpaperView(context).apply {
        this.visibility = View.GONE
    }

    init {
        // Add order sets drawing order: background at the bottom, then thumbnail, then animation,
        // then overlay, with the debug label added last above them all.
        addView(backgroundImage)
        addView(this.thumbnailImage)
        addView(lottiePage)
        addView(secretOverlay)

        if (RemoteFlags.isDebugMode()) {
            addView(infoText, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.END
            ))
            infoText.setTextColor(DeviceUtils.getColor(getContext(), com.obnenor.advertizer.R.color.white))
            DimensUtils.dpToPx(36).also {
                infoText.setPadding(it, it, it, it)
            }
        }

        backgroundImage.setBackgroundColor(DeviceUtils.getColor(getContext(), R.color.background))
        // Until lottieInfo is set, the loading image is centred over the background colour and
        // only scaled down, never up.
        backgroundImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        backgroundImage.setImageResource(R.drawable.lottie_loading_image)
    }
}
