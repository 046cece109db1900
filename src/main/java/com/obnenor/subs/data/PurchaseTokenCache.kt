/*
 * Answers whether a purchase token was recorded by reading a boolean from private shared
 * preferences, keyed by the token's hash rather than the raw token. Unknown tokens read as false.
 */
package com.obnenor.subs.data

import android.content.Context
import com.obnenor.subs.util.TokenHasher

/**
 * Cache of purchase tokens, stored under the hash of each token.
 */
internal class PurchaseTokenCache(private val context: Context) {

    private val prefs by lazy { context.getSharedPreferences(prefname, Context.MODE_PRIVATE) }

    fun isTokenCached(purchaseToken: String): Boolean {
        return prefs.getBoolean(hashToken(purchaseToken), false)
    }

    private fun hashToken(token: String): String {
        return TokenHasher.hash(token)
    }

    companion object {
        private const val prefname = "ghkkggkgj235m42"
    }
}
