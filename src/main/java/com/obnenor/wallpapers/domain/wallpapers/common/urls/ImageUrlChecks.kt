package com.obnenor.wallpapers.domain.wallpapers.common.urls

object ImageUrlChecks {
    /**
     * Gson may leave a non-null field null when its key is missing.
     */
    fun checkNotNull(url: String?) {
        if (url == null) throw IllegalStateException("image url is null")
    }
}
