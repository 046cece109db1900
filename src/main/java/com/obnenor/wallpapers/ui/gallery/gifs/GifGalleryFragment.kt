/*
 * Shows a paged grid of GIFs under a search field, with all data coming from GifsViewModel. Query
 * text changes from the SearchView are bound to the view model. Its gifs LiveData feeds both the
 * adapter and the ContentViewFlipper. An endless scroll listener asks for further pages, retries
 * when a page fails, and restarts from its first page whenever the result is not a success. The
 * host activity's app bar offset is tracked between onResume and onStop so that, on search focus
 * loss, the bar is re-expanded only if it was nearly expanded when focus arrived.
 */
package com.obnenor.wallpapers.ui.gallery.gifs

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.presentation.base.BaseFragment
import com.obnenor.wallpapers.core.fragment.adapter.ClickedItem
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.di.app.AppComponent
import com.obnenor.wallpapers.di.fragments.gifs.ComponentBuilders
import com.obnenor.wallpapers.ui.base.content.Content
import com.obnenor.wallpapers.ui.base.content.ContentViewFlipper
import com.obnenor.wallpapers.ui.gallery.gifs.models.GifWallpaper
import com.obnenor.wallpapers.ui.widgets.EndlessScrollListener
import com.obnenor.wallpapers.utils.extensions.DeviceUtils
import com.obnenor.wallpapers.utils.extensions.DimensUtils
import com.obnenor.wallpapers.utils.extensions.LiveDataUtils
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import kotlin.math.abs
import kotlin.reflect.KClass

class GifGalleryFragment : BaseFragment<GifsViewModel>(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Forwards the clicked item and its position to the view model and hides the keyboard; when
     * the view is already gone, the safe calls skip hiding.
     */
    private val itemClickListener: (ClickedItem<GifWallpaper>) -> Unit = {
        viewModel.onGifSelected(it.item(), it.position())
        view?.findViewById<SearchView>(R.id.gifSearch)?.hideKeyboard()
    }

    /**
     * Supplies page numbers for loading; its current page is saved in onSaveInstanceState and
     * restored in setupRecycler.
     */
    private val scrollListener = object : EndlessScrollListener(VISIBLE_THRESHOLD) {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            viewModel.requestGifs(page)
        }
    }

    /**
     * Decided each time the search gains focus, then read when it loses focus.
     */
    private var autoCollapse = true
    private lateinit var appBar: AppBarLayout
    /**
     * Last app bar offset seen. It keeps its value while the listener is detached after onStop.
     */
    private var verticalOffset: Int = 0
    private lateinit var adapter: GifsAdapter

    companion object Factory {
        /**
         * Grid span count: an item whose adapter span size is 8 fills a whole row, and one with
         * span 1 takes one of eight columns.
         */
        private const val COLUMNS_COUNT = 8
        /**
         * In dp; converted to pixels when compared with the app bar offset.
         */
        private const val HEADER_COLLAPSE_THRESHOLD = 30
        private const val VISIBLE_THRESHOLD = 0
        private const val KEY_CURRENT_PAGE = "curr_page_state"

        fun newInstance(): GifGalleryFragment = GifGalleryFragment()

    }

    /**
     * appBar is assigned in onViewCreated, which runs before onResume, so it is ready here.
     */
    override fun onResume() {
        super.onResume()
        appBar.addOnOffsetChangedListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in setupRecycler so paging continues from the same page after recreation.
        outState.putInt(KEY_CURRENT_PAGE, scrollListener.getCurrentPage())
    }

    override fun getLayoutResId() = R.layout.fragment_gallery_gifs

    override fun injectDependencies(appComponent: AppComponent, activityComponent: ActivityComponent) {
        // The GIF component is built from the app component alone.
        val builder = ComponentBuilders.builder()
        builder.appComponent(appComponent)
        builder.build().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearch()
        setupRecycler(view.context, savedInstanceState)
        observeContent()
        // The app bar lives in the host activity's layout, not in this fragment's view.
        appBar = activity!!.findViewById(R.id.appBar)
    }

    override fun getViewModelClass(): KClass<GifsViewModel> = GifsViewModel::class

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        verticalOffset = offset
    }

    override fun onStop() {
        super.onStop()
        appBar.removeOnOffsetChangedListener(this)
    }

    private fun setupRecycler(context: Context, savedInstanceState: Bundle?) {
        adapter = GifsAdapter()
        adapter.setItemClickListener(itemClickListener)
        val layoutManager = object : GridLayoutManager(context, COLUMNS_COUNT) {
            // Predictive item animations are turned off here, and item animations are disabled
            // below.
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }
        val recycler: RecyclerView = requireView().findViewById(R.id.gifsRecycler)
        // Each position's column width comes from the adapter, out of COLUMNS_COUNT spans.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.getSpanSize(position)
            }
        }
        recycler.layoutManager = layoutManager
        scrollListener.setLayoutManager(layoutManager)
        recycler.adapter = adapter
        DimensUtils.disableItemAnimations(recycler)
        recycler.addOnScrollListener(scrollListener)
        // The footer follows the loading flag, and a failed page makes the scroll listener retry
        // that page.
        LiveDataUtils.observe(viewModel.loading, viewLifecycleOwner) { adapter.setFooterVisible(it) }
        LiveDataUtils.observe(viewModel.pageFailed, viewLifecycleOwner) { scrollListener.retryPage() }
        LiveDataUtils.observe(viewModel.gifs, viewLifecycleOwner) {
            // Any state except Success empties the grid and resets paging, so the next list starts
            // from its first page.
            when (it) {
                is Content.Success -> adapter.submitList(it.data)
                else -> {
                    adapter.submitList(emptyList())
                    scrollListener.resetState()
                }
            }
        }
        // Runs after the observers are attached, so a restored page overrides the listener's
        // initial state.
        savedInstanceState?.let {
            scrollListener.setCurrentPage(it.getInt(KEY_CURRENT_PAGE))
        }
    }

    private fun observeContent() {
        // A second observer on the same gifs LiveData: this one drives the flipper's state, while
        // setupRecycler's observer feeds the list.
        LiveDataUtils.observe(viewModel.gifs, viewLifecycleOwner) {
            requireView().findViewById<ContentViewFlipper>(R.id.contentViewFlipper).setState(it)
        }
        requireView().findViewById<ContentViewFlipper>(R.id.contentViewFlipper)
            .setOnRetryClickListener {
                val searchView: SearchView = requireView().findViewById(R.id.gifSearch)
                viewModel.onQueryChanged(searchView.query)
            }
    }

    private fun setupSearch() {
        requireView().findViewById<SearchView>(R.id.gifSearch).apply {
            // A click anywhere on the SearchView opens it, not only a click on its icon.
            setOnClickListener { requireView().findViewById<SearchView>(R.id.gifSearch).isIconified = false }
            // Expand the app bar again on focus loss only if it was nearly expanded when the search got focus
            setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Offsets run from 0 downward as the bar collapses. With 30 dp at 2x density
                    // (60 px), an offset of -40 gives true and -100 gives false.
                    autoCollapse = abs(verticalOffset) < DimensUtils.dpToPx(HEADER_COLLAPSE_THRESHOLD)
                }
                if (!hasFocus && autoCollapse) {
                    appBar.setExpanded(true, true)
                }
            }
            // The inner parts of the SearchView are styled through AppCompat's view ids. The icons
            // use safe calls, so a missing icon is skipped.
            val autoComplete: AutoCompleteTextView = findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            autoComplete.setHintTextColor(DeviceUtils.getColor(context, R.color.search_hint))
            autoComplete.setTextColor(DeviceUtils.getColor(context, R.color.search_text))
            val iconColor = DeviceUtils.getColor(context, R.color.search_icon)
            // With DST_IN the icon keeps its own pixels and only its alpha is scaled by
            // iconColor's alpha, so this changes opacity, not hue.
            findViewById<ImageView>(R.id.search_mag_icon)?.setColorFilter(
                iconColor,
                PorterDuff.Mode.DST_IN
            )
            findViewById<ImageView>(R.id.search_close_btn)?.setColorFilter(
                iconColor,
                PorterDuff.Mode.DST_IN
            )
            // The view model receives the stream of query text changes from RxBinding; any
            // filtering or timing of queries happens there.
            viewModel.bindQueries(requireView().findViewById<SearchView>(R.id.gifSearch).queryTextChanges())
        }
    }

    private fun SearchView.hideKeyboard() {
        // Uses the SearchView's window token, so the keyboard is hidden for the window that holds
        // the search field.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.windowToken, 0);
    }
}
