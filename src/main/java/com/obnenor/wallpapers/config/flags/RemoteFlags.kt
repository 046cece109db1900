/*
 * Holds process-wide switches as volatile fields, so a write on one thread is seen by readers on
 * other threads.
 */
package com.obnenor.wallpapers.config.flags

/**
 * Feature flags; all off unless set.
 */
object RemoteFlags {

    @Volatile var debugMode = false
    @Volatile var fpsOverlayEnabled = false
    @Volatile var forceBundledSync = false

    fun isDebugMode() = debugMode

    fun isFpsOverlayEnabled() = fpsOverlayEnabled

    fun shouldForceBundledSync() = forceBundledSync
}
