package com.obnenor.wallpapers.domain.analytics.params.premium

import java.io.Serializable

/** Opens the premium screen; premiumIndex is the session that showed it. */
data class ShowPremiumArgs(val premiumIndex: Int) : Serializable
