/*
 * get looks first in the caller's locals, then in the kept singletons, then in the provider table.
 * Only after that does it build by reflection, recursing for each constructor parameter and each
 * @Inject field. Singletons are built with no locals, so they never capture an activity's objects,
 * and each one is kept after its first construction. A Provider<T> parameter becomes a lazy
 * provider that resolves T on every call. ActivityComponent supplies the locals, and the Room
 * databases open on the first DAO request.
 */
package com.obnenor.wallpapers.di.app

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.obnenor.core.gdpr.GdprManager
import com.obnenor.core.session.SessionTracker
import com.obnenor.wallpapers.App
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosDao
import com.obnenor.wallpapers.data.repositories.wallpapers.images.local.LocalPhotosDatabase
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LocalLottiesDatabase
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalDao
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalDataSource
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalDataSourceFactory
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalMapper
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieLocalRepository
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieMapperFactory
import com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local.LottieRepositoryFactory
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The app's object graph, written by hand in place of the component Dagger would generate: a class
 * is built through its @Inject constructor, kept once when it is @Singleton and built anew
 * otherwise, and its @Inject fields are filled; the few types no constructor gives are listed here.
 */
class AppComponent(val app: App) : ViewModelProvider.Factory {

    private val cicerone = Cicerone.create()
    /**
     * Opened on the first DAO request; every later DAO provider call reuses this one database.
     */
    private val photosDatabase by lazy {
        Room.databaseBuilder(app, LocalPhotosDatabase::class.java, "local_photos").build()
    }
    private val lottiesDatabase by lazy {
        Room.databaseBuilder(app, LocalLottiesDatabase::class.java, "local_lotties").build()
    }
    private val singletons = HashMap<Class<*>, Any>()
    /**
     * These factories run on every request, so a listed type is built anew each time; two
     * GdprManager requests, for example, give two instances.
     */
    private val providers = HashMap<Class<*>, () -> Any>()

    init {
        singletons[App::class.java] = app
        singletons[Application::class.java] = app
        singletons[Context::class.java] = app
        singletons[Router::class.java] = cicerone.router
        singletons[NavigatorHolder::class.java] = cicerone.navigatorHolder
        providers[GdprManager::class.java] = { GdprManager(app) }
        providers[SessionTracker::class.java] = { SessionTracker() }
        providers[LocalPhotosDao::class.java] = { photosDatabase.localPhotosDao() }
        providers[LottieLocalDao::class.java] = { lottiesDatabase.getLottieDao() }
        // The DAO is wrapped in a Provider, so the data source factory resolves it through get
        // only when needed.
        providers[LottieLocalDataSource::class.java] =
            { LottieLocalDataSourceFactory.create(provider(LottieLocalDao::class.java)).get() }
        providers[LottieLocalMapper::class.java] = { LottieMapperFactory.getInstance().get() }
        providers[LottieLocalRepository::class.java] = {
            LottieRepositoryFactory.create(provider(LottieLocalDataSource::class.java), provider(LottieLocalMapper::class.java)).get()
        }
    }

    val router: Router get() = cicerone.router
    val navigatorHolder: NavigatorHolder get() = cicerone.navigatorHolder

    fun <T> get(type: Class<T>): T = get(type, emptyMap())

    /** Builds or finds an object; locals are the objects of an activity's scope. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>, locals: Map<Class<*>, Any>): T {
        (locals[type] ?: singletons[type])?.let { return it as T }
        // The provider table is checked before any annotation, so a listed type is never built by
        // reflection.
        providers[type]?.let { return it() as T }
        val singleton = type.isAnnotationPresent(Singleton::class.java)
        val constructor = type.constructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
            ?: throw IllegalStateException("No @Inject constructor or provider for ${type.name}")
        // A singleton sees no locals: if its constructor needed FragmentActivity, get would find
        // no @Inject constructor for it and throw, rather than keep one activity forever.
        val scope = if (singleton) emptyMap() else locals
        // genericParameterTypes keeps the type arguments, so resolve can recognise a Provider<X>
        // parameter.
        val args = constructor.genericParameterTypes.map { resolve(it, scope) }
        val instance = constructor.newInstance(*args.toTypedArray()) as T
        injectMembers(instance as Any, scope)
        // The instance is stored only after its members are injected, so a failure at any step
        // caches nothing and the next request tries again.
        if (singleton) singletons[type] = instance
        return instance
    }

    /** Fills the @Inject fields of the target and of its superclasses. */
    fun inject(target: Any) = injectMembers(target, emptyMap())

    fun injectMembers(target: Any, locals: Map<Class<*>, Any>) {
        var type: Class<*>? = target.javaClass
        // Walks only app classes and stops at the first superclass outside com.obnenor, such as
        // Fragment, so framework fields are never set.
        while (type != null && type.name.startsWith("com.obnenor")) {
            type.declaredFields.filter { it.isAnnotationPresent(Inject::class.java) }.forEach {
                // Makes private fields writable; set replaces whatever the field held before.
                it.isAccessible = true
                it.set(target, resolve(it.genericType, locals))
            }
            type = type.superclass
        }
    }

    private fun resolve(type: Type, locals: Map<Class<*>, Any>): Any {
        // Each get() on the returned Provider resolves X again, giving a new instance unless X is
        // a local, a singleton or a prebuilt object.
        if (type is ParameterizedType && type.rawType == Provider::class.java) {
            val target = type.actualTypeArguments[0]
            return Provider { resolve(target, locals) }
        }
        // Any other type argument is dropped, so a List<Foo> parameter is looked up as plain List.
        val raw = (if (type is ParameterizedType) type.rawType else type) as Class<*>
        return get(raw, locals) as Any
    }

    /**
     * Resolves in the app scope only, without any activity locals.
     */
    private fun <T> provider(type: Class<T>) = Provider { get(type) }

    override fun <T : ViewModel> create(modelClass: Class<T>): T = get(modelClass)
}
