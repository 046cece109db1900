package com.obnenor.wallpapers.ui.widgets

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the last visible item comes within visibleThreshold of the end.
 * The first page is 0.
 */
abstract class EndlessScrollListener(private val visibleThreshold: Int) : RecyclerView.OnScrollListener() {

    private lateinit var layoutManager: GridLayoutManager
    private var currentPage = 0
    private var previousTotal = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    fun setLayoutManager(layoutManager: GridLayoutManager) {
        this.layoutManager = layoutManager
    }

    fun getCurrentPage() = currentPage

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    /** After a failed page the next scroll asks for that page again. */
    fun retryPage() {
        currentPage--
        loading = false
    }

    fun resetState() {
        currentPage = 0
        previousTotal = 0
        loading = true
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val total = layoutManager.itemCount
        if (total < previousTotal) resetState()
        if (loading && total > previousTotal) {
            loading = false
            previousTotal = total
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= total - 1) {
            currentPage++
            loading = true
            onLoadMore(currentPage, total, recyclerView)
        }
    }
}
