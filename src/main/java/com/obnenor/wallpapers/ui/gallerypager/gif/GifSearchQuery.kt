/*
 * Holds a GIF search's category and keyword, and is Serializable so it can be stored or passed.
 */
package com.obnenor.wallpapers.ui.gallerypager.gif

import java.io.Serializable

class GifSearchQuery(val gifCategory: GallerySearchState, val keyword: String) :
    Serializable
