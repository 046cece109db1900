/*
 * Stand-in for Cicerone (ru.terrakok.cicerone), which no registry serves: a small working
 * replacement with the members this app calls. The Router turns calls into commands; the
 * NavigatorHolder keeps them until a Navigator is set, then hands them on in order.
 */
package ru.terrakok.cicerone

/** A destination; screenKey names it on the back stack. */
abstract class Screen {
    open val screenKey: String = javaClass.name
}

sealed class Command
class Forward(val screen: Screen) : Command()
class Replace(val screen: Screen) : Command()
/** Back to the given screen, or to the root when screen is null. */
class BackTo(val screen: Screen?) : Command()
object Back : Command()

interface Navigator {
    fun applyCommands(commands: Array<out Command>)
}

class NavigatorHolder {
    private var navigator: Navigator? = null
    private val pending = mutableListOf<Array<out Command>>()

    fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        while (pending.isNotEmpty()) navigator.applyCommands(pending.removeAt(0))
    }

    fun removeNavigator() {
        navigator = null
    }

    internal fun execute(commands: Array<out Command>) {
        navigator?.applyCommands(commands) ?: pending.add(commands)
    }
}

class Router {
    internal val holder = NavigatorHolder()

    private fun execute(vararg commands: Command) = holder.execute(commands)

    fun navigateTo(screen: Screen) = execute(Forward(screen))

    fun replaceScreen(screen: Screen) = execute(Replace(screen))

    fun newRootScreen(screen: Screen) = execute(BackTo(null), Replace(screen))

    /** Clears the stack: the first screen becomes the root, the others open over it. */
    fun newRootChain(vararg screens: Screen) =
        execute(BackTo(null), Replace(screens.first()), *screens.drop(1).map { Forward(it) }.toTypedArray())

    fun exit() = execute(Back)
}

class Cicerone private constructor(val router: Router) {
    val navigatorHolder: NavigatorHolder
        get() = router.holder

    companion object {
        fun create() = Cicerone(Router())
    }
}
