package com.obnenor.wallpapers.ui.gallerypager.lottie

import android.content.Context
import android.graphics.Canvas
import com.airbnb.lottie.LottieDrawable
import com.obnenor.wallpapers.core.model.entities.wallpaper.lottie.LottieInfo
import com.obnenor.wallpapers.ui.gallery.lottie.wallpapers.preview.LottieCompositionView
import com.obnenor.wallpapers.ui.gallerypager.adapter.PlayablePage

/**
 * A lottie page: loads its lottie through LottieCompositionView (cover-scaled, centred) and plays it
 * in a loop.
 */
class LottiePage(context: Context) : LottieCompositionView(context, null, 0), PlayablePage {

    private var translationScreenPart = 0f

    init {
        lottieDrawable.repeatCount = LottieDrawable.INFINITE
        startPlayingOnStart = true
    }

    fun setLottieInfo(info: LottieInfo?, onErrorLoading: () -> Unit) = loadLottieInfo(info, onErrorLoading)

    override fun pause() {
        startPlayingOnStart = false
        lottieDrawable.pauseAnimation()
    }

    override fun play() {
        startPlayingOnStart = true
        // The drawable is set once its composition has loaded; until then, loading starts the play.
        if (drawable != null) lottieDrawable.resumeAnimation()
    }

    /** Moves the drawing half the scrolled part of the page's width: a slower layer. */
    override fun setTranslationScreenPart(translationScreenPart: Float) {
        this.translationScreenPart = translationScreenPart
        invalidate()
    }

    override fun translateCanvas(canvas: Canvas?) {
        super.translateCanvas(canvas)
        canvas?.translate(translationScreenPart * width / 2, 0f)
    }
}
