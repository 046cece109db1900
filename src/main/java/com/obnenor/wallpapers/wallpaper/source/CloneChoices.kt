package com.obnenor.wallpapers.wallpaper.source

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.service.wallpaper.WallpaperService
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import kotlin.reflect.KClass

/**
 * What each clone of a live wallpaper shows, stored under key. A preview shows the latest choice
 * and marks it for its clone; the clone's wallpaper takes a marked choice when it starts and keeps
 * it, so the other clone can take a new choice meanwhile.
 */
class CloneChoices(
    private val prefs: RxSharedPreferences,
    private val key: String,
    private val latest: Preference<String>
) {

    fun resolve(isPreview: Boolean, clone: String): String {
        val marked = prefs.getString("$key.$clone.marked", "")
        val taken = prefs.getString("$key.$clone", "")
        if (isPreview) {
            marked.set(latest.get())
            return latest.get()
        }
        // A clone that never took a choice takes the latest one.
        if (marked.get().isNotEmpty() || taken.get().isEmpty()) {
            taken.set(marked.get().ifEmpty { latest.get() })
            marked.delete()
        }
        return taken.get()
    }
}

/**
 * The copy to open the chooser for: the second while the first is the current wallpaper, the first
 * otherwise. Android does not restart a live wallpaper set again, so a new choice takes the other copy.
 */
fun freeCopy(context: Context, first: KClass<out WallpaperService>, second: KClass<out WallpaperService>) =
    if (WallpaperManager.getInstance(context).wallpaperInfo?.component == ComponentName(context, first.java)) second else first
