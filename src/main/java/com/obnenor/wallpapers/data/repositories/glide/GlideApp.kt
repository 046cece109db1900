/*
 * Wraps Glide.with so that, before the first request manager is handed out, a decoder from
 * InputStream to GifDrawable is appended to the shared Glide registry. Registration runs once per
 * process: a synchronized method checks a volatile flag, and the decoder then reads each GIF
 * stream whole into a byte array before building the drawable.
 */
package com.obnenor.wallpapers.data.repositories.glide

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import pl.droidsonroids.gif.GifDrawable
import java.io.InputStream

/**
 * The app's Glide entry point. On first use it registers the decoder that turns GIF files into
 * GifDrawables, so requests `as(GifDrawable::class.java)` work.
 */
object GlideApp {

    @Volatile
    private var registered = false

    fun with(view: View): RequestManager {
        register(view.context.applicationContext)
        return Glide.with(view)
    }

    @Synchronized
    private fun register(context: Context) {
        if (registered) return
        Glide.get(context).registry.append(InputStream::class.java, GifDrawable::class.java, GifStreamDecoder)
        // Set only after append returns, so if registration throws, the next call tries again.
        registered = true
    }

    private object GifStreamDecoder : ResourceDecoder<InputStream, GifDrawable> {
        override fun handles(source: InputStream, options: Options) = true

        override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<GifDrawable> =
            SimpleResource(GifDrawable(source.readBytes()))
    }
}
