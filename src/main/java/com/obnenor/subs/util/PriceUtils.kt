package com.obnenor.subs.util

import com.android.billingclient.api.SkuDetails

object PriceUtils {

    /**
     * The price in whole currency units, e.g. 19990000 micros gives 19.99.
     */
    fun getPrice(product: SkuDetails): Double = product.priceAmountMicros / 1_000_000.0
}
