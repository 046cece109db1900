/*
 * Stores the subscription status and purchase-tracking values in private shared preferences,
 * exposed as RxSharedPreferences Preference objects that callers can read, set or observe. The
 * status is kept as JSON, and the converter reads its state code, falling back to a boolean trial
 * flag so that both stored layouts load. Each getter builds a new Preference over the same
 * underlying preferences.
 */
package com.obnenor.subs.data

import android.content.Context
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState.ActiveTrial
import com.obnenor.subs.data.SubscriptionStatus.SubscriptionState.Inactive
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import org.json.JSONObject

internal class SubscriptionPrefs(private val context: Context) {

    private val prefs by lazy { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }
    private val rxPreferences by lazy { RxSharedPreferences.create(prefs) }

    private val defaultStatus by lazy { SubscriptionStatus(Inactive) }

    private class StatusConverter : Preference.Converter<SubscriptionStatus> {
        override fun deserialize(serialized: String): SubscriptionStatus {
            val obj = JSONObject(serialized)
            // A missing j2 key reads as -1, which selects the fallback: j1 true maps to
            // ActiveTrial, and absent or false maps to Inactive, so {"j1":true} loads as
            // ActiveTrial.
            val code = obj.optInt(OLD_JSON_KEY, -1).let { oldCode ->
                if (oldCode == -1) {
                    val trialOldCode =
                        if (obj.optBoolean(OLDEST_JSON_KEY)) ActiveTrial.code else Inactive.code
                    trialOldCode
                } else
                    oldCode
            }
            val state = SubscriptionState.fromCode(code)
            return SubscriptionStatus(
                state
            )
        }

        /**
         * Writes only the state code under j2, so saving a status loaded from the j1 form stores
         * it in the j2 form, and fields other than the state do not survive a save and load.
         */
        override fun serialize(value: SubscriptionStatus): String {
            return JSONObject().apply {
                put(OLD_JSON_KEY, value.state.code)
            }.toString()
        }
    }

    /**
     * Reads as Inactive when nothing has been stored under the key.
     */
    val subscriptionStatus: Preference<SubscriptionStatus>
        get() = rxPreferences.getObject(
            statusKey,
            defaultStatus,
            StatusConverter()
        )

    val lastPurchaseToken get() = rxPreferences.getString(KEY_LAST_PURCHASE_TOKEN, "")

    val trackedOrderId get() = rxPreferences.getString(KEY_TRACKED_ORDER_ID, "")

    val trialOrderId get() = rxPreferences.getString(KEY_TRIAL_ORDER_ID, "")

    val isFirstPaymentTracked get() = rxPreferences.getBoolean(purchaseTracked, false)

    companion object {
        private const val prefsName = "okjn32jibhu4vgcffx"
        private const val statusKey = "k1"

        private const val KEY_TRACKED_ORDER_ID = "k2"
        private const val KEY_TRIAL_ORDER_ID = "k3"
        private const val KEY_LAST_PURCHASE_TOKEN = "k4"
        private const val purchaseTracked = "k5"
        private const val OLD_JSON_KEY = "j2"
        private const val OLDEST_JSON_KEY = "j1"
    }
}
