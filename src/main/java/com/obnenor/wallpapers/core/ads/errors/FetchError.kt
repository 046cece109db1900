/*
 * Maps ad library errors to unlock failures: no-internet and no-fill keep their meaning, and any
 * other error becomes UNKNOWN.
 */
package com.obnenor.wallpapers.core.ads.errors

import com.obnenor.advertizer.Advertizer

/**
 * Why a rewarded unlock failed.
 */
enum class FetchError {
    NO_INTERNET, NO_FILL, UNWATCHED, UNKNOWN;

    companion object {
        fun from(error: Advertizer.Error): FetchError = when (error) {
            Advertizer.Error.NO_INTERNET -> NO_INTERNET
            Advertizer.Error.NO_FILL -> NO_FILL
            else -> UNKNOWN
        }
    }
}
