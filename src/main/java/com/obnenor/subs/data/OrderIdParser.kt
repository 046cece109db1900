/*
 * Splits an order id at its first ".." into a base and a number: with no separator the number is
 * 1, otherwise it is the trailing integer plus two, so "77..0" gives 2. Empty, null or non-numeric
 * input yields null.
 */
package com.obnenor.subs.data

import com.android.billingclient.api.Purchase

fun parseOrderIdFromPurchase(purchase: Purchase): OrderId? {
    return parseOrderId(purchase.orderId)
}

fun parseOrderId(orderId: String?): OrderId? {
    return try {
        if (orderId.isNullOrEmpty()) return null
        val index = orderId.indexOf("..")
        OrderId(
            orderId,
            if (index == -1) orderId else orderId.substring(0, index),
            if (index == -1) 1 else orderId.substring(index + 2).toInt() + 2
        )
    } catch (ignored: Exception) {
        null
    }
}
