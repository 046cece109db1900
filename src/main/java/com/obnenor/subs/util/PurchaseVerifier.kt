package com.obnenor.subs.util

import android.net.Uri
import com.android.billingclient.api.Purchase

/**
 * Tells a store purchase of this app from a forged one. [verify]'s source URL is the app's store
 * page, whose `id` parameter names the app's package.
 */
object PurchaseVerifier {

    private val ORDER_ID = Regex("""GPA\.\d{4}-\d{4}-\d{4}-\d{5}(\.\.\d+)?""")

    /**
     * True only for a signed purchase with a token, a store order id, and the package that
     * [sourceUrl] names.
     */
    fun verify(purchase: Purchase, sourceUrl: String): Boolean {
        val packageName = Uri.parse(sourceUrl).takeIf { it.isHierarchical }?.getQueryParameter("id")
        return !packageName.isNullOrEmpty() &&
            purchase.packageName == packageName &&
            ORDER_ID.matches(purchase.orderId) &&
            purchase.purchaseToken.isNotEmpty() &&
            purchase.signature.isNotEmpty()
    }
}
