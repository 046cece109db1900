package com.obnenor.wallpapers.wallpaper.source

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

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
