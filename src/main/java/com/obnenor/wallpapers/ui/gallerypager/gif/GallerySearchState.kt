package com.obnenor.wallpapers.ui.gallerypager.gif

import java.io.Serializable

/** What the GIF gallery shows: the trending GIFs or the results of a typed query. */
sealed class GallerySearchState : Serializable {
    class Trending : GallerySearchState()
    class Query : GallerySearchState()
}
