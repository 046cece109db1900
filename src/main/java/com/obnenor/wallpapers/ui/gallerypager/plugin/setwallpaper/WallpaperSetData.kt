/*
 * Pairs an item's access rights with the analytics screen event logged when its wallpaper is set.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

import com.obnenor.wallpapers.analytics.events.screens.AnalyticsScreen
import com.obnenor.wallpapers.data.repository.items.access.Availability

data class WallpaperSetData(val itemAccessRights: Availability, val wallpaperSetEvent: AnalyticsScreen)
