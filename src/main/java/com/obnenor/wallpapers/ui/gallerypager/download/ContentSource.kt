/*
 * Marker interface for sources whose items carry a downloading state.
 */
package com.obnenor.wallpapers.ui.gallerypager.download

import com.obnenor.wallpapers.ui.gallery.gifs.DownloadingStateHolder

interface ContentSource<T: DownloadingStateHolder>
