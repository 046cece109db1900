/*
 * Base for screens: when attached it injects dependencies and gets the view model, it inflates the
 * layout given by getLayoutId, and it drives the dialog presenters added through addPresenter.
 * Presenters are attached in onAttach, create their dialog once the view exists and dismiss it
 * before the view is destroyed. A presenter added after onAttach is never attached, but still gets
 * the later calls.
 */
package com.obnenor.wallpapers.presentation.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.core.presentation.plugin.BaseDialogPresenter
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.di.app.AppComponent
import kotlin.reflect.KClass

/**
 * A screen: inflates its layout, fills its injected fields when attached, gets its view model from
 * its activity's component and runs the presenters added to it.
 */
abstract class BaseFragment<VM : ViewModel> : Fragment() {

    lateinit var viewModel: VM
        private set
    val presenter: VM
        get() = viewModel

    private val presenters = mutableListOf<BaseDialogPresenter>()

    /**
     * This is 0 unless a subclass overrides getLayoutId or getLayoutResId, and inflating 0 throws.
     */
    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    /** Whether the activity's app bar shows over this screen. */
    open fun isToolbarVisible(): Boolean = true

    abstract fun getViewModelClass(): KClass<VM>

    /**
     * inject only forwards to injectDependencies, which does nothing by default, so a subclass may
     * override either one.
     */
    open fun inject(appComponent: AppComponent, activityComponent: ActivityComponent) =
        injectDependencies(appComponent, activityComponent)

    open fun injectDependencies(appComponent: AppComponent, activityComponent: ActivityComponent) {}

    /** True when the screen handled the back press itself. */
    open fun onBackPressed(): Boolean = false

    fun addPresenter(presenter: BaseDialogPresenter) {
        presenters += presenter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = ActivityComponent.of(requireActivity())
        // Injection runs before the view model lookup, and the activity component also serves as
        // the ViewModelProvider factory.
        inject(component.appComponent, component)
        viewModel = ViewModelProvider(this, component).get(getViewModelClass().java)
        presenters.forEach { it.attach(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenters.forEach { it.createRateAndReviewDialog() }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume so the app bar follows the screen being shown. It does nothing
        // when the activity has no appBar view.
        activity?.findViewById<View>(R.id.appBar)?.isVisible = isToolbarVisible()
    }

    override fun onDestroyView() {
        // Dialogs are dismissed before super so they do not outlive the view.
        presenters.forEach { it.dismissDialog() }
        super.onDestroyView()
    }
}
