package com.obnenor.wallpapers.ui.gallerypager.lottie

import android.content.Context
import android.webkit.URLUtil
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.obnenor.wallpapers.core.model.entities.wallpaper.lottie.LottieInfo
import com.obnenor.wallpapers.ui.gallerypager.adapter.PlayablePage

/**
 * Plays a lottie page's animation, from the content server or from the app's assets, in a loop.
 */
class LottiePage(context: Context) : LottieAnimationView(context), PlayablePage {

    private var isPaused = false

    init {
        repeatCount = LottieDrawable.INFINITE
    }

    fun setLottieInfo(info: LottieInfo?, onLoaded: () -> Unit) {
        info ?: return
        val task = if (URLUtil.isNetworkUrl(info.animationUrl)) {
            LottieCompositionFactory.fromUrl(context, info.animationUrl)
        } else {
            LottieCompositionFactory.fromAsset(context, info.animationUrl)
        }
        task.addListener { composition ->
            setComposition(composition)
            if (!isPaused) playAnimation()
            onLoaded()
        }
    }

    override fun pause() {
        isPaused = true
        pauseAnimation()
    }

    override fun play() {
        isPaused = false
        resumeAnimation()
    }

    /** Moves the animation half the scrolled part of the page's width: a slower layer. */
    override fun setTranslationScreenPart(translationScreenPart: Float) {
        translationX = translationScreenPart * width / 2
    }
}
