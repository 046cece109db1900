/*
 * Reasons a requested ad was not shown; each value string becomes the reason parameter of the
 * ad_failure event sent by Analytics.
 */
package com.obnenor.wallpapers.domain.analytics.ads

/** Why a requested ad was not shown. */
enum class AdsFailureReason(val value: String) {
    MANUAL_CANCEL("manual_cancel"),
    OTHER_ADS_PRIORITY("other_ads_priority"),
    APP_IN_BACKGROUND("app_in_background"),
    COOLDOWN("cooldown"),
    SESSION_LIMIT("session_limit"),
    NO_ADS("no_ads"),
    NO_INTERNET("no_internet"),
    TIMEOUT("timeout")
}
