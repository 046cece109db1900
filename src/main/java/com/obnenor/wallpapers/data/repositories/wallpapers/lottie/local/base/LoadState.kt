/*
 * The states a content loader reports through its loadState subject.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.base

enum class LoadState {
    LOADING,
    SUCCESS,
    ERROR
}
