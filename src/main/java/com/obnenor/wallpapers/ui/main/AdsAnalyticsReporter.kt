/*
 * Turns the ad library's cancel causes and errors into analytics failure reasons and records each
 * one through Analytics.trackAdFailure.
 */
package com.obnenor.wallpapers.ui.main

import com.obnenor.advertizer.Advertizer.CancelCause
import com.obnenor.advertizer.Advertizer.Error
import com.obnenor.wallpapers.domain.analytics.Analytics
import com.obnenor.wallpapers.domain.analytics.ads.AdsFailureReason

import javax.inject.Inject

class AdsAnalyticsReporter @Inject constructor(
    private val analytics: Analytics
){

    fun reportAdsCancel(cause: CancelCause) {
        analytics.trackAdFailure(
        when (cause) {
            CancelCause.MANUAL -> AdsFailureReason.MANUAL_CANCEL
            // Returns from the whole function before trackAdFailure runs, so an ads-disabled
            // cancel records nothing.
            CancelCause.ADS_DISABLED -> return
            // Both causes mean another ad took precedence, so they share one failure reason.
            CancelCause.NEW_REQUEST,
            CancelCause.ALREADY_ON_SCREEN -> AdsFailureReason.OTHER_ADS_PRIORITY
            CancelCause.APP_IN_BACKGROUND -> AdsFailureReason.APP_IN_BACKGROUND
            CancelCause.COOL_DOWN -> AdsFailureReason.COOLDOWN
            CancelCause.SESSION_LIMIT -> AdsFailureReason.SESSION_LIMIT
        })
    }

    fun reportAdsError(error: Error) {
        analytics.trackAdFailure(
        when (error) {
            Error.NO_FILL -> AdsFailureReason.NO_ADS
            Error.NO_INTERNET -> AdsFailureReason.NO_INTERNET
            Error.TIME_OUT -> AdsFailureReason.TIMEOUT
        })
    }
}
