/*
 * Keeps, per subscription SKU, a growing set of purchase tokens in a private preferences file;
 * nothing here removes one.
 */
package com.obnenor.subs.history

import android.content.Context
import com.android.billingclient.api.PurchaseHistoryRecord

/**
 * The purchase tokens ever seen for each subscription SKU, kept across launches.
 */
class HistoryStorage(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(records: List<PurchaseHistoryRecord>?) {
        records?.forEach { save(it.sku, it.purchaseToken) }
    }

    @Synchronized
    fun save(sku: String, purchaseToken: String) {
        // Synchronized so two saves cannot both read the old set and lose a token; a repeated
        // token leaves the set unchanged.
        prefs.edit().putStringSet(sku, tokens(sku) + purchaseToken).apply()
    }

    fun tokens(sku: String): Set<String> = prefs.getStringSet(sku, null)?.toSet().orEmpty()

    companion object {
        private const val PREFS_NAME = "subs_history"
    }
}
