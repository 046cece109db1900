/*
 * Stand-in for Cicerone's Android navigator (ru.terrakok.cicerone.android.support), which no
 * registry serves: applies the router's commands as real fragment transactions in one container,
 * or as activity starts for screens that give an Intent.
 */
package ru.terrakok.cicerone.android.support

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ru.terrakok.cicerone.Back
import ru.terrakok.cicerone.BackTo
import ru.terrakok.cicerone.Command
import ru.terrakok.cicerone.Forward
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Replace
import ru.terrakok.cicerone.Screen

/** A screen shown as a fragment, or as an activity when it gives an Intent. */
abstract class SupportAppScreen : Screen() {
    open fun getFragment(): Fragment? = null
    open fun getActivityIntent(context: Context): Intent? = null
}

open class SupportAppNavigator(
    private val activity: FragmentActivity,
    private val containerId: Int
) : Navigator {

    private val fragmentManager: FragmentManager = activity.supportFragmentManager

    override fun applyCommands(commands: Array<out Command>) {
        fragmentManager.executePendingTransactions()
        commands.forEach {
            when (it) {
                is Forward -> show(it.screen as SupportAppScreen, addToStack = true)
                is Replace -> {
                    val onStack = fragmentManager.backStackEntryCount > 0
                    if (onStack) fragmentManager.popBackStackImmediate()
                    if (!show(it.screen as SupportAppScreen, addToStack = onStack)) activity.finish()
                }
                is BackTo -> if (it.screen == null) {
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    fragmentManager.popBackStackImmediate(it.screen.screenKey, 0)
                }
                Back -> if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStackImmediate()
                        else activity.finish()
            }
        }
    }

    /** Shows the screen; false when it opened an activity instead of a fragment. */
    private fun show(screen: SupportAppScreen, addToStack: Boolean): Boolean {
        screen.getActivityIntent(activity)?.let {
            activity.startActivity(it)
            return false
        }
        val transaction = fragmentManager.beginTransaction()
            .replace(containerId, requireNotNull(screen.getFragment()), screen.screenKey)
        if (addToStack) transaction.addToBackStack(screen.screenKey)
        transaction.commit()
        fragmentManager.executePendingTransactions()
        return true
    }
}
