/*
 * Resolves objects for one activity by passing a map of activity-scoped objects to AppComponent,
 * which checks that map before anything else. It also serves as the ViewModel factory.
 */
package com.obnenor.wallpapers.di.activity

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnenor.advertizer.Advertizer
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.di.app.AppComponent
import com.obnenor.wallpapers.ui.main.MainActivity

/**
 * An activity's scope over the app graph: the activity itself and, in MainActivity, its Advertizer.
 */
class ActivityComponent(val activity: FragmentActivity, val appComponent: AppComponent) : ViewModelProvider.Factory {

    /**
     * Both keys point to the same activity, so a constructor that asks for Activity or
     * FragmentActivity receives it.
     */
    private val locals = HashMap<Class<*>, Any>().apply {
        put(Activity::class.java, activity)
        put(FragmentActivity::class.java, activity)
    }

    /**
     * Must be called before anything that needs an Advertizer is resolved through this component.
     */
    fun setAdvertizer(advertizer: Advertizer) {
        locals[Advertizer::class.java] = advertizer
    }

    fun <T> get(type: Class<T>): T = appComponent.get(type, locals)

    fun inject(target: Any) = appComponent.injectMembers(target, locals)

    override fun <T : ViewModel> create(modelClass: Class<T>): T = get(modelClass)

    companion object {
        /** MainActivity's component, or a new one for another activity. */
        fun of(activity: FragmentActivity): ActivityComponent =
            (activity as? MainActivity)?.activityComponent
                ?: ActivityComponent(activity, (activity.application as App).appComponent)
    }
}
