package com.obnenor.wallpapers.core.base.utils.checks

/**
 * Fails when a value that Gson or a cursor may leave null is null.
 */
fun <T> T?.notNull(): T = checkNotNull(this)
