/*
 * Shows gallery items in a swipeable pager and, for the current page, one of four action buttons
 * chosen by the item's availability; button taps go to the view model behind a short cooldown.
 * setupPager observes the view model's item list: the first emission for a view builds the adapter
 * and registers the page callbacks, and later emissions only update the adapter's items. Every
 * emission and every page selection refreshes the download progress and the action button. The
 * selected item id is written into the arguments when the view is destroyed and read back in
 * onViewCreated, so a recreated view opens on the same item. Subclasses supply the adapter, may
 * replace the page callback and info action, and do their own injection.
 */
package com.obnenor.wallpapers.ui.gallerypager

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.ViewPager2
import com.obnenor.advertizer.Advertizer
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.items.access.Availability
import com.obnenor.wallpapers.di.screen.AppSubcomponent
import com.obnenor.wallpapers.di.screen.AppSubcomponentFactory
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.di.app.AppComponent
import com.obnenor.wallpapers.presentation.base.BaseFragment
import com.obnenor.wallpapers.utils.extensions.DeviceUtils
import com.obnenor.wallpapers.utils.extensions.DimensUtils
import com.obnenor.wallpapers.utils.extensions.LiveDataUtils
import com.obnenor.wallpapers.ui.gallery.gifs.DownloadingStateHolder
import com.obnenor.wallpapers.ui.gallerypager.adapter.AnimatedPagerSettings
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryAdapter
import com.obnenor.wallpapers.ui.gallerypager.adapter.GalleryItem
import com.obnenor.wallpapers.ui.gallerypager.adapter.callback.PageChangeCallback
import com.obnenor.wallpapers.ui.gallerypager.adapter.callback.ViewPagerPageCallback
import com.obnenor.wallpapers.ui.gallerypager.unlock.common.GalleryPagerHelper
import com.obnenor.wallpapers.ui.gallerypager.pager.view.CircularProgressButton
import com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper.WallpaperSetPresenter
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.include_toolbar_progress_gallery_pager.*
import timber.log.Timber
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The percentage shown while downloading is clamped to 1..99, so 0 and 100 are never shown during
 * a download. For example, progress 0.004 rounds to 0 and shows 1, and 0.996 rounds to 100 and
 * shows 99.
 */
private const val MAX_PROGRESS_PERCENTAGE = 99
private const val MIN_PROGRESS_PERCENTAGE = 1
private const val PERCENTAGE_100 = 100

abstract class BaseGalleryPagerFragment<T : GalleryItem, VM : GalleryPagerViewModel<T>> :
    BaseFragment<VM>(), WallpaperSetPresenter.WallpaperSetCallback {

    override fun getLayoutId(): Int = R.layout.include_toolbar_progress_gallery_pager
    override fun isToolbarVisible(): Boolean = false

    /**
     * Receives this fragment as its callback, which drives onLoadingStateChanged and
     * onDialogVisibilityChanged.
     */
    protected val wallpaperSetPlugin = WallpaperSetPresenter(this)
    private val galleryPagerHelper = GalleryPagerHelper()
    /**
     * Assigned on the first item emission for a view, so code that can run earlier, such as
     * onPause, onResume and the button clicks, checks isInitialized first.
     */
    lateinit var adapter: GalleryAdapter<T>
    /**
     * When left null, the info button is hidden.
     */
    protected open val infoAction: (() -> Unit)? = null
    /**
     * Built again on each first emission, sized to that emission's item count.
     */
    protected open fun createPageCallback(viewPager: ViewPager2, count: Int): PageChangeCallback {
        return ViewPagerPageCallback(viewPager, count)
    }

    private var snackbar: Snackbar? = null

    @Inject
    protected lateinit var advertizer: Advertizer

    private var pageCallback: PageChangeCallback? = null
    private var isAwaitingSelection = false
    /**
     * Sent to the view model with the first selected page and then cleared; onViewCreated sets it
     * back to true for each new view.
     */
    private var isFirstSelection = true
    /**
     * Holds the action button now shown, so a page change only hides and shows when the button
     * actually differs.
     */
    private var visibleButton: CircularProgressButton? = null

    protected lateinit var galleryViewPager: ViewPager2

    /**
     * Presenters are registered when the fragment is constructed, before any view exists.
     */
    init {
        addPresenter(wallpaperSetPlugin)
        addPresenter(galleryPagerHelper)
    }

    abstract fun createAdapter(
        context: Context,
        list: List<T>,
        settings: AnimatedPagerSettings,
        topInsetsPx: Int
    ): GalleryAdapter<T>

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // The flag is passed before it is cleared, so only the first selection reports true.
            viewModel.selectItem(advertizer, position, isFirstSelection)
            if (isFirstSelection) isFirstSelection = false

            updateProgressButton()
            updateActionButton()
        }
    }

    protected open fun setupPager(context: Context) {
        galleryViewPager.offscreenPageLimit = 1
        // The adapter is null once per view because each new view has a new ViewPager2, so that
        // case means the first emission for this view.
        LiveDataUtils.observe(viewModel.items, viewLifecycleOwner) { items ->
            if (galleryViewPager.adapter == null) {
                // Removing the listener first keeps it registered only once when it is added again
                // below.
                galleryViewPager.unregisterOnPageChangeCallback(pageChangeListener)
                val pagerSettings = viewModel.layoutConfig
                // Any earlier page callback is removed before a new one is made for the current
                // item count.
                pageCallback?.let {
                    galleryViewPager.unregisterOnPageChangeCallback(it)
                }
                pageCallback = createPageCallback(galleryViewPager, items.size)
                pageCallback?.let {
                    galleryViewPager.registerOnPageChangeCallback(it)
                }
                adapter = createAdapter(
                    context,
                    items,
                    pagerSettings,
                    viewModel.topInsetsPx
                )

                // Registered inside the first-emission branch, so it is observed once per view;
                // its value becomes the loading state of the rewarded and secret buttons.
                LiveDataUtils.observe(viewModel.unlockAvailability, viewLifecycleOwner) {
                    isLoading = it
                    bindUnlockLoading()
                }

                galleryViewPager.adapter = adapter
                galleryViewPager.registerOnPageChangeCallback(pageChangeListener)
            } else {
                // Later emissions keep the existing adapter and only hand it the new list.
                adapter.updateItems(galleryViewPager, items)
            }

            // update current only on new items
            updateProgressButton()
            updateActionButton()

            // Runs on every emission, so the pager jumps back to the saved item whenever the list
            // changes.
            selectSavedPage(galleryViewPager, items)
            isAwaitingSelection = false
        }
    }

    private var isLoading: Boolean = false

    private fun bindUnlockLoading() {
        LoadingProgressSetter.setLoading(unlockPremiumRewardedButton, isLoading)
        LoadingProgressSetter.setLoading(unlockSecretButton, isLoading)
    }

    /**
     * Starts at 0, so the first click always passes the cooldown.
     */
    private var lastAdTime: Long = 0
    private fun isCooldownElapsed(): Boolean {
        // A click is accepted only if more than 2000 ms have passed since the last recordAdTime.
        // For example, a click 1500 ms later is ignored, while one 2001 ms later is handled.
        return System.currentTimeMillis() - lastAdTime > 2000
    }

    /**
     * Finds the last position whose key equals selectedItemId. If no item matches, including when
     * the id is null and every key is non-null, it shows page 0 without a scroll animation.
     */
    private fun selectSavedPage(pager: ViewPager2, list: List<T>) {
        val index = list.mapIndexed { index, item ->
            index to item
        }.lastOrNull {
            it.second.key == viewModel.selectedItemId
        }?.first

        pager.setCurrentItem(index ?: 0, false)
    }

    private fun updateActionButton() {
        val currentItem = galleryViewPager.currentItem
        // As in updateProgressButton, an empty list or an index past its end leaves the buttons.
        val galleryItem = try {
            adapter.getItemAt(currentItem)
        } catch (ex: IndexOutOfBoundsException) {
            Timber.w(ex)
            return
        }
        // FREE and UNLOCKED share the free button, and each other availability has its own button.
        val button = when (galleryItem.content.availability) {
            Availability.FREE -> setFreeButton
            Availability.UNLOCKED -> setFreeButton
            Availability.PREMIUM_REWARDED -> unlockPremiumRewardedButton
            Availability.PREMIUM_SUBSCRIPTION -> unlockPremiumSubscriptionButton
            Availability.SECRET -> unlockSecretButton
        }
        if (button != visibleButton) {
            // The old button is made invisible rather than gone, so it still takes up its layout
            // space.
            visibleButton?.isInvisible = true
            button.visibility = View.VISIBLE
            visibleButton = button
        }
    }

    private fun getActionButtons(): List<CircularProgressButton> {
        return listOf(
            setFreeButton,
            unlockPremiumRewardedButton,
            unlockPremiumSubscriptionButton,
            unlockSecretButton
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val pagerContainer = view.findViewById<ViewGroup>(R.id.viewPagerContainer)
        // The ViewPager2 is expected to be the first child of viewPagerContainer; any other layout
        // makes this cast throw.
        galleryViewPager = pagerContainer.getChildAt(0) as ViewPager2
        return view
    }

    override fun onDestroyView() {
        // Saves the current selection so that onViewCreated can restore it when the view is
        // created again.
        arguments?.putString(ARG_SELECTED_ID, viewModel.selectedItemId)
        // The snackbar belongs to this view; the next view makes its own.
        snackbar = null
        super.onDestroyView()
    }


    override fun onPause() {
        super.onPause()
        if (::adapter.isInitialized) {
            // Passes true for the current page on pause and false on resume.
            adapter.setPlaying(galleryViewPager, galleryViewPager.currentItem, true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (::adapter.isInitialized) {
            adapter.setPlaying(galleryViewPager, galleryViewPager.currentItem, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFirstSelection = true
        // Must be set before setupPager, because the items observer calls selectSavedPage, which
        // reads this id.
        viewModel.selectedItemId = arguments?.getString(ARG_SELECTED_ID)
        wallpaperSetPlugin.bind(viewModel, advertizer)
        galleryPagerHelper.bind(viewModel)
        setupPager(view.context)
        setupBackButton()
        observeTutorial()
        setupButtons(view.context)
        setupInfoButton()
        observeSnackbar()
        viewModel.showArtAdOnce(advertizer)
    }

    private fun setupInfoButton() {
        infoButton.isVisible = infoAction != null
        infoButton.setOnClickListener { infoAction?.invoke() }
    }

    private fun observeSnackbar() {
        viewModel.closeEvent.observe(viewLifecycleOwner) {
            // One snackbar is created on the view's first event and reused for later ones.
            snackbar = snackbar ?: Snackbar.make(view!!, R.string.toast_coming_soon, Snackbar.LENGTH_LONG)
            snackbar?.show()
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        return true
    }

    private fun setupButtons(context: Context) {
        // The title is uppercased and placed in bold, large text, with the subtitle smaller on the
        // next line.
        val title = getString(R.string.button_reward_title).uppercase()
        val subtitle = getString(R.string.button_reward_subtitle)

        unlockPremiumRewardedButton.setIdleText(
            Html.fromHtml("<b><big>$title</big></b><br /><font color='#e1f2e0'><small>$subtitle</small></font><br />")

        )
        unlockPremiumRewardedButton.setIndeterminateProgressMode(true)
        unlockSecretButton.setIndeterminateProgressMode(true)

        // Applies the last known loading state to the newly created buttons.
        bindUnlockLoading()

        LiveDataUtils.observe(viewModel.placeholderVisible, viewLifecycleOwner) {
            buttonsContainer.isVisible = it
        }

        getActionButtons().forEach {
            it.setOnClickListener {
                val currentItem = galleryViewPager.currentItem
                // A click inside the cooldown, before the adapter exists, or on a position the
                // adapter lacks does nothing and does not restart the cooldown.
                if (!isCooldownElapsed()) return@setOnClickListener
                if (::adapter.isInitialized) {
                    val galleryItem = try {
                        adapter.getItemAt(currentItem)
                    } catch (ex: IndexOutOfBoundsException) {
                        return@setOnClickListener
                    }
                    viewModel.onItemClicked(galleryItem)
                    recordAdTime()
                }
            }
        }

        with(buttonsContainer) {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    DeviceUtils.getNavigationBarHeight(context)
                )
            }
        }
    }

    /**
     * Restarts the 2000 ms cooldown; it is protected so that subclasses can start it too.
     */
    protected fun recordAdTime() {
        lastAdTime = System.currentTimeMillis()
    }

    private fun setupBackButton() {
        with(backButton) {
            setOnClickListener { viewModel.onBackPressed() }
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(
                    leftMargin,
                    viewModel.topInsetsPx + DimensUtils.dpToPx(4),
                    rightMargin,
                    bottomMargin
                )
            }
        }
    }

    private object LoadingProgressSetter {
        fun setLoading(view: CircularProgressButton, loading: Boolean) {
            // Loading shows progress 50 and idle shows 0; both buttons use indeterminate mode, set
            // in setupButtons.
            view.setProgress(if (loading) 50 else 0)
            view.invalidate()
        }
    }

    private fun observeTutorial() {
        viewModel.scrollToPositionEvent.observe(viewLifecycleOwner) {
            // tutorialVisible stays true while the tutorial is shown and turns false when it hides.
            viewModel.tutorialVisible.value = true
            galleryTutorial.show()
            galleryTutorial.onHideListener = {
                viewModel.tutorialVisible.value = false
            }
        }
    }

    override fun onLoadingStateChanged(visible: Boolean) {
        wallpaperSetProgressView.isVisible = visible
    }

    override fun onDialogVisibilityChanged(completed: Boolean) {
        wallpaperSetProgressView.setFinished(completed)
    }

    private fun updateProgressButton() {
        val item = try {
            adapter.getItemAt(galleryViewPager.currentItem)
        } catch (ex: IndexOutOfBoundsException) {
            Timber.w(ex)
            return
        }

        // Only items that carry a downloading state change the free button; for other items the
        // button keeps whatever state it had.
        if (item is DownloadingStateHolder) {
            val state = item.downloadingState
            // The free button cannot be clicked while a download is running.
            setFreeButton.isClickable = !state.isDownloading
            val progress = if (state.isError || !state.isDownloading) {
                0
            } else {
                // The fraction is scaled to a percentage and rounded, so 0.456 becomes 46.
                val percentage = (state.progress * PERCENTAGE_100).roundToInt()
                when {
                    percentage < MIN_PROGRESS_PERCENTAGE -> MIN_PROGRESS_PERCENTAGE
                    percentage > MAX_PROGRESS_PERCENTAGE -> MAX_PROGRESS_PERCENTAGE
                    else -> percentage
                }
            }
            setFreeButton.setProgress(progress)
        }
    }

    override fun inject(appComponent: AppComponent, activityComponent: ActivityComponent) {
        // Builds a screen subcomponent from the activity component and passes it to the subclass's
        // inject.
        val component = AppSubcomponentFactory.builder()
            .setActivityComponent(activityComponent)
            .build()

        inject(component)
    }

    abstract fun inject(component: AppSubcomponent)

    companion object {
        // This arguments key carries the selected item id from onDestroyView to the next
        // onViewCreated.
        const val ARG_SELECTED_ID = "arg_selected_id"
    }

}
