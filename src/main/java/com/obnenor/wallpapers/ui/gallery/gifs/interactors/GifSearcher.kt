package com.obnenor.wallpapers.ui.gallery.gifs.interactors

import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.gallerypager.gif.GallerySearchState
import com.obnenor.wallpapers.ui.gallerypager.gif.GifSearchQuery
import io.reactivex.Single
import javax.inject.Inject

class GifSearcher @Inject constructor (
        private val gifRepository: GifRepository
){

    /**
     * Read once when the searcher is built.
     */
    val defaultQuery: String = gifRepository.getDefaultQuery()

    fun search(searchGif: GifSearchQuery, page: Int): Single<List<GifWallpaper>> {
        // With no else branch, this when compiles only while Trending and Query cover every
        // state. A new state needs a branch here.
        return when(searchGif.gifCategory){
            is GallerySearchState.Trending -> {
                gifRepository.getTrendingGifs(page)
            }
            is GallerySearchState.Query -> {
                // The query text is used only in this branch.
                gifRepository.searchGifs(searchGif.keyword, page)
            }
        }
    }

}
